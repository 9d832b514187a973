/*
 * Binds each album row of a cursor into a grid cell. The album name becomes the title, the artist
 * the subtitle, and the row _id the cell's selection key. The background color shows whether that
 * key is selected, and the image is either the album art file or the shared placeholder bitmap.
 * Columns are looked up by name, so the cursor must carry _id, album, artist and album_art, as
 * AlbumFragment's projection does.
 */
package net.sytaza.musicselect;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageView;

import net.sytaza.identity.BitmapScaler;
import net.sytaza.libhelperactivities.DimenRes;
import net.sytaza.libhelperactivities.LayoutRes;

/**
 * Cursor adapter for the grid layout of albums.
 *
 */
public class AlbumGridAdapter extends ItemCursorAdapter implements Filterable {

  public AlbumGridAdapter(Context context, Cursor c, boolean autoRequery, int placeholder) {
    super(context, c, autoRequery, placeholder);
  }

  @Override
  protected void bindItem(View view, ItemViewHolder viewHolder, Cursor cursor) {
    viewHolder.title.setText(cursor.getString(cursor.getColumnIndex("album")));
    viewHolder.subtitle.setText(cursor.getString(cursor.getColumnIndex("artist")));
    // The id is reassigned on every bind because list cells are reused for other rows; the
    // selection check below depends on it.
    viewHolder.id = cursor.getLong(cursor.getColumnIndex("_id"));
    // album art path
    String path = cursor.getString(cursor.getColumnIndex("album_art"));

    // set the background of the view to selected if selected
    if (this.selectedKeys.containsKey(viewHolder.id)) {
      // Both branches set a color, so a reused cell does not keep the previous row's highlight.
      viewHolder.background.setBackgroundColor(this.selectedColor);
    } else {
      viewHolder.background.setBackgroundColor(this.unselectedColor);
    }

    Drawable d;
    // createFromPath returns null for a null path or a file it cannot decode, e.g. an album
    // without art, and the shared symbol bitmap is then shown instead.
    if (((d = Drawable.createFromPath(path)) != null)) {
      viewHolder.image.setImageDrawable(d);
    } else {
      viewHolder.image.setImageBitmap(symbol);
    }

  }

  @Override
  protected int getItemLayout() {
    return LayoutRes.musicselect_grid_item;
  }

  @Override
  public void selectAll() {
    // Records every _id in the cursor as a key with a null value. An empty cursor adds nothing,
    // and the cursor is left positioned after its last row.
    mCursor.moveToFirst();
    while (!mCursor.isAfterLast()) {
      this.selectedKeys.put(mCursor.getLong(mCursor.getColumnIndex("_id")), null);
      mCursor.moveToNext();
    }
  }

  @Override
  protected Bitmap loadSymbolBitmap(int resourceId) {
    // The placeholder is decoded as a square, gridSize by gridSize pixels from the
    // musicselect_gridsvg_size dimension, with symbolColor passed along.
    int gridSize = this.mContext.getResources().getDimensionPixelSize(DimenRes.musicselect_gridsvg_size);
    return BitmapScaler.decodeSampledBitmap(this.mContext.getResources(), resourceId, gridSize, gridSize,
            ImageView.ScaleType.FIT_CENTER, -1, this.symbolColor);
  }

}
