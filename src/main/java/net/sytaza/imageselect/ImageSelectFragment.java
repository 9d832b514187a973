/*
 * Specializes the shared media list fragment for images on external storage by supplying the hooks
 * the base class calls: the grid layout, an ImageGridAdapter, the columns to query, the sort
 * order, a filter provider and the content URI. The adapter's selected row ids are turned into
 * content URIs through MediaQueryHelper. The options menu's multiselect action toggles the base
 * class's selection mode and refreshes nothing else here.
 */
package net.sytaza.imageselect;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

import net.sytaza.libhelperactivities.DrawableRes;
import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.libhelperactivities.MenuRes;
import net.sytaza.libhelperactivities.StringRes;
import net.sytaza.musicselect.ItemAdapter;
import net.sytaza.musicselect.MediaListFragment;
import net.sytaza.musicselect.MediaQueryHelper;

public class ImageSelectFragment extends MediaListFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.imageselect_frag_images, container, false);
    }

    @Override
    protected ItemAdapter createAdapter() {
        // The last argument is passed on as the adapter's symbol id.
        return new ImageGridAdapter(getActivity(), mCursor, true,
                DrawableRes.camera_symbol);
    }



    /**
     * _ID keys the selection and DATA gives the file path the adapter loads; DATE_ADDED also
     * serves the filter, and the three date columns feed the sort order.
     */
    @Override
    protected String[] getProjection() {
        return new String[]{Media._ID, Media.TITLE,
                Media.DATE_ADDED,
                Media.DATE_MODIFIED, Media.DATE_TAKEN, Media.DATA };
    }

    @Override
    protected String getSortOrder() {
        // Newest additions first; rows added in the same second fall back to modification time and
        // then capture time.
        return Media.DATE_ADDED + " DESC, "
                + Media.DATE_MODIFIED + " DESC, "
                + Media.DATE_TAKEN + " DESC";
    }




    @Override
    protected String getStateKey() {
        return "ImageSelect";
    }

    @Override
    protected FilterQueryProvider createFilterQueryProvider() {
        return new ImageQueryProvider(this);
    }

    /**
     * The list view inflated from the layout must be a GridView for this cast to succeed.
     */
    @Override
    protected void setAdapter(ItemAdapter adapter) {
        ((GridView) mListView).setAdapter(adapter);
    }

    @Override
    protected void updateActionModeTitle() {
        // With three images selected the title reads "3 " followed by the images label, and the
        // subtitle is cleared.
        mActionMode.setTitle(mAdapter.getSelectedCount() + " " + this.getResources().getString(StringRes.imageselect_actionbar_images));
        mActionMode.setSubtitle("");
    }

    @Override
    protected Uri getContentUri() {
        return Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected ArrayList<Uri> getSelectedUris() {
        // The selection text "_id=?" is handed to the helper together with the selected keys.
        return MediaQueryHelper.getImageUrisForIds(this.getActivity(), mAdapter.getSelectedKeys(), Media._ID+"=?");
    }






    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuRes.imageselect_actionbar, menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the multiselect item is consumed; any other item returns false so other menu
        // handlers can take it.
        boolean consumed = true;

        // Activity .actionbar Menu Evaluate
        if (item.getItemId() == IdRes.action_multiselect) {
            Toast toast;
            toast = Toast.makeText(getActivity(), StringRes.action_multiselect, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            super.toggleSelectionMode();
            consumed = true;
        } else {
            consumed = false;
        }


        return consumed;
    }


}
