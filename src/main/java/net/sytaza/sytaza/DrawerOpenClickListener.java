/*
 * Click handler that slides the activity's navigation drawer open from the start edge, which is
 * left in left-to-right layouts.
 */
package net.sytaza.sytaza;

import android.view.Gravity;
import android.view.View;

class DrawerOpenClickListener implements View.OnClickListener {
	final MainActivity activity;

	DrawerOpenClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.drawerLayout.openDrawer(Gravity.START);
	}
}
