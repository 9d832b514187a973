/*
 * Binds rows of an image media cursor to grid cells: each cell shows the image file's picture,
 * loaded asynchronously through the Universal Image Loader singleton, on a background color that
 * marks whether the row's id is among the selected keys. The constructor destroys and
 * reinitializes that singleton with a small memory cache and disk-cache bounds derived from the
 * grid item size, so each new adapter replaces the process-wide loader configuration. bindItem
 * then requests every cell's image with the display options built in the constructor.
 * loadSymbolBitmap decodes a bitmap for the given index through BitmapScaler, passing the
 * inherited symbol color along.
 */
package net.sytaza.imageselect;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import net.sytaza.identity.BitmapScaler;
import net.sytaza.libhelperactivities.DimenRes;
import net.sytaza.libhelperactivities.ImageRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.musicselect.ItemCursorAdapter;
import net.sytaza.musicselect.ItemViewHolder;

public class ImageGridAdapter extends ItemCursorAdapter {

    /**
     * Process-wide singleton, so the configuration applied by the most recently constructed
     * adapter governs all loads that use it.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;

    @SuppressWarnings("deprecation")
    public ImageGridAdapter(Context context, Cursor c, boolean autoRequery, int symbolId) {
        super(context, c, autoRequery, symbolId);
        // The library only accepts a new configuration after destroy, so tearing down an active
        // loader first is what lets the init below take effect.
        if(imageLoader.isInited()){
            imageLoader.destroy();
        }


        // display options
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(ImageRes.empty)
                .showStubImage(ImageRes.empty)
                .showImageForEmptyUri(ImageRes.empty)
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();

        // Half the grid item size: with a 200 px item this is 100, so disk-cached copies are
        // bounded at 100 px wide and 200 px high, since the height bound is twice this value.
        int maxTextureSize = mContext.getResources().getDimensionPixelSize(DimenRes.imageselect_griditem_size) / 2;

        // apply loader configuration
        imageLoader.init(new ImageLoaderConfiguration.Builder(context)
                .discCacheExtraOptions(maxTextureSize ,maxTextureSize * 2, Bitmap.CompressFormat.JPEG, 90, null)
                .threadPoolSize(5)
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(this.displayOptions)
                .build());
    }



    @Override
    protected void bindItem(View view, ItemViewHolder holder, Cursor cursor) {
        cursor.getString(cursor.getColumnIndex(Media.TITLE));

        // The media row id is the selection key and is stored on the holder so the cell carries
        // its row.
        long item_id = cursor.getLong(cursor.getColumnIndex(Media._ID));

        holder.id = item_id;

        // Both branches set a color because grid views are recycled and would otherwise keep the
        // previous row's highlight.
        if (selectedKeys
                .containsKey(item_id)) {
            holder.background.setBackgroundColor(selectedColor);
        } else {
            holder.background.setBackgroundColor(unselectedColor);
        }

        String imagePath = cursor.getString(cursor.getColumnIndex(Media.DATA));

        // clear the view before the new image is loaded
        imageLoader.cancelDisplayTask(holder.image);

        // Cancelling first matters with recycled cells: a pending load for the row this view
        // showed earlier could otherwise finish later and put the wrong picture here.
        imageLoader.displayImage("file://" + imagePath, holder.image, this.displayOptions);
    }

    @Override
    protected int getItemLayout() {
        return LayoutRes.imageselect_grid_item;
    }



    @Override
    protected Bitmap loadSymbolBitmap(int dataIndex) {
        Bitmap thumbnail = null;

        Resources res = mContext.getResources();
        // The height also reads the width dimension, so the bitmap is fitted into a square box.
        int width = res.getDimensionPixelSize(DimenRes.musicselect_listitem_width);
        int height = res.getDimensionPixelSize(DimenRes.musicselect_listitem_width);
        thumbnail = BitmapScaler.decodeSampledBitmap(res, dataIndex, width, height, ImageView.ScaleType.FIT_CENTER, -1, symbolColor);

        return thumbnail;
    }


}
