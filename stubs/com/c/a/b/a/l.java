package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

/**
 * Thin class: Universal Image Loader's PauseOnScrollListener under the obfuscated name the app
 * calls; the served library's listener.
 */
public class l extends PauseOnScrollListener {
    public l(com.c.a.b.g imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
    }
}
