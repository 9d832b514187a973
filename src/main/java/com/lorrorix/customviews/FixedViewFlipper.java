package com.lorrorix.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The ViewFlipper that layouts name, with the framework's behaviour.
 */
public class FixedViewFlipper extends ViewFlipper {

    /**
     * Both constructors only pass their arguments on; nothing here changes ViewFlipper's
     * behaviour.
     */
    public FixedViewFlipper(Context context) {
        super(context);
    }

    public FixedViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
