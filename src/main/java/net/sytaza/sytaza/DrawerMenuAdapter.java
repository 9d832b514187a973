/*
 * Supplies the side-menu rows. Each position pairs a title with an icon resource from two parallel
 * arrays, and getView builds a row showing both.
 */
package net.sytaza.sytaza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DrawerMenuAdapter extends BaseAdapter {

	Context context;
	int[] icons;
	String[] titles;
	LayoutInflater inflater;

	public DrawerMenuAdapter(Context context, String[] titles, int[] icons) {
		this.context = context;
		this.titles = titles;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		// The count comes from titles alone, so icons needs at least as many entries or getView
		// fails on the missing index.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so scrolling
		// creates fresh views each time.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(
				R.layout.item_leftside_menuitem, parent, false);

		TextView txtTitle = (TextView) itemView.findViewById(R.id.title);
		ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
		
		txtTitle.setText(titles[position]);
		iconView.setImageResource(icons[position]);
		
		return itemView;
	}

}
