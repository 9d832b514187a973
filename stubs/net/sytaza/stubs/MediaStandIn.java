package net.sytaza.stubs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the system's MediaStore provider (authority media), which this host lacks: audio media,
 * artists and albums, and images, with the columns the music and image pickers read. It takes inserts
 * as the real one does: a row names its file in _data, the names and dates it leaves out are made from
 * the file, and the artists and albums come from the songs.
 */
public class MediaStandIn extends TableStandIn {
    @Override
    protected void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, artist TEXT, album_art TEXT, UNIQUE (album, artist))");
        db.execSQL("CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE NOT NULL, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, artist_id INTEGER, album_id INTEGER, track INTEGER, duration INTEGER,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE VIEW audio AS SELECT audio_meta.*, artists.artist AS artist, albums.album AS album FROM audio_meta"
                + " JOIN artists ON artists._id = artist_id JOIN albums ON albums._id = album_id");
        db.execSQL("CREATE VIEW artist_info AS SELECT artists._id AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums,"
                + " COUNT(*) AS number_of_tracks FROM artists JOIN audio_meta ON artist_id = artists._id GROUP BY artists._id");
        db.execSQL("CREATE VIEW album_info AS SELECT albums._id AS _id, album, artist, album_art, COUNT(*) AS numsongs"
                + " FROM albums JOIN audio_meta ON album_id = albums._id GROUP BY albums._id");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE NOT NULL, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, width INTEGER, height INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER)");
    }

    /** <volume>/audio/media, artists or albums, or <volume>/images/media, each with an optional row id. */
    @Override
    protected Target target(Uri uri, boolean insert) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 3 || path.size() > 4) return null;
        String kind = path.get(1) + "/" + path.get(2);
        String table = kind.equals("audio/media") ? (insert ? "audio_meta" : "audio")
                : kind.equals("audio/artists") && !insert ? "artist_info"
                : kind.equals("audio/albums") && !insert ? "album_info"
                : kind.equals("images/media") ? "images" : null;
        if (table == null) return null;
        return path.size() == 3 ? new Target(table, null) : new Target(table, "_id = ?", path.get(3));
    }

    @Override
    public Uri insert(Uri uri, ContentValues given) {
        ContentValues values = new ContentValues(given);
        String data = values.getAsString(MediaStore.MediaColumns.DATA);
        if (data == null) throw new IllegalArgumentException("a media row needs _data: " + values);
        // a device's paths are absolute: a relative one is taken from the working folder
        File file = new File(data).getAbsoluteFile();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        String name = file.getName();
        long now = System.currentTimeMillis() / 1000;
        putIfAbsent(values, MediaStore.MediaColumns.DISPLAY_NAME, name);
        putIfAbsent(values, MediaStore.MediaColumns.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        putIfAbsent(values, MediaStore.MediaColumns.DATE_ADDED, now);
        putIfAbsent(values, MediaStore.MediaColumns.DATE_MODIFIED, file.exists() ? file.lastModified() / 1000 : now);
        if (uri.getPathSegments().get(1).equals("images")) {
            putIfAbsent(values, MediaStore.Images.ImageColumns.DATE_TAKEN, values.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED) * 1000);
        } else {
            // as on a device: a song without these tags is by the unknown artist, in its folder's album
            String artist = values.containsKey(MediaStore.Audio.AudioColumns.ARTIST) ? values.getAsString(MediaStore.Audio.AudioColumns.ARTIST) : MediaStore.UNKNOWN_STRING;
            String album = values.containsKey(MediaStore.Audio.AudioColumns.ALBUM) ? values.getAsString(MediaStore.Audio.AudioColumns.ALBUM)
                    : file.getParentFile() != null ? file.getParentFile().getName() : MediaStore.UNKNOWN_STRING;
            values.remove(MediaStore.Audio.AudioColumns.ARTIST);
            values.remove(MediaStore.Audio.AudioColumns.ALBUM);
            values.put(MediaStore.Audio.AudioColumns.ARTIST_ID, keyOf("artists", new String[] {"artist"}, artist));
            values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, keyOf("albums", new String[] {"album", "artist"}, album, artist));
        }
        return super.insert(uri, values);
    }

    private static void putIfAbsent(ContentValues values, String key, String value) {
        if (!values.containsKey(key)) values.put(key, value);
    }

    private static void putIfAbsent(ContentValues values, String key, long value) {
        if (!values.containsKey(key)) values.put(key, value);
    }

    /** The row of table whose columns hold these values, made when there is none yet. */
    private long keyOf(String table, String[] columns, String... values) {
        StringBuilder where = new StringBuilder();
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(columns[i]).append(" = ?");
            row.put(columns[i], values[i]);
        }
        try (Cursor c = db.query(table, new String[] {"_id"}, where.toString(), values, null, null, null)) {
            if (c.moveToFirst()) return c.getLong(0);
        }
        return db.insertOrThrow(table, null, row);
    }
}
