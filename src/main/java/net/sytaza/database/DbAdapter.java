/*
 * Keeps one process-wide SQLite connection and converts between database rows and CommShout and
 * ShoutEntry objects, covering shouts, their blobs, transfer records (rxtx), users, devices,
 * geolocations and passwords. getInstance must run first: it opens the writable database once and
 * keeps the helper, the database and the context in static fields that every later call uses.
 * addShoutEntry and saveShout write data. Each resolves or inserts a device, then a user, then
 * writes shout, blob and rxtx rows, so the row ids link the tables. getShoutEntries reads data: it
 * loads the newest shout rows and rebuilds entries by looking up blobs, rxtx rows, users, devices,
 * passwords and geolocations by id. Most query helpers assign their result to one shared cursor
 * field, so each helper must finish reading before the next one runs.
 */
package net.sytaza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sytaza.identity.AccountUtils;
import net.sytaza.sytaza.AppSettings;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.CommShoutBlob;

/**
 * Package-private, so only classes in this package can reach it. Callers get the one instance
 * through getInstance.
 */
class DbAdapter {
    /**
     * Created eagerly but unusable until getInstance fills the static database fields; the private
     * constructor keeps it the only instance.
     */
    private static DbAdapter instance = new DbAdapter(); // keep only one instance
    private static DatabaseHelper dbHelper;
    private static SQLiteDatabase database;
    /**
     * Shared by most query helpers; each call overwrites it, and finalize closes whichever cursor
     * was assigned last.
     */
    private Cursor cursor;
    /**
     * Set to true once by the first getInstance call so later calls skip reopening the database;
     * nothing sets it back to false.
     */
    private boolean initialized = false; // instance has not been initialized yet
    /**
     * Context from the first getInstance call; addShoutEntry reads the local user name and account
     * email through it.
     */
    private static Context context;

    private DbAdapter() { }//private constructor

    /**
     * Only the first call builds the helper and opens the database; the context passed by any
     * later call is ignored and the existing instance is returned.
     */
    public static DbAdapter getInstance(Context c) {
        if ( !instance.initialized ) {  // is this the first time to run the adapter?
            dbHelper = new DatabaseHelper(c);
            context = c;
            Log.d("DBAdapter", "Initializing and opening database.");
            // Opened once here and then used by every query and write in this class.
            database = dbHelper.getWritableDatabase();
            Log.d("DBAdapter", "Init done. ");
            instance.initialized = true;
        }
        return instance;
    }

    /**
     * Runs when the garbage collector reclaims the instance and closes resources in order: the
     * last cursor, then the database, then the helper.
     */
    protected void finalize(){
        Log.d("DBAdapter", "Finalizing!");
        if ( !cursor.isClosed() )
            cursor.close();
        if ( database.isOpen() ) {
            database.close();   // close database
        }
        dbHelper.close();
    }

    /**
     * Returns true only when the first shout row with this SSID has shout_mute equal to 1; no
     * matching row, or any other value, gives false.
     */
    public boolean isShoutMuted( String ssid ) {
        Log.v("DBAdapter", "Trying to get shout with SSID: " + ssid);
        // The SSID is turned into a quoted SQL literal by sqlEscapeString and compared with
        // shout_ssid inside the selection text, instead of being passed as a selection argument.
        cursor = database.query("shout", null, DatabaseUtils.sqlEscapeString(ssid) + "=shout_ssid", null, null, null, null);
        if (!cursor.moveToFirst()) {
            return false;
        }
        boolean mute = false;
        int i = cursor.getInt(cursor.getColumnIndex("shout_mute"));
        if (i == 1) mute = true;
        return mute;
    }

    /**
     * Sets shout_mute on the shout rows with this SSID. A shout that has no row yet gets one that
     * holds only its SSID and the mute, which getShoutEntries skips.
     */
    public void markMuted( String ssid ) {
        ContentValues cVal = new ContentValues();
        cVal.put("shout_mute", 1);
        // update returns how many rows changed. Zero means no row has this SSID yet, so the same
        // values plus the SSID are inserted as a new row. When several rows share the SSID, all of
        // them are muted.
        if (database.update("shout", cVal, "shout_ssid=?", new String[]{ssid}) == 0) {
            cVal.put("shout_ssid", ssid);
            database.insert("shout", null, cVal);
        }
    }

