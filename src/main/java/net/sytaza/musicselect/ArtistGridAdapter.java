/*
 * Binds each artist row into a grid cell. The artist name becomes the title, and the subtitle is
 * built from the album and track counts with singular or plural words from StringRes. The row _id
 * becomes the selection key, the background shows selected or unselected, and the image is always
 * the shared placeholder symbol. The placeholder bitmap is decoded at the grid size, as in
 * AlbumGridAdapter.
 */
package net.sytaza.musicselect;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import net.sytaza.identity.BitmapScaler;
import net.sytaza.libhelperactivities.DimenRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.libhelperactivities.StringRes;

/**
 * Cursor adapter for the grid layout of artists
 *
 */
public class ArtistGridAdapter extends ItemCursorAdapter {

  public ArtistGridAdapter(Context context, Cursor c, boolean autoRequery, int placeholder_id) {
    super(context, c, autoRequery, placeholder_id);
  }

  @Override
  protected void bindItem(View view, ItemViewHolder viewHolder, Cursor cursor) {
    // The int counts only choose between singular and plural: exactly 1 picks musicselect_album or
    // musicselect_track, and any other value, including 0, picks the plural.
    int num_albums, num_tracks;
    num_albums = cursor.getInt(cursor.getColumnIndex("number_of_albums"));
    // E.g. 1 album and 12 tracks give "1 <album> <with> 12 <tracks>", each <…> standing for the
    // string of that StringRes id. The printed numbers come from getString on the same columns.
    num_tracks = cursor.getInt(cursor.getColumnIndex("number_of_tracks"));
    // Name
    viewHolder.title.setText(cursor.getString(cursor.getColumnIndex("artist")));
    // Details
    viewHolder.subtitle.setText(cursor.getString(cursor.getColumnIndex("number_of_albums")) + " "
        + (num_albums == 1 ? mContext.getString(StringRes.musicselect_album) : mContext.getString(StringRes.musicselect_albums)) + " "
        + mContext.getString(StringRes.musicselect_with) + " "
        + cursor.getString(cursor.getColumnIndex("number_of_tracks")) + " "
        + (num_tracks == 1 ? mContext.getString(StringRes.musicselect_track) : mContext.getString(StringRes.musicselect_tracks)));

    // Set on every bind because cells are reused; the selection check below depends on it.
    viewHolder.id = cursor.getLong(cursor.getColumnIndex("_id"));

    // set the background of the view to selected if selected
    if (this.selectedKeys.containsKey(viewHolder.id)) {
      // Both branches set a color, so a reused cell does not keep a stale highlight.
      viewHolder.background.setBackgroundColor(this.selectedColor);
    } else {
      viewHolder.background.setBackgroundColor(this.unselectedColor);
    }

    // Picture
    viewHolder.image.setImageBitmap(this.symbol);
  }

  @Override
  protected int getItemLayout() {
    return LayoutRes.musicselect_grid_item;
  }

  @Override
  protected Bitmap loadSymbolBitmap(int resourceId) {
    // get the size
    int gridSize = this.mContext.getResources().getDimensionPixelSize(DimenRes.musicselect_gridsvg_size);
    // Decoded as a square, gridSize by gridSize pixels from musicselect_gridsvg_size, with
    // symbolColor passed along.
    return BitmapScaler.decodeSampledBitmap(this.mContext.getResources(), resourceId, gridSize, gridSize,
            ImageView.ScaleType.FIT_CENTER, -1, this.symbolColor);
  }
}
