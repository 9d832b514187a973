/*
 * Fades an SVG-backed view with an alpha animation whose start is staggered by the animation_order
 * layout attribute. The end of each fade is reported to an optional DelayAnimationListener. The
 * XML constructor runs a fade from alpha 0 to 0 so the view starts invisible, while the
 * plain-context constructor skips this. The animating flag is true between the animation's start
 * and end callbacks.
 */
package net.sytaza.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lorrorix.customviews.R;

public class DelayView extends SVGView implements Animation.AnimationListener{

    protected final int orderStep = 300; // delay in ms to next element
    protected int animationOrder;

    protected final int fadeDuration = 1000; // duration of fade in animation in ms
    protected final float targetAlpha = 0.8f;

    protected AlphaAnimation fadeAnimation;   // reference to the animation
    public boolean animating = false;
    protected boolean interrupted = false;

    protected DelayAnimationListener delayListener = null;

    public DelayView(Context context) {
        super(context);
    }

    public DelayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DelayView, 0, 0);

        animationOrder = ta.getInteger(R.styleable.DelayView_animation_order, 0);

        ta.recycle();

        // setup initial alpha
        animateAlpha(0, 0);
    }

    public void setDelayAnimationListener(DelayAnimationListener listener){
        this.delayListener = listener;
    }

    protected void animateAlpha(float startAlpha, float endAlpha){
        fadeAnimation = new AlphaAnimation(startAlpha, endAlpha);
        // Keeps the end alpha after the animation finishes; without it the view would snap back to
        // its unanimated look.
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setDuration(fadeDuration);
        // Staggers the start: with animation_order 3 the fade begins 3 * 300 = 900 ms after
        // startAnimation, then runs for 1000 ms.
        fadeAnimation.setStartOffset(animationOrder * orderStep);
        fadeAnimation.setAnimationListener(this);

        startAnimation(fadeAnimation);
    }

    /////
    // Animation Listener
    /////
    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        if(delayListener != null) {
            delayListener.onDelayFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