    /**
     * Builds one ShoutEntry per stored shout row among the amount newest, oldest first. Rows with
     * an empty SSID, or with neither receiving nor transmitting set, are skipped. Received rows
     * become type 0 entries filled by fillShoutEntry. Transmitted rows become type 1 and also get
     * servedShouts, a map from each peer user name to a CommShout rebuilt from that user's rxtx
     * progress. Password and geolocation rows are then attached by id.
     */
    public ArrayList<ShoutEntry> getShoutEntries( Integer amount ) {
        Log.v("DBAdapter", "Preparing " + amount + " shouts from database.");
        // Capacity only: getDbShouts limits the rows to amount, so the list never holds more than
        // amount entries.
        ArrayList<ShoutEntry> shoutEntries= new ArrayList<ShoutEntry>( 2*amount );
        ArrayList<ShoutRow> dbShouts = getDbShouts(amount);
        // getDbShouts returns null rather than an empty list when the shout table has no rows.
        if (dbShouts == null){
            Log.v("DBAdapter", "No shouts present, returning with empty basket!");
            return shoutEntries;
        }
        for ( ShoutRow currentDBShout : dbShouts ) {
            Log.v("DBAdapter", "getShoutEntries: currentDBShout timestamp -> " + currentDBShout.getTimestamp());
            ShoutEntry shoutEntry = null;
            int type = -1; // no type yet
            if (currentDBShout.getSsid() == null || currentDBShout.getSsid().length() == 0){
                Log.d("DBAdapter", "getShoutEntries encountered empty SSID!");
                continue;
            }
            // A row that is neither received nor sent only remembers a mute.
            if (!currentDBShout.getReceiving() && !currentDBShout.getTransmitting())
                continue;
            // A row with both flags set is first built here as type 0 and then rebuilt by the
            // transmitting branch below, so it ends up as type 1.
            if (currentDBShout.getReceiving()) {
                type = 0;
                shoutEntry = new ShoutEntry(type, new CommShout(currentDBShout.getSsid(), null));
                shoutEntry.dbHandle = currentDBShout.getRowId();
                shoutEntry = fillShoutEntry(currentDBShout, shoutEntry);
            }
            if (currentDBShout.getTransmitting()){
                type = 1;
                shoutEntry = new ShoutEntry(type, new CommShout(currentDBShout.getSsid(), null));
                shoutEntry.dbHandle = currentDBShout.getRowId();
                shoutEntry = fillShoutEntry(currentDBShout, shoutEntry);
                // Keyed by user name, so when two users share a name only the one processed later
                // stays in the map.
                Map<String, CommShout> usersToShout = new HashMap<String, CommShout>();
                // Distinct user ids taken from every rxtx row of this shout's blobs, in the order
                // they are first seen.
                ArrayList<Long> userIDs = getUserIds(currentDBShout.getRowId());
                Log.v("DBAdapter", "Found " + userIDs.size() + " users having received the shout.");
                // This is read once per shout and then scanned once per user. A user is matched by
                // comparing the rxtx user id with userID.
                Map<BlobRecord, RxtxRow[]> currentRxtxs = getRxtxMap(currentDBShout.getRowId());
                for (Long userID : userIDs) {
                    Log.v("DBAdapter", "Trying to find all rxtx for user " + userID);
                    ArrayList<CommShoutBlob> blobs = new ArrayList<CommShoutBlob>();
                    for (Map.Entry<BlobRecord, RxtxRow[]> entry : currentRxtxs.entrySet()) {
                        RxtxRow rxtxs[];
                        rxtxs = entry.getValue();
                        for (int i = 0; i < rxtxs.length; i++) {
                            RxtxRow rxtx = rxtxs[i];
                            // The stored user id is a primitive long, so it is compared with the
                            // unboxed userID. Each matching rxtx adds one blob that carries this
                            // user's transferred byte count and empty metadata.
                            if (rxtx.getUserId() == userID.longValue())
                                blobs.add(new CommShoutBlob("", entry.getKey().getFileName(), entry.getKey().getMimeType(), entry.getKey().getFileSize(), rxtx.getBytesTransmitted()));
                        }
                    }
                    // A user whose row no longer exists is skipped. A missing device row still
                    // gives a CommShout, with empty manufacturer, model and OS.
                    UserRow currentUser = getUser(userID);
                    if (currentUser != null) {
                        PeerInfo currentPeerInfo = getDevice(currentUser.getDeviceId());
                        CommShout currentCommShout = null;
                        if (currentPeerInfo == null)
                            currentCommShout = new CommShout(currentDBShout.getSsid(), blobs, currentDBShout.getTimestamp(), currentDBShout.getStatus(),
                                currentUser.getName(), currentUser.getEmail(), "", "", "");
                        else
                            currentCommShout = new CommShout(currentDBShout.getSsid(), blobs, currentDBShout.getTimestamp(), currentDBShout.getStatus(),
                                currentUser.getName(), currentUser.getEmail(), currentPeerInfo.getManufacturer(), currentPeerInfo.getModel(), currentPeerInfo.getOs());
                        Log.v("DBAdapter", "New ComShout with timestamp: " + currentCommShout.getStartOfExecMillis());
                        usersToShout.put(currentUser.getName(), currentCommShout);
                    }
                }
                // The cast holds because usersToShout is created as a HashMap above.
                shoutEntry.servedShouts = (HashMap<String, CommShout>) usersToShout;
            }
            shoutEntry.typeOfShout = currentDBShout.getTypeOfShout();

            // getPassword returns null when no password row has this id. The call on that null
            // result throws NullPointerException, which the catch swallows, leaving extraData and
            // typeOfLock unset. The password row is queried twice, once for each field.
            try {//get password
                shoutEntry.extraData = getPassword(currentDBShout.getPasswordId()).getPassword();
                shoutEntry.typeOfLock = getPassword(currentDBShout.getPasswordId()).getTypeOfLock();
            } catch (NullPointerException e) { //no password present
            }

            // An id that matches no geolocation row gives null latitude and longitude on the
            // entry.
            GeoRow currentGeolocation = this.getGeolocation(currentDBShout.getGeolocId());
            if (currentGeolocation == null) {
                shoutEntry.latitude = null;
                shoutEntry.longitude = null;
            } else {
                shoutEntry.latitude = currentGeolocation.getLatitude();
                shoutEntry.longitude = currentGeolocation.getLongitude();
            }
            Log.v("DBAdapter", "Shouttype: " + type);
            // Only rows skipped above keep type at -1, so every entry added here has type 0 or 1.
            shoutEntry.entryType = type;
            shoutEntries.add(shoutEntry);
            // Builds log text only; nothing here is stored on the entry.
            StringBuilder values = new StringBuilder();
            values.append("[Shout ID = " + currentDBShout.getRowId() + "]");
            values.append("\t ");
            values.append("[SSID = " + currentDBShout.getSsid() + "]");
            values.append("\t ");
            values.append("[Time = " + currentDBShout.getTimestamp() + "]");
            values.append("\t ");
            values.append("[Status = " + currentDBShout.getStatus() + "]");
            values.append("\t ");
            values.append("[user ID = " + currentDBShout.getUserId() + "]");
            Log.v("DBAdapter", "AddedshoutEntry: " + values.toString());
        }
        return shoutEntries;
    }

    /**
     * Sets shout_status on the shout whose _id is shoutID; an unknown id is logged and ignored.
     * The row is read first so the update writes back all copied columns with only the status
     * replaced. A SQLiteDiskIOException during the write is logged and swallowed, so the caller
     * gets no sign of failure.
     */
    public void updateStatus( long shoutID, int newStatus ) {
        cursor = database.query("shout", null, shoutID + "=_id", null, null, null, null);
        if (!cursor.moveToFirst()) {
            Log.v("DBAdapter", "No such shout found in database. Returning without setting any time.");
            return;
        }
        // Generate ContentValues to update DB
        ContentValues cVal = cursorToValues(cursor);
        cVal.put("shout_status", newStatus);

        String whereClause = "_id=?";
        String[] whereArgs = {String.valueOf(shoutID)};

        try {
            Log.v("DBAdapter", "Updating database (updateStatus)!");
            int rows = database.update("shout", cVal, whereClause, whereArgs);
            Log.v("DBAdapter", "Updated " + rows + " shout in database for shoutID " + shoutID + " with new status: " + newStatus);
        } catch (SQLiteDiskIOException e) {
            Log.d("DBAdapter", "Error updating DB in updateTimeStatus()");
        }
    }

