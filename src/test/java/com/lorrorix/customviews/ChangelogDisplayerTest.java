package com.lorrorix.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The changelog shows once for each new version, as MainActivity asks for it. */
@RunWith(RobolectricTestRunner.class)
public class ChangelogDisplayerTest
{
	private void show(Application app)
	{
		// The same arguments on each call, so only the package's versionCode differs between the
		// three calls.
		ChangelogDisplayer.showChangelog(app, "SytazaPrefs", 3, "What's new", null, "<p>1.0</p>");
	}

	@Test
	public void showsOncePerVersion()
	{
		final Application app = RuntimeEnvironment.getApplication();
		show(app);
		assertNotNull("a fresh install of a version above the fallback shows it", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("What's new", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Forgets the first dialog, so a null below means the second call showed none.
		ShadowAlertDialog.reset();
		show(app);
		assertNull("the same version shows it no more", ShadowAlertDialog.getLatestAlertDialog());

		final PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Changes the versionCode the package manager reports, as an update would.
		info.versionCode++;
		show(app);
		assertNotNull("the next version shows it again", ShadowAlertDialog.getLatestAlertDialog());
	}
}
