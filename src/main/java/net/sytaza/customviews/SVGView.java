package net.sytaza.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGBuilder;
import com.lorrorix.customviews.R;

import net.sytaza.identity.BitmapScaler;

public class SVGView extends ImageView{
	
	protected int svgResource;

    protected Bitmap bitmap;

	protected SVG svg = null;
	protected RectF bounds = null;

    /**
     * Equal target and replacement colours select the plain scaled decode in onLayout.
     */
    private int targetColor = 0x000000;
    private int replacementColor = 0x000000;
	
    /**
     * constructor used from XML layouts; an svgResource value of -1 means no svg resource is set
     */
	public SVGView(Context context, AttributeSet attrs) {
		super(context, attrs);
        readAttributes(context, attrs);
	}

    public SVGView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public SVGView(Context context){
        super(context);
    }

	/**
	 * Constructor which is primarily used by inheriting classes/views.
	 * @param context
	 * @param resource ID of the .svg file that shall be displayed
	 */
	public SVGView(Context context, int resource){
		super(context);
        svgResource = resource;

		if (svgResource == -1 || isInEditMode())
			return; // resource not initialized

		svg = new SVGBuilder().readFromResource(getResources(), svgResource).build();
		bounds = svg.getLimits();
		if(bounds == null){
			Log.e("SVGView", "SVG has no bounds size could not determined correctly");
		}
	}

    public SVGView(Context context, int resource, int targetColor, int replacementColor)
    {
        super(context);
        this.targetColor = targetColor;
        this.replacementColor = replacementColor;

        svgResource = resource;

        if (svgResource == -1 || isInEditMode())
            return; // resource not initialized

        svg = new SVGBuilder().readFromResource(getResources(), svgResource).setColorSwap(targetColor, replacementColor).build();
        bounds = svg.getLimits();
        if(bounds == null){
            Log.e("SVGView", "SVG has no bounds size could not determined correctly");
        }

    }

    /**
     * reads the attributes defined both in the super and sub-classes
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SVGView);

        svgResource = ta.getResourceId(R.styleable.SVGView_svgResource, -1);
        // A missing colour reads as -1 for both, so equal defaults keep the plain decode path.
        targetColor = ta.getColor(R.styleable.SVGView_targetColor, -1);
        replacementColor = ta.getColor(R.styleable.SVGView_replacementColor, -1);

        ta.recycle();

        // Edit mode skips parsing so the layout editor shows a placeholder instead.
        if (svgResource == -1 || isInEditMode())
		    return; // resource not initialized
		
		svg = new SVGBuilder().readFromResource(getResources(), svgResource).build();
		bounds = svg.getLimits();
		if(bounds == null){
			Log.e("SVGView", "SVG has no bounds size could not determined correctly");
		}

    }

    @Override
	protected void onMeasure (int width, int height) {
		
		int wMode = MeasureSpec.getMode(width);
		int wSize = MeasureSpec.getSize(width);
		
		int hMode = MeasureSpec.getMode(height);
		int hSize = MeasureSpec.getSize(height);
		
		int measuredWidth = wSize, measuredHeight = hSize;
		
		// Bounds give the aspect ratio when only one dimension is fixed; a 200x100 SVG with height
		// exactly 50 measures 100 wide.
		if (bounds != null) {
		// todo: assumes there is only _one_ size specifier! because of (aspect) ratio precedence
			
			switch(wMode) {
			// case of width explicitly given doesn't need to be taken care of:
			case MeasureSpec.AT_MOST:
				if(hMode == MeasureSpec.EXACTLY)
					measuredWidth = (int) (bounds.width() * hSize / bounds.height());
				else
					measuredWidth = (int) bounds.width();
				break;
			case MeasureSpec.UNSPECIFIED:
				if(hMode == MeasureSpec.EXACTLY)
					measuredWidth = (int) (bounds.width() * hSize / bounds.height());
				else
					measuredWidth = (int) bounds.width();
				break;
			}
		
			switch(hMode) {
			// case of height explicitly given doesn't need to be taken care of:
			case MeasureSpec.AT_MOST:
				if(wMode == MeasureSpec.EXACTLY)
					measuredHeight = (int) (bounds.height() * wSize / bounds.width());
				else
					measuredHeight = (int) bounds.height();
				break;
			case MeasureSpec.UNSPECIFIED:
				if(wMode == MeasureSpec.EXACTLY)
					measuredHeight = (int) (bounds.height() * wSize / bounds.width());
				else
					measuredHeight = (int) bounds.height();
				break;
			}
		}
		else{
			//Fall back to Element size
			bounds = new RectF(0, 0, wSize, hSize);
		}
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        /*
         *  do layout change dependent operations inside here, otherwise
         *  call super to handle default functionality of the framework ...
         */

        if((right - left) > 0 && (bottom - top) > 0)
        {
            if(svgResource != -1)
            {
                if (!isInEditMode())
                {
                    Bitmap bitmap;
                    if(this.targetColor == this.replacementColor)
                    {
                        bitmap = BitmapScaler.decodeScaledBitmap(getResources(), svgResource, (right - left), (bottom - top), getScaleType());
                    }
                    else
                    {
                        bitmap = BitmapScaler.decodeSampledBitmap(getResources(), svgResource, (right - left), (bottom - top), getScaleType(), targetColor, replacementColor);
                    }

                    // new bitmap is available, set it and recycle the previous one
                    this.setImageBitmap(bitmap);
                    if (this.bitmap != null) {
                        this.bitmap.recycle();
                    }

                    this.bitmap = bitmap;
                } else
                {
                    this.setImageDrawable(getResources().getDrawable(R.drawable.svgdummy));
                }
            }
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    public void setImageSVGByID(int resource){
        // new svg resource is available, set and recycle the old bitmap
        svgResource = resource;
        // Decoding uses the current size, so before layout the width and height may still be zero.
        Bitmap old = bitmap;
        this.setImageBitmap(bitmap = BitmapScaler.decodeFitBitmap(getResources(), resource, this.getWidth(), this.getHeight()));
        if(old != null){
            old.recycle();
        }
    }

    public void setImageSVGWithColors(int resource, int targetColor, int replacementColor)
    {
        // new svg resource is available, set and recycle the old bitmap
        svgResource = resource;
        this.targetColor = targetColor;
        this.replacementColor = replacementColor;

        Bitmap old = bitmap;
        this.setImageBitmap(bitmap = BitmapScaler.decodeSampledBitmap(getResources(), resource, this.getWidth(), this.getHeight(), getScaleType(), this.targetColor, this.replacementColor));
        if(old != null){
            old.recycle();
        }
    }
}
