/*
 * Renders one calendar event row. For each column name passed in, bindView checks the name against
 * a fixed set of calendar columns and fills the matching view. It hides empty description and
 * location views, and hides the time line for all-day events. The start and end columns build a
 * time range in one TextView, and the color columns paint a rounded header background; other
 * columns are ignored.
 */
package net.sytaza.eventpicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.R;

public class EventCursorAdapter extends SimpleCursorAdapter implements Filterable{

	private static final String tag = EventCursorAdapter.class.getSimpleName();
	private String[] fromColumns;
	private int layout;
	private Context context;

	public EventCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		this.context = context;
		this.layout = layout;
		// The column names are kept so bindView can match by name, since the parent's to array
		// holds plain indexes, not view ids.
		this.fromColumns = from;
	}

	//The newView method inflates a new view and binds the adapter's cursor to it.

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// getCursor() is the adapter's own cursor, which CursorAdapter has already moved to the
		// row being created.
		Cursor cur = getCursor();
		final LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(layout, parent, false);
		bindView(view, context, cur);
		return view;
	}

	//The bindView method is used to bind all data to a given view
	//such as setting the text on a TextView.
	public void bindView(View view, Context context, Cursor cursor) {

		// mFrom holds the parent's column indexes, one per name in fromColumns, so both arrays
		// have the same length. Each pass tests a single name, so at most one branch acts per
		// pass.
		for(int i = 0; i<mFrom.length; i++){
			if(fromColumns[i].equalsIgnoreCase("title")){
				((TextView)view.findViewById(R.id.eventpicker_title)).setText(cursor.getString(cursor.getColumnIndex("title")));
			}

			if(fromColumns[i].equalsIgnoreCase("description")){
				TextView descr = ((TextView)view.findViewById(R.id.eventpicker_description));
				String desc = cursor.getString(cursor.getColumnIndex("description"));
				// An empty or whitespace-only description hides the view, and a non-empty one
				// shows it again, so a reused row view never keeps an old visibility.
				if (desc != null && desc.trim().length() != 0) {
					descr.setVisibility(View.VISIBLE);
					descr.setText(desc);
				} else {
					descr.setVisibility(View.GONE);
				}
			}

			if(fromColumns[i].equalsIgnoreCase("eventLocation")){
				TextView locTV = ((TextView)view.findViewById(R.id.eventpicker_location));
				String location = cursor.getString(cursor.getColumnIndex("eventLocation"));
				if (location != null && location.trim().length() != 0) {
					locTV.setVisibility(View.VISIBLE);
					// The location is shown upper-cased and is hidden when blank, by the same rule
					// as the description.
					locTV.setText(location.toUpperCase());
				} else {
					locTV.setVisibility(View.GONE);
				}
			}

			if (fromColumns[i].equalsIgnoreCase("dtstart")) {
				try{
					// The start time fills both the date view and the time view. A null or
					// non-numeric value throws NumberFormatException, which is only logged and
					// leaves both views unchanged.
					long dtStartEpoch = Long.parseLong(cursor.getString(cursor.getColumnIndex("dtstart")));
					((TextView) view.findViewById(R.id.eventpicker_date)).setText(AppUtils.formatDate(dtStartEpoch));
					((TextView) view.findViewById(R.id.eventpicker_time)).setText(AppUtils.formatTime(dtStartEpoch));

				} catch (NumberFormatException nfe){
					Log.v(tag,"NumberFormatException Error");
				}
			}

			if (fromColumns[i].equalsIgnoreCase("dtend")) {
				try {
					// Appends " - " and the end time to whatever the time view already shows, so
					// this relies on the dtstart pass coming first. If dtstart wrote S and the end
					// formats as E, the view reads "S - E".
					long dtEndEpoch = Long.parseLong(cursor.getString(cursor.getColumnIndex("dtend")));
					((TextView) view.findViewById(R.id.eventpicker_time)).setText(((TextView) view.findViewById(R.id.eventpicker_time)).getText() + " - " + AppUtils.formatTime(dtEndEpoch));

				} catch (NumberFormatException nfe) {
					Log.v(tag, "NumberFormatException Error");
				}
			}

			if (fromColumns[i].equalsIgnoreCase("allDay")) {
				// Only the text 1 counts as all-day and hides the time view; any other value makes
				// it visible again.
				if (cursor.getString(cursor.getColumnIndex("allDay")).equalsIgnoreCase("1")){
					view.findViewById(R.id.eventpicker_time).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.eventpicker_time).setVisibility(View.VISIBLE);
				}
			}

			// A fresh shape is built on every pass, but it is only attached on a pass for one of
			// the color columns.
			final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.eventpicker_titelayout);

			// Radii come as x/y pairs for the top-left, top-right, bottom-right and bottom-left
			// corners, so only the two top corners are rounded, by 7 pixels.
			float[] outerR = new float[] { 7, 7, 7, 7, 0, 0, 0, 0 };
			RoundRectShape r = new RoundRectShape(outerR, null, null);
			ShapeDrawable shapeDrawable = new ShapeDrawable(r);

			if(fromColumns[i].equalsIgnoreCase("color")){
				// The color column is applied as stored, unlike displayColor and calendar_color
				// below.
				int color = cursor.getInt(cursor.getColumnIndex("color"));
				Log.v(tag,"color: "+color);
				shapeDrawable.getPaint().setColor(color);
				linearLayout.setBackgroundDrawable(shapeDrawable);
			}
			if(fromColumns[i].equalsIgnoreCase("displayColor")){
				int color = cursor.getInt(cursor.getColumnIndex("displayColor"));
				Log.v(tag,"displayColor: "+color);
				// Only positive values change: 5 becomes -5, while a negative value, as every
				// opaque ARGB int is, stays the same.
				if( color > 0 ) color = color * -1;
				shapeDrawable.getPaint().setColor(color);
				linearLayout.setBackgroundDrawable(shapeDrawable);
			}
			if(fromColumns[i].equalsIgnoreCase("calendar_color")){
				int color = cursor.getInt(cursor.getColumnIndex("calendar_color"));
				Log.v(tag,"calendar_color: "+color);
				// The same sign rule as displayColor applies.
				if( color > 0 ) color = color * -1;
				shapeDrawable.getPaint().setColor(color);
				linearLayout.setBackgroundDrawable(shapeDrawable);
			}
		}
	}
}
