package com.c.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * Thin class: Universal Image Loader's LruMemoryCache under the obfuscated name the app calls;
 * the served library's cache.
 */
public class b extends LruMemoryCache {
    public b(int maxSize) {
        super(maxSize);
    }
}
