package net.sytaza.customviews;

import android.graphics.Rect;

/**
 * Items are found by the container from its child tree and addressed in raw screen pixels.
 */
public interface DragDropItem {

    // functions called from the DragDropContainer in order evaluate any user interaction
    public abstract void updateScreenPosition();

    // instructs the ring to return back to it's home position.
    public abstract void returnHome(boolean animated);


    // down touch position is on our bounding rect. normally, pick up ring and start dragging
    public abstract void pickUp(float rawX, float rawY);


    // checks if the ring is under the given position
    //
    // x,y represent the position to test
    public abstract boolean hitTest(float rawX, float rawY, boolean strict);




    // dim this item
    public abstract void dim();


    // put the ring to the finger
    public abstract boolean moveTo(float fingerX, float fingerY);


    // called on drop targets when a drag starts
    public abstract void activateTarget();


    // animate and make invisible (`collect`).
    public abstract void animateOut();

    // answer unique id of this drag drop item
    public abstract int getDragDropID();

    // answer the type of this drag drop item (1 = drag item, 2 = drop target)
    public abstract int getDragDropType();

    public abstract Rect getRect();
}
