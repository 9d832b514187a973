/*
 * A drag-and-drop target view that never moves and shows its state by fading its opacity. It
 * counts a hit when a screen point falls inside its bounds while it is visible. dim fades it to
 * 0.3 and activateTarget fades it back to full. Becoming visible holds it at 0.3 until one of
 * those runs. Its id comes from the Ring_dragdropID layout attribute, or setDragDropID.
 */
package net.sytaza.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import net.sytaza.customviews.DragDropItem;
import net.sytaza.customviews.SVGView;
import net.sytaza.sytaza.R;
import net.sytaza.sytaza.RingAttributes;

public class DropZone_Target extends SVGView implements DragDropItem {
    /**
     * -1 means no id was given, either by the layout attribute or by setDragDropID.
     */
    private int dragDropId = -1;

	public DropZone_Target(Context context) {
		super(context);
	}

	public DropZone_Target(Context context, int resource) {
		super(context, resource);
	}

	public DropZone_Target(Context context, AttributeSet attrs) {
		super(context, attrs);

		// read the drag/drop id from the Ring attributes
		TypedArray a = context.obtainStyledAttributes(attrs, RingAttributes.Ring);

		// Without the attribute, the id stays at -1.
		dragDropId = a.getInteger(R.styleable.Ring_dragdropID, -1);

        // get drop types
        publicDropType = getResources().getInteger(R.integer.d_public);
        privateDropType = getResources().getInteger(R.integer.d_private);
	}

	/**
	 * Targets have no draggable rectangle, so every call returns null.
	 */
	@Override
	public Rect getRect() {
		// always null for targets
		return null;
	}

    private int publicDropType;
    private int privateDropType;

	@Override
	public boolean hitTest(float x, float y, boolean strict) {
		int[] pos_onscreen = new int[2];

		// compare against the view's bounds in screen coordinates
		getLocationOnScreen(pos_onscreen);

		Log.v("DropZone_Target", "contains visibility " + this.getVisibility());

		// Edges count as inside: a 100-pixel-wide view at screen x 50 accepts x from 50 to 150. A
		// view that is INVISIBLE or GONE never hits.
		return (x >= pos_onscreen[0] && x <= pos_onscreen[0] + getWidth())
				&& (y >= pos_onscreen[1] && y <= pos_onscreen[1] + getHeight()) && this.getVisibility() == View.VISIBLE;
	}

	/**
	 * Targets never move.
	 * 
	 * @return always false
	 */
	@Override
	public boolean moveTo(float x, float y) {
		return false;
	}

	@Override
	public void dim() {
		if (this.getVisibility() != View.GONE) {
			this.setAlpha(Integer.MAX_VALUE);
			AnimationSet fadeOut = new AnimationSet(false);
			// Fill-after on both the set and the animation keeps the view at 0.3 after the 400 ms
			// fade ends, instead of snapping back to full opacity.
			fadeOut.setFillAfter(true);
			fadeOut.setZAdjustment(Animation.ZORDER_BOTTOM);
			AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.3f);
			fadeOutAnim.setDuration(400);
			fadeOutAnim.setFillAfter(true);
			fadeOutAnim.setZAdjustment(Animation.ZORDER_BOTTOM);
			fadeOut.addAnimation(fadeOutAnim);
			this.startAnimation(fadeOut);
		} else {
			// For a GONE view no fade starts, and clearing fill-after on any lingering animation
			// stops it from holding its faded opacity.
			Animation anim = this.getAnimation();
			if (anim != null) {
				// cancel leftover animations of this view (e.g. activateTarget)
				anim.setFillAfter(false);
			}
		}
	}

	@Override
	public void pickUp(float x, float y) {
		// Does nothing for targets!
	}

	@Override
	public void returnHome(boolean bounceIntoPlace) {
		// Does nothing for targets!
	}

        @Override
        public void animateOut() {
              // Does nothing
        }

    /**
     * Make this target more highlighted.
     */
    @Override
    public void activateTarget() {
        // GONE targets are left hidden rather than highlighted.
        if (this.getVisibility() != View.GONE) {
            this.setAlpha(Integer.MAX_VALUE);
            // This goes through the override below, which starts a 0.3 hold animation; the fade
            // started next replaces it.
            this.setVisibility(VISIBLE);
            AnimationSet fadeOut = new AnimationSet(false);
            fadeOut.setFillAfter(true);
            fadeOut.setZAdjustment(Animation.ZORDER_BOTTOM);
            // Reverses dim, going from 0.3 to full opacity over 400 ms, held afterwards by
            // fill-after.
            AlphaAnimation fadeOutAnim = new AlphaAnimation(0.3f, 1.0f);
            fadeOutAnim.setDuration(400);
            fadeOutAnim.setFillAfter(true);
            fadeOutAnim.setZAdjustment(Animation.ZORDER_BOTTOM);
            fadeOut.addAnimation(fadeOutAnim);
            this.startAnimation(fadeOut);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            AnimationSet fadeOut = new AnimationSet(false);
            fadeOut.setFillAfter(true);
            fadeOut.setZAdjustment(Animation.ZORDER_BOTTOM);
            // A 10 ms animation from 0.3 to 0.3 with fill-after makes a newly visible target show
            // dimmed until activateTarget fades it up.
            AlphaAnimation fadeOutAnim = new AlphaAnimation(0.3f,0.3f);
            fadeOutAnim.setDuration(10);
            fadeOutAnim.setFillAfter(true);
            fadeOutAnim.setZAdjustment(Animation.ZORDER_BOTTOM);
            fadeOut.addAnimation(fadeOutAnim);
            this.startAnimation(fadeOut);
        } else {
            // On INVISIBLE or GONE, clearing fill-after stops a leftover animation from holding
            // its opacity.
            Animation anim = this.getAnimation();
            if (anim != null) {
                // cancel leftover animations of this view (e.g. activateTarget)
                anim.setFillAfter(false);
            }
        }
    }

	@Override
	public int getDragDropID() {
		return dragDropId;
	}

	/**
	 * Replaces the id read from the layout attribute.
	 */
	public void setDragDropID(int id) {
		dragDropId = id;
	}

	@Override
	public void updateScreenPosition() {
		//Nothing needed
	}

	/**
	 * Each instance reports this same constant type, whatever its dragDropId.
	 */
	@Override
	public int getDragDropType() {
		// drag/drop type of a target
		return 2;
	}
}
