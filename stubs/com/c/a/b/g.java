package com.c.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Thin class: Universal Image Loader's ImageLoader under the obfuscated name the app calls;
 * hands on to the served library (universal-image-loader 1.8.6).
 */
public class g extends ImageLoader {
    private static volatile g instance;

    /** getInstance */
    public static g a() {
        if (instance == null) {
            synchronized (g.class) {
                if (instance == null) {
                    instance = new g();
                }
            }
        }
        return instance;
    }

    /** isInited */
    public boolean b() {
        return isInited();
    }

    /** destroy */
    public void f() {
        destroy();
    }

    /** init */
    public void a(h configuration) {
        init(configuration.configuration);
    }

    /** displayImage */
    public void a(String uri, ImageView view) {
        displayImage(file(uri), view);
    }

    /** displayImage; null options are the configuration's default ones */
    public void a(String uri, ImageView view, d_2 options) {
        displayImage(file(uri), view, options == null ? null : options.options);
    }

    /** displayImage */
    public void a(String uri, ImageView view, com.c.a.b.a.e listener) {
        displayImage(file(uri), view, listener);
    }

    /** cancelDisplayTask */
    public void a(ImageView view) {
        cancelDisplayTask(view);
    }

    /**
     * "file:/" + an absolute path gives "file://storage/...", which the library reads from the
     * working folder: that is / on Android, not here, so the path is made absolute.
     */
    private static String file(String uri) {
        return uri != null && uri.startsWith("file://") && !uri.startsWith("file:///")
                ? "file:///" + uri.substring(7) : uri;
    }
}
