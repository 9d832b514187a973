/*
 * Configures MediaListFragment for albums by supplying the adapter, columns, sort order, content
 * URI, filter and state key that its hooks ask for. It turns the selected album ids into a song
 * count and song URIs through MediaQueryHelper with an Audio.Media.ALBUM_ID selection. The
 * projection covers every column AlbumGridAdapter reads by name (_id, album, artist, album_art);
 * dropping one breaks binding.
 */
package net.sytaza.musicselect;

import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.widget.FilterQueryProvider;
import android.widget.GridView;

import java.util.ArrayList;

import net.sytaza.libhelperactivities.DrawableRes;
import net.sytaza.libhelperactivities.StringRes;

public class AlbumFragment extends MediaListFragment {

        @Override
        protected ItemAdapter createAdapter() {
                // Wraps the base class's mCursor and passes DrawableRes.music_symbol as the
                // placeholder id, whose bitmap is shown when an album has no usable art.
                return new AlbumGridAdapter(this.getActivity(), this.mCursor, true, DrawableRes.music_symbol);
        }

        @Override
        protected String[] getProjection() {
                return new String[] {Audio.Albums._ID, Audio.Albums.ALBUM, Audio.Albums.ARTIST, Audio.Albums.ALBUM_ART};
        }

        @Override
        protected String getSortOrder() {
                // Sorts by album name and then by artist. ASC applies only to the artist term,
                // while album uses SQL's default ascending order, so two albums both titled "Live"
                // are ordered by artist.
                return Audio.Albums.ALBUM + ", " + Audio.Albums.ARTIST + " ASC";
        }

        /**
         * The cast requires mListView to be a GridView; any other view type throws
         * ClassCastException here.
         */
        @Override
        protected void setAdapter(final ItemAdapter adapter) {
                ((GridView) this.mListView).setAdapter(adapter);
        }

        @Override
        protected String getStateKey() {
                // Kept distinct from ArtistFragment's "ArtistSelect" key.
                return "AlbumnSelect";
        }

        @Override
        protected FilterQueryProvider createFilterQueryProvider() {
                return new AlbumFilterQueryProvider(this);
        }

        @Override
        protected void updateActionModeTitle() {
                // E.g. two selected albums give a title of "2 " followed by the albums string.
                this.mActionMode.setTitle(this.mAdapter.getSelectedCount() + " " + this.getResources().getString(StringRes.musicselect_actionbar_albums));
                // Counts songs rather than albums: MediaQueryHelper receives the selected album
                // ids together with the ALBUM_ID=? clause.
                this.mActionMode.setSubtitle(MediaQueryHelper.countAudioForIds(this.getActivity(), this.mAdapter.getSelectedKeys(), Audio.Media.ALBUM_ID + "=?") + " "
                                + this.getResources().getString(StringRes.musicselect_actionbar_songs));
        }

        @Override
        protected Uri getContentUri() {
                return Audio.Albums.EXTERNAL_CONTENT_URI;
        }

        @Override
        protected ArrayList<Uri> getSelectedUris() {
                // Returns the list of audio URIs that MediaQueryHelper builds from the selected
                // album ids and the ALBUM_ID=? selection.
                return MediaQueryHelper.getAudioUrisForIds(this.getActivity(), this.mAdapter.getSelectedKeys(), Audio.Media.ALBUM_ID + "=?");
        }
}
