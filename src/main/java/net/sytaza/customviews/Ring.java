package net.sytaza.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.lorrorix.customviews.R;

/**
 * Our Ring class, extends the SVGView and implements Android's animation listener interface and our
 * DragDropItem interface.
 */
public class Ring extends SVGView 
			implements Animation.AnimationListener, DragDropItem {
	
	// Members --------------------------------------------------------------------------------------------
	
	// states
	private boolean hidden = false;
	/**
	 * No state 2 exists; returnHome acts only on states 1 and 3.
	 */
	int state = 0; 	//Ring State values: 0 = normal, 1 = in drag, 3 = dim, 4 = animating out

    // ring position
    private int homeX, homeY;			// our "home" position
    private int currentX, currentY;		// our current position

    // animation durations and size
    private int dimDuration = 250;
    private int returnDuration = 250;
    private int highlightDuration = 50;
    private int dismissDuration = 300;

    // drag and drop ID, read from the layout attributes
    private int dragDropID = -1;
    
    // animation state
    boolean animating = false;

    // tmp int array to store the screen location for updatePosition() function
    private int[] screenLocation = new int[2];

    /**
     * Set only from layout attributes, so rings made with the context-only constructor stay
     * disabled.
     */
    protected boolean enabled; // disabled rings are faded out and cannot be hit

    private int circleLayoutPos; // position in the circle layout
	
	// Basic Management Interface --------------------------------------------------------------------------
	
    public Ring(Context context) {
        super(context);
    }

    public Ring(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Ring);

        dragDropID = ta.getInteger(R.styleable.Ring_dragdropID, -1);
        enabled = ta.getBoolean(R.styleable.Ring_enabled, true);
        circleLayoutPos = ta.getInteger(R.styleable.Ring_cirlelayoutpos, -1);
  
        if(!enabled){
        	// This uses the view's alpha; with setAlpha(int) being the ImageView image alpha, 40
        	// out of 255 makes the icon faint.
        	setAlpha(40);
        }
        
        ta.recycle();
    }

    public int getCirclelayout_pos(){
        return circleLayoutPos;
    }

    public void setCirclelayout_pos(int pos){
        circleLayoutPos = pos;
    }
    
    /*
     * all sizes have been calculated by the time the layout mgr comes around,
     * so the home position (center of the ring on screen) is determined here.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // get our position on screen
        getLocationOnScreen(screenLocation);

        Log.v("RingRING", "ONLAYOUT  before: currentState"+state+"startX: "+homeX+" startY: "+homeY+"  X:"+currentX+" Y:"+currentY);
        // calculate home position (center of the ring)
        homeX = currentX = screenLocation[0] + (right - left) / 2;
        homeY = currentY = screenLocation[1] + (bottom - top) / 2;

        super.onLayout(changed,left,top,right,bottom);
    }

    void setHiddenState(boolean hidden){
    	this.hidden = hidden;
    	if(hidden){
    		setVisibility(View.GONE);
    	}else{
    		setVisibility(View.VISIBLE);
    		returnHome(false);
    	}
    }
    
    public void setIcon(int drawable){
    	this.setImageResource(drawable);
    }
    
    public void setIcon(Bitmap icon){
    	this.setImageBitmap(icon);
    }

    public void setRingBackgroundResource(int background_ressource)
    {
        this.setBackgroundResource(background_ressource);
    }

    
    // animate from "normal" state to "dim" state (ring is back at home position)
    @Override
    public void dim(){//
        if(getVisibility() != View.GONE){
            // A running animation is stopped and the ring snapped home first, so the dim starts
            // from the normal state.
            if(animating){
                clearAnimation();
                animating = false;
                returnHome(false);
            }
            // Only a normal, enabled ring dims; the dragged ring stays in state 1.
            if(state != 0 || !enabled) return;
            state = 3;

            AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0.2f);
            fadeAnimation.setDuration(dimDuration);
            fadeAnimation.setFillAfter(true);
            fadeAnimation.setZAdjustment(Animation.ZORDER_BOTTOM);
            fadeAnimation.setAnimationListener(this);

            startAnimation(fadeAnimation);
        }
    }

	@Override
	public void pickUp(float fingerX, float fingerY){
        if(getVisibility() == View.GONE) return;
		// A ring already dragged, dimmed or animating out cannot be picked up.
		if(state != 0 || !enabled) return;
		
        moveTo(fingerX, fingerY);

        state = 1;

        AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1);
        fadeIn.setDuration(100);
        fadeIn.setFillAfter(false);

        ScaleAnimation highlightAnim = new ScaleAnimation(1, 1.5f, 1, 1.5f,
                getWidth()/2, getHeight()/2);
        highlightAnim.setDuration(highlightDuration);
        highlightAnim.setZAdjustment(Animation.ZORDER_TOP);

        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(fadeIn);
        animSet.addAnimation(highlightAnim);
        // Fill-after keeps the 1.5x scale for the whole drag, which returnHome and animateOut
        // start from.
        animSet.setFillAfter(true);
        animSet.setZAdjustment(Animation.ZORDER_TOP);
        
        startAnimation(animSet);
	}

    /**
     * animate from "dragged" state to "out" state (scaled down and faded out).
     */
    @Override
    public void animateOut() {

        // move into new state
        state = 4;

        ScaleAnimation scale = new ScaleAnimation(1.5f, 0f, 1.5f, 0f, getWidth()/2, getHeight()/2);
        scale.setDuration(dismissDuration);
        scale.setZAdjustment(Animation.ZORDER_TOP);

        // fade out
        AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(dismissDuration);
        fadeAnimation.setFillAfter(false);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(scale);
        animSet.addAnimation(fadeAnimation);
        animSet.setFillAfter(false);
        animSet.setZAdjustment(Animation.ZORDER_TOP);
        // The end of this animation is handled by RingDismissListener, not by this class.
        animSet.setAnimationListener(new RingDismissListener(this));

        // set animating state
        animating = true;
        // start animation
        startAnimation(animSet);

        // trigger invalidate to redraw (getRect is in the parent's coordinates)
        ((View) getParent()).invalidate(getRect());
    }
    
    // move back to origin
    @Override
    public void returnHome(boolean animated) {
        // Hidden rings keep their offset state until setHiddenState shows them again.
        if(getVisibility() == View.GONE) return;
        int dX = homeX - currentX;
        int dY = homeY - currentY;

        switch(state) {
            case 1:
                if(animated) {
                    // Starts at the negative offset so the ring appears to travel from the drop
                    // point back home after the offset below moves it.
                    TranslateAnimation returnAnim = new TranslateAnimation(-dX,0,-dY,0);
                    returnAnim.setDuration(returnDuration);
                    returnAnim.setInterpolator(new OvershootInterpolator());
                    returnAnim.setFillAfter(false);

                    ScaleAnimation scale = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
                            getWidth()/2, getHeight()/2);
                    scale.setDuration(returnDuration);
                    scale.setZAdjustment(Animation.ZORDER_TOP);

                    AnimationSet animSet = new AnimationSet(true);
                    animSet.addAnimation(returnAnim);
                    animSet.addAnimation(scale);

                    // The set slides the ring home while it shrinks back from the pick-up scale.
                    startAnimation(animSet);
                } else {
                    // drops the pick-up scale that fill-after keeps
                    clearAnimation();
                }

                currentX = homeX;
                currentY = homeY;
                state = 0;
                // The layout offsets move the view back to its home position by the stored
                // difference.
                offsetLeftAndRight(dX);
                offsetTopAndBottom(dY);
                break;
            case 3:
                // Restores full alpha after dim; fill-after is off, so the view ends at its normal
                // alpha.
                AlphaAnimation fadeAnimation = new AlphaAnimation(0.2f, 1);
                fadeAnimation.setDuration(dimDuration);
                fadeAnimation.setFillAfter(false);
                startAnimation(fadeAnimation);

                currentX = homeX;
                currentY = homeY;
                state = 0;
                offsetLeftAndRight(dX);
                offsetTopAndBottom(dY);
                break;
            default:
                break;
        }
    }
    
    public int getRingWidth(){
    	return this.getMeasuredWidth();
    }
    
    public int getRingHeight(){
    	return this.getMeasuredHeight();
    }

    /**
     * Moves this ring to the specified X/Y position and always returns true.
     *
     * touchX/Y values expected to be coordinates on the screen (absolute positions in pixels)
     */
    @Override
    public boolean moveTo(float touchX, float touchY) {
        Log.v("RingRING", "MOVE: currentState: "+state+"startX: "+homeX+" startY: "+homeY+"  X:"+currentX+" Y:"+currentY);

        // get our position on screen
        getLocationOnScreen(screenLocation);

        // touch position should also be in the screen coord system, so convert both to be relative
        // to global reference frame
        currentX = Math.round(touchX);
        currentY = Math.round(touchY);

        // Offset from the present screen position to centre the view on the touch; at screen x 200
        // with width 100, a touch at 300 gives 50.
        int dX = currentX - screenLocation[0] - getWidth()/2;
        int dY = currentY - screenLocation[1] - getHeight()/2;

        // we move the ring to the specific touch position
        offsetLeftAndRight(dX);
        offsetTopAndBottom(dY);
        return true;
    }

    /**
     * returns true if the specified X/Y position is within the circle of this ring
     * (radius is half the view width). Disabled or not visible rings are never hit.
     *
     * touchX/Y values expected to be coordinates on the screen (absolute positions in pixels)
     *
     * the strict flag is not used by this implementation
     */
    @Override
    public boolean hitTest(float touchX, float touchY, boolean strict) {
        boolean hit = false;
        if(!enabled) return false;
        if(getVisibility() != View.VISIBLE) return false;
            // get our position on screen
            getLocationOnScreen(screenLocation);

            // center of the view
            final int centerX = screenLocation[0] + getWidth()/2;
            final int centerY = screenLocation[1] + getHeight()/2;

            // test if touch position is within outer circle
            final float dX = touchX - centerX;
            final float dY = touchY - centerY;
            final float dSquare = dX*dX + dY*dY;
            // Radius is half the width, so non-square rings are tested as circles of the width.
            final float radius = getWidth()/2;
            final float outerCircle = radius*radius;
            hit = (dSquare < outerCircle);
        
        return hit;
    }

	@Override
	public int getDragDropID() {
		return dragDropID;
	}
	
	@Override
	public int getDragDropType(){
		return 1; // drag item
	}

    @Override
    public void activateTarget() {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    // animation listener methods
    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }


    /**
     * return the bounding rect of this view, as required for correct invalidation.
     * the rect is a bit bigger than really necessary, so we don't need to be careful with rounding problems.
     *
     * it is based on View.getLeft()/getTop() and not on getX()/getY(), which may return
     * coordinates after a transformation.
     */
    @Override
    public Rect getRect() {

        // rect will be a square, so we calculate it's size from half the width
        // (a bit bigger than required, so we should not encounter rounding issues)
        final int SIZE = (int) ((getWidth()/2)*1.5f + 1);

        // calculate origin. left/top is the view position (==not absolute!)
        final int centerX =  getLeft() +  getWidth()/2;
        // Width is used for the vertical centre too, assuming a square ring.
        final int centerY =  getTop() + getWidth()/2;

        return new Rect(centerX-SIZE, centerY-SIZE, centerX+SIZE, centerY+SIZE);
    }

    /**
     * update internal home position
     */
    @Override
    public void updateScreenPosition() {

        // get screen position
        getLocationOnScreen(screenLocation);

        // we only update if the location is valid (both center values > 0). ie. if view has been drawn at least once.
        if (screenLocation[0] + getWidth()/2 > 0 && screenLocation[1] + getHeight()/2 > 0) {

            Log.v("RingRING", "UPDATESCREENPOSTION before: currentState"+state+"startX: "+homeX+" startY: "+homeY+"  X:"+currentX+" Y:"+currentY);

            // calculate home position (center of the circles of the ring)
            homeX = currentX = screenLocation[0] + getWidth()/2;
            homeY = currentY = screenLocation[1] + getHeight()/2;

            Log.v("RingRING", "UPDATESCREENPOSTION after : currentState: "+state+"startX: "+homeX+" startY: "+homeY+"  X:"+currentX+" Y:"+currentY);
        }
    }
}
