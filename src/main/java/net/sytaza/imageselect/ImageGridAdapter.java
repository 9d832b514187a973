package net.sytaza.imageselect;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.a.m;
import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.c.a.b.g;
import com.c.a.b.j;

import net.sytaza.identity.BitmapScaler;
import net.sytaza.libhelperactivities.DimenRes;
import net.sytaza.libhelperactivities.ImageRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.musicselect.ItemCursorAdapter;
import net.sytaza.musicselect.ItemViewHolder;

public class ImageGridAdapter extends ItemCursorAdapter {

    private g imageLoader = g.a();
    private d_2 displayOptions;

    @SuppressWarnings("deprecation")
    public ImageGridAdapter(Context context, Cursor c, boolean autoRequery, int symbolId) {
        super(context, c, autoRequery, symbolId);
        // A loader that is already set up is reset first, so that the configuration below can be
        // applied again for each new adapter.
        if(imageLoader.b()){
            imageLoader.f();
        }


        // display options
        displayOptions = new f_2()
                .c(ImageRes.empty)
                .a(ImageRes.empty)
                .b(ImageRes.empty)
                .a(true)
                .d(0)
                .b(true)
                .c(true)
                .a(com.c.a.b.a.g.IN_SAMPLE_POWER_OF_2)
                .a(Bitmap.Config.RGB_565)
                .a(new com.c.a.b.c.b())
                .a(new Handler())
                .a();

        // Half the grid item size becomes the cache's maximum width, and twice that (the full item
        // size) its maximum height; for a 200 px item that is 100 by 200.
        int maxTextureSize = mContext.getResources().getDimensionPixelSize(DimenRes.imageselect_griditem_size) / 2;

        // apply loader configuration
        imageLoader.a(new j(context)
                .a(maxTextureSize ,maxTextureSize * 2, Bitmap.CompressFormat.JPEG, 90, null)
                .a(5)
                .b(4)
                .a(m.FIFO)
                .a()
                .a(new com.c.a.a.b.a.b(2 * 1024 * 1024))
                .c(2 * 1024 * 1024)
                .a(new com.c.a.b.b.a_2(false))
                .a(this.displayOptions)
                .b());
    }



    @Override
    protected void bindItem(View view, ItemViewHolder holder, Cursor cursor) {
        cursor.getString(cursor.getColumnIndex(Media.TITLE));

        long item_id = cursor.getLong(cursor.getColumnIndex(Media._ID));

        holder.id = item_id;

        // Selection is keyed by the media row id, so the highlight follows the image even when
        // cells are recycled.
        if (selectedKeys
                .containsKey(item_id)) {
            holder.background.setBackgroundColor(selectedColor);
        } else {
            holder.background.setBackgroundColor(unselectedColor);
        }

        String imagePath = cursor.getString(cursor.getColumnIndex(Media.DATA));

        // clear the view before the new image is loaded
        imageLoader.a(holder.image);

        // displayImage
        imageLoader.a("file://" + imagePath, holder.image, this.displayOptions);
    }

    @Override
    protected int getItemLayout() {
        return LayoutRes.imageselect_grid_item;
    }



    @Override
    protected Bitmap loadSymbolBitmap(int dataIndex) {
        Bitmap thumbnail = null;

        Resources res = mContext.getResources();
        int width = res.getDimensionPixelSize(DimenRes.musicselect_listitem_width);
        // Both sides are taken from the width dimension, which gives a square thumbnail.
        int height = res.getDimensionPixelSize(DimenRes.musicselect_listitem_width);
        thumbnail = BitmapScaler.decodeSampledBitmap(res, dataIndex, width, height, ImageView.ScaleType.FIT_CENTER, -1, symbolColor);

        return thumbnail;
    }


}
