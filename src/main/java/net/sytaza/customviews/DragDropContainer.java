package net.sytaza.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/***
 * interface: implementations of DragDropItem will be added as children of this ViewGroup to allow
 * dragging and dropping.
 *
 * The following steps are usually required to process DragDrop properly:
 * 1. implement an on interceptTouch method to handle dragging of items
 * 2. implement an onTouch method to handle dropping on targets
 */
public class DragDropContainer extends FrameLayout{


    // members --------------------------------------------------------------------

    // drop target & drag item lists
    private ArrayList<DragDropItem> dropTargets;
    private ArrayList<DragDropItem> dragItems;

    // reference to the currently dragged item
    private DragDropItem draggedItem;

    // states
    private boolean dragging;   // true if a drap-drop operation is currently in progress
    private boolean locked;     // if true, we ignore touch events until unlocked again

    // Basic Management Interface --------------------------------------------------------------------
    public DragDropContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public DragDropContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DragDropContainer(Context context) {
        super(context);

        init();
    }


    // Overrides -------------------------------------------------------------------------------------

    /*
     * automatically collect any DragDropItems that are added as children to this container view
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Collection runs once, after inflation; items added to the tree later are not picked up.
        collectDragItems(this);
        Log.v("DragDropContainer", "drafCount: "+dragItems.size() + "   dropCount" + dropTargets.size());
    }

    /*
     * see the interface definition about info on how the following touch handling functions work
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {

        final int action = motionEvent.getAction();

        final int[] location = new int[2];
        getLocationOnScreen(location);

        final float eventX = motionEvent.getRawX();
        final float eventY = motionEvent.getRawY();

        // if we are locked, we don't want any events -> drop them
        if(locked)
            return false;

        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                // A second down while dragging is ignored; control still reaches the default
                // return below.
                if(dragging)
                    break;

                // with hit-test we find out, if we hit any draggable object under the users finger
                draggedItem = findDragItemAt(eventX, eventY, true);
                if (draggedItem != null) {

                    for (DragDropListener dListner : dragDropListener) {
                        if (dListner != null)
                            dListner.onDragStarted(draggedItem.getDragDropID(), eventX, eventY);
                    }
                    for (DragDropListener dListner : dragDropListener) {
                        if (dListner != null)
                            dListner.onDragMoved(eventX, eventY);
                    }

                    // Listeners are told before the item is picked up, so they see the start
                    // before any visual change.
                    dragging = true;
                    ((View) draggedItem).bringToFront();

                    Log.i("DragDropContainer", "Ring is dragged!");

                    draggedItem.pickUp(eventX, eventY);
                    invalidate(draggedItem.getRect());
                    vibrate();
                    // dim all items
                    dimOtherItems();
                    // activate all available targets
                    activateDropTargets();
                }
            }
            // Every action falls through to here: the gesture is taken only while an item is
            // dragged, so a touch elsewhere reaches the child under the finger.
            default:
                return dragging;
        }   // end switch

        // Reached only when a down arrives during an active drag.
        return dragging;
    }

    /*
     * see the interface definition about info on how the following touch handling functions work
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        final int action = motionEvent.getAction();

        final int[] location = new int[2];
        getLocationOnScreen(location);

        final float eventX = motionEvent.getRawX();
        final float eventY = motionEvent.getRawY();

        //if we are currently dragging and should drop
        if(dragging) {
            switch (action) {
                case MotionEvent.ACTION_MOVE: {

                    for (DragDropListener dListener : dragDropListener) {
                        if (dListener != null)
                            dListener.onDragMoved(eventX, eventY);
                    }

                    // we store the old rect for invalidation (repaint) later
                    final Rect oldRect = draggedItem.getRect();

                    // draw the ring to the touched position
                    draggedItem.moveTo(eventX, eventY);
                    // get also the new area of the ring for invalidation
                    final Rect newRect = draggedItem.getRect();

                    // invalidate the old and new area, so android redraws them at a later time.
                    invalidate(oldRect);
                    invalidate(newRect);

                    // for precise hit testing, the finger should be used.
                    // Otherwise the ring's center point is used as golden pointer
                    final DragDropItem target = findDropTargetAt(eventX, eventY, true);

                    break;
                }   // end case ACTION_MOVE

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                {   // get the area of our ring to be moved for invalidation
                    Log.v("DragDropContainer", "Boom");
                    if(dragging) {
                        final Rect rect = draggedItem.getRect();
                        dimDropTargets();
                        // drop event, check if we are on the collision bin
                        Log.v("DragDrop", "Dropped x "+eventX+"   y "+eventY+"  bottom"+ this.getBottom());
                        // The drop point is clamped into the container's screen area so a finger
                        // released outside it still maps to an edge. For example, with the
                        // container at screen x 100 and width 400, a release at x 700 becomes 500.
                        float x = Math.min(Math.max(eventX,location[0]),this.getWidth() + location[0]); //limit x to range
                        float y = Math.max(eventY, location[1]);  //do not go above the top
                        y = Math.min(y,this.getHeight() + location[1]);//location gives the screen offset

                        final int bottom = this.getBottom();
                        // Drop uses a non-strict hit test, unlike the strict test during moves.
                        final DragDropItem target = findDropTargetAt(x,y, false);

                        if (target != null) {
                            // we have been dragged onto a drop target, so animate ring to vanish
                            draggedItem.animateOut();
                            vibrate();
                            for (DragDropListener dListner : dragDropListener) {
                                if (dListner != null)
                                    dListner.onDragDropped(draggedItem.getDragDropID(), target.getDragDropID());
                            }
                        } else {
                            for (DragDropListener dListener : dragDropListener) {
                                if (dListener != null)
                                    dListener.onDragDropped(draggedItem.getDragDropID(), -1);
                            }
                        }
                        // repaint old ring pos for deletion
                        invalidate(rect);
                    }

                    // we always return the ring to the starting position, even if animation
                    // sets the visibility to invisible. this is ok.
                    resetItems(true);

                    // we are no longer dragging
                    dragging = false;
                    Log.i("DragDropContainer", "Ring is dropped!");

                    // Always false here, ending consumption of this gesture.
                    return dragging;
                }   // end case ACTION_UP
            }   // end switch
        }   // end if(dragging)

        return dragging;
    }


    // Drag drop Interface --------------------------------------------------------------------
    private ArrayList<DragDropListener> dragDropListener;
    public ArrayList<DragDropListener> getDragDropListener(){
        return dragDropListener;
    }

    /**
     * Duplicates and null are accepted, and null entries
     * are skipped when notifying.
     */
    public void addDragDropListener(DragDropListener ddl){
        dragDropListener.add(ddl);
    }


