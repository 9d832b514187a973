/*
 * Handles the click that ends the tutorial: it records completion in the settings flags, starts
 * the main screen and finishes the tutorial activity.
 */
package net.sytaza.tutorial;

import android.content.Intent;
import android.view.View;

import net.sytaza.settings.SettingsFlags;
import net.sytaza.sytaza.MainActivity;

class FinishTutorialListener implements View.OnClickListener {
    final TutorialPageFragment fragment;

    FinishTutorialListener(TutorialPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is written only when it is not already set, so repeated clicks don't write it
        // again.
        if (!SettingsFlags.isTutorialDone(this.fragment.getActivity()))
            SettingsFlags.setTutorialDone(this.fragment.getActivity(), true);

        final Intent mainIntent = new Intent(this.fragment.getActivity(), MainActivity.class);
        this.fragment.startActivity(mainIntent);
        // Finishing the host activity takes the tutorial off the back stack, so pressing Back on
        // the main screen does not return here.
        this.fragment.getActivity().finish();
    }
}
