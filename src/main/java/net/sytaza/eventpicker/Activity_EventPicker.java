/*
 * Screen that lists upcoming calendar events for the user to pick. onCreate queries the calendar
 * provider for events starting after now, ordered by start time. It keeps the cursor and its
 * column names in static fields that EventExportListener reads on a click. When there are no
 * results, it shows the nothing-found view instead of the list.
 */
package net.sytaza.eventpicker;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.sytaza.sytaza.R;

public class Activity_EventPicker extends Activity {

	/**
	 * These are static so EventExportListener can reach the current query; each onCreate replaces
	 * them.
	 */
	static Cursor cursor;
	static String[] columnNames;
	private static int[] columnIndexes;

	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_eventpicker);

			final Uri EVENTS_URI = Uri.parse("content://com.android.calendar/events");
			cursor = getContentResolver().query(EVENTS_URI, null, "dtstart > " + System.currentTimeMillis(), null, "dtstart ASC");

			String[] temp = cursor.getColumnNames();
			columnNames = new String[temp.length];
			columnIndexes = new int[temp.length];
			for(int i=0; i < temp.length; i++) {
				Log.v("Activity_EventPicker", "Columname: " + temp[i]);
				// Each column maps to the view id equal to its own index, while
				// EventCursorAdapter's bindView fills views by column name.
				columnIndexes[i] = i;
				columnNames[i] = temp[i];
			}

			EventCursorAdapter adapter = new EventCursorAdapter(this, R.layout.item_calendarevent, cursor,
				columnNames, columnIndexes, 1);

			Log.d("Activity_EventPicker", "Entries: " + adapter.getCount());

			ListView eventsList = (ListView) findViewById(R.id.act_eventpicker_eventlist);

			TextView nothingFound = (TextView) findViewById(R.id.act_eventpicker_nothingfound);
			if(adapter.getCount() == 0){
				eventsList.setVisibility(View.GONE);
				nothingFound.setVisibility(View.VISIBLE);
			} else {
				eventsList.setAdapter(adapter);
				eventsList.setOnItemClickListener(new EventExportListener(this));
			}
		}


	@Override
		public void onResume() {
			super.onResume();
		}

	public void onButtonClick(View v){

	}

}