    /**
     * tell all drag-drop items to update their screen position.
     */
    public void updateAllScreenPositions() {

        for (DragDropItem item : dragItems)
            item.updateScreenPosition();

        for (DragDropItem item : dropTargets)
            item.updateScreenPosition();

    }


    /**
     * Called when the pager has settled: ends a drag that is still open (no target) and takes the
     * items' home positions anew, since the page has moved on screen.
     */
    public void resetDrag() {
        if (dragging) {
            dimDropTargets();
            resetItems(false);
            for (DragDropListener dListener : dragDropListener) {
                if (dListener != null)
                    dListener.onDragDropped(draggedItem.getDragDropID(), -1);
            }
        }
        dragging = false;
        draggedItem = null;
        updateAllScreenPositions();
    }


    // Internal Methods --------------------------------------------------------------------

    /*
     * initializes our state
     *
     * implemented by all constructors
     */
    private void init() {

        // Lists are created here because every constructor calls init before any touch or inflate
        // callback.
        dragDropListener = new ArrayList<>();

        dragging = false;
        locked = false;

        dropTargets = new ArrayList<>();
        dragItems = new ArrayList<>();

    }


    /*
     * automatically collect any DragDropItems that are added as children to this container view
     */
    private void collectDragItems(ViewGroup parent) {

        final int count = parent.getChildCount();

        for(int i=0; i<count; i++) {

            // Recursion descends only into non-item ViewGroups, so items nested inside another
            // item are not found.
            if(parent.getChildAt(i) instanceof DragDropItem) {
                switch(((DragDropItem)parent.getChildAt(i)).getDragDropType()) {

                    // Type 1 is a drag item and 2 a drop target; any other value is ignored.
                    case 1: // drag item
                        dragItems.add((DragDropItem)parent.getChildAt(i));
                        break;

                    case 2: // drop target
                        dropTargets.add((DragDropItem)parent.getChildAt(i));
                        break;

                    default:
                        break;
                }
            } else if(parent.getChildAt(i) instanceof ViewGroup) {
                collectDragItems((ViewGroup)parent.getChildAt(i));
            }
        }
    }

    /*
     * dim out all registered drop targets
     */
    private void dimDropTargets() {
        for (DragDropItem item : dropTargets)
            item.dim();
    }

    /*
     * activate all registered drop targets
     */
    private void activateDropTargets() {
        for (DragDropItem item : dropTargets)
            item.activateTarget();
    }

    /**
     * Finds out if any of our DragDropObjects are under the coordinates specified by touchX/Y
     * returns null if none found, one if on top of a single ring or the first found if on top of multiple rings
     *
     * touchX/Y values are expected as absolute screen positions (in pixels)
     */
    private DragDropItem findDropTargetAt(float touchX, float touchY, boolean strict) {

        for (DragDropItem item : dropTargets) {
            if (item.hitTest(touchX, touchY, strict)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Finds out if any of our DragDropObjects are under the coordinates specified by touchX/Y
     * returns null if none found, one if on top of a single ring or the first found if on top of multiple rings
     *
     * touchX/Y values are expected as absolute screen positions (in pixels)
     */
    private DragDropItem findDragItemAt(float touchX, float touchY, boolean strict) {

        for (DragDropItem item : dragItems) {
            if (item.hitTest(touchX, touchY, strict)) {
                return item;
            }
        }
        return null;
    }






    /*
     * dim out all drag items except the dragged one
     */
    private void dimOtherItems() {
        for (DragDropItem item : dragItems)

            if (item != draggedItem)
                item.dim();
    }
    /*
     * tells all dragitems in our list to return to their initial position and show their ring
     */
    private void resetItems(boolean animate)
    {
        for(DragDropItem item : dragItems)
            item.returnHome(animate);
    }

    // Vibrator provider
    private void vibrate()
    {
        Vibrator vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Requires the vibrate permission; the system service is assumed non-null.
        vibrator.vibrate(50);
    }
}
