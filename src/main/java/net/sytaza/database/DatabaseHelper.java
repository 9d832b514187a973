/*
 * Creates and rebuilds the app's SQLite schema through SQLiteOpenHelper. onCreate issues one
 * CREATE TABLE for each of seven tables: users, geolocations, shout blobs, shouts, devices,
 * passwords and transfer records. onUpgrade drops all seven and calls onCreate again. No foreign
 * keys are declared, so links such as sb_shoutID or rxtx_user_id are plain integer columns that
 * callers must keep consistent themselves.
 */
package net.sytaza.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the "sytaza" database at schema version 12; raising that number triggers onUpgrade.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
  /**
   * Package-private, so only classes in this package open the helper; the null argument selects
   * the default cursor factory.
   */
  DatabaseHelper(Context context) {
    super(context, "sytaza", null, 12);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Log.d("DBAdapter", "Creating tables...");
    db.execSQL("CREATE TABLE user (" +
                "_id integer primary key autoincrement," +
                "user_device_id integer not null," +
                "user_name text not null," +
                "user_contact text," +
                "user_email text," +
                "user_friend integer," +
                "user_blocked integer);");

    // geo_lat and geo_len are the only required columns here and are stored as text, so callers
    // convert coordinates to strings before an insert.
    db.execSQL("CREATE TABLE geolocation (" +
                "_id integer primary key autoincrement," +
                "geo_street text ," +
                "geo_number text , " +
                "geo_postal text , " +
                "geo_country text , " +
                "geo_lat text not null, " +
                "geo_len text not null);");

    db.execSQL("CREATE TABLE shoutblobs (" +
                "_id integer primary key autoincrement," +
                "sb_content blob," +
                "sb_size real," +
                "sb_shoutID integer," +
                "sb_mimeType text);");

    // SQLite has no boolean type, so the mute, receiving and transmitting flags are integers;
    // shout_password_id and shout_geoloc_id may be null.
    db.execSQL("CREATE TABLE shout (" +
                "_id integer primary key autoincrement," +
                "shout_timestamp integer," +
                "shout_ssid text not null," +
                "shout_mute integer," +
                "shout_receiving integer," +
                "shout_transmitting integer," +
                "shout_password_id integer," +
                "shout_reshout integer," +
                "shout_user_id integer," +
                "shout_type_of_shout integer," +
                "shout_status integer," +
                "shout_geoloc_id integer);");

    db.execSQL("CREATE TABLE devices (" +
                "_id integer primary key autoincrement," +
                "device_manufactor text ," +
                "device_type text ," +
                "device_OS text );");

    db.execSQL("CREATE TABLE password (" +
                "_id integer primary key autoincrement," +
                "pw_typeofloc integer," +
                "pw_password text );");

    // Each row ties a user to a shout blob by id. Both ids are required, while the byte count,
    // status and size may be null.
    db.execSQL("CREATE TABLE rxtx (" +
                "_id integer primary key autoincrement," +
                "rxtx_user_id integer not null ," +
                "rxtx_shoutblob_id integer not null ," +
                "rxtx_bytes_transmitted real ," +
                "rxtx_status int ," +
                "rxtx_size integer );");

    Log.d("DBAdapter", "...done.");
  }

  /**
   * Runs when the stored version is lower than the one passed to the constructor; instead of
   * migrating, it discards every row.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.w("DBAdapter",
        "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data!");
    // IF EXISTS keeps a drop from failing on a missing table, and with no foreign keys the drop
    // order does not matter.
    db.execSQL("DROP TABLE IF EXISTS user");
    db.execSQL("DROP TABLE IF EXISTS geolocation");
    db.execSQL("DROP TABLE IF EXISTS shout");
    db.execSQL("DROP TABLE IF EXISTS shoutblobs");
    db.execSQL("DROP TABLE IF EXISTS devices");
    db.execSQL("DROP TABLE IF EXISTS password");
    db.execSQL("DROP TABLE IF EXISTS rxtx");
    // Rebuilds the empty schema on the same handle, so after an upgrade the tables match a fresh
    // install.
    onCreate(db);
  }
}
