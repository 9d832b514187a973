/*
 * Reads contact data from the contacts provider. loadContactPhoto maps the numeric last segment of
 * a URI to a contacts URI and opens its photo stream. exportContactVcard looks up a contact by
 * that id and reads its lookup key and name. It then copies the provider's vCard into a cache file
 * named after the contact.
 */
package net.sytaza.identity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContactUtils {
	// opens the contact photo stream, returns null if it can't be loaded
    public static InputStream loadContactPhoto(Context context, Uri uri) {
        InputStream photoDataStream = null;
        try {
            // A non-numeric last segment makes Long.valueOf throw; the catch then leaves the
            // result null.
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(uri.getLastPathSegment()));
            photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
        } catch (Exception e) {}
        return photoDataStream;
    }
    
    // export contact vcard to a file in the cache dir, returns null if there is no vcard available
    public static File exportContactVcard(Context context, Uri contactUri) {
        String lookupKey = contactUri.getLastPathSegment();
        ContentResolver mContentResolver = context.getContentResolver();
        
    	Log.v("ContactHandling", "contact " + contactUri.toString() + "  , " +  ContactsContract.Contacts.CONTENT_URI.toString());
    	// The last path segment is used as the contact _id in the selection, so the URI must end
    	// with the numeric id.
    	Cursor mCursor = mContentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                                 "_id="  + lookupKey, null, null);

		if (mCursor != null && mCursor.moveToFirst()) {
			String lookupValue = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
			String mName = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			// The cursor is closed once both columns are read; the else branch closes it when no
			// row matched.
			mCursor.close();

			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupValue);
			InputStream vcardInputStream = null;
			AssetFileDescriptor fd;
			try {
				fd = mContentResolver.openAssetFileDescriptor(uri, "r");
				vcardInputStream = fd.createInputStream();

				long vCardLen = fd.getDeclaredLength();
				File cacheDir = context.getCacheDir();
				String mOutput = cacheDir.getAbsolutePath();
				File tempFile = new File(mOutput, mName + ".vcf");
				// A display name with separators or .. could resolve outside the cache dir; such
				// names give null instead of a file.
				if (!tempFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
					vcardInputStream.close();
					return null;
				}
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(tempFile));
				// The declared length sizes the buffer when positive; otherwise an 8192-byte
				// buffer is used and the loop copies in chunks.
				byte[] buf = new byte[vCardLen > 0 ? (int) vCardLen : 8192];
				int ret = -1;
				while ((ret = vcardInputStream.read(buf)) > 0) {
					bos.write(buf, 0, ret);
				}

				bos.close();
				vcardInputStream.close();

				return tempFile;

			} catch (IOException e) {

			}

		} else if (mCursor != null) {
			mCursor.close();
		}
		return null;
    }
}
