/*
 * Receives the four Universal Image Loader callbacks for an image load tied to one SAV_Entry_Blob;
 * each callback body is empty, so started, failed, completed and cancelled loads change nothing on
 * the blob or the view.
 */
package net.sytaza.sav;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class BlobImageListener implements ImageLoadingListener {
    final SAV_Entry_Blob blob;

    BlobImageListener(SAV_Entry_Blob entryBlob) {
        blob = entryBlob;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
