package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Thin class: Universal Image Loader's ImageScaleType under the obfuscated name the app calls;
 * each constant names the served library's.
 */
public enum g {
    IN_SAMPLE_POWER_OF_2(ImageScaleType.IN_SAMPLE_POWER_OF_2);

    public final ImageScaleType type;

    g(ImageScaleType type) {
        this.type = type;
    }
}