    /**
     * Copies eleven shout columns of the cursor's first row into ContentValues.
     * shout_type_of_shout is not among them, so updates built from this leave that column
     * unchanged.
     */
    private ContentValues cursorToValues(Cursor inputCursor) {
        // Rewinds first, so the position the caller left the cursor at does not matter.
        inputCursor.moveToFirst();
        ContentValues cVal = new ContentValues();
        cVal.put("shout_geoloc_id", inputCursor.getLong(inputCursor.getColumnIndex("shout_geoloc_id")));
        cVal.put("_id", inputCursor.getLong(inputCursor.getColumnIndex("_id")));
        cVal.put("shout_mute", inputCursor.getLong(inputCursor.getColumnIndex("shout_mute")));
        cVal.put("shout_password_id", inputCursor.getLong(inputCursor.getColumnIndex("shout_password_id")));
        cVal.put("shout_receiving", inputCursor.getLong(inputCursor.getColumnIndex("shout_receiving")));
        cVal.put("shout_reshout", inputCursor.getLong(inputCursor.getColumnIndex("shout_reshout")));
        cVal.put("shout_ssid", inputCursor.getString(inputCursor.getColumnIndex("shout_ssid")));
        cVal.put("shout_status", inputCursor.getLong(inputCursor.getColumnIndex("shout_status")));
        cVal.put("shout_transmitting", inputCursor.getLong(inputCursor.getColumnIndex("shout_transmitting")));
        cVal.put("shout_user_id", inputCursor.getLong(inputCursor.getColumnIndex("shout_user_id")));
        cVal.put("shout_timestamp", inputCursor.getLong(inputCursor.getColumnIndex("shout_timestamp")));

        return cVal;
    }

    /**
     * Same read-then-update steps as updateStatus, replacing shout_timestamp instead. A new time
     * also changes where getDbShouts places this shout, because it orders by that column.
     */
    public void updateTimeStamp( long shoutID, long time ){
        Log.v("DBAdapter", "UPDATE TIMESTAMP with time: " + time);
        cursor = database.query("shout", null, shoutID + "=_id", null, null, null, null);
        if (!cursor.moveToFirst()) {
            Log.v("DBAdapter", "No such shout found in database. Returning without setting any time.");
            return;
        }

        // Generate ContentValues to update DB
        ContentValues cVal = cursorToValues(cursor);
        cVal.put("shout_timestamp", time);

        String whereClause = "_id=?";
        String[] whereArgs = {String.valueOf(shoutID)};

        try {
            Log.v("DBAdapter", "Updating database (updateTimeStamp)!");
            int rows = database.update("shout", cVal, whereClause, whereArgs);
            Log.v("DBAdapter", "Updated " + rows + " shout in database for shoutID " + shoutID + " with new time stamp: " + time);

        } catch (SQLiteDiskIOException e) {
            Log.d("DBAdapter", "Error updating DB in updateTimeStamp()");
        }
    }

    /**
     * Records a peer's progress on a shout that is already stored. It resolves or inserts the
     * peer's device and user, then adds one rxtx row per blob of commShout, each linked to the
     * stored blob with the same file name, MIME type and size. Rows are only inserted, never
     * updated, so repeated calls for the same user and blob add further rxtx rows.
     */
    public void saveShout( long shoutID, CommShout commShout ){

        //create, insert and return device
        PeerInfo newPeerInfo = new PeerInfo(commShout.getPeerDeviceManufacturer(),
                commShout.getPeerDeviceModel(), commShout.getPeerDeviceOS());
        long deviceID = getOrInsertDevice(newPeerInfo);

        //create, check for existence and insert user
        UserRow othersUser = new UserRow(deviceID, commShout.getPeerUserName(), true, false,
                null, commShout.getPeerUserEmail());
        long userID = insertUser(othersUser, deviceID);

        //read all shoutblobs for this shout
        getShoutBlobRecords(shoutID);

        //create and return all new rxtxs
        for (CommShoutBlob currentCommShoutBlob : commShout.getBlobs()) {

            //set rxtx status to success if blob was transferred successfully
            int statusCode;
            // A blob counts as done once transferred reaches its size. Example: size 1000 with 400
            // transferred takes the shout's state; 1000 of 1000 gives status 3.
            if (currentCommShoutBlob.getFileSize() > currentCommShoutBlob.getTransferred()){
                //not fully transferred, set RXTX to reception status
                statusCode = commShout.getState();
            } else {
                //fully transferred, set RXTX to success
                statusCode = 3;
            }

            BlobRecord blobRecord = new BlobRecord(currentCommShoutBlob.getMimeType(), currentCommShoutBlob.getFileName(), currentCommShoutBlob.getFileSize());

            //find blobID
            Long blobID = findShoutBlobId(blobRecord, shoutID);

            RxtxRow rxtx = new RxtxRow(blobID, userID,
                    currentCommShoutBlob.getTransferred(), currentCommShoutBlob.getFileSize(),
                    statusCode);
            insertRxtx(rxtx);
        }
    }

