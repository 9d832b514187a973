package net.sytaza.customviews;

import android.view.animation.Animation;

/**
 * End of a ring's dismiss animation (after a drop on a target): the ring leaves the animating-out
 * state and snaps back to its home position, so it can be picked up again.
 */
class RingDismissListener implements Animation.AnimationListener {
    final Ring ring;

    RingDismissListener(Ring ring) {
        this.ring = ring;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Cleared first, then the state is forced to dragged whatever it was, before returnHome
        // runs.
        ring.animating = false;
        // returnHome snaps a ring in the dragged state (1) home and back to normal (0)
        ring.state = 1;
        ring.returnHome(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
