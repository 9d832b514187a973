/*
 * Base fragment that queries a content URI chosen by the subclass, shows the rows in a list or
 * grid, and manages multi-selection through a support action mode. Row clicks, long clicks, the
 * menu toggle and the action mode callback all act on the shared fields mActionModeActive,
 * mActionMode, mClearSelectionOnExit and mSuppressDestroy. On pause, the selection, scroll
 * position, action mode flag and search text are written into the activity intent's extras under
 * getStateKey(), and they are read back on resume. completeSelection turns the selected ids into
 * URIs and either returns them as the pick result or hands them to a SelectionResultHandler host.
 */
package net.sytaza.musicselect;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FilterQueryProvider;
import android.widget.Toast;

import java.util.ArrayList;

import net.sytaza.identity.PrimitiveArrays;
import net.sytaza.imageselect.ImageSelectActivity;
import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.libhelperactivities.MenuRes;
import net.sytaza.libhelperactivities.SelectionResultHandler;
import net.sytaza.libhelperactivities.StringRes;

public abstract class MediaListFragment extends Fragment implements InterceptListener{

    protected ItemAdapter mAdapter;
    protected ActionMode mActionMode;
    protected AbsListView mListView;
    protected Cursor mCursor;

    /**
     * Whether selection mode is logically on. It can stay true while mActionMode is null after a
     * hide, and setUserVisibleHint restarts the mode from it.
     */
    protected boolean mActionModeActive = false;
    public String mSortOrder;
    public String[] mProjection;
    SearchView mSearchView;
    /**
     * Set just before the mode is finished on hide, so ActionModeCallback skips its
     * clear-or-deliver step once and the selection is kept.
     */
    boolean mSuppressDestroy = false;
    /**
     * Last filter text. An empty string means no search, and the search view is collapsed when the
     * fragment is shown.
     */
    String mSearchString = "";
    /**
     * Decides what ActionModeCallback does when the mode ends: true clears the selection, false
     * delivers it through completeSelection.
     */
    boolean mClearSelectionOnExit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.musicselect_frag_grid, container,false);
        // Keeps this instance, with its adapter and selection fields, across activity recreation.
        setRetainInstance(true);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // state is kept in the activity intent instead, see saveState()
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        mProjection = getProjection();
        mSortOrder = getSortOrder();

        // Registration depends on the concrete host type. A host that is neither activity fails
        // this cast.
        if(getActivity() instanceof MusicSelectActivity)
            ((MusicSelectActivity)getActivity()).addInterceptListener(this);
        else
            ((ImageSelectActivity)getActivity()).addInterceptListener(this);
        setHasOptionsMenu(true);
        mListView = (AbsListView) getView().findViewById(IdRes.musicselect_grid);
        Log.v("Fragment_MusicSelect", mProjection.toString() + "   " + mSortOrder);
        // This must run before createAdapter(), because subclasses hand mCursor to their adapter.
        // A null cursor is passed on as it is. A retained fragment comes here again after a
        // rotation, so the cursor its old adapter holds is closed first.
        if (mAdapter != null) mAdapter.changeCursor(null);
        mCursor = getActivity().getContentResolver().query(getContentUri(), mProjection , null , null , mSortOrder); // params: Uri, projection, selection, selection args, sort order;
        if (mCursor != null) {
            Log.v("Fragment_MusicSelect", "Album count : " + mCursor.getCount());
        }else{
            Log.d("Fragment_MusicSelect", "mCursor is NULL!");
        }

        mAdapter = createAdapter();
        setAdapter(mAdapter);
        mAdapter.setFilterQueryProvider(createFilterQueryProvider());
        mListView.setClickable( true );
        mListView.setOnItemClickListener(new ItemClickListener(MediaListFragment.this));
        // Long press is enabled only for pick intents, because outside them a plain tap already
        // starts selection in ItemClickListener.
        if (Intent.ACTION_PICK.equals(getActivity().getIntent().getAction()) || Intent.ACTION_PICK_ACTIVITY.equals(getActivity().getIntent().getAction()))
            mListView.setLongClickable(true);
        else
            mListView.setLongClickable(false);
        mListView.setOnItemLongClickListener(new ItemLongClickListener(MediaListFragment.this));

    }

    protected abstract void setAdapter(ItemAdapter adapter);

    /**
     * Turning the mode off clears the selection and the row colors, marks the exit as a clear, and
     * then finishes the mode, since the count is now zero. Turning it on starts an empty mode and
     * sets its title.
     */
    protected void toggleSelectionMode() {
        if(mActionModeActive){
            mAdapter.clearSelection();
            for(int i=0;i<mListView.getChildCount();i++){
                unhighlightItem(mListView.getChildAt(i));
            }
            mClearSelectionOnExit=true;
            finishActionModeIfEmpty();
        }else{
            mActionModeActive=true;
            mActionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new ActionModeCallback(MediaListFragment.this));
            updateActionModeTitle();
        }
    }

    /**
     * Does nothing while one or more ids are selected. finish() triggers
     * ActionModeCallback.onDestroyActionMode, and the active flag is also cleared here.
     */
    final void finishActionModeIfEmpty() {
        if(mActionMode!=null && mAdapter.getSelectedCount()==0){
            mAdapter.clearSelection();
            mActionMode.finish();
            mActionModeActive=false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for other items leaves them to the activity or other fragments.
        boolean consumed = false;
        // consider specific fragment menu id in the if clause
        if (item.getItemId() == IdRes.action_multiselect) {
            Toast toast = Toast.makeText(getActivity(), StringRes.action_multiselect, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            toggleSelectionMode();
            consumed = true;
        } else {
            consumed = false;
        }

        return consumed;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuRes.musicselect_actionbar, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // If the search item has no action view, mSearchView stays null, no query listener is
        // attached, and the search restore in setUserVisibleHint is skipped.
        mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(IdRes.menu_search));
        SearchView.OnQueryTextListener queryTextListener = new SearchQueryListener(MediaListFragment.this) ;
        // Assumes current activity is the searchable activity
        if(mSearchView!=null){
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().  getComponentName()));
            mSearchView.setIconifiedByDefault(true);
            mSearchView.setOnQueryTextListener( queryTextListener );
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v("Fragment_MusicSelect", "Is visibele:" + isVisibleToUser +  "Actionmode is " + mActionModeActive + "mActionMode " + mActionMode );
        // On show, the action mode is recreated if the fragment was selecting when it was hidden,
        // and the search view state is restored. On hide, the mode is finished while the selection
        // is kept, and the search text is put back into the view.
        if (isVisibleToUser) {
            Log.v("Fragment_MusicSelect", "mSearchString\t:" + isVisibleToUser);
            if(mActionModeActive) {
                // A hide leaves mActionMode null, so the mode is started anew. The selection kept
                // in the adapter gives the title its count.
                if(mActionMode==null) mActionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new ActionModeCallback(MediaListFragment.this));
                Log.v("Fragment_MusicSelect", "So so " + mAdapter.getSelectedCount());
                updateActionModeTitle();
            }
            if(mSearchString.equals("")){
                if(mSearchView!=null)
                    mSearchView.setIconified(true);
            }else{
                if(mSearchView!=null){
                    mSearchView.setIconified(false);
                    // Setting the query fires onQueryTextChange in SearchQueryListener, which runs
                    // the adapter filter again with the saved text.
                    mSearchView.setQuery(mSearchString, true);
                    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                    mSearchView.clearFocus();
                }
            }
            // Rebinds the rows against the selection that was kept while the fragment was hidden.
            if(mAdapter!=null)
                mAdapter.notifyDataSetChanged();
        } else {

            Log.v("Fragment_MusicSelect", "mSearchString\t:" + isVisibleToUser);
            if(mActionMode!=null){
                // Must be set before finish(), because finishing calls onDestroyActionMode, which
                // reads this flag.
                mSuppressDestroy=true;
                mActionMode.finish();
                mActionMode=null;
                Log.v("Fragment_MusicSelect", "closing actionmode\t:");
            }
            if(mSearchView !=null){
                mSearchView.setIconified(false);
                mSearchView.setQuery(mSearchString, true);
                ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                mSearchView.clearFocus();
            }
        }
    }

    @Override
    public boolean interceptBackPress() {
        Log.v("Fragment_MusicSelect", "onInterCeptBackPRess " + isVisible() + " ationmode"+ mActionModeActive + " " + this.toString() );
        if (   getUserVisibleHint() ) {
            if(mActionModeActive){
                mClearSelectionOnExit = true;

            }

        }
        return false;
    }


    /**
     * Needs a row built by ItemCursorAdapter.newView, whose tag is the ItemViewHolder. Only the
     * background group is recolored.
     */
    protected void highlightItem( View v ) {
        ItemViewHolder holder = (ItemViewHolder) v.getTag();
        holder.background.setBackgroundColor(mAdapter.getSelectedColor());
    }

    protected void unhighlightItem( View v ) {
        ItemViewHolder holder = (ItemViewHolder) v.getTag();
        holder.background.setBackgroundColor(mAdapter.getUnselectedColor());
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreState();
    }

    private void restoreState() {
        // Reads the keys written by saveState. With the state key "TrackSelect", the selection is
        // read from "TrackSelectselection". A missing search string becomes "" so that the equals
        // checks hold, and a missing position reads as 0, the top of the list.
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle != null ) {
            mSearchString = bundle.getString(getStateKey() + "searchstring");
            if(mSearchString==null) mSearchString = "";
            mAdapter.setSelectedKeys(PrimitiveArrays.boxLongs(bundle.getLongArray(getStateKey() + "selection")));
            mActionModeActive = bundle.getBoolean(getStateKey() + "actionmode", false);
            mListView.setSelection(bundle.getInt(getStateKey() + "position"));
        }
        Log.v("Fragment_MusicSelect", "Adapter contains elements" + mAdapter.getCount());
    }

    @Override
    public void onPause() {
        super.onPause();
        saveState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mCursor!=null) mCursor.close();
        // After a search the adapter holds the filtered cursor (mCursor was closed by the swap).
        if(mAdapter!=null) mAdapter.changeCursor(null);
    }

    private void saveState() {
        // The bundle is written back with putExtras, so the values stay in the intent across the
        // pause even though onSaveInstanceState stores nothing.
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle == null)
            bundle = new Bundle();

        bundle.putLongArray(getStateKey() + "selection", PrimitiveArrays.unboxLongs(mAdapter.getSelectedKeys()));
        bundle.putInt(getStateKey() + "position", mListView.getFirstVisiblePosition());
        bundle.putBoolean(getStateKey() + "actionmode", mActionModeActive);
        bundle.putString(getStateKey() + "searchstring", mSearchString);
        getActivity().getIntent().putExtras(bundle);
    }

    protected abstract String getStateKey();

    final void completeSelection() {
        // For a pick intent, the URIs become the EXTRA_STREAM of the result and the activity
        // finishes. Otherwise a SelectionResultHandler host receives them and the fragment stays.
        // With neither, nothing happens and the selection is kept.
        Intent intent = getActivity().getIntent();
        if(Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_PICK_ACTIVITY.equals(intent.getAction())  ) {
            // The URIs are computed before clearSelection. In the other order the list would be
            // built from an empty selection.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getSelectedUris());
            getActivity().setResult(Activity.RESULT_OK, intent);
            mAdapter.clearSelection();
            Log.v("Fragment_MusicSelect", "CreateResultAndFinish;");
            getActivity().finish();
        }else if(getActivity() instanceof SelectionResultHandler){
            ((SelectionResultHandler)getActivity()).onSelectionResult(getSelectedUris());
            mAdapter.clearSelection();
        }
    }

    protected abstract ArrayList<Uri> getSelectedUris();

    protected abstract void updateActionModeTitle();

    protected abstract String[] getProjection();
    protected abstract String getSortOrder();
    protected abstract Uri getContentUri();
    protected abstract ItemAdapter createAdapter();
    protected abstract FilterQueryProvider createFilterQueryProvider();
}
