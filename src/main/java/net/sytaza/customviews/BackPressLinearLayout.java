/*
 * Catches the back key before the input method sees it. Once an activity is registered through the
 * static setter, a complete back press (a tracked first down, then an uncancelled up) becomes a
 * call to that activity's onBackPressed. Every other key, and every key while no activity is
 * registered, goes on to the normal pre-IME dispatch.
 */
package net.sytaza.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * Layout that catches the back key before the IME and forwards it to the registered activity
 */
public class BackPressLinearLayout extends RelativeLayout
{
    /**
     * Static, so one registered activity serves every instance of this layout.
     */
    private static Activity listenerActivity;


    public BackPressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPressLinearLayout(Context context){
        super(context);
    }

    /*
    * @param act The Activity whose onBackPressed() is called when the back key is released
     */
    public static void setListenerActivity(Activity act)
    {
        BackPressLinearLayout.listenerActivity = act;
    }


    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        Log.d("BackPressLinearLayout", "dispatchKeyEventPreIme(" + event + ")");

        if(BackPressLinearLayout.listenerActivity != null)
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                KeyEvent.DispatcherState keyDispatcher = getKeyDispatcherState();
                if (keyDispatcher != null) {
                    // Only the first down starts tracking, not auto-repeats; consuming it keeps
                    // the key from reaching the input method.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        keyDispatcher.startTracking(event, this);
                        return true;

                    } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && keyDispatcher.isTracking(event)) {
                        BackPressLinearLayout.listenerActivity.onBackPressed();
                        return true;
                    }
                }
            }
        }

        // Only reached when the press was not consumed above.
        return super.dispatchKeyEventPreIme(event);
    }
}
