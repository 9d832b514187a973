package net.sytaza.contactselect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.util.ArrayList;

import net.sytaza.identity.ContactUtils;
import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.libhelperactivities.MenuRes;

/**
 * Action mode of the multiple selection in {@link net.sytaza.contactselect.ContactsListFragment}.
 * How the mode ends decides what happens to the selection: after a back press or a cleared
 * selection (discardSelection) it is discarded, otherwise each selected contact is returned as a
 * vCard file.
 */
final class ContactActionModeCallback implements ActionMode.Callback {
    final ContactsListFragment fragment;

    ContactActionModeCallback(ContactsListFragment fragment) {
        this.fragment = fragment;
        // A mode still running when this one starts (restoreState on resume) ends without a choice
        // of the user's; onDestroyActionMode tells it by this
        fragment.actionMode = null;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        fragment.getActivity().getMenuInflater().inflate(MenuRes.contextual_actions, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu never changes after creation, so there is nothing to update.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only the multiselect item is acted on; it is handed to the fragment's toggle.
        if (item.getItemId() == IdRes.action_multiselect) {
            fragment.toggleActionMode();
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (mode != fragment.actionMode) {
            // replaced by a restarted mode: the selection stays
            return;
        }
        // From here on, the mode that ends is the current one, ended by the user.
        fragment.actionModeActive = false;
        ContactSelectionAdapter adapter = fragment.contactsAdapter;
        if (!fragment.discardSelection && adapter.getSelectedCount() > 0) {
            Activity activity = fragment.getActivity();
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (Long id : adapter.getSelectedIds()) {
                Uri contactUri = adapter.getContactUri(id);
                // If the vCard export gives null, the contact URI itself is returned, so every
                // selected contact gets exactly one URI, in selection order.
                File vcard = ContactUtils.exportContactVcard(activity, contactUri);
                uris.add(vcard != null ? Uri.fromFile(vcard) : contactUri);
            }
            // The result reuses the launching intent, so its other extras are returned along with
            // it.
            Intent intent = activity.getIntent();
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // clearing repaints the rows unhighlighted
            adapter.clearSelection();
        }
        // Reset in both branches, so the next mode does not discard by default.
        fragment.discardSelection = false;
    }
}
