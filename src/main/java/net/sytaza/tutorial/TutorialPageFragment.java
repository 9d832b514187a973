/*
 * Renders one tutorial page from a layout resource id passed in its arguments and wires up
 * whichever interactive widgets that layout contains. onCreate loads the two fonts, and
 * onCreateView inflates the layout and applies the fonts to every text view. onActivityCreated
 * then looks up an optional username field, a background-scanner row and a finish button by id,
 * and configures each one only if it is present. The click and text listeners receive this
 * fragment so they can reach its activity.
 */
package net.sytaza.tutorial;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.AppSettings;
import net.sytaza.sytaza.R;
import net.sytaza.identity.AccountUtils;

public class TutorialPageFragment extends Fragment {

    private View rootView;
    private Typeface headlineTypeface;
    private Typeface bodyTypeface;

    /**
     * The layout id travels in the arguments bundle under "layout" rather than through a
     * constructor, so the system can recreate the fragment with the same page.
     */
    public static Fragment newInstance(final int layoutResourceId) {
        final TutorialPageFragment f = new TutorialPageFragment();
        final Bundle args = new Bundle();
        args.putInt("layout", layoutResourceId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getArguments();
        // The fonts are loaded here because onCreate runs before onCreateView, where applyTypeface
        // needs them.
        this.headlineTypeface = AppUtils.loadFont(getActivity().getApplicationContext(), R.raw.msmadi);
        this.bodyTypeface = AppUtils.loadFont(getActivity().getApplicationContext(), R.raw.robotolight);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle args = this.getArguments();

        this.rootView = inflater.inflate(args.getInt("layout"), container, false);

        // The cast assumes that every tutorial layout has a ViewGroup at its root.
        this.applyTypeface((ViewGroup) this.rootView);

        return this.rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.rootView.findViewById(R.id.tut_ed_username) != null) { // NOT NULL = SHOULD SET USERNAME DATA...
            final EditText userName = (EditText) this.rootView.findViewById(R.id.tut_ed_username);

            String currentUserName = AppSettings.getUserName(this.getActivity());

            // The fallback order is the stored name, then the part of the account email before
            // '@', then the default string. The chosen value is saved at once, so later visits
            // read it back.
            if (currentUserName == null) {
                String email = AccountUtils.getAccountEmail(this.getActivity());
                if (email != null)
                    currentUserName = email.substring(0, email.indexOf('@'));
                else
                    currentUserName = this.getResources().getString(R.string.tut_username);

                AppSettings.setUserName(this.getActivity(), currentUserName);
            }

            // Kept in line with the 16-character input filter below; for example, a stored name of
            // 20 characters is shown as its first 16 characters.
            if (currentUserName.length() > 16) {
                currentUserName = currentUserName.substring(0, 16);
            }

            userName.setText(currentUserName);
            userName.setSingleLine(true);
            userName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            userName.addTextChangedListener(new UserNameWatcher(this));
        }

        final View scannerItem = this.rootView.findViewById(R.id.menuitem_scanner);

        if (scannerItem != null) {
            final CheckBox onOff = (CheckBox) scannerItem.findViewById(R.id.checkbox_scanner);
            // The checkbox and the row's selection both start from the stored flag, because
            // ScannerToggleListener flips all three relative to their current state.
            onOff.setChecked(AppSettings.getDoBackgroundScan(this.getActivity()));

            scannerItem.setSelected(AppSettings.getDoBackgroundScan(this.getActivity()));

            scannerItem.setOnClickListener(new ScannerToggleListener(this, onOff));
        }

        final Button finishTutButton = (Button) this.rootView.findViewById(R.id.tut_button);
        if (finishTutButton != null) {
            // applyTypeface has already given this button the body font, since a Button is a
            // TextView. This line overrides it with the headline font, and requestLayout
            // re-measures the button for the new glyphs.
            finishTutButton.setTypeface(this.headlineTypeface);
            finishTutButton.requestLayout();
            finishTutButton.setOnClickListener(new FinishTutorialListener(this));
        }
    }

    /**
     * Walks the view tree depth-first. The TextView with id tut_hl gets the headline font, and
     * every other TextView, including buttons and edit texts, gets the body font; nested
     * ViewGroups are handled by recursion.
     */
    private void applyTypeface(final ViewGroup vg) {
        for (int j = 0; j < vg.getChildCount(); j++) {
            if (vg.getChildAt(j) instanceof TextView) {
                if (vg.getChildAt(j).getId() == R.id.tut_hl) {
                    ((TextView) vg.getChildAt(j)).setTypeface(this.headlineTypeface);
                } else {
                    ((TextView) vg.getChildAt(j)).setTypeface(this.bodyTypeface);
                }
            }
            if (vg.getChildAt(j) instanceof ViewGroup) {
                this.applyTypeface((ViewGroup) vg.getChildAt(j));
            }
        }
    }
}
