/*
 * Arrow is an SVG view that can be shifted so its centre lands on a given screen point, and it
 * reports its current bounds in its parent's coordinates.
 */
package net.sytaza.gui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import net.sytaza.customviews.SVGView;

public class Arrow extends SVGView {
    private int[] screenLocation = new int[2];
   
    private int targetX;
	private int targetY;
	
public Arrow(Context context, AttributeSet attrs) {
    super(context, attrs);

}




	public boolean moveTo(float x, float y)
	{
		 getLocationOnScreen(screenLocation);
		targetX = Math.round(x);
		targetY = Math.round(y);
		Log.v("ASDSAD", "abc on position x:"+ screenLocation[0]+" y:"+screenLocation[1]);
		Log.v("ASDSAD", "abc on go too   x:"+ targetX+" y:"+targetY);
		
		
		Log.v("ASDSAD", "abc on go too   wa :"+ getWidth()+" h:"+ getHeight());

		// The offset moves the left edge so the centre meets the target: screen left 100, width 40
		// and target 200 give 200-100-20 = 80.
		int offsetX = targetX - screenLocation[0]-getWidth()/2;
		int offsetY = targetY - screenLocation[1]-getHeight()/2;
		offsetLeftAndRight(offsetX);
		offsetTopAndBottom(offsetY);
		return true;
	}

	public Rect getRect()
	{
		return new Rect(getLeft(), getTop(), getRight(), getBottom());
	}

}
