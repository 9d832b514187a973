package net.sytaza.sytaza;

import android.view.View;
import android.widget.CheckBox;

/**
 * Flips the background scan preference and keeps the checkbox and row selection in step.
 */
class ToggleBackgroundScanListener implements View.OnClickListener
{
    /**
     * Only the application context is taken from it, for the preference write.
     */
    final MainActivity activity;

    private final CheckBox checkBox;

    ToggleBackgroundScanListener(final MainActivity activity, final CheckBox checkBox)
    {
        this.activity = activity;

        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v)
    {
        // The stored value is toggled, not set, so UI and preference stay aligned only if they
        // started aligned.
        AppSettings.toggleBackgroundScan(this.activity.getApplicationContext());

        // Mirror the change in the checkbox and the view's selection state
        this.checkBox.toggle();
        // Selection is flipped from its current value as well, so it matches the checkbox only
        // while both started equal.
        v.setSelected(!v.isSelected());
    }
}
