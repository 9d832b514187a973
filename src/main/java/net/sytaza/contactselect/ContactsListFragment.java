/*
 * Shows contacts from the Contacts provider in a list, either all of them or those matching a
 * search query, and lets the user pick one or enter a multi-select action mode. Loader id 1 builds
 * a CursorLoader whose URI depends on query, and each finished cursor is swapped into the adapter.
 * Outside action mode, a tap reports the contact's lookup URI to the hosting activity. In action
 * mode, taps and long presses change the selection kept in the adapter, and the action mode title
 * shows the count. The selection, first visible position and action mode flag are written into the
 * activity intent's extras on pause and read back on resume. Photos come through a thumbnail
 * loader that is paused during flings.
 */
package net.sytaza.contactselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.sytaza.identity.PrimitiveArrays;
import net.sytaza.libhelperactivities.ColorRes;
import net.sytaza.libhelperactivities.DrawableRes;
import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.libhelperactivities.MenuRes;
import net.sytaza.libhelperactivities.StringRes;
import net.sytaza.musicselect.InterceptListener;

/**
 * Fragment that shows a list of contacts allowing for selecting multiple contacts
 */
public class ContactsListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        InterceptListener {

    /**
     * Created in onCreate and attached as list adapter in onActivityCreated; it holds both the
     * cursor and the selected contact ids.
     */
    ContactSelectionAdapter contactsAdapter;
    ThumbnailLoader photoLoader;
    /**
     * A null value means all contacts; any other value makes onCreateLoader use the filter URI. It
     * is set by setSearchQuery, SearchQueryListener and restored instance state.
     */
    String query;
    /**
     * Set by SearchQueryListener when it restarts the loader; handleLoadFinished clears it only
     * inside its single-choice branch.
     */
    boolean queryPending;
    /**
     * Assigned false in onCreate. When true, the list is single-choice and a finished load may
     * auto-select a row.
     */
    private boolean singleChoice;

    /**
     * Restored from instance state. onActivityCreated starts the loader only while this is 0, and
     * handleLoadFinished resets it to 0 after an auto-selection.
     */
    private int selectedPosition = 0;

    private ContactsInteractionListener listener;

    /**
     * True only after a non-empty query arrives through setSearchQuery; it hides the search menu
     * item.
     */
    private boolean searchSubmitted = false;

    protected ActionMode actionMode;

    /**
     * Set to true whenever the selection is cleared and action mode finished, and on back while
     * action mode is active.
     */
    boolean discardSelection = false;
    /**
     * Tracks whether action mode was started by this fragment; it decides what taps, long presses
     * and back do.
     */
    boolean actionModeActive = false;

    @Override
    public void onLoadFinished(Loader loader, Object object) {
        // The callbacks interface is implemented raw, so the loader and cursor types are restored
        // here by casting.
        handleLoadFinished((Loader<Cursor>) loader, (Cursor) object);
    }

