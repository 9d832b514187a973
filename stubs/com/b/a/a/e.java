package com.b.a.a;

import android.content.res.Resources;

import com.larvalabs.svgandroid.SVGBuilder;

/**
 * Thin class: svg-android's SVGParser under the obfuscated name the app calls; hands on to the
 * served library's SVGBuilder (svg-android 2.0.3).
 */
public class e {
    /** getSVGFromResource */
    public static b a(Resources resources, int rawRes) {
        return new b(new SVGBuilder().readFromResource(resources, rawRes).build());
    }

    /** getSVGFromResource, with searchColor drawn as replaceColor */
    public static b a(Resources resources, int rawRes, int searchColor, int replaceColor) {
        return new b(new SVGBuilder().readFromResource(resources, rawRes)
                .setColorSwap(searchColor, replaceColor).build());
    }
}
