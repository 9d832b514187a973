package net.sytaza.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in base for the system's content providers, which this host lacks: SQLite tables in memory
 * that take inserts and answer queries for the columns the app reads. The start and the tests
 * register its subclasses under the real authorities.
 */
public abstract class TableStandIn extends ContentProvider {
    protected SQLiteDatabase db;

    /** Where a URI leads: a table or view, and the rows of it that the URI names. */
    protected static final class Target {
        final String table;
        final String where;
        final String[] args;

        protected Target(String table, String where, String... args) {
            this.table = table;
            this.where = where;
            this.args = args;
        }
    }

    /** Creates the tables and views. */
    protected abstract void createTables(SQLiteDatabase db);

    /** The table that a query of uri reads, or that an insert to it writes; null for an unknown uri. */
    protected abstract Target target(Uri uri, boolean insert);

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        createTables(db);
        return true;
    }

    private Target known(Uri uri, boolean insert) {
        Target target = target(uri, insert);
        if (target == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return target;
    }

    private static String where(Target target, String selection) {
        if (selection == null || selection.length() == 0) return target.where;
        return target.where == null ? selection : "(" + target.where + ") AND (" + selection + ")";
    }

    private static String[] args(Target target, String[] selectionArgs) {
        if (selectionArgs == null) return target.args;
        String[] all = new String[target.args.length + selectionArgs.length];
        System.arraycopy(target.args, 0, all, 0, target.args.length);
        System.arraycopy(selectionArgs, 0, all, target.args.length, selectionArgs.length);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = known(uri, false);
        Cursor cursor = db.query(target.table, projection, where(target, selection), args(target, selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertOrThrow(known(uri, true).table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = known(uri, true);
        int count = db.update(target.table, values, where(target, selection), args(target, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = known(uri, true);
        int count = db.delete(target.table, where(target, selection), args(target, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gives null here, while the real Contacts, Calendar and MediaStore providers
        // return the MIME type of what the uri names.
        return null;
    }

    /** A read-only descriptor of the given bytes, as a provider hands out a file it makes on demand. */
    protected static ParcelFileDescriptor bytesDescriptor(byte[] bytes) throws FileNotFoundException {
        try {
            File file = File.createTempFile("standin", null);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            file.delete();
            return descriptor;
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }
}
