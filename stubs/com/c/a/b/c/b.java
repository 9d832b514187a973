package com.c.a.b.c;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Thin class: Universal Image Loader's SimpleBitmapDisplayer (final there) under the obfuscated
 * name the app calls; hands on to the served library's displayer.
 */
public class b implements BitmapDisplayer {
    private final SimpleBitmapDisplayer displayer = new SimpleBitmapDisplayer();

    @Override
    public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {
        return displayer.display(bitmap, imageView, loadedFrom);
    }
}
