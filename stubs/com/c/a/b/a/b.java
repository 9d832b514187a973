package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Thin class: Universal Image Loader's FailReason under the obfuscated name the app's listener
 * takes; a copy of the served library's reason.
 */
public class b extends FailReason {
    b(FailReason reason) {
        super(reason.getType(), reason.getCause());
    }
}
