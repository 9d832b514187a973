package net.sytaza.stubs;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the system's Calendar provider (authority com.android.calendar), which this host lacks.
 * It takes calendars and events as the real one does (an event names its calendar_id, dtstart, and
 * dtend, or a duration and rrule when it recurs) and lists each event with its calendar's colour.
 */
public class CalendarStandIn extends TableStandIn {
    @Override
    protected void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                + " name TEXT, calendar_displayName TEXT, calendar_color INTEGER, visible INTEGER NOT NULL DEFAULT 1)");
        // Only calendar_id and dtstart are required here; the real provider also rejects an event
        // without an eventTimezone.
        db.execSQL("CREATE TABLE event_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
                + " title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER NOT NULL, dtend INTEGER,"
                + " duration TEXT, allDay INTEGER NOT NULL DEFAULT 0, rrule TEXT, eventTimezone TEXT, eventColor INTEGER,"
                + " deleted INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE VIEW events AS SELECT c.calendar_color AS calendar_color,"
                + " COALESCE(e.eventColor, c.calendar_color) AS displayColor, e.*, c.calendar_displayName AS calendar_displayName"
                + " FROM event_rows e JOIN calendars c ON c._id = e.calendar_id WHERE e.deleted = 0");
    }

    @Override
    protected Target target(Uri uri, boolean insert) {
        List<String> path = uri.getPathSegments();
        if (path.isEmpty()) return null;
        String table = path.get(0).equals("calendars") ? "calendars"
                : path.get(0).equals("events") ? (insert ? "event_rows" : "events") : null;
        if (table == null || path.size() > 2) return null;
        return path.size() == 1 ? new Target(table, null) : new Target(table, "_id = ?", path.get(1));
    }
}
