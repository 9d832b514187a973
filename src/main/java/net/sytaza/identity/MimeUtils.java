package net.sytaza.identity;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public class MimeUtils {

	//MIME CATEGORY UNIFICATION
    // returns the mime type for urls from their file extension
    public static String getMimeTypeFromUrl(String url) {
        // The url is lowercased because the extension table holds lowercase keys; a null url
        // throws.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            return mime.getMimeTypeFromExtension(extension);
        } else {
            return null;
        }
    }
	
	// unifies mime options, returns category
    //get MimeTypeCategory from MediaType
    public static int getMimeCategory(String mediaType) {
        //integer category: 0=video, 1=image, 2=message, 3=calendar, 4=vcard, 5=music, 6=other, 8=contact or quiz

        try {
            if (mediaType.startsWith("image")) {
                return 1;
            }
            if (mediaType.startsWith("video")) {
                return 0;
            }
            // The checks run in order, so "application/ogg" counts as music and not other.
            if (mediaType.startsWith("audio") || mediaType.equals("application/ogg")) {
                return 5;
            }
            if (mediaType.startsWith("sytaza/msg")) {
                return 2;
            }
            if (mediaType.startsWith("sytaza/calendar")) {
                return 3;
            }
            if (mediaType.equals("vnd.android.cursor.item/contact") || mediaType.equals("vnd.android.cursor.item/person"))
            {
                // Contacts and quizzes share category 8.
                return 8;
            }
            if (mediaType.equals("text/x-vcard") || mediaType.equals("text/vcard"))
            {
                return 4;
            }
            if (mediaType.startsWith("sytaza/quiz")) {
                return 8;
            }
        } catch (NullPointerException expected) {
            return 6;
        }

        return 6;
    }
    
    // finds the mime type from the content resolver, else from the file extension of the path
    public static String resolveMimeType(Context context, Uri uri)
    {
        // resolve the mime type from the path name
        String mimeType = null;
        
        // The provider's type wins; the extension is only a fallback.
        mimeType = context.getContentResolver().getType(uri);

        //make a minimal effort even when mimetype can't be discerned
        if (mimeType == null) {
            String path = uri.getLastPathSegment();
            if (path == null) {
                mimeType = "*/*";
            } else {
                // This splits on a literal dot. For "photo.JPG" the extension is "JPG", and a name
                // without a dot is used whole.
                String[] ary = path.split("\\.");
                String extension = ary[ary.length - 1];

                // look up the extension
                MimeTypeMap map = MimeTypeMap.getSingleton();
                // Locale.US keeps lowercasing independent of the device locale; Turkish, for
                // example, would change "I".
                mimeType = map.getMimeTypeFromExtension(extension.toLowerCase(Locale.US));

                if (mimeType == null) {
                    // test the app's own file extensions before giving up
                    if (extension.toLowerCase(Locale.US).equals("msg"))
                    {
                        mimeType = "sytaza/msg";
                    } else if (extension.toLowerCase(Locale.US).equals("scal"))
                    {
                        mimeType = "sytaza/calendar";
                    } else {

                        mimeType = "*/*";
                    }
                }
            }
        }
        
        return mimeType;
    }
}
