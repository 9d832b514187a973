package net.sytaza.gui;

import android.view.animation.Animation;

/**
 * End of a data ring's dismiss animation (after a drop on a target): the ring leaves the dismissing
 * state and snaps back to its home position, so it can be picked up again.
 */
class DismissListener implements Animation.AnimationListener {
    final Data_Ring ring;

    DismissListener(Data_Ring ring) {
        this.ring = ring;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Cleared first, then the state is forced to dragged whatever it was, before returnHome
        // runs.
        ring.animating = false;
        // returnHome snaps a ring in the dragged state (1) home and back to idle (0)
        ring.animationState = 1;
        ring.returnHome(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
