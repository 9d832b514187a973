package net.sytaza.stubs;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the system's Contacts provider (authority com.android.contacts), which this host lacks.
 * It takes raw contacts and their data rows as the real one does (insert raw_contacts, then data
 * with raw_contact_id, mimetype and data1..data15) and makes one contact of each raw contact, with
 * its name, phone flag, photo and a vCard of its data.
 */
public class ContactsStandIn extends TableStandIn {
    private static final String NAME = "vnd.android.cursor.item/name";
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String PHOTO = "vnd.android.cursor.item/photo";

    @Override
    protected void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                + " account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0");
        for (int i = 1; i < 15; i++) data.append(", data").append(i).append(" TEXT");
        db.execSQL(data.append(", data15 BLOB)").toString());
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contact_id AS contact_id FROM data");
        db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, '0r' || r._id AS lookup,"
                + " COALESCE(n.data1, TRIM(COALESCE(n.data2, '') || ' ' || COALESCE(n.data3, ''))) AS display_name,"
                + " COALESCE(n.data1, TRIM(COALESCE(n.data2, '') || ' ' || COALESCE(n.data3, ''))) AS sort_key,"
                + " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype = '" + PHONE + "') AS has_phone_number,"
                + " p._id AS photo_id,"
                + " CASE WHEN p._id IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/' || r._id || '/photo' END AS photo_thumb_uri"
                + " FROM raw_contacts r LEFT JOIN data n ON n.raw_contact_id = r._id AND n.mimetype = '" + NAME + "'"
                + " LEFT JOIN data p ON p.raw_contact_id = r._id AND p.mimetype = '" + PHOTO + "' AND p.data15 IS NOT NULL"
                + " WHERE r.deleted = 0");
    }

    @Override
    protected Target target(Uri uri, boolean insert) {
        List<String> path = uri.getPathSegments();
        String first = path.isEmpty() ? "" : path.get(0);
        if (first.equals("raw_contacts") && path.size() == 1) return new Target("raw_contacts", null);
        if (first.equals("data")) {
            if (insert) return path.size() == 1 ? new Target("data", null) : null;
            if (path.size() == 1) return new Target("data_view", null);
            if (path.get(1).equals("phones")) return new Target("data_view", "mimetype = ?", PHONE);
            if (path.get(1).equals("emails")) return new Target("data_view", "mimetype = ?", EMAIL);
            return null;
        }
        if (!first.equals("contacts") || insert) return null;
        if (path.size() == 1) return new Target("contacts", null);
        String second = path.get(1);
        if (second.equals("filter")) {
            // names with a word that begins with the query
            String query = path.size() > 2 ? path.get(2) : "";
            return new Target("contacts", "display_name LIKE ? OR display_name LIKE ?", query + "%", "% " + query + "%");
        }
        if (second.equals("lookup") && path.size() > 2) {
            return path.size() > 3 ? new Target("contacts", "_id = ?", path.get(3))
                    : new Target("contacts", "lookup = ?", path.get(2));
        }
        if (path.size() == 3 && path.get(2).equals("photo")) {
            return new Target("data_view", "contact_id = ? AND mimetype = ?", second, PHOTO);
        }
        return path.size() == 2 ? new Target("contacts", "_id = ?", second) : null;
    }

    /** contacts/as_vcard/LOOKUP: the contact as a vCard, streamed (length unknown); contacts/ID/photo: its photo */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (path.size() == 3 && path.get(0).equals("contacts") && path.get(1).equals("as_vcard")) {
            byte[] vcard = vcard(path.get(2));
            return new AssetFileDescriptor(bytesDescriptor(vcard), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        if (path.size() == 3 && path.get(0).equals("contacts") && path.get(2).equals("photo")) {
            try (Cursor c = query(uri, new String[] {"data15"}, null, null, null)) {
                if (c.moveToFirst() && c.getBlob(0) != null) {
                    return new AssetFileDescriptor(bytesDescriptor(c.getBlob(0)), 0, c.getBlob(0).length);
                }
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    private byte[] vcard(String lookup) throws FileNotFoundException {
        StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        try (Cursor c = db.rawQuery("SELECT d.mimetype, d.data1, d.data2, d.data3, d.data4, d.data7, d.data8,"
                + " d.data9, d.data10 FROM contacts k JOIN data d ON d.raw_contact_id = k._id WHERE k.lookup = ?",
                new String[] {lookup})) {
            if (c.getCount() == 0) throw new FileNotFoundException(lookup);
            while (c.moveToNext()) {
                String kind = c.getString(0).substring("vnd.android.cursor.item/".length());
                String[] d = new String[9];
                for (int i = 1; i < 9; i++) d[i] = c.getString(i) == null ? "" : c.getString(i);
                // Values go into the card unescaped here, while the platform's vCard composer
                // escapes semicolons, commas and line breaks.
                switch (kind) {
                    case "name":
                        card.append("N:").append(d[3]).append(';').append(d[2]).append(";;;\r\n");
                        card.append("FN:").append(d[1].length() > 0 ? d[1] : (d[2] + " " + d[3]).trim()).append("\r\n");
                        break;
                    case "phone_v2": card.append("TEL:").append(d[1]).append("\r\n"); break;
                    case "email_v2": card.append("EMAIL:").append(d[1]).append("\r\n"); break;
                    case "note": card.append("NOTE:").append(d[1]).append("\r\n"); break;
                    case "organization": card.append("ORG:").append(d[1]).append("\r\n"); break;
                    // street data4, city data7, region data8, postcode data9, country data10
                    case "postal-address_v2":
                        card.append("ADR:;;").append(d[4]).append(';').append(d[5]).append(';').append(d[6])
                                .append(';').append(d[7]).append(';').append(d[8]).append("\r\n");
                        break;
                    default: break;
                }
            }
        }
        return card.append("END:VCARD\r\n").toString().getBytes(StandardCharsets.UTF_8);
    }
}
