/*
 * Track list version of MediaListFragment. It queries every external audio row sorted by artist,
 * album and title, shows the rows through SongListAdapter in a ListView, and filters them with
 * TrackFilterQueryProvider. Selected ids are turned into file URIs one _id query at a time through
 * MediaQueryHelper.
 */
package net.sytaza.musicselect;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ListView;

import java.util.ArrayList;

import net.sytaza.libhelperactivities.DrawableRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.libhelperactivities.StringRes;

public class TrackSelectFragment extends MediaListFragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the base onCreateView entirely, so the list layout is used and the base call to
        // setRetainInstance does not happen for this fragment.
        return inflater.inflate(LayoutRes.musicselect_frag_list, container, false);
    }


    @Override
    protected void setAdapter(ItemAdapter adapter) {
        ( (ListView)mListView ).setAdapter( adapter );
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new SongListAdapter( getActivity() , mCursor , true , DrawableRes.music_symbol);
    }

    @Override
    protected String[] getProjection() {
        // Includes _ID, which CursorAdapter needs for row ids, and the title, artist and album
        // columns that the filter matches on.
        return new  String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM };
    }

    @Override
    protected String getSortOrder() {
        return MediaStore.Audio.Media.ARTIST + " ASC" +
                " , " +
                MediaStore.Audio.Media.ALBUM + " ASC" +
                " , " +
                MediaStore.MediaColumns.TITLE + " ASC";
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getStateKey() {
        // Prefix for the intent extra keys, so this fragment's saved state does not clash with
        // another fragment's state in the same intent.
        return "TrackSelect";
    }

    @Override
    protected FilterQueryProvider createFilterQueryProvider() {
        return new TrackFilterQueryProvider(TrackSelectFragment.this);
    }

    @Override
    protected void updateActionModeTitle() {
        // With 3 selected, the title is "3 " followed by the songs string, and the subtitle is
        // cleared.
        mActionMode.setTitle(mAdapter.getSelectedCount() + " " + getResources().getString(StringRes.musicselect_actionbar_songs));
        mActionMode.setSubtitle("");
    }

    @Override
    protected ArrayList<Uri> getSelectedUris() {

        // "_ID=?" matches at most one row per id, so the list holds at most one URI for each
        // selected track.
        return MediaQueryHelper.getAudioUrisForIds(getActivity(), mAdapter.getSelectedKeys(), MediaStore.Audio.Media._ID +  "=?");
    }
}
