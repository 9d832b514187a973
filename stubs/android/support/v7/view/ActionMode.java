package android.support.v7.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Stand-in for appcompat-v7's ActionMode (not served): hands on to the framework's own action
 * mode, and tells the callback in these terms.
 */
public class ActionMode {
    private android.view.ActionMode mode;

    private ActionMode() {
    }

    /** Starts the framework's action mode in activity; null if the callback refused it. */
    public static ActionMode start(Activity activity, final Callback callback) {
        final ActionMode supportMode = new ActionMode();
        supportMode.mode = activity.startActionMode(new android.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                supportMode.mode = mode;
                return callback.onCreateActionMode(supportMode, menu);
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return callback.onPrepareActionMode(supportMode, menu);
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return callback.onActionItemClicked(supportMode, item);
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
                callback.onDestroyActionMode(supportMode);
            }
        });
        return supportMode.mode == null ? null : supportMode;
    }

    public void setTitle(CharSequence title) {
        mode.setTitle(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        mode.setSubtitle(subtitle);
    }

    /** Ends the mode; ending it again does nothing. */
    public void finish() {
        mode.finish();
    }

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}
