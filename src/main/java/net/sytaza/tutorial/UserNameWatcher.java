package net.sytaza.tutorial;

import android.text.Editable;
import android.text.TextWatcher;

import net.sytaza.sytaza.AppSettings;

/**
 * Saves the name typed on the tutorial's first page after each edit. An empty field keeps the
 * name saved before, as the drawer's name dialog does.
 */
class UserNameWatcher implements TextWatcher {
    final TutorialPageFragment fragment;

    UserNameWatcher(TutorialPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every keystroke, so each partial name is saved in turn. Deleting "Al" down to ""
        // leaves "A" saved.
        if (s.length() > 0)
            AppSettings.setUserName(this.fragment.getActivity(), s.toString());
    }
}
