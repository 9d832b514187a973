/*
 * Hosts the contact list screen and hands the picked contact back to whoever launched it. When
 * started with a search intent, it passes the query to the list fragment already placed by the
 * layout, marks search as active and titles the window with the query. When a contact is selected,
 * it tries to export a vCard file; on success the file URI goes on the launching intent as the
 * result, otherwise the contact URI with a contact item type does. Back key releases are offered
 * to the registered handlers in registration order before default handling.
 */
package net.sytaza.contactselect;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.util.ArrayList;

import net.sytaza.identity.ContactUtils;
import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.libhelperactivities.StringRes;
import net.sytaza.musicselect.InterceptListener;

public class ContactListActivity extends ActionBarActivity implements ContactsInteractionListener {
    private boolean created;
    /**
     * Handlers are asked in insertion order, and the first one that returns true consumes the back
     * release.
     */
    private ArrayList<InterceptListener> backHandlers = new ArrayList<InterceptListener>();
    private boolean searchActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ApiLevel is set up before super.onCreate, because that call may recreate fragments whose
        // menu and photo code query ApiLevel.
        ApiLevel.initialize();
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.contact_main);

        created = false;

        Intent intent = getIntent();
        if(Intent.ACTION_SEARCH.equals(intent.getAction())){
            String query = getIntent().getStringExtra(SearchManager.QUERY);

            // setContentView must already have placed the fragment under this id, and it must be a
            // ContactsListFragment, or the cast fails.
            ContactsListFragment listFragment = (ContactsListFragment) getSupportFragmentManager()
                    .findFragmentById(IdRes.contact_list);
            // While this is true, onSearchRequested refuses new searches, so a results screen
            // cannot open another search.
            searchActive = true;
            listFragment.setSearchQuery(query);
            String searchTitle =
                    getString(StringRes.contactlist_contacts_list_search_results_title,
                            query);
            setTitle(searchTitle);
        }

    }

    @Override
    public void onContactSelected(Uri contactUri) {
        Log.v("ContactsListActivity", "Contact selected " + contactUri.toString());
        Intent intent = getIntent();
        //Trying to export contact VCard
        File vcard = ContactUtils.exportContactVcard(this, contactUri);
        if(vcard != null) {
            // The export returned no file, so the caller gets the contact URI itself instead of
            // vCard data.
            intent.setDataAndType(Uri.fromFile(vcard), "text/vcard");
        } else {
            intent.setDataAndType(contactUri, "vnd.android.cursor.item/contact");
        }
        // The launching intent is reused as the result, with only its data and type replaced.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSelectionCleared() {

    }

    public boolean onSearchRequested(){
        // The short-circuit means that once search is active, super is not called at all and false
        // is returned.
        return !searchActive && super.onSearchRequested();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of BACK is offered to handlers; the key-down and every other key go
        // straight to default dispatch.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            for (InterceptListener backHandler : backHandlers) {
                if (backHandler.interceptBackPress()) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void registerBackHandler(InterceptListener listener) {
        backHandlers.add(listener);
    }
}
