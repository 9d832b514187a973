/*
 * Builds the artist grid's search: the constraint becomes a substring LIKE pattern on the artist
 * name. The query reuses the owning fragment's content URI, projection and sort order.
 */
package net.sytaza.musicselect;

import android.database.Cursor;
import android.provider.MediaStore.Audio;
import android.widget.FilterQueryProvider;

class ArtistFilterQueryProvider implements FilterQueryProvider {
        final ArtistFragment owner;

        ArtistFilterQueryProvider(final ArtistFragment owner) {
                this.owner = owner;
        }

        public Cursor runQuery(final CharSequence constraint) {
                // E.g. typing "bea" gives "%bea%", which matches any artist whose name contains
                // "bea".
                final String query = "%" + constraint + "%";
                final String where = Audio.Artists.ARTIST + " like ?";
                final String[] selectionArgs = {query};
                return this.owner.getActivity().getContentResolver()
                                .query(this.owner.getContentUri(), this.owner.mProjection, where, selectionArgs, this.owner.mSortOrder);
        }
}
