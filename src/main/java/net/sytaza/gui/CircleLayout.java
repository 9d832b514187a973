/*
 * Places ring views evenly on a circle around a central drop zone, sized so that neighbouring
 * rings nearly touch. The attribute constructor reads margin, spacing, start angle and inset from
 * XML and adds the centre view as a child. onMeasure and onLayout both call computeRingSizes with
 * the available size, so measured and laid-out sizes agree. Every child other than the centre view
 * must be a Ring, because onLayout casts it to read its slot index.
 */
package net.sytaza.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.sytaza.customviews.Ring;
import net.sytaza.sytaza.R;
import net.sytaza.sytaza.RingAttributes;

public class CircleLayout extends ViewGroup {

    /**
     * Defaults in pixels; the attribute constructor replaces them with XML dimensions when they
     * are given.
     */
    private float innerMargin = 50;
    private float spacing = 10;
/**
 * Degrees, counted counter-clockwise from the positive x axis, where the slot-0 ring sits; 90 puts
 * it straight above the centre.
 */
private float startAngle = 90;
private int centerViewId;
/**
 * Pixels trimmed from each side of the centre view's box in onLayout.
 */
private int inset = 0;

    private DropZone_Target centerView;
    public CircleLayout(Context context) {
        super(context);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a
                =context.obtainStyledAttributes(attrs,
                RingAttributes.CircleLayout);

        innerMargin = a.getDimension(R.styleable.CircleLayout_innerMargin, innerMargin);
        spacing = a.getDimension(R.styleable.CircleLayout_spacing, spacing);
        startAngle =  a.getFloat(R.styleable.CircleLayout_startAngle, startAngle);
        centerViewId =  a.getResourceId(R.styleable.CircleLayout_centerView, -1);
        inset =  Math.round(a.getDimension(R.styleable.CircleLayout_inset, inset));
        a.recycle();
        // The centre drop zone is built here, so only this constructor adds it; other constructors
        // leave centerView null, and setVisibility then has none to hide.
        centerView = new DropZone_Target(context,R.raw.typesdropzone);
        centerView.setVisibility(View.INVISIBLE);
        centerView.setDragDropID(getResources().getInteger(R.integer.d_selection));
        addView(centerView);

    }

    public CircleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int[] radiusAndSize = computeRingSizes(widthSize, heightSize);

        int count = getChildCount();
        int availableWidth = radiusAndSize[0]*2;

        // Each ring gets an exact square of twice the half size, and the centre view's width fills
        // the space inside the ring circle. With 7 children in 600 px the half size is 92 and the
        // radius 197, so rings are 184 px and the centre is (197-10-92)*2 = 190 px wide.
        int parentW = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
        int parentC = MeasureSpec.makeMeasureSpec((int)((radiusAndSize[1]-spacing-radiusAndSize[0])*2.f
        ), MeasureSpec.EXACTLY);

        for (int i=0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                if (child == centerView)
                {
                    child.measure(parentC, parentW);
                }
                else
                {
                    child.measure(parentW, parentW);
                }
            }
        }

        // Asks for room for the circle plus one half ring on each side, 2*(92+197) = 578 in the
        // 600 px example; resolveSize then caps or overrides this by the parent's spec mode.
        setMeasuredDimension( resolveSize(2* (radiusAndSize[0]+radiusAndSize[1]), widthMeasureSpec),
                resolveSize(2* (radiusAndSize[0]+radiusAndSize[1]), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int cX = l + (r-l)/2;
        final int cY = t + (b-t)/2;
        final int[] radiusAndSize = computeRingSizes(r-l, b-t);
        final int radius = radiusAndSize[1];
        final int halfsize = radiusAndSize[0];
        final int childCount = getChildCount();

        // There is one slot per child except the centre view, so the step counts the centre view
        // as a child; 7 children give 60 degree steps.
        double itemsAngle = 2d*Math.PI / (childCount-1);

        //compute the maximum angle we can have for the circles
        double maxAngle = Math.asin((double)halfsize/ ((double)radius * 2)) *(double)(radius*2) / (double)radius;

        int count=0;
        for (int i=0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) count++;
        }

        // Nothing is laid out when every child is GONE.
        if (count != 0)
        {
            final double rad = startAngle/180f*Math.PI;

            for (int i=0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    if (child == centerView)
                    {
                        // The centre box has a half side of radius minus spacing minus half ring,
                        // 95 in the 600 px example before inset, so it stays inside the inner edge
                        // of the rings.
                        child.layout(
                                (int)(cX-(radius- spacing -halfsize))+ inset,
                                (int)(cY-(radius- spacing -halfsize))+ inset,
                                (int)(cX+(radius- spacing -halfsize))- inset,
                                (int)(cY+(radius- spacing -halfsize))- inset);
                    }
                    else
                    {
                        // Slot index times the step: with a start of 90 degrees and 7 children,
                        // slot 1 sits at 150 degrees, left of and above the centre.
                        double childAngle = rad + ((Ring) child).getCirclelayout_pos()*itemsAngle;
                        int childX = (int)(cX+Math.cos(childAngle)*radius);
                        // Sine is subtracted because screen y grows downward, so larger angles run
                        // counter-clockwise on screen.
                        int childY = (int)(cY-Math.sin(childAngle)*radius);
                        child.layout(childX-halfsize, childY-halfsize, childX+halfsize
                                , childY+halfsize);
                    }
                }

            }
        }

    }


    // returns {half size of a ring, radius of the circle the rings are placed on}
    private int[] computeRingSizes(int width, int height)
    {
        int[] rarray = new int[2];
        int min = Math.min(width, height);

        // Counts one child as the centre view. With only that child, ringsOnCircle is 0, the sine
        // argument becomes infinite and sine returns NaN; casting NaN to int gives 0, which leaves
        // the half size at minus spacing.
        int n = getChildCount();
        int ringsOnCircle = n-1;
        double sin = Math.sin(Math.PI / (double)(2*ringsOnCircle));
        // Half ring size _r makes neighbouring rings touch: with 7 children, ringsOnCircle 6,
        // sin(pi/12)≈0.259, min 600 gives _r≈103.
        double _r  = ((double)min * sin) / (1d+2d*sin);

        // The radius of the ring centres keeps one half ring inside the half side; min/2 is
        // integer division, so an odd min drops half a pixel.
        double r = ((double)(min/2) - _r)  ;

        double rInnerThickness = r-_r;

        // When the gap between the rings and the centre is under innerMargin, rings shrink by the
        // shortfall so the gap becomes innerMargin exactly: an inner gap of 30 with margin 50 cuts
        // 20. Spacing then trims the half size, 102 - 10 = 92 in the 600 px example.
        rarray[0] = (int)((rInnerThickness<innerMargin) ? _r - (innerMargin-rInnerThickness) : _r) - (int)spacing;
        rarray[1] = (int)r;
        return rarray;
    }

    @Override
    public void setVisibility(int v)
    {
        // Pushes the same visibility to every child, then sets the centre view back to INVISIBLE,
        // so showing the layout never shows the drop zone.
        super.setVisibility(v);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i) .setVisibility(v);
        }
        if (v == View.VISIBLE && centerView != null)
            centerView.setVisibility(View.INVISIBLE);

    }



}
