package net.sytaza.eventpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import net.sytaza.start.AppStart;
import net.sytaza.stubs.CalendarStandIn;
import net.sytaza.sytaza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The calendar-event picker (PICK sytaza/calendar) over the stand-in Calendar provider, and the importer (VIEW). */
@RunWith(RobolectricTestRunner.class)
public class EventPickerTest {
    private ListView list;

    @Before
    public void calendar() {
        Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        // Every event row starts with these fields; the trailing space separates them from what
        // follows.
        String event = "content://com.android.calendar/events calendar_id=1 eventTimezone=UTC ";
        // Four events; the one with dtstart 1000 lies in the past, so the picker lists three.
        AppStart.fill(RuntimeEnvironment.getApplication().getContentResolver(), Arrays.asList(
                "content://com.android.calendar/calendars name=home calendar_color=-14575885",
                event + "title=Past dtstart=1000 dtend=2000",
                event + "title=\"Team meeting\" eventLocation=\"Room 4\" dtstart=4102477200000 dtend=4102480800000",
                event + "title=\"Choir practice\" dtstart=4102516800000 duration=P7200S rrule=FREQ=WEEKLY",
                event + "title=\"Summer holiday\" allDay=1 dtstart=4118601600000 dtend=4119811200000"));
    }

    private Activity_EventPicker pick() {
        Activity_EventPicker picker = Robolectric.buildActivity(Activity_EventPicker.class,
                new Intent(Intent.ACTION_PICK).setType("sytaza/calendar")).setup().get();
        list = (ListView) picker.findViewById(R.id.act_eventpicker_eventlist);
        return picker;
    }

    private Uri export(int position) {
        Activity_EventPicker picker = pick();
        // Picking a row returns the event as a file URI typed sytaza/calendar.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("sytaza/calendar", shadowOf(picker).getResultIntent().getType());
        return shadowOf(picker).getResultIntent().getData();
    }

    private Intent reimport(Uri file) {
        Activity_EventPutter putter = Robolectric.buildActivity(Activity_EventPutter.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(file, "sytaza/calendar")).setup().get();
        // The putter hands the event on as the activity it starts; null means it started none.
        return shadowOf(putter).getNextStartedActivity();
    }

    @Test
    public void comingEventsAreListedAndARecurringOneIsImported() {
        pick();
        assertEquals(3, list.getAdapter().getCount());
        // Rows go by start time: 4102477200000 comes before 4102516800000, so this event is row 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Team meeting", ((TextView) row.findViewById(R.id.eventpicker_title)).getText().toString());
        // The location is shown in upper case.
        assertEquals("ROOM 4", ((TextView) row.findViewById(R.id.eventpicker_location)).getText().toString());

        // Row 1 is the recurring event, next by start time.
        Intent edit = reimport(export(1));

        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("vnd.android.cursor.item/event", edit.getType());
        assertEquals("Choir practice", edit.getStringExtra("title"));
        assertEquals(4102516800000L, edit.getLongExtra("beginTime", 0));
        // The recurring event has a duration and no dtend, so no endTime is passed.
        assertFalse(edit.hasExtra("endTime"));
    }

    @Test
    public void anAllDayEventIsImportedAsAllDay() {
        Intent edit = reimport(export(2));

        assertTrue(edit.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
        // The all-day event's end is passed as its stored dtend.
        assertEquals(4119811200000L, edit.getLongExtra("endTime", 0));
    }

    @Test
    public void aFileThatIsNoEventShowsTheError() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.scal");
        // A title but no start or end time.
        Files.write(file.toPath(), "<Event><title>no times</title></Event>".getBytes());

        assertNull(reimport(Uri.fromFile(file)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.act_event_error), ShadowToast.getTextOfLatestToast());
    }
}
