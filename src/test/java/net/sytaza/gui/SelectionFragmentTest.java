package net.sytaza.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import net.sytaza.coupons.CouponIds;
import net.sytaza.customviews.DragDropContainer;
import net.sytaza.customviews.DragDropItem;
import net.sytaza.customviews.Ring;
import net.sytaza.imageselect.ImageSelectActivity;
import net.sytaza.rxtx.sytaza.RXTXService;
import net.sytaza.rxtx.sytaza.TxRequest;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.CommShoutBlob;
import net.sytaza.sytaza.AppSettings;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.MainActivity;
import net.sytaza.sytaza.R;
import net.sytaza.stubs.NamespaceSaxParserFactory;
import net.sytaza.stubs.WifiDevice;
import net.sytaza.testhost.MainLooper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The selection screen inside MainActivity: type circle, pickers, target screen, sends. */
@RunWith(RobolectricTestRunner.class)
public class SelectionFragmentTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void installHost() {
		// SAXParserFactory.newInstance() reads this property, so every parser made under test
		// comes from this factory.
		System.setProperty("javax.xml.parsers.SAXParserFactory", NamespaceSaxParserFactory.class.getName());
		Application app = RuntimeEnvironment.getApplication();
		// getSystemService(WIFI_SERVICE) returns this WifiDevice to the app.
		shadowOf(app).setSystemService(Context.WIFI_SERVICE, new WifiDevice(app));
		AppSettings.setUserName(app, "tester");
	}

	/** The main screen, with its service ready to bind. */
	private void start(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// The service is created and its binder registered first, so MainActivity's bindService
		// connects to it.
		RXTXService service = Robolectric.buildService(RXTXService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RXTXService.class),
				service.onBind(new Intent(app, RXTXService.class)));
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		// Runs the posted connection callbacks before the test acts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** MainActivity as another app shares files with it. */
	private void share(ArrayList<Uri> uris) {
		start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
	}

	private Uri file(String name) throws Exception {
		File file = folder.newFile(name);
		// Four bytes, so a blob sent from this file has size 4.
		Files.write(file.toPath(), new byte[] { 1, 2, 3, 4 });
		return Uri.fromFile(file);
	}

	private static float[] centre(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
	}

	/** Drags item onto the centre of target with a finger, then lets the animations run. */
	private void drag(View item, int target) {
		DragDropContainer container = (DragDropContainer) activity.findViewById(R.id.dndcontainer);
		float[] from = centre(item), to = centre(activity.findViewById(target));
		long t = SystemClock.uptimeMillis();
		// Down on the item, one move onto the target, then up there.
		container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		container.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
		container.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
		// Advancing the clock by a second lets drop animations finish before the result is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	private View typeRing(int type) {
		CircleLayout circle = (CircleLayout) activity.findViewById(R.id.view_typeselect);
		for (int i = 0; i < circle.getChildCount(); i++) {
			// A ring's drag id equals the integer resource of its type.
			if (((DragDropItem) circle.getChildAt(i)).getDragDropID() == activity.getResources().getInteger(type))
				return circle.getChildAt(i);
		}
		throw new AssertionError("no ring for " + type);
	}

	/** The blobs of the shout handed to RXTXService to send, or null if none was. */
	private static ArrayList<CommShoutBlob> sent() throws Exception {
		Intent started;
		// Walks the started services until one carries doTX; services without it are skipped.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (started.hasExtra("doTX")) {
				// shout is private in TxRequest, so it is read by reflection.
				Field shout = TxRequest.class.getDeclaredField("shout");
				shout.setAccessible(true);
				return ((CommShout) shout.get(started.getSerializableExtra("doTX"))).getBlobs();
			}
		}
		return null;
	}

	@Test
	public void typeRingOnTheCentreOpensItsPicker() {
		start(new Intent(Intent.ACTION_MAIN));
		// Dropping a type ring on the circle itself opens that type's picker.
		drag(typeRing(R.integer.video), R.id.view_typeselect);

		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals("video/*", picker.getType());
	}

	@Test
	public void pickedImageGoesOutInAPublicShout() throws Exception {
		start(new Intent(Intent.ACTION_MAIN));
		drag(typeRing(R.integer.image), R.id.view_typeselect);
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ImageSelectActivity.class.getName(), picker.intent.getComponent().getClassName());

		Uri image = file("photo.jpg");
		// The result is delivered between pause and resume, the order an activity gets it in.
		controller.pause();
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ring_data).getVisibility());

		drag(activity.findViewById(R.id.ring_data), R.id.dz_public);
		ArrayList<CommShoutBlob> blobs = sent();
		assertEquals(1, blobs.size());
		assertEquals(image.getPath(), blobs.get(0).getFileName());
		assertEquals(4, blobs.get(0).getFileSize());
	}

	@Test
	public void privateDropAsksForThePinFirst() throws Exception {
		share(new ArrayList<Uri>(Arrays.asList(file("a.txt"))));
		drag(activity.findViewById(R.id.ring_data), R.id.dz_private);

		ShadowActivity.IntentForResult lock = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("net.sytaza.ACTION_LOCK_PIN", lock.intent.getAction());
		// The PIN screen is started for a result, and nothing is sent before it returns.
		assertEquals(2, lock.requestCode);
		assertNull(sent());
	}

	@Test
	public void moreItemsThanTheThresholdMeetThePaywall() throws Exception {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// The loop runs threshold + 1 times: for a threshold of n, n + 1 files, one over.
		for (int i = 0; i <= RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.payment_multiselect_threshold); i++)
			uris.add(file("item" + i));
		share(uris);
		drag(activity.findViewById(R.id.ring_data), R.id.dz_public);

		AlertDialog paywall = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(paywall.isShowing());
		assertEquals(activity.getString(CouponIds.buy), paywall.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertNull(sent());
	}

	@Test
	public void remoteImageIsDownloadedAndSent() throws Exception {
		// a small PNG to serve: the app's placeholder
		final byte[] png = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.empty).readAllBytes();
		// Port 0 lets the system choose a free port; the server listens on loopback only.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/photo1", exchange -> {
			// The length is given up front, so the response is not chunked.
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			share(new ArrayList<Uri>(Arrays.asList(
					Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/photo1"))));
			// A shared remote URI is confirmed first; the positive button starts the download.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
			// The progress dialog closes when the download ends.
			MainLooper.runUntil(() -> !progress.isShowing());
		} finally {
			// Stopped before the drag; the file is local by then.
			server.stop(0);
		}
		drag(activity.findViewById(R.id.ring_data), R.id.dz_public);

		ArrayList<CommShoutBlob> blobs = sent();
		assertNotNull(blobs);
		File local = new File(blobs.get(0).getFileName());
		assertEquals("picasa_photo1.png", local.getName());
		// The blob's size is taken from the downloaded file.
		assertEquals(local.length(), blobs.get(0).getFileSize());
		assertTrue(local.length() > 0);
	}

	@Test
	public void typeCircleAndItsRingsShowAgain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CircleLayout circle = new CircleLayout(app);
		// Hidden and shown again; it must end up visible.
		circle.setVisibility(View.INVISIBLE);
		circle.setVisibility(View.VISIBLE);
		assertEquals(View.VISIBLE, circle.getVisibility());

		Ring ring = new Ring(app);
		// setHiddenState is private; hidden, then shown again, the ring must be visible.
		Method hide = Ring.class.getDeclaredMethod("setHiddenState", boolean.class);
		hide.setAccessible(true);
		hide.invoke(ring, true);
		hide.invoke(ring, false);
		assertEquals(View.VISIBLE, ring.getVisibility());
	}

	@Test
	public void tapOnAViewThatIsNoDragItemClicksIt() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		DragDropContainer container = new DragDropContainer(screen);
		Button button = new Button(screen);
		final boolean[] clicked = { false };
		button.setOnClickListener(v -> clicked[0] = true);
		// A plain Button, not a DragDropItem, filling 100 by 100 pixels.
		container.addView(button, 100, 100);
		screen.setContentView(container);
		// Lets layout run so the touch at 50,50 lands on the button.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Down and up at one spot with no move between them.
		container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		container.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clicked[0]);
	}

	@Test
	public void thumbnailOfAPhotoKeepsThePicture() {
		// a landscape picture with EXIF 90 degrees turns whole into a portrait one
		Bitmap turned = AppUtils.rotateBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 90);
		assertEquals(20, turned.getWidth());
		assertEquals(40, turned.getHeight());
		// a picture already of the ring's size is rounded into a copy; the caller's own stays usable
		Bitmap square = Bitmap.createBitmap(new int[32 * 32], 32, 32, Bitmap.Config.ARGB_8888);
		// Already 32 pixels, the target size, so rounding works on a copy.
		AppUtils.createRoundedBitmap(square, 32);
		assertFalse(square.isRecycled());
	}
}
