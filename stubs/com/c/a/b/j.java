package com.c.a.b;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Thin class: Universal Image Loader's ImageLoaderConfiguration.Builder under the obfuscated name
 * the app calls; hands on to the served library's builder.
 */
public class j {
    private final ImageLoaderConfiguration.Builder builder;

    public j(Context context) {
        builder = new ImageLoaderConfiguration.Builder(context);
    }

    /** memoryCacheExtraOptions */
    public j a(int maxWidth, int maxHeight) {
        builder.memoryCacheExtraOptions(maxWidth, maxHeight);
        return this;
    }

    /** discCacheExtraOptions */
    public j a(int maxWidth, int maxHeight, Bitmap.CompressFormat format, int quality,
            BitmapProcessor processor) {
        builder.discCacheExtraOptions(maxWidth, maxHeight, format, quality, processor);
        return this;
    }

    /** threadPoolSize */
    public j a(int size) {
        builder.threadPoolSize(size);
        return this;
    }

    /** threadPriority */
    public j b(int priority) {
        builder.threadPriority(priority);
        return this;
    }

    /** tasksProcessingOrder */
    public j a(com.c.a.b.a.m order) {
        builder.tasksProcessingOrder(order.type);
        return this;
    }

    /** denyCacheImageMultipleSizesInMemory */
    public j a() {
        builder.denyCacheImageMultipleSizesInMemory();
        return this;
    }

    /** memoryCache */
    public j a(com.c.a.a.b.a.b cache) {
        builder.memoryCache(cache);
        return this;
    }

    /** memoryCacheSize, in bytes */
    public j c(int size) {
        builder.memoryCacheSize(size);
        return this;
    }

    /** imageDecoder */
    public j a(ImageDecoder decoder) {
        builder.imageDecoder(decoder);
        return this;
    }

    /** defaultDisplayImageOptions */
    public j a(d_2 options) {
        builder.defaultDisplayImageOptions(options.options);
        return this;
    }

    /** build */
    public h b() {
        return new h(builder.build());
    }
}
