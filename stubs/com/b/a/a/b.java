package com.b.a.a;

import android.graphics.Picture;
import android.graphics.RectF;

import com.larvalabs.svgandroid.SVG;

/**
 * Thin class: svg-android's SVG under the obfuscated name the app calls; hands on to the served
 * library (svg-android 2.0.3).
 */
public class b {
    private final SVG svg;

    b(SVG svg) {
        this.svg = svg;
    }

    /** getPicture */
    public Picture a() {
        return svg.getPicture();
    }

    /** getLimits: the drawing's extent, never null (getBounds is, unless the file has a "bounds" layer) */
    public RectF b() {
        return svg.getLimits();
    }
}
