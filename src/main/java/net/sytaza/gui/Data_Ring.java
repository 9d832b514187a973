/*
 * Draws one draggable ring that sizes itself as one of seven rings on a circle, records its
 * on-screen centre at each layout, and animates pick-up, dimming, return and dismissal.
 * animationState records the mode: 0 idle, 1 picked up, 3 dimmed, 4 dismissed. pickUp and dim
 * start only from 0, returnHome brings 1 or 3 back to 0, and no method here leaves 4. On layout a
 * bitmap thumbnail is cropped to a circle inside the ring, and an SVG thumbnail replaces any
 * bitmap one.
 */
package net.sytaza.gui;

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

import com.larvalabs.svgandroid.SVGBuilder;

import net.sytaza.customviews.Ring;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.R;
import net.sytaza.sytaza.RingAttributes;

public class Data_Ring extends Ring implements Animation.AnimationListener {
	
	private boolean hidden = false;
	int animationState = 0;


	/**
	 * Screen centre that returnHome treats as the current resting place; moveTo sets it to the
	 * drop point.
	 */
	private int originX;
	private int originY;
	/**
	 * Screen centre recorded at the last layout; returnHome moves the ring back here.
	 */
	private int currentX;
	private int currentY;
	
    /**
     * Durations in milliseconds for the dim fades, the return, the pick-up growth and the
     * dismissal.
     */
    private int fadeDuration = 250;
    private int returnDuration = 250;
    private int highlightDuration = 200;
    private int dismissDuration = 400;
 

	
	/**
	 * Side length in pixels, fixed by the first measure pass and reused for every later one,
	 * because nothing sets needsSizing back to true.
	 */
	private int ringSize;
	private boolean needsSizing = true;
	boolean animating = false;
	private float innerMargin = 50.0F;
	private float ringSpacing = 10.0F;

	/**
	 * Never reassigned, so getDragDropID always returns -1.
	 */
	private int dragDropId = -1;

    public Data_Ring(Context context) {
        super(context);
    }

