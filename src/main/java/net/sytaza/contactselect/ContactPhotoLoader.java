/*
 * Feeds ThumbnailLoader with contact photos by delegating each request to the fragment's
 * loadContactPhoto, treating the request data as a lookup URI string and the loader's thumbnail
 * size as both dimensions.
 */
package net.sytaza.contactselect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Contact photo loader for {@link net.sytaza.contactselect.ContactsListFragment}
 */
class ContactPhotoLoader extends ThumbnailLoader {
    final ContactsListFragment fragment;

    ContactPhotoLoader(ContactsListFragment fragment, Context context, int photoSize){
        super(context, photoSize);
        this.fragment = fragment;
    }

    @Override
    protected Bitmap loadPhoto(Object data) {
        return fragment.loadContactPhoto((String) data, getThumbnailSize());
    }
}
