package net.sytaza.libhelperactivities;

import android.view.View;

/**
 * Scrolls the path horizontal scroll view to the very end.
 */
class ScrollToEndRunnable implements Runnable {

    final FileDialog dialog;

    ScrollToEndRunnable(FileDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.pathScroll.fullScroll(View.FOCUS_RIGHT);
    }
}
