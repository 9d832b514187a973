package com.c.a.b.b;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/**
 * Thin class: Universal Image Loader's BaseImageDecoder under the obfuscated name the app calls;
 * the served library's decoder.
 */
public class a_2 extends BaseImageDecoder {
    public a_2(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
