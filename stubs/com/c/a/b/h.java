package com.c.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Thin class: Universal Image Loader's ImageLoaderConfiguration under the obfuscated name the app
 * calls; holds the served library's configuration.
 */
public class h {
    final ImageLoaderConfiguration configuration;

    h(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }
}
