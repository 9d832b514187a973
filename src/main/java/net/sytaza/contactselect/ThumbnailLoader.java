package net.sytaza.contactselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.FileDescriptor;

import net.sytaza.identity.BitmapScaler;

/**
 * Loads thumbnails into list rows in the background: a placeholder while a photo loads or when there
 * is none, a memory cache that outlives the activity, and no decoding while the list flings
 */
abstract class ThumbnailLoader {
    private final int thumbnailSize;
    /**
     * Null until setPlaceholder; views then show no image while loading.
     */
    private Bitmap placeholder;
    /**
     * Null until setCacheFraction; without it, every bind decodes the photo again.
     */
    private LruCache<String, Bitmap> cache;
    private final Object scrollLock = new Object();
    private boolean scrolling = false;

    ThumbnailLoader(Context context, int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    /**
     * Runs on a background thread
     * @return the photo for data, or null if there is none
     */
    protected abstract Bitmap loadPhoto(Object data);

    int getThumbnailSize() {
        return thumbnailSize;
    }

    /**
     * @param symbolRes raw SVG shown for contacts without a photo
     */
    void setPlaceholder(Context context, int symbolRes) {
        placeholder = BitmapScaler.decodeFitBitmap(context.getResources(), symbolRes, thumbnailSize, thumbnailSize);
    }

    /**
     * Keeps the thumbnails in a cache of the given fraction of the heap, held by a retained fragment
     * so that a recreated list finds them again
     */
    void setCacheFraction(FragmentManager fragmentManager, float fraction) {
        CacheFragment holder = (CacheFragment) fragmentManager.findFragmentByTag(CacheFragment.TAG);
        if (holder == null) {
            holder = new CacheFragment();
            // commitAllowingStateLoss does not throw when called after the state is saved.
            fragmentManager.beginTransaction().add(holder, CacheFragment.TAG).commitAllowingStateLoss();
        }
        // A retained holder keeps its existing cache and contents; the fraction applies only to
        // the first one.
        if (holder.cache == null) {
            // Size is in kilobytes: a 64 MB heap with fraction 0.125 gives 65536 × 0.125 = 8192
            // KB.
            int kilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 * fraction);
            holder.cache = new LruCache<String, Bitmap>(kilobytes) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // The +1 keeps any bitmap from counting as 0: 96x96 ARGB_8888 is 384 × 96 /
                    // 1024 + 1 = 37 KB.
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
                }
            };
        }
        cache = holder.cache;
    }

    /**
     * While scrolling is set, loading waits, so a fling does not decode every row it passes
     */
    void setScrolling(boolean scrolling) {
        synchronized (scrollLock) {
            this.scrolling = scrolling;
            if (!scrolling) {
                // Waiting tasks wake only when scrolling ends.
                scrollLock.notifyAll();
            }
        }
    }

    /**
     * Shows the thumbnail of data in imageView, at once if it is cached; null data shows the placeholder
     */
    void loadThumbnail(Object data, ImageView imageView) {
        // The tag marks what the view shows now; a finishing task checks it before setting its
        // bitmap.
        imageView.setTag(data);
        Bitmap cached = (data == null || cache == null) ? null : cache.get(data.toString());
        imageView.setImageBitmap(cached != null ? cached : placeholder);
        if (data != null && cached == null) {
            // Runs in parallel, not on the serial default executor; two binds of uncached data
            // both decode it.
            new ThumbnailTask(imageView, data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Decodes an image scaled down by a power of two to at least width x height
     */
    static Bitmap decodeThumbnail(FileDescriptor fileDescriptor, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A first pass reads only the bounds.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = 1;
        // Halving stops before either side falls below the target: 1000x800 for 96x96 gives
        // inSampleSize 8, about 125x100.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView imageView;
        private final Object data;

        ThumbnailTask(ImageView imageView, Object data) {
            this.imageView = imageView;
            this.data = data;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Waits while scrolling; an interrupt ends the task with no photo.
            synchronized (scrollLock) {
                while (scrolling) {
                    try {
                        scrollLock.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            }
            Bitmap bitmap = loadPhoto(data);
            // A null result is not cached, so a contact without a photo is looked up again on
            // every bind.
            if (bitmap != null && cache != null) {
                cache.put(data.toString(), bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A recycled row shows another contact by now
            if (bitmap != null && data.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Holds the cache across the recreation of the activity
     */
    public static class CacheFragment extends Fragment {
        /**
         * The tag that setCacheFraction looks up, so each FragmentManager holds one shared cache.
         */
        static final String TAG = "ThumbnailCache";
        LruCache<String, Bitmap> cache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A retained instance survives configuration changes, and its cache with it.
            setRetainInstance(true);
        }
    }
}
