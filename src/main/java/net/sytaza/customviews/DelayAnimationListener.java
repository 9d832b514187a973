/*
 * Callback invoked when a DelayView's staggered fade animation ends.
 */
package net.sytaza.customviews;

public interface DelayAnimationListener {
    public void onDelayFinished();
}
