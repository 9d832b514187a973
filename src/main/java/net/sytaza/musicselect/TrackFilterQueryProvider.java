/*
 * Filter query for the track list. It runs a fresh audio query for rows whose title, artist or
 * album contains the typed text, and reuses the fragment's projection and sort order.
 */
package net.sytaza.musicselect;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.FilterQueryProvider;

class TrackFilterQueryProvider implements FilterQueryProvider {
    final TrackSelectFragment fragment;

    TrackFilterQueryProvider(TrackSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // Wrapped in % for a substring LIKE match, so "bea" becomes "%bea%". The same value fills
        // all three placeholders.
        String value = "%" + constraint + "%";
        String[] substitutions = {
                value,
                value,
                value
        };

        return fragment.getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, fragment.mProjection, MediaStore.MediaColumns.TITLE + " like ?" +
                " OR " +
                MediaStore.Audio.AudioColumns.ARTIST + " like ?" +
                " OR " +
                MediaStore.Audio.AudioColumns.ALBUM + " like ? ", substitutions, fragment.mSortOrder);
    }
}
