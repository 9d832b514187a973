package net.sytaza.shoutrcomms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test stand-in for the service's status handler and its Wi-Fi callbacks: keeps every status
 * message the engine sends and every callback it makes; the access point opens and the station
 * joins at once.
 */
class Recorder extends Handler implements CommDispatcher.WifiAccessPointCallback, CommDispatcher.WifiStationCallback
{
	/**
	 * A blocking queue because the engine sends from its own threads while the test waits.
	 */
	final BlockingQueue<Message> events = new LinkedBlockingQueue<>();
	final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	Recorder()
	{
		// Handler needs a looper, but messages never reach it: sendMessageAtTime below takes them
		// all.
		super(Looper.getMainLooper());
	}

	/**
	 * sendMessage and sendMessageDelayed both end here, so every status message is kept without a
	 * looper running.
	 */
	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis)
	{
		events.add(msg);
		return true;
	}

	/** The next message with one of the given codes; the others before it are dropped. */
	Message next(int seconds, int... whats) throws InterruptedException
	{
		// One deadline for the whole wait, not one per poll; once it passes, poll gets a negative
		// timeout and returns null at once.
		final long end = System.currentTimeMillis() + seconds * 1000L;
		for (Message m; (m = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; )
			for (int w : whats)
				if (m.what == w)
					return m;
		// The callbacks made so far go in the message to show how far the task came.
		throw new AssertionError("no event " + Arrays.toString(whats) + "; calls " + calls);
	}

	@Override
	public int open(String ssid, String passphrase)
	{
		calls.add("open " + ssid + " " + passphrase);
		return 0;
	}

	@Override
	public boolean isOpen()
	{
		return true;
	}

	@Override
	public int close()
	{
		calls.add("close");
		return 0;
	}

	@Override
	public boolean associate(String ssid, String bssid, String key)
	{
		calls.add("associate " + ssid + " " + bssid + " " + key);
		return true;
	}

	@Override
	public boolean disassociate()
	{
		calls.add("disassociate");
		return true;
	}

	/** Like the service's StationCallback, hands the task the gateway (here this machine). */
	@Override
	public String getSSID()
	{
		// The task gets its peer's address through this notify before getSSID returns.
		CommDispatcher.getInstance().notifyCurrentTask(CommDispatcher.TASK_MSG_IPADDR, "127.0.0.1");
		return "";
	}
}
