package com.c.a.b;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * Thin class: Universal Image Loader's DisplayImageOptions.Builder under the obfuscated name the
 * app calls; hands on to the served library's builder.
 */
public class f_2 {
    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    /** showStubImage: shown while loading */
    public f_2 a(int imageRes) {
        builder.showStubImage(imageRes);
        return this;
    }

    /** showImageForEmptyUri */
    public f_2 b(int imageRes) {
        builder.showImageForEmptyUri(imageRes);
        return this;
    }

    /** showImageOnFail */
    public f_2 c(int imageRes) {
        builder.showImageOnFail(imageRes);
        return this;
    }

    /** delayBeforeLoading, in ms */
    public f_2 d(int delay) {
        builder.delayBeforeLoading(delay);
        return this;
    }

    /** resetViewBeforeLoading */
    public f_2 a(boolean reset) {
        builder.resetViewBeforeLoading(reset);
        return this;
    }

    /** cacheInMemory */
    public f_2 b(boolean cache) {
        builder.cacheInMemory(cache);
        return this;
    }

    /** cacheOnDisc */
    public f_2 c(boolean cache) {
        builder.cacheOnDisc(cache);
        return this;
    }

    /** imageScaleType */
    public f_2 a(com.c.a.b.a.g scaleType) {
        builder.imageScaleType(scaleType.type);
        return this;
    }

    /** bitmapConfig */
    public f_2 a(Bitmap.Config config) {
        builder.bitmapConfig(config);
        return this;
    }

    /** displayer */
    public f_2 a(BitmapDisplayer displayer) {
        builder.displayer(displayer);
        return this;
    }

    /** handler */
    public f_2 a(Handler handler) {
        builder.handler(handler);
        return this;
    }

    /** build */
    public d_2 a() {
        return new d_2(builder.build());
    }
}