    /**
     * Set contact search query, ie. show only contacts matching the query.
     * @param query Query to filter contacts
     */
    public void setSearchQuery(String query) {
        // An empty or null query keeps any earlier query and only clears the submitted flag.
        if(TextUtils.isEmpty(query)){
            searchSubmitted = false;
        } else {
            this.query = query;
            searchSubmitted = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleChoice = false;
        // Without this call onCreateOptionsMenu would never run, and the search and multiselect
        // items would not appear.
        setHasOptionsMenu(true);
        contactsAdapter = new ContactSelectionAdapter(this, getActivity());
        if(savedInstanceState != null){
            query = savedInstanceState.getString(SearchManager.QUERY);
            selectedPosition = savedInstanceState.getInt("net.sytaza.contactselect.ui.SELECTED_ITEM", 0);
        }

        // The photo size in pixels equals the theme's preferred list item height, so thumbnails
        // fit one row.
        photoLoader = new ContactPhotoLoader(this, getActivity(), getListItemHeight());
        photoLoader.setPlaceholder(getActivity(),
                DrawableRes.contact_symbol);
        photoLoader.setCacheFraction(getActivity().getSupportFragmentManager(), 0.1f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.contact_list_fragment,
                container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This relies on onCreate having run first, since the adapter is built there.
        setListAdapter(contactsAdapter);
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);
        getListView().setOnScrollListener(new ScrollStateListener(this));

        if(singleChoice) {
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        // The loader uses id 1, which onCreateLoader, handleLoadFinished and onLoaderReset all
        // check for.
        if(selectedPosition == 0) {
            getLoaderManager().initLoader(1,
                    null,
                    this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the interaction interface; a failed cast is rethrown with a
            // readable message.
            listener = (ContactsInteractionListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnContactsInteractionListener");
        }

        try {
            // A second cast to ContactListActivity is needed to register this fragment as a back
            // handler, and it happens on every attach.
            ContactListActivity contactsActivity = (ContactListActivity) activity;
            contactsActivity.registerBackHandler(this);
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " has to be ContactListActivity");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // State goes into the activity intent's extras, not the instance bundle, so restoreState
        // can read it on the next resume. The fling flag is also cleared so the photo loader is
        // not left paused.
        saveState();
        photoLoader.setScrolling(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreState();
    }

    /**
     * Starting action mode sets the flag before the mode begins. Stopping clears the adapter
     * selection and marks it discarded before finishing, then resets the flag.
     */
    final void toggleActionMode() {
        if (!actionModeActive) {
            actionModeActive = true;
            actionMode = ((ActionBarActivity) getActivity())
                    .startSupportActionMode(new ContactActionModeCallback(this));
            // This call must follow startSupportActionMode, because updateActionModeTitle writes
            // to actionMode.
            updateActionModeTitle();
        } else {
            contactsAdapter.clearSelection();
            discardSelection = true;
            actionMode.finish();
            actionModeActive = false;
        }
    }

    private void restoreState() {
        // This reads back the keys that saveState wrote. When the extras lack them, getInt gives 0
        // and getBoolean gives false, so the list starts at the top and action mode stays off.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            long [] selection =
                    bundle.getLongArray("ContactsListFragmentselection");
            contactsAdapter.restoreSelection(PrimitiveArrays.boxLongs(selection));
            actionModeActive
                    = bundle.getBoolean("ContactsListFragmentactionmode", false);
            getListView().setSelection(bundle.getInt("ContactsListFragmentposition"));
            // If action mode was active at pause, it is started again with a fresh callback and
            // the title is recomputed for the restored selection.
            if (actionModeActive) {
                actionMode = ((ActionBarActivity) getActivity())
                        .startSupportActionMode(new ContactActionModeCallback(this));
                updateActionModeTitle();
            }
        }
    }

    private void saveState() {
        // Starting from the existing extras keeps the intent's other entries. A new Bundle is used
        // only when the intent carries none.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }


        // A Bundle stores primitive long arrays, so the boxed selected ids are unboxed first.
        bundle.putLongArray("ContactsListFragmentselection",
                PrimitiveArrays.unboxLongs(contactsAdapter.getSelectedIds()));
        bundle.putInt("ContactsListFragmentposition",
                getListView().getFirstVisiblePosition());
        bundle.putBoolean("ContactsListFragmentactionmode",
                actionModeActive);

        // putExtras merges this bundle back into the intent, which is what makes the saved values
        // visible to restoreState.
        getActivity().getIntent().putExtras(bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter cursor is moved to the tapped row before the id and lookup key are read from
        // it.
        Cursor cursor = contactsAdapter.getCursor();
        cursor.moveToPosition(position);

        // Column 0 holds the contact id, column 1 the lookup key
        Uri contentUri = ContactsContract.Contacts.getLookupUri(
                cursor.getLong(ContactsQuery.ID),
                cursor.getString(ContactsQuery.LOOKUP_KEY));

        // Outside action mode a tap picks the contact at once, and the activity then finishes with
        // the result.
        if (!actionModeActive) {
            listener.onContactSelected(contentUri);
        } else {
            // Add or remove from selection
            ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
            // In action mode a tap toggles the row. The ids come from the row's view holder, not
            // from the cursor.
            if (contactsAdapter.isSelected(viewHolder.contactId)) {
                contactsAdapter.deselect(viewHolder.contactId);

                clearItemHighlight(view);
                // Deselecting the last contact ends action mode instead of showing a title of
                // zero.
                if (contactsAdapter.getSelectedCount() > 0) {
                    //Still something to be selected
                    updateActionModeTitle();
                } else {
                    // Finish action mode result
                    discardSelection = true;
                    finishSelection();
                }
            } else {
                contactsAdapter.select(viewHolder.contactId, viewHolder.lookupKey);
                highlightItem(view);
                updateActionModeTitle();
            }
        }

        // In single-choice mode the tapped row is also marked checked in the ListView.
        if (singleChoice) {
            getListView().setItemChecked(position, true);
        }
    }

    final void clearSelection() {
        listener.onSelectionCleared();
        getListView().clearChoices();
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item is hidden when this screen already shows search results from the
        // activity's search intent.
        inflater.inflate(MenuRes.contact_list_menu, menu);
        MenuItem searchItem = menu.findItem(IdRes.menu_search);
        if(searchSubmitted) {
            searchItem.setVisible(false);
        }
        // The SearchView is configured only when ApiLevel.isNewApi() is true; expand listening and
        // expanding the item also require isNewerApi().
        if(ApiLevel.isNewApi()) {
            SearchManager manager = (SearchManager) getActivity()
                    .getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
            // Each text change goes to SearchQueryListener, which restarts the contact loader when
            // the filter changes.
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
            if (ApiLevel.isNewerApi()) {
                MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(this));
            }
            // When a query already exists, the item is expanded and its text refilled, and passing
            // false means the text is not submitted again.
            if (query != null) {
                CharSequence currentQuery = query;
                if (ApiLevel.isNewerApi()) {
                    searchItem.expandActionView();
                }
                searchView.setQuery(currentQuery, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Only the multiselect item is handled here; for any other item this returns false, so
        // other handlers still get it.
        if(item.getItemId() == IdRes.action_multiselect) {
            Toast toast = Toast.makeText(getActivity(),
                    StringRes.action_multiselect,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            toggleActionMode();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The query and checked position are saved only when the query is non-empty. With no
        // query, nothing is saved and selectedPosition comes back as 0.
        if(!TextUtils.isEmpty(query)){
            outState.putString(SearchManager.QUERY, query);
            outState.putInt("net.sytaza.contactselect.ui.SELECTED_ITEM", getListView().getCheckedItemPosition());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;

        // Only id 1 is known; any other id is logged and null is returned.
        if (id == 1) {
            Uri contentUri;

            // There are two types of searches, one which displays all contacts and
            // one which filters contacts by a search query. If query is set
            // then a search query has been entered and the latter should be used.

            if (query == null) {
                // Since there's no search string, use the content URI that searches the entire
                // Contacts table
                contentUri = ContactsQuery.CONTENT_URI;
            } else {
                // Since there's a search string, use the special content Uri that searches the
                // Contacts table. The URI consists of a base Uri and the search string.
                contentUri = Uri.withAppendedPath(ContactsQuery.FILTER_URI, Uri.encode(query));
            }

            // Returns a new CursorLoader for querying the Contacts table. No arguments are used
            // for the selection clause. The search string is either encoded onto the content URI,
            // or no contacts search string is used. The other search criteria are constants.
            cursorLoader = new CursorLoader(getActivity(), contentUri, ContactsQuery.PROJECTION, ContactsQuery.SELECTION, null, ContactsQuery.SORT_ORDER);
        } else {
            Log.e("ContactsListFragment", "onCreateLoader - incorrect ID provided (" + id + ")");
        }


        return cursorLoader;
    }

    /**
     * The new cursor is swapped in first. In single-choice mode, with a pending non-empty query,
     * the row at selectedPosition is then reported, using a Contacts.CONTENT_URI plus id URI
     * rather than a lookup URI. If that row does not exist, the selection is cleared instead.
     */
    public void handleLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 1) {
            contactsAdapter.swapCursor(data);
            if (singleChoice && !TextUtils.isEmpty(query) && queryPending) {
                if (data != null && data.moveToPosition(selectedPosition)) {
                    Uri contactUri =
                            Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(data.getLong(ContactsQuery.ID)));
                    listener.onContactSelected(contactUri);
                    getListView().setItemChecked(selectedPosition, true);
                } else {
                    clearSelection();
                }
                // Both are reset after one auto-selection, so later loads of the same query do not
                // select again.
                selectedPosition = 0;
                queryPending = false;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (loader.getId() == 1) {
            // The adapter drops its cursor here, since the loader's data is being reset.
            contactsAdapter.swapCursor(null);
        }
    }

    private int getListItemHeight() {
        TypedValue typedValue = new TypedValue();
        // The attribute is resolved through the theme and converted with the display metrics. For
        // example, 64dp at density 2.0 gives 128 pixels.
        getActivity().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int) typedValue.getDimension(metrics);
    }

    /**
     * Fetches contact photo thumbnail from Content Provider
     * @param lookupUri Contact lookup URI
     * @param thumbnailSize Defines dimensions of requested thumbnail
     * @return the decoded thumbnail, or null if none could be loaded
     */
    Bitmap loadContactPhoto(final String lookupUri, int thumbnailSize) {
        // Without an attached activity there is no content resolver to use, so null is returned.
        if (!isAdded() || getActivity() == null) {
            return null;
        }

        AssetFileDescriptor fd = null;
        Bitmap bitmap = null;
        try {
            if(ApiLevel.isNewApi()) {
                fd = getActivity().getContentResolver().openAssetFileDescriptor(Uri.parse(lookupUri), "r");
            } else {
                Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, lookupUri);
                Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                fd = getActivity().getContentResolver().openAssetFileDescriptor(photoUri, "r");
            }


            FileDescriptor fileDescriptor = fd.getFileDescriptor();

            if (fileDescriptor != null) {
                // The photo is decoded to a square of thumbnailSize on each side.
                bitmap = ThumbnailLoader.decodeThumbnail(fileDescriptor, thumbnailSize, thumbnailSize);
            }
        } catch (FileNotFoundException ex) {
            // A contact without a photo lands here; it is logged and null is returned.
            Log.d("ContactsListFragment", "Contact photo thumbnail not found for contact " + lookupUri + ": " + ex.toString());
        } finally {
            // Once a descriptor is opened, it is closed on both the success and failure paths, and
            // close errors are ignored.
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ex) {
                    //Well, nothing can be done
                }
            }
        }

        return bitmap;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.v("ContactsListFragment", "item long pressed");
        // The first long press selects the pressed contact and starts action mode. Later long
        // presses select all contacts, or clear everything and finish when all are already
        // selected.
        if (!actionModeActive) {
            actionModeActive = true;
            ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
            highlightItem(view);
            contactsAdapter.select(viewHolder.contactId, viewHolder.lookupKey);
            actionMode = ((ActionBarActivity) getActivity())
                    .startSupportActionMode(new ContactActionModeCallback(this));
            updateActionModeTitle();
        } else {
            if (contactsAdapter.isAllSelected()) {
                //Everything is selected: clear the selection and finish
                finishSelection();
            } else {
                //Highlights everything
                contactsAdapter.selectAll();
                // The data set is refreshed so the visible rows rebind and show the new highlight.
                contactsAdapter.notifyDataSetChanged();
                updateActionModeTitle();
            }
        }
        return true;
    }

    private void updateActionModeTitle() {
        StringBuilder titleBuilder = new StringBuilder();
        // The title is the count plus a noun. For example, 0 or 1 gives the singular string and 3
        // gives "3 " plus the plural string.
        titleBuilder.append(contactsAdapter.getSelectedCount());
        titleBuilder.append(" ");
        if (contactsAdapter.getSelectedCount() < 2) {
            titleBuilder.append(getResources().getString(StringRes.contactlist_actionmode_contact));
        } else {
            titleBuilder.append(getResources().getString(StringRes.contactlist_actionmode_contacts));
        }

        actionMode.setTitle(titleBuilder.toString());
    }

    private void finishSelection() {
        // The selection is cleared before the mode finishes, and the mode must be non-null here,
        // which holds only after startSupportActionMode.
        contactsAdapter.clearSelection();
        Log.v("ContactsListFragment", "Count of selected " + contactsAdapter.getSelectedCount());
        discardSelection = true;
        actionMode.finish();
    }

    private void clearItemHighlight(View view) {
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
        // The row layout and the photo go back to the dark base color; highlightItem uses the
        // highlight color on the same two views.
        viewHolder.layout.setBackgroundColor(getResources().getColor(ColorRes.Sytaza_darkest));
        viewHolder.image.setBackgroundColor(getResources().getColor(ColorRes.Sytaza_darkest));
    }

    final void highlightItem(View view) {
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
        viewHolder.layout.setBackgroundColor(getResources().getColor(ColorRes.Sytaza_highlight));
        viewHolder.image.setBackgroundColor(getResources().getColor(ColorRes.Sytaza_highlight));
    }

    @Override
    public boolean interceptBackPress() {
        // Back is never consumed here. Only the discardSelection flag is set, and default back
        // handling proceeds.
        if (actionModeActive) {
            discardSelection = true;
        }
        //We are OK with hierarchical navigation
        return false;
    }
}
