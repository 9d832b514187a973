/*
 * Runs the album grid's search: each constraint becomes a substring LIKE match on either the album
 * title or the artist in the external albums table. The query reuses the owning fragment's
 * projection and sort order, so filtered rows bind the same way as unfiltered ones.
 */
package net.sytaza.musicselect;

import android.database.Cursor;
import android.provider.MediaStore.Audio;
import android.widget.FilterQueryProvider;

class AlbumFilterQueryProvider implements FilterQueryProvider {
        final AlbumFragment owner;

        AlbumFilterQueryProvider(final AlbumFragment owner) {
                this.owner = owner;
        }

        public Cursor runQuery(final CharSequence constraint) {
                // Wraps the typed text in % wildcards, e.g. "ab" becomes "%ab%", which matches any
                // value containing "ab".
                final String query = "%" + constraint + "%";
                final String where = Audio.Albums.ALBUM + " like ? OR " + Audio.Albums.ARTIST + " like ? ";
                // The same pattern fills both ? placeholders, so a row matches when either column
                // contains the text.
                final String[] selectionArgs = {query, query};
                return this.owner.getActivity().getContentResolver()
                                .query(Audio.Albums.EXTERNAL_CONTENT_URI, this.owner.mProjection, where, selectionArgs, this.owner.mSortOrder);
        }
}
