package com.c.a.b.a;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Thin class: Universal Image Loader's ImageLoadingListener under the obfuscated names the app
 * implements; the served library's calls are handed on to them.
 */
public interface e extends ImageLoadingListener {
    /** started */
    void a(String imageUri, View view);

    /** failed */
    void a(String imageUri, View view, b failReason);

    /** complete */
    void a(String imageUri, View view, Bitmap loadedImage);

    /** cancelled */
    void b(String imageUri, View view);

    @Override
    default void onLoadingStarted(String imageUri, View view) {
        a(imageUri, view);
    }

    @Override
    default void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        a(imageUri, view, new b(failReason));
    }

    @Override
    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        a(imageUri, view, loadedImage);
    }

    @Override
    default void onLoadingCancelled(String imageUri, View view) {
        b(imageUri, view);
    }
}