    /**
     * Stores a new shout with its geolocation, password, device, user and blobs, and returns the
     * new shout row id. Entry types 1, 3 and 5 are treated as the local user's own shouts; every
     * other type is treated as received from a peer.
     */
    public long addShoutEntry(ShoutEntry newShoutEntry){
        Log.v("DBAdapter", "Adding new shout entry: " + newShoutEntry.toString());
        CommShout newShout = newShoutEntry.shout;

        Log.v("DBAdapter", "Extracting geolocation.");
        // Stays null unless both coordinates are present, in which case the shout row gets no
        // geolocation id.
        Long geo_id = null;
        if ( newShoutEntry.latitude != null && newShoutEntry.longitude != null)
            geo_id = insertGeolocation(newShoutEntry.latitude, newShoutEntry.longitude);

        Long pwID = null;

        // A password row is created only when extraData is set; its id links the shout row to it.
        if (newShoutEntry.extraData != null)
            pwID = insertPassword(new PasswordRow(newShoutEntry.extraData, newShoutEntry.typeOfLock));

        long userID = -1;    //-1 --> there is not such userId in DB
        boolean isReceiving = true; //is this a shout received (= others)
        // A peer's shout takes device and user details from the CommShout's peer fields.
        if (newShoutEntry.entryType != 5 && newShoutEntry.entryType != 3 && newShoutEntry.entryType != 1){ //shout of another user

            //create, insert and return device
            PeerInfo newPeerInfo = new PeerInfo(newShout.getPeerDeviceManufacturer(),
                    newShout.getPeerDeviceModel(), newShout.getPeerDeviceOS());
            long deviceID = getOrInsertDevice(newPeerInfo);

            //create, check for existence and insert user
            UserRow othersUser = new UserRow(deviceID, newShout.getPeerUserName(), true, false,
                    null, newShout.getPeerUserEmail());
            userID = insertUser(othersUser, deviceID);
        } else { //own shout

            //create, insert and return device
            PeerInfo newPeerInfo = new PeerInfo(Build.MANUFACTURER, Build.MODEL, "Android " + Build.VERSION.RELEASE);
            long deviceID = getOrInsertDevice(newPeerInfo);

            //create, check for existence and insert user
            UserRow myUser = new UserRow(deviceID, AppSettings.getUserName(context), true, false,
                    null, AccountUtils.getAccountEmail(context));
            userID = this.insertUser(myUser, deviceID);
            isReceiving = false;
        }

        // insertUser returns a found or newly inserted id. SQLiteDatabase.insert returns -1 on
        // failure, so -1 here means the user row could not be written, and the method throws
        // IllegalAccessError.
        if (userID == -1){
            throw new IllegalAccessError("There should be no user with such an ID.");
        }

        //now get all data from ShoutEntry and create a ShoutRow
        long timeStamp = (long) (newShout.getStartOfExecMillis());

        //create DB ShoutRow
        ShoutRow databaseShout = new ShoutRow(newShout.getShoutId(), geo_id, userID, newShoutEntry.muted,
                isReceiving, !isReceiving, pwID, timeStamp, newShout.getState(), newShoutEntry.typeOfShout);

        Log.v("DBAdapter", "Creating new db shout: \n\t" +
                "[Shout ID = " + newShout.getShoutId() + "]\n" +
                "\t [Geo location ID = " + geo_id + "]\n" +
                "\t [User ID = " + userID + "]\n" +
                "\t [Time = " + newShout.getStartOfExecMillis() + "]\n" +
                "\t [Status = "+ newShout.getState() + "]");

        //save DbShout, get ID and save blobs
        long shoutID = insertShout(databaseShout);

        //create and insert all blobs, and their rxtxs for received shouts
        for (CommShoutBlob commShoutBlob : newShout.getBlobs()) {

            //set rxtx status to success if blob was transferred successfully
            int statusCode;
            // Same rule as in saveShout: a blob smaller than its size in transferred bytes takes
            // the shout's state, and a complete one gets status 3.
            if (commShoutBlob.getFileSize() > commShoutBlob.getTransferred()){
                //not fully transferred, set RXTX to reception status
                statusCode = newShout.getState();
            } else {
                //fully transferred, set RXTX to success
                statusCode = 3;
            }
            //create and return blob
            BlobRecord newShoutBlob = new BlobRecord(commShoutBlob.getMimeType(), commShoutBlob.getFileName(), commShoutBlob.getFileSize());

            // Every blob gets a new shoutblobs row, even for own shouts. rxtx rows are written
            // only for received shouts.
            long blobID = insertShoutBlob(newShoutBlob, shoutID);

            RxtxRow rxtx = new RxtxRow(blobID, userID,
                    commShoutBlob.getTransferred(), commShoutBlob.getFileSize(),
                    statusCode);

            // For own shouts the rxtx row is built but not stored; saveShout adds rxtx rows per
            // peer for those shouts.
            if (isReceiving) insertRxtx(rxtx);
        }
        return shoutID;
    }

    //////// INSERT METHODS

    private long getOrInsertDevice(PeerInfo newPeerInfo) {
        long timeStamp = 0;
        PeerInfo oldPeerInfo = findDevice(newPeerInfo);
        if ( oldPeerInfo != null ) {
            Log.v("DBAdapter", "Device is already in database, returning ID.");
            timeStamp=oldPeerInfo.getRowId();
        } else {
            Log.v("DBAdapter", "No old device found, creating a new one.");
            ContentValues newValues = new ContentValues();
            // Nulls are stored as empty strings.
            newValues.put("device_manufactor", (newPeerInfo.getManufacturer() == null ? "" : newPeerInfo.getManufacturer()));
            newValues.put("device_OS", (newPeerInfo.getOs() == null ? "" : newPeerInfo.getOs()));
            newValues.put("device_type", (newPeerInfo.getModel() == null ? "" : newPeerInfo.getModel()));
            timeStamp = database.insert("devices", null, newValues);
        }
        return timeStamp;
    }

    /**
     * Inserts a new row on every call, so identical coordinates are stored again for each shout.
     * Returns the new row id, or -1 if the insert fails.
     */
    private long insertGeolocation( Double lat, Double len ){
        ContentValues newValues = new ContentValues();
        newValues.put("geo_lat", lat);
        newValues.put("geo_len", len);
        long timeStamp = database.insert("geolocation", null, newValues );
        Log.v("DBAdapter", "Geolocation added with GeoID: " + timeStamp);
        return timeStamp;
    }

    /**
     * Inserts a new row on every call, even for a password already stored; returns the new row id,
     * or -1 if the insert fails.
     */
    private long insertPassword( PasswordRow tempPass ){
        ContentValues newValues = new ContentValues();
        newValues.put("pw_password", tempPass.getPassword());
        newValues.put("pw_typeofloc", tempPass.getTypeOfLock());
        long timeStamp = database.insert("password", null, newValues );
        Log.v("DBAdapter", "Password successfully added with PassID: " + timeStamp);
        return timeStamp;
    }

