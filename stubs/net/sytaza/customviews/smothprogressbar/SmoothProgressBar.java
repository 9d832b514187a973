package net.sytaza.customviews.smothprogressbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Thin class: castorflex's SmoothProgressBar (smoothprogressbar library 1.1.0, aar) under the
 * name the app's layouts and history entries use.
 */
public class SmoothProgressBar extends fr.castorflex.android.smoothprogressbar.SmoothProgressBar {
    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
