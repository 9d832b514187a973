package net.sytaza.sav;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Image-loading callback whose handlers are all empty, so loading events are ignored.
 */
class BlobImageListener implements com.c.a.b.a.e {
    final SAV_Entry_Blob blob;

    BlobImageListener(SAV_Entry_Blob entryBlob) {
        blob = entryBlob;
    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view, com.c.a.b.a.b failReason) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void b(String imageUri, View view) {

    }
}