    public Data_Ring(Context context, AttributeSet attrs) {
        super(context, attrs);

		TypedArray a
		=context.obtainStyledAttributes(attrs,
				RingAttributes.Data_Ring);

// Each value falls back to its field default when the XML leaves the attribute out.
innerMargin = a.getDimension(R.styleable.Data_Ring_innerMargin,innerMargin);
ringSpacing = a.getDimension(R.styleable.Data_Ring_ringSpacing,ringSpacing);
        
        
		a.recycle();
        	

 
    }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (needsSizing)
            {
            	int[] radiusAndSize = computeRingSizes(widthSize, heightSize);
                // ringSpacing is taken off again after computeRingSizes has already removed it
                // once: 600 px gives a half size of 92, so the side is (92-10)*2 = 164.
                int availableWidth = (int)((radiusAndSize[0] - ringSpacing)*2.f);
                ringSize = availableWidth;
                needsSizing = false;
            }
            setMeasuredDimension(ringSize, ringSize);
        }
        
        private int ringCount = 7;
        
    	// returns {half size of a ring, radius of the circle the rings are placed on}
    	private int[] computeRingSizes(int width, int height)
    	{
    		int[] rarray = new int[2];
    		int min = Math.min(width, height);

    		// Fixed at seven, so sizing never depends on the real sibling count; six rings share
    		// the circle.
    		int n = ringCount;
    		int ringsOnCircle = n-1;
    		double sin = Math.sin(Math.PI / (2*ringsOnCircle));
    		// The half ring size that lets neighbouring rings touch inside a min-sized square: min
    		// 600 gives 600*0.259/1.518 ≈ 102.
    		double _r  = (min * sin) / (1d+2d*sin);

    		double r = ((min/2) - _r)  ;

    		double rInnerThickness = r-_r;

    		// Shrinks the rings when the inner gap is under innerMargin, then subtracts spacing;
    		// 600 px yields 102 - 10 = 92.
    		rarray[0] = (int)((rInnerThickness<innerMargin) ? _r - (innerMargin-rInnerThickness) : _r) - (int)ringSpacing;
    		rarray[1] = (int)r;
    		return rarray;
    	}

		private int[] screenLocation = new int[2];
      


    	@Override
    	protected void onLayout(boolean changed, int l, int t, int r, int b){
    		
    		getLocationOnScreen(screenLocation);
    		// Origin and current both become the on-screen centre, so returnHome computes zero
    		// offsets until moveTo changes the origin.
    		originX = currentX = screenLocation[0] + (r - l)/2;
    		originY = currentY = screenLocation[1] + (b - t)/2;
    		Log.v("Data_Ring", "reset on layout is called "+currentX  + " starty"+currentY);
    		super.onLayout(changed, l, t, r, b);
    		// Uses the current image drawable as the background as well.
    		setBackgroundDrawable(getDrawable());

    		//if we just have a thumbnail, it is our job to make it all circlular
    		if (thumbnail != null)
    		{
    			 // Padding by the ring's thickness keeps the thumbnail inside the drawn ring.
    			 setPadding(getRingThickness(), getRingThickness(), getRingThickness(),getRingThickness());
    			 
    			 
        		// The rounded result replaces thumbnail, so each later layout crops and rounds
        		// that bitmap again; the diameter is the layout width.
        		thumbnail = AppUtils.createRoundedBitmap(
        				AppUtils.cropToSquare(thumbnail), (r-l));    
        		setImageBitmap(thumbnail);
    		}
    	}
    	
    	
    	private int getRingThickness()
    	{
    		// Scans the pixel row at half the view width and counts pixels whose value is not 0. A
    		// horizontal row crosses the ring band twice, so half the count is one band: 24 set
    		// pixels give 12.
    		int y = getWidth()/2;
    		int ringwidth = 0; 
    		for (int i = 0 ; i < bitmap.getWidth(); i++)
    		{
    			
    			if (bitmap.getPixel(i, y) != 0)
    			{
    				ringwidth++;
    			}
    		}
    		return ringwidth /2; 
    	}
    	
    	
    	private Bitmap thumbnail = null;
    	
        public void setThumbNail(Bitmap bitmap)
        {
            Log.v("Data_Ring", "Ringwidth "+getWidth());
        	// Only stores the bitmap; onLayout does the cropping after requestLayout.
        	this.thumbnail = bitmap;

        	requestLayout();

        }
        
        public void setThumbNail(int resource)
        {
        	// Loads the SVG and keeps its limits as bounds, then drops any bitmap thumbnail so
        	// onLayout skips the rounding path.
        	svgResource = resource;

        	svg = new SVGBuilder().readFromResource(getResources(), svgResource).build();
    		bounds = svg.getLimits();

        	clearThumbnail();
			requestLayout();
        }
        
        
        @Override
    	public void setVisibility(int visibility)
    	{
    		super.setVisibility(visibility);

    	}
    	
    	
    	
    	
    	

		/**
		 * Hiding sets GONE; unhiding makes the ring visible again and returns it home.
		 */
		void  setHiddenState(boolean b)
		{
			hidden = b ;
			if (hidden)
				setVisibility(View.GONE);
			else
			{
				setVisibility(View.VISIBLE);
				returnHome(false);
			}
		}

		
		/**
		 * sets the ring icon from res
		 * @param drawableID
		 */
		@Override
		public void setIcon(int drawableID)
		{
            setImageResource(drawableID);
		}

		/**
		 * set ring icon from bitmap
		 * @param bitmap
		 */
		@Override
		public void setIcon(Bitmap bitmap)
		{

            setImageBitmap(bitmap);
        }

	@Override
	public void setRingBackgroundResource(int resID) {
		this.setBackgroundResource(resID);
	}
	
	
	@Override
	public void dim()
	{

		// Only a visible ring dims. A running animation is cancelled and the ring is snapped home
		// first, which resets states 1 and 3 to 0 so the fade can start.
		if (getVisibility() == View.VISIBLE)
		{
			
			if (animating)
			{

				clearAnimation();
				animating = false;

				returnHome(false);

			}
			if (animationState == 0)
			{
				// Fill-after holds the ring at 20% alpha until returnHome fades it back; the
				// listener marks it as animating while the fade runs.
				animationState = 3;
				AlphaAnimation fadeOut = new AlphaAnimation(1f, .2f);
				fadeOut.setDuration(fadeDuration);
				fadeOut.setFillAfter(true);
				fadeOut.setZAdjustment(Animation.ZORDER_BOTTOM);
				fadeOut.setAnimationListener(this);
				startAnimation(fadeOut);
			}
		}
		
	}

	@Override
	public void pickUp(float x, float y)
	{
		// Runs only from idle, so a second pick-up while the ring is held does nothing.
		if (animationState == 0)
		{
			animationState = 1;
			AlphaAnimation fadeIn = new AlphaAnimation(.1f, 1f);
			fadeIn.setDuration(200);
			fadeIn.setFillAfter(false);

			// Grows the ring to 1.5 times its size about its centre while it fades in; fill-after
			// on the set holds the larger size until returnHome clears or reverses it.
			ScaleAnimation grow = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, getWidth()/2, getHeight()/2);
			grow.setDuration(highlightDuration);
			grow.setZAdjustment(Animation.ZORDER_TOP);

			AnimationSet as = new AnimationSet(false);

			as.addAnimation(fadeIn);
			as.addAnimation(grow);

			as.setFillAfter(true);
			as.setZAdjustment(Animation.ZORDER_TOP);
			startAnimation(as);
			
		}
	}

	@Override
	public void animateOut()
	{
		// State 4 is handled neither by returnHome nor by the idle checks, so the ring stays
		// dismissed.
		animationState = 4;
		// Scales the ring tenfold and fades it to transparent together over dismissDuration;
		// DismissListener receives the end of the set.
		ScaleAnimation shrink = new ScaleAnimation(1f, 10f, 1f, 10f, getWidth()/2, getHeight()/2);
		shrink.setDuration(dismissDuration);
		shrink.setZAdjustment(Animation.ZORDER_TOP);

		AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(dismissDuration);
		fadeOut.setFillAfter(true);
		AnimationSet as = new AnimationSet(true);
		as.addAnimation(shrink);
		as.addAnimation(fadeOut);
		as.setFillAfter(false);
		as.setZAdjustment(Animation.ZORDER_TOP);
		as.setAnimationListener(new DismissListener(this));
		// Set directly, because this set reports to DismissListener and not to this class's
		// callbacks.
		animating = true;
		startAnimation(as);
		((View) getParent()).invalidate(getRect());
	}
	
	
	@Override
	public void returnHome(boolean animated)
	{
		// Offsets are zero unless currentX/currentY changed since the last layout.
		int offsetX = currentX - originX;
		int offsetY = currentY - originY;

		
		switch (animationState)
		{
			// Picked up: clears or reverses the pick-up growth, then shifts the layout position by
			// the offset.
			case 1:
				if (animated)
				{
					// The view is offset at once below, so the slide starts at minus the offset,
					// where the ring still appears, and ends at its new place. After moveTo to 350
					// from a layout centre of 300, the offset is -50 and the slide runs from +50
					// to 0.
					TranslateAnimation slide = new TranslateAnimation(-offsetX, 0, -offsetY, 0);
					slide.setDuration(returnDuration);
					slide.setInterpolator(new OvershootInterpolator());
					slide.setFillAfter(false);
 
					ScaleAnimation scale = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, getWidth()/2, getHeight()/2);
					scale.setDuration(returnDuration);
					scale.setZAdjustment(Animation.ZORDER_TOP);
					    
					AnimationSet set = new AnimationSet(true);
					    set.addAnimation(slide);
					    set.addAnimation(scale);
					    
					// The set slides the ring home while it shrinks back from the pick-up scale.
					startAnimation(set);
				}
				else
					// drops the pick-up scale that fill-after keeps
					clearAnimation();
				// Home becomes the current centre, so a second call finds a zero offset.
				originX = currentX;
				originY = currentY;
				animationState = 0;
				offsetLeftAndRight(offsetX);
				offsetTopAndBottom(offsetY);
				break;
			// Dimmed: fades from 20% back to full and moves the same way as case 1; other states
			// are ignored.
			case 3:
				AlphaAnimation fadeOut = new AlphaAnimation(.2f, 1f);
				fadeOut.setDuration(fadeDuration);
				fadeOut.setFillAfter(false);
				startAnimation(fadeOut);
				originX = currentX;
				originY = currentY;
				animationState = 0;
				offsetLeftAndRight(offsetX); 
				offsetTopAndBottom(offsetY);
				break;
		}
	}
	
	
	@Override
	public int getRingWidth()
	{
		
		// Width and height both equal ringSize once measured, since onMeasure sets a square.
		return getMeasuredWidth();
	}

	@Override 
	public int getRingHeight()
	{
		
		return getMeasuredHeight();
	}
	

	@Override
	public boolean moveTo(float x, float y)
	{
		getLocationOnScreen(screenLocation);
        // Records the target as the origin, so a later returnHome shifts the ring back by current
        // minus target. The centre lands on the point: left 100, width 164 and target 300 give
        // 300-100-82 = 118.
        originX = Math.round(x);
		originY = Math.round(y);
		int offsetX = originX - screenLocation[0] - getWidth()/2;
		int offsetY = originY - screenLocation[1] - getHeight()/2;
		offsetLeftAndRight(offsetX);
		offsetTopAndBottom(offsetY);
		return true;
	}

	@Override
	public int getDragDropID() {
		return dragDropId;
	}
	@Override
	public  void activateTarget() {
	}
	@Override
    public int getDragDropType() {
        // Fixed drag-drop type 1 for every ring of this class.
        return 1;
    }

	@Override
	public void onAnimationEnd(Animation animation) {
		// Fires only for animations that registered this class as their listener; in this file
		// that is dim's fade.
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
		animating = true;
	}

	
	
	@Override
	public Rect getRect()
	{
		// Covers the 1.5x pick-up growth plus one pixel: width 164 gives a half side of 82*1.5+1 =
		// 124. Using the width for the vertical centre relies on the square measured size.
		int halfSide = (int)((getWidth()/2) * 1.5f+1);
		int offsetX = (getLeft()+getWidth()/2) ;
		int offsetY = (getTop()+getWidth()/2) ;
		
		return new Rect(offsetX-halfSide, offsetY-halfSide, offsetX+halfSide, offsetY+halfSide);
	}

    // Clears the thumbnail and the displayed image
    public void clearThumbnail() {
        thumbnail = null;

        setImageDrawable(null);
        }
	 
}
