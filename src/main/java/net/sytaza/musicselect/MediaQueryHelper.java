/*
 * Static helpers that turn row ids into file-path URIs, or into match counts, by querying the
 * external MediaStore audio or image tables. Each id gets its own query, with column as a where
 * clause holding one ? that is filled with that id. Matches are appended in id order, so the
 * result can hold more or fewer entries than there were ids. The Long variants only turn the ids
 * into strings and delegate.
 */
package net.sytaza.musicselect;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

public class MediaQueryHelper {

    private static final String[] AUDIO_PROJECTION = new String[] {
            MediaStore.MediaColumns.DATA,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST_ID};

    private static final String[] IMAGE_PROJECTION = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };

    /**
     * column must be a where clause with exactly one ?, such as "_id=?" or "album_id=?". With
     * album_id, one id can yield many tracks.
     */
    public static ArrayList<Uri> getAudioUrisForIds(Context context, Long[] ids, String column){
        String[] bIds = new String[ids.length];
        for(int i=0;i< bIds.length;i++){
            // String concatenation gives decimal text, so 42L becomes "42", and a null element
            // becomes "null".
            bIds[i] =  ids[i] + "";
        }
        return getAudioUris(context, bIds, column);
    }

    public static ArrayList<Uri> getAudioUris(Context context, String[] ids, String column){
        ArrayList<Uri> audioList = new ArrayList<Uri>();

        // This one-element args array is reused and overwritten on each iteration before its
        // query.
        String[] selection = new String[1];


        for(int i=0;i<ids.length;i++) {
            selection[0] = ids[i];

            // the query
            Cursor cur = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    AUDIO_PROJECTION,
                    column, // where
                    selection,
                    MediaStore.Audio.Media.ARTIST + ", " + MediaStore.Audio.Media.ALBUM + ", " + MediaStore.Audio.Media.TITLE + " ASC"); // sort order

            if (cur.moveToFirst()) {
                do {
                    Log.v( "MediaStoreHandling", cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA)) );
                    // The URI is parsed from the DATA file path, so it carries that path and no
                    // scheme.
                    audioList.add(Uri.parse(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA))));
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return audioList;
    }

    public static ArrayList<Uri> getImageUrisForIds(Context context, Long[] ids, String column){
        String[] bIds = new String[ids.length];
        for(int i=0;i< bIds.length;i++){
            bIds[i] =  ids[i] + "";
        }
        return getImageUris(context, bIds, column);
    }

    public static ArrayList<Uri> getImageUris(Context context, String[] ids, String column){
        ArrayList<Uri> imageList = new ArrayList<Uri>();
        String[] selection = new String[1];

        for(int i=0;i<ids.length;i++){
            selection[0] = ids[i];

            // No sort order is given, so several matches for one id come in the provider's order.
            Cursor cur = context.getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    column,
                    selection,
                    null);

            if (cur.moveToFirst()) {
                do {
                    Log.v( "MediaStoreHandling", Uri.parse(cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA))).toString() );
                    imageList.add(Uri.parse(cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA))));
                } while (cur.moveToNext());
            }
            cur.close();

        }

        return imageList;
    }

    public static int countAudioForIds(Context context, Long[] ids, String column){
        Log.v( "MediaStoreHandling" , "sdf" + ids.toString() );
        String[] bIds = new String[ids.length];
        for(int i=0;i< bIds.length;i++){
            bIds[i] =  ids[i] + "";
        }
        return countAudio(context, bIds, column);
    }

    /**
     * Sums the row counts of the per-id queries: ids {3, 9} with 4 and 2 matching tracks give 6. A
     * null cursor adds 0.
     */
    public static int countAudio(Context context, String[] ids, String column){

        String[] selection = new String[1];
        int count = 0;

        for(int i=0;i<ids.length;i++) {
            selection[0] = ids[i];

            // the query
            Cursor cur = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    AUDIO_PROJECTION,
                    column, // where
                    selection,
                    null); // sort order

            if (cur != null) {
                count += cur.getCount();
                cur.close();
            }
        }
        return count;
    }




}
