/*
 * Callbacks for a drag's start, each move, and its drop target.
 */
package net.sytaza.customviews;

public interface DragDropListener
{
    public void onDragStarted(int dragId, float x, float y);
    public void onDragMoved(float x, float y);
    public void onDragDropped(int dragId, int dropId);
}
