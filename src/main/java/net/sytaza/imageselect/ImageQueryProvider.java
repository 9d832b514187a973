/*
 * Turns filter text into a MediaStore image query matching it anywhere in the title or date-added
 * column, reusing the fragment's projection and sort order so filtered results keep the list's
 * columns and ordering.
 */
package net.sytaza.imageselect;

import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.widget.FilterQueryProvider;

/** Filters the images by title or date added. */
class ImageQueryProvider implements FilterQueryProvider {

    final ImageSelectFragment fragment;

    ImageQueryProvider(ImageSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // For "cat" the pattern is "%cat%", and the same value fills both placeholders.
        String filter_var = "%" + constraint + "%";
        String[] filter_args = { filter_var, filter_var };
        String filter_constraints = Media.TITLE+" like ? OR "
                + Media.DATE_ADDED+" like ? ";

        return fragment.getActivity().getContentResolver()
                .query(Media.EXTERNAL_CONTENT_URI,
                        fragment.mProjection,
                        filter_constraints, filter_args, fragment.mSortOrder);
    }
}
