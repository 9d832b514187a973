package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Thin class: Universal Image Loader's DisplayImageOptions under the obfuscated name the app
 * calls; holds the served library's options.
 */
public class d_2 {
    final DisplayImageOptions options;

    d_2(DisplayImageOptions options) {
        this.options = options;
    }
}
