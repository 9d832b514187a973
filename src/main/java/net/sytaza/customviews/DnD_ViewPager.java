package net.sytaza.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Custom ViewPager which has to implement the DragDropListener for disabling Scrolling while there
 * is a drag operation inprogress
 */
public class DnD_ViewPager extends ViewPager implements DragDropListener
{

    private boolean dragInProgress = false;



    public DnD_ViewPager(Context context)
    {
        super(context);
    }

    public DnD_ViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // While a drag is running the pager never steals the gesture, so the dragged item keeps
        // receiving moves.
        if(dragInProgress)
        {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev)
    {
        // Returning false here also leaves the touch unconsumed, so the pager cannot scroll during
        // a drag.
        if (dragInProgress)
        {
            return false;
        }

        return super.onTouchEvent(ev);
    }


    /*
 *  Drag Drop functions are used by the Drag Drop Listener Interface to determine, when a Drag event
 *  is in progress, stop Scrolling
 ********************************************************************************************/
    @Override
    public void onDragDropped(int dragId, int dropId)
    {
        // Any drop, with or without a target, re-enables paging.
        dragInProgress = false;
    }

    @Override
    public void onDragStarted(int startedId, float rawX, float rawY)
    {
        dragInProgress = true;
    }

    /**
     * Moves need no handling; only start and drop toggle the scroll lock.
     */
    @Override
    public void onDragMoved(float x, float y) {}


}