    /**
     * Inserts a new rxtx row on every call, even when the same blob and user already have one;
     * returns the new row id.
     */
    private long insertRxtx( RxtxRow currentRxtx ){
        ContentValues newValues = new ContentValues();


        newValues.put("rxtx_shoutblob_id", currentRxtx.getShoutBlobId());
        newValues.put("rxtx_user_id", currentRxtx.getUserId());
        newValues.put("rxtx_bytes_transmitted", currentRxtx.getBytesTransmitted());
        newValues.put("rxtx_size", currentRxtx.getSize());
        newValues.put("rxtx_status", currentRxtx.getStatus());
        long timeStamp = database.insert("rxtx", null, newValues);
        Log.v("DBAdapter", "RXTX created with rxtxID: " + timeStamp);
        return timeStamp;
    }

    /**
     * Writes every ShoutRow field, including shout_type_of_shout, which updateStatus and
     * updateTimeStamp later leave untouched. Returns the new row id, or -1 if the insert fails.
     */
    private long insertShout( ShoutRow currentDBShout ){
        ContentValues newValues = new ContentValues();
        newValues.put("shout_timestamp", currentDBShout.getTimestamp());
        newValues.put("shout_mute", currentDBShout.getMute());
        newValues.put("shout_receiving", currentDBShout.getReceiving());
        newValues.put("shout_ssid", currentDBShout.getSsid());
        newValues.put("shout_transmitting", currentDBShout.getTransmitting());
        newValues.put("shout_user_id", currentDBShout.getUserId());
        newValues.put("shout_geoloc_id", currentDBShout.getGeolocId());
        newValues.put("shout_password_id", currentDBShout.getPasswordId());
        newValues.put("shout_status", currentDBShout.getStatus());
        newValues.put("shout_type_of_shout", currentDBShout.getTypeOfShout());
        long shoutID = database.insert("shout", null, newValues);
        Log.v("DBAdapter", "Shout successfully added to database. New shoutID: " + shoutID);
        return shoutID;
    }

    /**
     * sb_content holds the file name, not the data; findShoutBlobId and the readers match and read
     * it as the file name.
     */
    private long insertShoutBlob( BlobRecord shoutBlob, long shoutID ){
        ContentValues newValues = new ContentValues();
        newValues.put ("sb_content", shoutBlob.getFileName());
        newValues.put("sb_size", shoutBlob.getFileSize());
        newValues.put("sb_shoutID", shoutID);
        newValues.put("sb_mimeType", shoutBlob.getMimeType());
        Log.v("DBAdapter", "Shoutblob mimetype: " + shoutBlob.getMimeType());
        long blobID = database.insert("shoutblobs", null, newValues);
        Log.v("DBAdapter", "Shoutblob added with shoutBlobID: " + blobID);
        return blobID;
    }

    /**
     * Returns the id of a user that findUser matches by email and name, otherwise inserts a new
     * row. An existing row is returned unchanged, so a returning user keeps the device id stored
     * when first seen.
     */
    private long insertUser( UserRow userRow, long deviceID ){
        long userID;
        //check for existing user
        UserRow oldUser;
        oldUser = findUser(userRow);
        if (oldUser != null) {
            Log.v("DBAdapter", "Found existing user with userID: " + oldUser.getUserId());
            userID = oldUser.getUserId();
        } else {
            //it is a new user with an unique email and name
            ContentValues newUser = new ContentValues();
            if ( userRow.getName() != "" ) //a name
                newUser.put("user_name", userRow.getName());
            // Blocked and friend are written only when they are 0 or 1.
            if ( userRow.getBlocked() == 0 || userRow.getBlocked() == 1 ) //user is blocked or not
                newUser.put("user_blocked", userRow.getBlocked());
            if ( userRow.getContact() != "" ) //a contact
                newUser.put("user_contact", userRow.getContact());
            if ( userRow.getFriend() == 1 || userRow.getFriend() == 0 ) //user is friend or not
                newUser.put("user_friend", userRow.getFriend());
            if ( userRow.getEmail() != "" ) //an email
                newUser.put("user_email", userRow.getEmail());
            // The UserRow's own device id only decides whether a device is stored; the value
            // written is the deviceID argument.
            if ( userRow.getDeviceId() != -1 ) //an device
                newUser.put("user_device_id", deviceID);
            // Returns the new row id, or -1 if SQLite rejects the insert, which addShoutEntry
            // turns into an error.
            userID = database.insert("user", null, newUser);
        }
        return userID;
    }

    //////// QUERY METHODS

