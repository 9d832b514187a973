package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Thin class: castorflex's VerticalViewPager (verticalviewpager library 19.0.1, aar) under the
 * name the app's lock screen uses.
 */
public class VerticalViewPager extends fr.castorflex.android.verticalviewpager.VerticalViewPager {
    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
