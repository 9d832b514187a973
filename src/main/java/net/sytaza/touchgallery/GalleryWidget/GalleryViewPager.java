/*
 * Limits a ViewPager's swiping according to an externally assigned ScrollState. Touch events reach
 * the pager's own handling only when paging is allowed, or when the gesture pushes outward past
 * the edge the content has reached. Both touch paths share computeTouchDelta, which keeps the
 * touch-down point between events. scrollState must be assigned before any touch arrives.
 */
package net.sytaza.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.sytaza.touchgallery.views.ScrollState;

public class GalleryViewPager extends ViewPager{

	/**
	 * Set on each ACTION_DOWN; move and up events need it to exist already.
	 */
	PointF touchDownPoint;
	public ScrollState scrollState;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public GalleryViewPager(Context context) {
		super(context);
	}
	
	// Returns the offset from the touch-down point for move/up events, null otherwise
	private float[] computeTouchDelta(MotionEvent ev){
		float[] touchDelta = null;

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN : {
	    	touchDownPoint = new PointF(ev.getX(0), ev.getY(0));
	    	break;
	    }
	    
	    // The delta is measured from pointer 0 only; for example, a down at x=300 followed by a
	    // move to x=250 gives -50 horizontally.
	    case MotionEvent.ACTION_MOVE:
	    case MotionEvent.ACTION_UP : {
	    	final PointF touchCurrentPoint = new PointF(ev.getX(0), ev.getY(0));

	    	touchDelta = new float[] { touchCurrentPoint.x - touchDownPoint.x,
	    			   touchCurrentPoint.y - touchDownPoint.y };
	    }
		}
		
		return touchDelta;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean intercepted = false; 
		// The release always reaches the pager first, so a drag it started can end even when no
		// branch below forwards the event.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}
		
		float[] touchDelta = computeTouchDelta(ev);
		
		if ( scrollState.isPagingAllowed() ) {
			intercepted = super.onTouchEvent(ev);
		} else if (	touchDelta != null 
					&& scrollState.atRightEdge
					&& touchDelta[0] < 0) { 
			// At the right edge a leftward finger move (negative x delta) is handed to the pager.
			intercepted = super.onTouchEvent(ev);
		} else if (	touchDelta != null
					&& scrollState.atLeftEdge 
					&& touchDelta[0] > 0) {
			intercepted = super.onTouchEvent(ev);
		} else if (touchDelta == null // no delta for this action
					&& (scrollState.atLeftEdge
						|| scrollState.atRightEdge)) { 
			// Down and other actions without a delta are forwarded at either edge, so the pager
			// can start tracking the gesture.
			intercepted = super.onTouchEvent(ev);
		}
		
		return intercepted;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false; 
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}

		float[] touchDelta = computeTouchDelta(ev);
		
		// Same decision as in onTouchEvent, here deciding whether the pager takes the gesture from
		// its children.
		if ( scrollState.isPagingAllowed() ) {
			intercepted = super.onInterceptTouchEvent(ev);
		} else if (	touchDelta != null 
					&& scrollState.atRightEdge
					&& touchDelta[0] < 0) { 
			intercepted = super.onInterceptTouchEvent(ev);
		} else if (	touchDelta != null
					&& scrollState.atLeftEdge 
					&& touchDelta[0] > 0) {
			intercepted = super.onInterceptTouchEvent(ev);
		} else if (touchDelta == null // no delta for this action
					&& (scrollState.atLeftEdge
						|| scrollState.atRightEdge)) { 
			intercepted = super.onInterceptTouchEvent(ev);
		}
		
		return intercepted;
	}
}
