/*
 * Binds each audio row of a media cursor into a list item. The title is the track title, or the
 * display name when the title is null, and the subtitle is the artist and album joined by " - ".
 * The row _id becomes the selection key, the background shows selected or unselected, and the
 * image is the shared placeholder symbol. Columns are read through the MediaStore.Audio.Media
 * constants, so the cursor must include TITLE, DISPLAY_NAME, ARTIST, ALBUM and _id.
 */
package net.sytaza.musicselect;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.ImageView;

import net.sytaza.identity.BitmapScaler;
import net.sytaza.libhelperactivities.DimenRes;
import net.sytaza.libhelperactivities.LayoutRes;

/**
 * Cursor adapter for the list of songs.
 *
 */
public class SongListAdapter extends ItemCursorAdapter {

  public SongListAdapter(Context context, Cursor cursor, boolean autoRequery, int placeholder) {
    super(context, cursor, autoRequery, placeholder);
  }

  @Override
  protected void bindItem(View view, ItemViewHolder viewHolder, Cursor cursor) {
    String title;

    title = cursor.getString(cursor.getColumnIndex(Media.TITLE));
    // E.g. a row with a null TITLE and a DISPLAY_NAME of "a.mp3" is shown as "a.mp3".
    if (title == null) {
      title = cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME));
    }
    viewHolder.title.setText(title);

    // E.g. artist "X" and album "Y" give the subtitle "X - Y".
    viewHolder.subtitle.setText(
        cursor.getString(cursor.getColumnIndex(Media.ARTIST)) + " - " +
            cursor.getString(cursor.getColumnIndex(Media.ALBUM)));

    viewHolder.id = cursor.getLong(cursor.getColumnIndex(Media._ID));

    // set the background of the view to selected if selected
    if (this.selectedKeys.containsKey(viewHolder.id)) {
      // Both branches set a color, so a reused list item does not keep a stale highlight.
      viewHolder.background.setBackgroundColor(this.selectedColor);
    } else {
      viewHolder.background.setBackgroundColor(this.unselectedColor);
    }
    viewHolder.image.setImageBitmap(this.symbol);
  }

  @Override
  protected int getItemLayout() {
    return LayoutRes.musicselect_listview_item;
  }

  @Override
  protected Bitmap loadSymbolBitmap(int resourceId) {
    // get the size
    int gridSize = this.mContext.getResources().getDimensionPixelSize(DimenRes.musicselect_listitem_width);
    // Decoded as a square whose side comes from musicselect_listitem_width, unlike the grid
    // adapters, which use musicselect_gridsvg_size.
    return BitmapScaler.decodeSampledBitmap(this.mContext.getResources(), resourceId, gridSize, gridSize,
            ImageView.ScaleType.FIT_CENTER, -1, this.symbolColor);
  }

}
