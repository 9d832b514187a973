/*
 * Bridges a native communication library to the Android app. It loads the library and creates one
 * shared instance whose native init runs at class load. It forwards native requests to open or
 * close a Wi-Fi access point, or to associate as a station, to callback objects the app supplies.
 * Native code describes the running task in a fixed order: it replaces the current CommShout, then
 * appends its blobs, then reports state changes. Each state change is posted to the GUI Handler as
 * a Message carrying a copied snapshot. Native crashes are rethrown in Java through
 * CrashHandlerActivity.
 */
package net.sytaza.shoutrcomms;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class CommDispatcher
{

	/**
	 * Must come before the static block at the end of the class, because static initializers run
	 * in textual order and the constructor called there invokes the native init.
	 */
	static
	{
		System.loadLibrary("shoutrcomms");
	}

	private static final String TAG = "JCommDispatcher";

	public static final int TYPE_APSERVER = 11;
	public static final int TYPE_APCLIENT = 12;

	public static final int CMD_RECV_ALLBLOBS = 0;
	public static final int CMD_RECV_BLOBHEADERS = 1;
	public static final int CMD_RECV_BLOBSELECTION = 2;
	public static final int CMD_SEND_ALLBLOBS = 3;

	// Operation states (AP)
	public static final int MSG_SEND_APOPENING = 100;
	public static final int MSG_SEND_APOPENFAILED = 101;
	public static final int MSG_SEND_APOPENFAILED_AIRPLANEMODE_ON = 102;
	public static final int MSG_SEND_APOPENED = 103;
	public static final int MSG_SEND_APCLOSED = 104;
	public static final int MSG_SEND_COMPLETED = 105;
	public static final int MSG_SEND_ERROR = 106;
	public static final int MSG_SEND_PEERDISCONNECTED = 107;
	public static final int MSG_SEND_TIMEDOUT = 108;
	public static final int MSG_SEND_WORKING = 109;

	/**
	 * Receive states use 1 to 9 and send states use 100 to 109, and both travel as Message.what,
	 * so one Handler can tell which side an update came from.
	 */
	public final static int MSG_RECV_ASSOCIATING = 1;
	public final static int MSG_RECV_ASSOCFAIL = 2;
	public final static int MSG_RECV_COMPLETED = 3;
	public final static int MSG_RECV_ERROR = 4;
	public final static int MSG_RECV_PEERDISCONNECTED = 5;
	public final static int MSG_RECV_TIMEDOUT = 6;
	public final static int MSG_RECV_NOTENOUGHSPACE = 7;
	public final static int MSG_RECV_WORKING = 8;
	public final static int MSG_RECV_WANTRESUMEPAYLOAD = 9;

	public final static int TASK_MSG_IPADDR = 0;
	public final static int TASK_MSG_RESUMEPAYLOAD = 1;

	/**
	 * Null until jni_updateCurrentCommShout first runs, so blob additions and event reports must
	 * come after it.
	 */
	private CommShout mCurrentCommShout;

	private Context context;

	private Handler mGuiCallbackHandler;
	private WifiAccessPointCallback apCallback;
	private WifiStationCallback stationCallback;

	private static final CommDispatcher instance;

	private CommDispatcher(){
		init();
	}

	/**
	 * The static field keeps the instance reachable, so this shutdown can only run once the class
	 * itself is unloaded.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		shutdown();
	}

	public interface WifiAccessPointCallback {
		int open(String ssid, String passphrase);
		boolean isOpen();
		int close();
	}

	public interface WifiStationCallback {
		boolean associate(String ssid, String bssid, String passphrase);
		boolean disassociate();
		String getSSID();
	}

	/**
	 * Overwrites the context, handler and both callbacks on the single shared instance, so a later
	 * caller replaces an earlier one's values. It must run before native code uses the callbacks
	 * or posts events.
	 */
	public static CommDispatcher getInstance(Context cont, Handler guiHandler, WifiAccessPointCallback apCallback, WifiStationCallback stationCallback){
		instance.context = cont;
		instance.mGuiCallbackHandler = guiHandler;
		instance.apCallback = apCallback;
		instance.stationCallback = stationCallback;
		return instance;
	}

	public static CommDispatcher getInstance(){
		return instance;
	}

	// AP JNI callbacks
	private int jni_AP_open(String ssid, String password)
	{
		Log.d(TAG,
				"apCallback.open(" + ssid + ")");
		return apCallback.open(ssid, password);
	}

	private int jni_AP_close()
	{
		Log.d(TAG, "apCallback.close() ");
		return apCallback.close();
	}

	private boolean jni_AP_isOpen()
	{
		Log.d(TAG, "apCallback.isOpen() ");
		return apCallback.isOpen();
	}

	// station JNI callbacks
	private boolean jni_Station_associate(String ssid, String bssid,
			 String password)
	{
		Log.d(TAG, "stationCallback.associate(" + ssid + ", ***)");
		return stationCallback.associate(ssid, bssid, password);
	}

	private boolean jni_Station_disassociate()
	{
		Log.d(TAG, "stationCallback.disassociate() ");
		return stationCallback.disassociate();
	}

	private String jni_Station_getSSID()
	{
		Log.d(TAG, "stationCallback.getSSID ");
		return stationCallback.getSSID();
	}

	private void jni_updateCurrentCommShout(long jniTaskId, String shoutId,
			int letsDoCommandCode, long startTs, String peerUserName,
			String peerUserEmail, String peerDeviceManufacturer, String peerDeviceModel,
			String peerDeviceOS)
	{
		// Starts with an empty blob list and state 0. The constructor's progress calculation sees
		// no bytes, so percent and blob index stay -1 until a snapshot recomputes them.
		mCurrentCommShout = new CommShout(shoutId,
				new ArrayList<CommShoutBlob>(), startTs, 0, peerUserName,
				peerUserEmail, peerDeviceManufacturer, peerDeviceModel, peerDeviceOS);
		mCurrentCommShout.mTaskId = jniTaskId;
		mCurrentCommShout.mLetsDoCommandCode = letsDoCommandCode;
	}

	private void jni_addBlobToCurrentCommShout(String fileName, String mimeType, long fileSize, long transferred)
	{
		// Blobs reported by native code carry an empty path.
		final CommShoutBlob newBlob = new CommShoutBlob("", fileName, mimeType,
				fileSize, transferred);
		mCurrentCommShout.getBlobs().add(newBlob);
	}

	private void jni_onRecvEvent(int state)
	{
		mCurrentCommShout.mState = state;
		// The state is sent as Message.what with arg1 set to 0. The obj is a copy, so the GUI
		// thread never shares the list that native calls keep appending to, and the copy
		// recomputes progress.
		Message.obtain(mGuiCallbackHandler,
				state, 0, 0,
				new CommShout(mCurrentCommShout)).sendToTarget();
	}

	private void jni_onSendEvent(int state, int totalProgress)
	{
		mCurrentCommShout.mState = state;
		// Same as the receive path, except that arg1 carries the total progress reported by native
		// code.
		Message.obtain(mGuiCallbackHandler,
				state, totalProgress, 0,
				new CommShout(mCurrentCommShout)).sendToTarget();
	}

	void onNativeCrashed(String message)
	{
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		(new RuntimeException(" Java stack trace: ")).printStackTrace(pw);
		// Appends the Java stack at this call, captured by printing a fresh exception that is
		// never thrown.
		message += sw.toString();

		Log.d(TAG, "onNativeChrashed "
				+ message);

		final Intent dialogIntent = new Intent(context, CrashHandlerActivity.class);
		dialogIntent.putExtra(CrashHandlerActivity.ETXRA_MSG, message);
		// Required because the stored context may not be an Activity, and starting an activity
		// from outside one needs a new task.
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(dialogIntent);
	}

	public native void dispatchServerTask(long jniTaskId,
			CommShout commShout, String storageDir, String apPassword,
			int linger, String userName, String userEmail,
			String deviceManufacturer, String deviceModel, String deviceOS);

	public native void dispatchClientTask(long jniTaskId,
			CommShout commShout, String storageDir, int commandCode, String wifiAPSSID,
			String bssid, String previousSsid, String apPassword, String userName,
			String userEmail, String deviceManufacturer, String deviceModel,
			String deviceOS);

	public native boolean notifyCurrentTask(int what, String arg);

	public native long getCurrentTaskId();

	public native int getCurrentTaskType();

	public native boolean cancelTask(long taskId);

	private native void init();

	private native void shutdown();

	static {
		instance = new CommDispatcher();
	}

}
