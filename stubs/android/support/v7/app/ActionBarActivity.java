package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;

/**
 * Stand-in for appcompat-v7's ActionBarActivity (not served): a support-v4 FragmentActivity whose
 * support action mode is the framework's own.
 */
public class ActionBarActivity extends FragmentActivity {
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        return ActionMode.start(this, callback);
    }
}