    private ArrayList<ShoutRow> getDbShouts(Integer amount) {
        // Reads the amount newest shout rows into ShoutRow objects with their row ids set, or
        // returns null when none exist. The integer flags become booleans, and only 1 counts as
        // true.
        ArrayList<ShoutRow> alDbShouts = new ArrayList<ShoutRow>();
        ShoutRow dbShout;
        // This selects the amount newest rows by shout_timestamp, passing amount as the LIMIT
        // text, and puts each at the front so that the list runs oldest first.
        cursor = database.query("shout", null, null, null, null, null,
                "shout_timestamp DESC", amount.toString());
        if (!cursor.moveToFirst()) {
            // null rather than an empty list; getShoutEntries checks for this.
            alDbShouts = null;
        } else{
            Log.v("DBAdapter", "Database counts " + cursor.getCount() + " entries");
            while (!cursor.isAfterLast()) {
                long shoutID = cursor.getLong(cursor.getColumnIndex("_id"));
                String ssid = cursor.getString(cursor.getColumnIndex("shout_ssid"));
                long timestamp = cursor.getLong(cursor.getColumnIndex("shout_timestamp"));
                long geoId = cursor.getLong(cursor.getColumnIndex("shout_geoloc_id"));
                long user_id = cursor.getLong(cursor.getColumnIndex("shout_user_id"));
                int isMuted = cursor.getInt(cursor.getColumnIndex("shout_mute"));
                Boolean mute = false;
                if (isMuted == 1)
                    mute = true;    //it's muted
                int isReceiving = cursor.getInt(cursor.getColumnIndex("shout_receiving"));
                Boolean receiving = false;
                if (isReceiving == 1)
                    receiving = true;   //it's receiving (others)
                int isTransmitting = cursor.getInt(cursor.getColumnIndex("shout_transmitting"));
                Boolean transmitting = false;
                if (isTransmitting == 1)
                    transmitting = true;   //it's transmitting (mine)
                long pw_id = cursor.getLong(cursor.getColumnIndex("shout_password_id"));
                int status = cursor.getInt(cursor.getColumnIndex("shout_status"));
                int typeOfShout = cursor.getInt(cursor.getColumnIndex("shout_type_of_shout"));
                Log.v("DBAdapter", "getDBShouts timestamp: " + timestamp);
                dbShout = new ShoutRow(ssid, geoId, user_id, mute, receiving, transmitting, pw_id, timestamp, status, typeOfShout);
                dbShout.setRowId(shoutID);
                // Inserting at index 0 reverses the descending cursor: rows with timestamps 30, 20
                // and 10 end up in the list as 10, 20, 30.
                alDbShouts.add(0, dbShout);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return alDbShouts;
    }


    /**
     * Returns all shoutblobs rows of a shout as StoredShoutBlob objects in cursor order, or an
     * empty array when there are none. readShoutBlobRow reads the cursor field, so the query must
     * be assigned to that field before the loop.
     */
    private StoredShoutBlob[] getShoutBlobRows(long shoutID){
        cursor = this.database.query("shoutblobs",
                null, shoutID + "=sb_shoutID", null, null, null, null);
        StoredShoutBlob[] tempBlobs;
        if (!cursor.moveToFirst()){
            tempBlobs = new StoredShoutBlob[0];
        } else{
            // Sized from getCount, so the loop fills each slot exactly once.
            tempBlobs = new StoredShoutBlob[cursor.getCount()];
            int blobCounter=0;
            for(; !cursor.isAfterLast(); cursor.moveToNext()) {
                tempBlobs[blobCounter++] = readShoutBlobRow();
            }
        }
        cursor.close();
        return tempBlobs;
    }

    /*
    all blobs of a shout, each with its row id
     */
    private BlobRecord[] getShoutBlobRecords(long shoutID) {
        cursor = this.database.query("shoutblobs",
                null, shoutID + "=sb_shoutID", null, null, null, null);
        // Starting from an empty array means a shout with no blobs gives a zero-length array,
        // never null.
        BlobRecord[] tempBlobs = new BlobRecord[0];
        if (cursor.moveToFirst()){
            tempBlobs = new BlobRecord[cursor.getCount()];
            int blobCounter=0;
            for(; !cursor.isAfterLast(); cursor.moveToNext()) {
                // The row id is kept because later rxtx lookups key on it.
                tempBlobs[blobCounter] = new BlobRecord(
                        cursor.getString(cursor.getColumnIndex("sb_mimeType")),
                        cursor.getString(cursor.getColumnIndex("sb_content")),
                        cursor.getLong(cursor.getColumnIndex("sb_size")));
                tempBlobs[blobCounter].setBlobId(cursor.getLong(cursor.getColumnIndex("_id")));
                blobCounter++;
            }
        }
        cursor.close();
        return tempBlobs; //empty if there are no blobs
    }

    /*
    returns the device with the given ID, or null
     */
    private PeerInfo getDevice(Long deviceID) {
        cursor = database.query("devices", null, deviceID + "=_id",
                null, null, null, null);
        PeerInfo tempDevice = null;

        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            // NULL columns become empty strings, matching what getOrInsertDevice stores. Unlike
            // findDevice, this does not set the row id on the result.
            tempDevice = new PeerInfo(
                    cursor.getString(cursor.getColumnIndex("device_manufactor"))
                            != null ? cursor.getString(cursor.getColumnIndex("device_manufactor")) : ""
                    , cursor.getString(cursor.getColumnIndex("device_type"))
                    != null ? cursor.getString(cursor.getColumnIndex("device_type")) : ""
                    , cursor.getString(cursor.getColumnIndex("device_OS"))
                    != null ? cursor.getString(cursor.getColumnIndex("device_OS")) : "");
        }
        cursor.close();
        return tempDevice;
    }

    /*
    Because we need a check for uniqueness for the device not to be added twice
     */
    private PeerInfo findDevice(PeerInfo peerInfo){

        PeerInfo tempDevice = null;
        //try getting ID

        // Nulls are looked up as the empty strings that getOrInsertDevice stores for them.
        cursor = database.query("devices", null,
                DatabaseUtils.sqlEscapeString(peerInfo.getManufacturer() == null ? "" : peerInfo.getManufacturer()) + "=device_manufactor AND " +
                        DatabaseUtils.sqlEscapeString(peerInfo.getOs() == null ? "" : peerInfo.getOs()) + "=device_OS AND " +
                        DatabaseUtils.sqlEscapeString(peerInfo.getModel() == null ? "" : peerInfo.getModel()) + "=device_type",
                null, null, null, null);

        // The first matching row is used. getOrInsertDevice reads only its row id.
        if (cursor.moveToFirst()) {
            tempDevice = new PeerInfo(
                    cursor.getString(cursor.getColumnIndex("device_manufactor"))
                            != null ? cursor.getString(cursor.getColumnIndex("device_manufactor")) : ""
                    , cursor.getString(cursor.getColumnIndex("device_type"))
                    != null ? cursor.getString(cursor.getColumnIndex("device_type")) : ""
                    , cursor.getString(cursor.getColumnIndex("device_OS"))
                    != null ? cursor.getString(cursor.getColumnIndex("device_OS")) : "");

            // This row id is what getOrInsertDevice returns as the device id.
            tempDevice.setRowId(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        cursor.close();
        return tempDevice;
    }

    /*
    twin for getPassword
     */
    private GeoRow getGeolocation( long timeStamp ) {
        cursor = this.database.query("geolocation", null, timeStamp + "=_id", null, null, null, null);
        GeoRow geolocation = null;
        if (cursor.moveToFirst()){
            cursor.moveToFirst();
            geolocation = new GeoRow(
                    cursor.getDouble(cursor.getColumnIndex("geo_lat")),
                    cursor.getDouble(cursor.getColumnIndex("geo_len")) );
        }
        cursor.close();
        return geolocation;
    }

    /**
     * Looks up the password row whose _id equals the given value. Returns null when none matches,
     * and getShoutEntries relies on that null to skip setting a password.
     */
    private PasswordRow getPassword(Long timeStamp) {
        cursor = this.database.query("password", null, timeStamp +
                "=_id", null, null, null, null);
        PasswordRow passwordRow = null;
        if (cursor.moveToFirst()){
            cursor.moveToFirst();
            passwordRow = new PasswordRow(cursor.getString(cursor.getColumnIndex("pw_password")),
                    cursor.getInt(cursor.getColumnIndex("pw_typeofloc")));
        }
        cursor.close();
        return passwordRow;
    }

    /*
    returns the first rxtx of the given shout blob, or null
     */
    private RxtxRow getRxtx(long shoutBlobID) {
        cursor = this.database.query("rxtx", null, shoutBlobID + "=rxtx_shoutblob_id", null, null, null, null);
        RxtxRow rxtx = null;
        if (cursor.moveToFirst()) {
            try {
                // Reuses the given blob id instead of reading rxtx_shoutblob_id, since the query
                // already matched on it. When there are several rxtx rows, only the first in
                // cursor order is read.
                rxtx = new RxtxRow(shoutBlobID,
                        cursor.getLong(cursor.getColumnIndex("rxtx_user_id")),
                        cursor.getLong(cursor.getColumnIndex("rxtx_bytes_transmitted")),
                        cursor.getLong(cursor.getColumnIndex("rxtx_size")),
                        cursor.getInt(cursor.getColumnIndex("rxtx_status")));
            } catch (CursorIndexOutOfBoundsException e){
            }
        }
        cursor.close();
        return rxtx;
    }



    /*
    returns the ID of the matching shout blob, or null
     */
    private Long findShoutBlobId(BlobRecord shoutBlob, long shoutID) {
        Log.v("DBAdapter", "Trying to retrieve shoutBlobID for Shoutblob " + shoutBlob);
        // Uses a local cursor, so the shared cursor field stays untouched. Shout id, file name,
        // MIME type and size must all match; when there are duplicates, the first row's id is
        // returned.
        Cursor cursor = this.database.query("shoutblobs", null,
                shoutID + "=sb_shoutID AND " +
                        DatabaseUtils.sqlEscapeString(shoutBlob.getFileName()) + "=sb_content AND " +
                        DatabaseUtils.sqlEscapeString(shoutBlob.getMimeType()) + "=sb_mimeType AND " +
                        shoutBlob.getFileSize() + "=sb_size", null, null, null, null);
        Log.v("DBAdapter", "Found " + cursor.getCount() + " shoutBlobs, matching the shoutBlob you were looking for (" + shoutBlob + ").");
        Long shoutBlobID = null;
        if (cursor.moveToFirst()){
            shoutBlobID = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return shoutBlobID;
    }


    /*
    rxtx is a map from shoutblob to rxtx
     */
    private Map<BlobRecord, RxtxRow[]>getRxtxMap(Long shoutID){
        Log.v("DBAdapter", "Trying to find all rxtx for shoutID " + shoutID);
        // Keyed by the BlobRecord objects from getShoutBlobRecords. Blobs with no rxtx rows get no
        // key, so callers only see blobs that have at least one transfer record.
        Map<BlobRecord, RxtxRow[]> rxtxMap = new HashMap<BlobRecord, RxtxRow[]>();
        BlobRecord[] blobIDs = this.getShoutBlobRecords(shoutID);
        Log.v("DBAdapter", "Found " + blobIDs.length + " shoutblobs for shoutID " + shoutID);

        for (BlobRecord blob : blobIDs) {
            cursor = this.database.query("rxtx", null, blob.getBlobId()
                    + "=rxtx_shoutblob_id", null, null, null, null);
            Log.v("DBAdapter", "Found " + cursor.getCount() + " rxtx entries matching for shoutblob ID " + blob.getBlobId());
            if (!cursor.moveToFirst()) {    // no rxtx is saved for this blob
                cursor.close();
                continue;
            }
            // Sized from getCount, so the while loop fills every slot exactly once.
            RxtxRow rxtxs[] = new RxtxRow[cursor.getCount()];
            int counter = 0;
            while (!cursor.isAfterLast()) {
                rxtxs[counter++] = new RxtxRow(
                        cursor.getLong(cursor.getColumnIndex("rxtx_shoutblob_id")),
                        cursor.getLong(cursor.getColumnIndex("rxtx_user_id")),
                        cursor.getLong(cursor.getColumnIndex("rxtx_bytes_transmitted")),
                        cursor.getLong(cursor.getColumnIndex("rxtx_size")),
                        cursor.getInt(cursor.getColumnIndex("rxtx_status")));
                cursor.moveToNext();
            }
            rxtxMap.put(blob, rxtxs);
            Log.v("DBAdapter", "Found " + rxtxs.length + " rxtx for shout blob " + blob.getBlobId());
            cursor.close();
        }
        Log.v("DBAdapter", "Returning " + rxtxMap.size() + " map entries.");
        return rxtxMap;
    }


    /*
    works as a multidimensional getRxtx
     */
    private ArrayList<Long> getUserIds(long shoutID){
        Log.v("DBAdapter", "Trying to find users for shoutID " + shoutID);
        ArrayList<Long> userIDs = new ArrayList<Long>();
        // Each blob of the shout is checked for its rxtx rows, and every user id found there is
        // collected.
        StoredShoutBlob currentShoutBlobRows[] = this.getShoutBlobRows(shoutID);
        for (StoredShoutBlob blobRow : currentShoutBlobRows){
            cursor = this.database.query("rxtx", null, "rxtx_shoutblob_id=" + blobRow.getBlobId(), null, null, null, null);
            if (!cursor.moveToFirst()) {    //happens if no rxtx is saved for this blob
                continue;
            }
            while(!cursor.isAfterLast() ) {
                long userID = cursor.getLong(cursor.getColumnIndex("rxtx_user_id"));
                // The contains check keeps the first-seen order and drops duplicates, at the cost
                // of a linear scan per row; a user who received three blobs appears once.
                if (!userIDs.contains(userID))
                    userIDs.add(userID);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return userIDs;
    }


    /*
    returns the user with the given ID, or null
     */
    private UserRow getUser(Long userID) {
        cursor = this.database.query("user", null, userID + "=_id", null, null, null, null);
        UserRow userMatching = null;
        // Friend and blocked become true only when the stored value is 1. The returned UserRow
        // holds no row id, since the caller already knows the id it asked for.
        if (cursor.moveToFirst()) {
            try {
                Boolean isFriend = false;
                int isUserFriend = cursor.getInt(cursor.getColumnIndex("user_friend"));
                if (isUserFriend == 1)
                    isFriend = true;
                Boolean isUserBlockedByYOU = false;
                int isUserBlocked = cursor.getInt(cursor.getColumnIndex("user_blocked"));
                if (isUserBlocked == 1)
                    isUserBlockedByYOU = true;
                Long deviceID = cursor.getLong(cursor.getColumnIndex("user_device_id"));
                String name = cursor.getString(cursor.getColumnIndex("user_name"));
                String contact_number = cursor.getString(cursor.getColumnIndex("user_contact"));
                String email = cursor.getString(cursor.getColumnIndex("user_email"));
                userMatching = new UserRow(deviceID, name, isFriend, isUserBlockedByYOU, contact_number, email);
            } catch (CursorIndexOutOfBoundsException e){
            }
        }
        cursor.close();
        return userMatching;
    }


    //fills the CommShout of the entry from the shout's blobs, user and device
    private ShoutEntry fillShoutEntry( ShoutRow currentDBShout, ShoutEntry shoutEntry) {
        // Each blob is read with the progress of the first rxtx row found for it, whichever user
        // that row belongs to.
        StoredShoutBlob[] dbShoutblobs = this.getShoutBlobRows(currentDBShout.getRowId());
        ArrayList<CommShoutBlob> blobs = new ArrayList<CommShoutBlob>();
        for (StoredShoutBlob currentShoutBlob : dbShoutblobs) {
            long rxtxProgress = 0;

            //TODO: here we should actually get the rxtx for the current user and this blob, not just once per blob
            RxtxRow rxtx = this.getRxtx(currentShoutBlob.getBlobId());
            // Without any rxtx row the blob counts as fully transferred: a 2048-byte blob shows
            // 2048 bytes done.
            if (rxtx == null){
                Log.v("DBAdapter", "RXTX is null for shoutBlob " + currentShoutBlob.getBlobId());
                rxtxProgress = currentShoutBlob.getFileSize();
            } else{
                rxtxProgress = rxtx.getBytesTransmitted();
            }
            // TODO: is this good? we don't have the metadata here
            String metadata = "";

            blobs.add(new CommShoutBlob(metadata, currentShoutBlob.getFileName(), currentShoutBlob.getMimeType(), currentShoutBlob.getFileSize(), rxtxProgress));
        }
        String userName = "";
        String userEmail = "";
        String deviceOs = "";
        String deviceManufactor =  "";
        String deviceModel = "";
        try{    //Shout could have no user or device
            UserRow currentUser = getUser(currentDBShout.getUserId());
            // A null user from getUser makes getDeviceId throw, and a null device makes
            // getManufacturer throw. Both end in the catch, which resets name, email, manufacturer
            // and model to empty strings.
            PeerInfo currentPeerInfo = getDevice(currentUser.getDeviceId());
            userName = currentUser.getName();
            userEmail = currentUser.getEmail();

            deviceManufactor = currentPeerInfo.getManufacturer();
            deviceModel = currentPeerInfo.getModel();
            deviceOs = currentPeerInfo.getOs();

        } catch (NullPointerException e){
            userName = "";
            userEmail = "";
            deviceManufactor = "";
            deviceModel = "";
        }

        Log.v("DBAdapter", "Current shout timestamp: " + currentDBShout.getTimestamp());
        shoutEntry.shout = new CommShout(currentDBShout.getSsid(), blobs, currentDBShout.getTimestamp(), currentDBShout.getStatus(),
                userName, userEmail, deviceManufactor, deviceModel, deviceOs);

        // Runs only after shoutEntry.shout holds the rebuilt CommShout with the blob list above.
        shoutEntry.countBlobs();
        return shoutEntry;
    }

    /**
     * Reads the row the cursor field is on, so it only works while getShoutBlobRows has that
     * cursor positioned on a shoutblobs row.
     */
    private StoredShoutBlob readShoutBlobRow() {
        long mediaSize = cursor.getLong(cursor.getColumnIndex("sb_size"));
        StoredShoutBlob tempShoutBlob =new StoredShoutBlob(
                cursor.getString(cursor.getColumnIndex("sb_content")),
                cursor.getString(cursor.getColumnIndex("sb_mimeType")),
                mediaSize,
                mediaSize,  //transferred bytes are taken to be the full size
                cursor.getLong(cursor.getColumnIndex("_id")));
        return tempShoutBlob;
    }


    /**
     * Matches by email and name when the email is non-null, otherwise by name alone. The first
     * matching row is returned with its row id set, and insertUser reads only that id.
     */
    private UserRow findUser(UserRow user){
        UserRow oldUser = null;
        if (user.getEmail() != null) {
            cursor = this.database.query("user", null,
                    DatabaseUtils.sqlEscapeString(user.getEmail()) + "=user_email" +
                    " AND " + DatabaseUtils.sqlEscapeString(user.getName()) + "=user_name",
                    null, null, null, null);
        } else {
            cursor = this.database.query("user", null,
                    DatabaseUtils.sqlEscapeString(user.getName()) + "=user_name",
                    null, null, null, null);
        }
        if (cursor.moveToFirst()){
            boolean blocked = false;
            if (cursor.getInt(cursor.getColumnIndex("user_blocked"))==1)
                blocked = true;
            long userID = cursor.getLong(cursor.getColumnIndex("_id"));
            oldUser = new UserRow(cursor.getLong(cursor.getColumnIndex("user_device_id")),
                    cursor.getString(cursor.getColumnIndex("user_name")),
                    !blocked, blocked,
                    cursor.getString(cursor.getColumnIndex("user_contact")),
                    cursor.getString(cursor.getColumnIndex("user_email")));
            oldUser.setUserId(userID);
        }
        cursor.close();
        return oldUser;
    }

    /**
     * Clears the shout, shoutblobs, rxtx and geolocation tables and returns the total number of
     * rows deleted; user, device and password rows remain. A null where clause makes each delete
     * remove every row and report how many it removed.
     */
    public int deleteAll(){
        return 0 + database.delete("shout", null, null)
                + database.delete("shoutblobs", null, null)
                + database.delete("rxtx", null, null)
                + database.delete("geolocation", null, null);
    }
}
