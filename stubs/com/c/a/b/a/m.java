package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Thin class: Universal Image Loader's QueueProcessingType under the obfuscated name the app
 * calls; each constant names the served library's.
 */
public enum m {
    FIFO(QueueProcessingType.FIFO),
    LIFO(QueueProcessingType.LIFO);

    public final QueueProcessingType type;

    m(QueueProcessingType type) {
        this.type = type;
    }
}
