/*
 * Turns background scanning on or off from a tutorial menu row, flipping three things together:
 * the stored setting, the row's checkbox and the row's selected state. These stay in step only if
 * they start out equal, which the fragment sets up from the stored value.
 */
package net.sytaza.tutorial;

import android.view.View;
import android.widget.CheckBox;

import net.sytaza.sytaza.AppSettings;

class ScannerToggleListener implements View.OnClickListener {
    private final CheckBox checkBox;
    final TutorialPageFragment fragment;

    ScannerToggleListener(TutorialPageFragment fragment, CheckBox checkBox){
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        AppSettings.toggleBackgroundScan(this.fragment.getActivity());
        this.checkBox.toggle();
        v.setSelected(!v.isSelected());

    }
}
