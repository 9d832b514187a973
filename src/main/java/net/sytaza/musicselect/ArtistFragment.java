/*
 * Configures MediaListFragment for artists: it names the artist columns, the ordering, the
 * external artists table, a GridView adapter, a LIKE filter on the artist name and a state key. It
 * maps the selected artist ids to a song count and song URIs through MediaQueryHelper with an
 * Audio.Media.ARTIST_ID selection. The projection includes the album and track counts that
 * ArtistGridAdapter turns into its subtitle.
 */
package net.sytaza.musicselect;

import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.util.Log;
import android.widget.FilterQueryProvider;
import android.widget.GridView;

import java.util.ArrayList;

import net.sytaza.libhelperactivities.DrawableRes;
import net.sytaza.libhelperactivities.StringRes;

public class ArtistFragment extends MediaListFragment {

        /**
         * Fragment.instantiate in MusicSelectActivity creates this class reflectively through a
         * public no-argument constructor, so the constructor must stay public and take no
         * parameters.
         */
        public ArtistFragment() {
        }

        @Override
        protected ItemAdapter createAdapter() {
                return new ArtistGridAdapter(this.getActivity(), this.mCursor, true, DrawableRes.music_symbol);
        }

        @Override
        protected String[] getProjection() {
                // ArtistGridAdapter reads number_of_albums and number_of_tracks by name. Without
                // them getColumnIndex returns -1 and binding fails.
                return new String[] {Audio.Artists._ID, Audio.Artists.ARTIST, Audio.Artists.NUMBER_OF_ALBUMS, Audio.Artists.NUMBER_OF_TRACKS};
        }

        @Override
        protected String getSortOrder() {
                // A single sort key, unlike the album sort: artist name in ascending order.
                return Audio.Artists.ARTIST + " ASC";
        }

        @Override
        protected String getStateKey() {
                return "ArtistSelect";
        }

        @Override
        protected FilterQueryProvider createFilterQueryProvider() {
                return new ArtistFilterQueryProvider(this);
        }

        /**
         * The cast requires mListView to be a GridView; any other view type throws
         * ClassCastException.
         */
        @Override
        protected void setAdapter(final ItemAdapter adapter) {
                ((GridView) this.mListView).setAdapter(adapter);
        }

        @Override
        protected void updateActionModeTitle() {
                // E.g. three selected artists give a title of "3 " followed by the artists string.
                this.mActionMode.setTitle(this.mAdapter.getSelectedCount() + " " + this.getResources().getString(StringRes.musicselect_actionbar_artists));
                // Counts songs for the selected artist ids by matching Audio.Media.ARTIST_ID.
                this.mActionMode.setSubtitle(MediaQueryHelper.countAudioForIds(this.getActivity(), this.mAdapter.getSelectedKeys(), Audio.Media.ARTIST_ID + "=?") + " "
                                + this.getResources().getString(StringRes.musicselect_actionbar_songs));
        }

        @Override
        protected Uri getContentUri() {
                return Audio.Artists.EXTERNAL_CONTENT_URI;
        }

        @Override
        protected ArrayList<Uri> getSelectedUris() {
                // Uses the same lookup as AlbumFragment but matches on ARTIST_ID. The list size
                // and each URI go to the verbose log, and the list is returned unchanged.
                final ArrayList<Uri> temp = MediaQueryHelper.getAudioUrisForIds(this.getActivity(), this.mAdapter.getSelectedKeys(), Audio.Media.ARTIST_ID + "=?");
                Log.v("Fragment_ArtistSelect", " Length of Result" + temp.size());
                for (final Uri uri : temp) {
                        Log.v("Fragment_ArtistSelect", uri.toString());
                }
                return temp;
        }

}
