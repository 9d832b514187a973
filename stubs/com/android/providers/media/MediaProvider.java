package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the system's MediaStore provider (a host part that Robolectric lacks): audio media,
 * artists and albums, and images of the external volume, in SQLite tables with the columns the
 * pickers read. It takes inserts as the real one does: a row names its file in _data, the names
 * and dates it leaves out are made from the file, and artists and albums come from the songs.
 * The start and the tests register it under the authority "media".
 */
public class MediaProvider extends ContentProvider {
    private static final int AUDIO = 1, ARTISTS = 2, ALBUMS = 3, IMAGES = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
    }
    /** What a query reads for each kind of uri: a table, or a view over the songs. */
    private static final String[] SOURCES = {null, "audio", "artist_info", "album_info", "images"};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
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

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(SOURCES[match(uri)], projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues given) {
        int kind = match(uri);
        if (kind != AUDIO && kind != IMAGES) throw new UnsupportedOperationException("the media store takes no rows into " + uri);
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
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        if (kind == IMAGES) {
            putIfAbsent(values, MediaStore.Images.ImageColumns.DATE_TAKEN, values.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED) * 1000);
            id = db.insert("images", null, values);
        } else {
            // as on a device: a song without these tags is by the unknown artist, in its folder's album
            String artist = values.containsKey(MediaStore.Audio.AudioColumns.ARTIST) ? values.getAsString(MediaStore.Audio.AudioColumns.ARTIST) : MediaStore.UNKNOWN_STRING;
            String album = values.containsKey(MediaStore.Audio.AudioColumns.ALBUM) ? values.getAsString(MediaStore.Audio.AudioColumns.ALBUM)
                    : file.getParentFile() != null ? file.getParentFile().getName() : MediaStore.UNKNOWN_STRING;
            values.remove(MediaStore.Audio.AudioColumns.ARTIST);
            values.remove(MediaStore.Audio.AudioColumns.ALBUM);
            db.beginTransaction();
            try {
                values.put(MediaStore.Audio.AudioColumns.ARTIST_ID, keyOf(db, "artists", new String[] {"artist"}, artist));
                values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, keyOf(db, "albums", new String[] {"album", "artist"}, album, artist));
                id = db.insert("audio_meta", null, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        if (id < 0) return null;
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app changes no media rows");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app deletes no media rows");
    }

    @Override
    public String getType(Uri uri) {
        return new String[] {null, "vnd.android.cursor.dir/audio", "vnd.android.cursor.dir/artists", "vnd.android.cursor.dir/albums",
                "vnd.android.cursor.dir/image"}[match(uri)];
    }

    private static int match(Uri uri) {
        int kind = MATCHER.match(uri);
        if (kind == UriMatcher.NO_MATCH) throw new IllegalArgumentException("unknown uri " + uri);
        return kind;
    }

    private static void putIfAbsent(ContentValues values, String key, String value) {
        if (!values.containsKey(key)) values.put(key, value);
    }

    private static void putIfAbsent(ContentValues values, String key, long value) {
        if (!values.containsKey(key)) values.put(key, value);
    }

    /** The row of table whose columns hold these values, made when there is none yet. */
    private static long keyOf(SQLiteDatabase db, String table, String[] columns, String... values) {
        StringBuilder where = new StringBuilder();
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(columns[i]).append(" = ?");
            row.put(columns[i], values[i]);
        }
        try (Cursor c = db.query(table, new String[] {"_id"}, where.toString(), values, null, null, null)) {
            if (c.moveToFirst()) return c.getLong(0);
        }
        return db.insert(table, null, row);
    }
}
