package net.sytaza.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * Joins Wi-Fi networks whose SSID the listener matches and later undoes the join. All reflective
 * lookups try hidden WifiManager methods and fall back silently when they are absent.
 */
public class WifiStationHelper
{

	/**
	 * Set by connect and read by disconnect; it is never reset to -1 before a later connect.
	 */
	private WifiManager wifiManager;
	private ShoutIdPredicate listener;
	private int previousNetId;
	/**
	 * The id returned by addNetwork in the last connect; disconnect removes this id.
	 */
	private int netId;
	private Object channel;

	/**
	 * Both reflective setups swallow every exception, so construction succeeds when the hidden
	 * methods are absent.
	 */
	public WifiStationHelper( final Context context, final ShoutIdPredicate listener )
	{

		this.listener = listener;
		wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );

		// Use reflection to access the ICS async channel, if present
		try
		{
			Method asyncConnect = wifiManager.getClass().getMethod( "asyncConnect", Context.class, Handler.class );
			asyncConnect.invoke( wifiManager, context, new Handler() );
			Log.d( "WifiStationHelper", "Connected ICS async channel" );
		}
		catch ( Exception e )
		{
		}

		// channel stays null if initialize is not found; only the JB 4.1 connect path below uses
		// it.
		try
		{
			Class channelListenerClass = null;
			for ( Class clazz : wifiManager.getClass().getClasses() )
			{
				if ( clazz.getName().equals( "android.net.wifi.WifiManager$ChannelListener" ) )
				{
					channelListenerClass = clazz;
				}
			}

			// The ChannelListener argument is passed as null, so nothing is told when the channel
			// is lost.
			Method initialize = wifiManager.getClass().getMethod( "initialize", Context.class, Looper.class, channelListenerClass );
			channel = initialize.invoke( wifiManager, context, context.getMainLooper(), null );

			Log.d( "WifiStationHelper", "Created JB 4.1 channel" );
		}
		catch ( Exception e )
		{
		}
	}

	// This is to query if Wifi is turned on.
	static public boolean isWifiEnabled( Context context )
	{
		WifiManager wm = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
		return wm.isWifiEnabled();
	}

	// Used to turn on or off Wifi.
	static public boolean setWifiEnabled( Context context, boolean bEnabled )
	{
		WifiManager wm = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
		return wm.setWifiEnabled( bEnabled );
	}

	/**
	 * Get interface name (i.e. wlan0) of the currently connected network
	 *
	 * @return interface name
	 */
	@SuppressLint( "NewApi" )
	public String getInterfaceName()
	{
		String iface;
		try
		{
			// The first two lines of this file are headers; the third starts with the first
			// wireless interface's name. A missing file or a short file throws and lands in the
			// fallback.
			BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( new FileInputStream( "/proc/net/wireless" ) ) );

			bufferedReader.readLine();
			bufferedReader.readLine();
			String line = bufferedReader.readLine();
			// The reader is closed before parsing, so a parse failure below leaves no open file.
			bufferedReader.close();

			// A line without ':' makes indexOf return -1, and substring then throws into the
			// fallback.
			iface = line.substring( 0, line.indexOf( ':' ) ).trim();
		}
		catch ( Exception e )
		{
			// Fall back to matching the MAC address against the network interfaces
			iface = null;
			// NetworkInterface.getHardwareAddress needs GINGERBREAD; below it the result stays
			// null.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
			{
				// Colons are stripped so "aa:bb:..." compares equal to toHexString's "aabb...",
				// ignoring case.
				String textAddr = wifiManager.getConnectionInfo().getMacAddress().replace( ":", "" );

				try
				{
					Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
					while ( ifaces.hasMoreElements() )
					{
						NetworkInterface iface2 = ifaces.nextElement();
						if ( iface2.getHardwareAddress() != null )
						{
							String address = RssiScoring.toHexString( iface2.getHardwareAddress() );
							if ( textAddr.equalsIgnoreCase( address ) )
								return iface2.getDisplayName();

						}

					}
				}
				catch ( Exception e2 )
				{
					// A failure while listing interfaces leaves iface null.
					e2.printStackTrace();
				}
			}
		}

		// Null when the file read fails and no interface's MAC matches.
		return iface;
	}

	/**
	 * Returns the ssid of the currently connected network or null.
	 *
	 * @return String ssid
	 */
	public String getConnectedSsid()
	{
		// A null connection info surfaces as a NullPointerException and yields null.
		try
		{
			// Each getConnectionInfo call fetches the info again, so the two state checks may see
			// different snapshots.
			if ( wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED || wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.ASSOCIATED )
			{
				return RssiScoring.unquote( wifiManager.getConnectionInfo().getSSID() );
			}
		}
		catch ( NullPointerException e )
		{

		}
		return null;
	}

	/**
	 * Adds the network config, then enables the given net id. After enabling,
	 * runs in a loop checking if it's successful or not and sleeping.
	 *
	 * @param ssid
	 * @param bssid
	 * @param pl
	 * @return true if the connect was successful, false if it was not
	 */
	@SuppressWarnings( "rawtypes" )
	public boolean connect( String ssid, String bssid, String pl )
	{
		// Only the passphrase length is logged, never the passphrase itself.
		Log.d( "WifiStationHelper", "Associating to " + ssid + " " + bssid + " PL: " + ( pl != null ? pl.length() : 0 ) );

		try
		{
			// save the current network
			WifiInfo wi = wifiManager.getConnectionInfo();
			// previousNetId is recorded only when the current network is not one the listener
			// matches; otherwise it keeps its earlier value.
			if ( !listener.matches( RssiScoring.unquote( wi.getSSID() ) ) )
			{
				previousNetId = wi.getNetworkId();
			}
		}
		catch ( NullPointerException e )
		{
			// no wifiinfo
			previousNetId = -1;
		}

		WifiConfiguration wifiConfig = new WifiConfiguration();
		// WifiConfiguration takes a plain-text SSID wrapped in double quotes.
		wifiConfig.SSID = "\"" + ssid + "\"";
		wifiConfig.BSSID = bssid;
		if ( pl != null && pl.length() > 0 )
		{
			// short passphrases are doubled
			if ( pl.length() < 8 )
			{
				// For example "abcd" becomes "abcdabcd", 8 characters, the WPA-PSK minimum; "abc"
				// becomes "abcabc", still 6.
				pl = pl + pl;
			}
			// The quotes mark the key as a text passphrase rather than a hex key.
			wifiConfig.preSharedKey = "\"" + pl + "\"";
			wifiConfig.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_PSK );
		}
		else
		{
			// must be open network
			wifiConfig.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE );
		}
		netId = wifiManager.addNetwork( wifiConfig );
		// addNetwork returns -1 on failure; no priorities are changed in that case.
		if ( netId < 0 )
		{
			Log.d( "WifiStationHelper", "Failure adding network config " + wifiConfig.toString() + "\nbailing out..." );
			return false;
		}
		Log.d( "WifiStationHelper", "config added: " + wifiConfig.toString() );
		// Every other saved network drops to priority 0 and the new one gets Integer.MAX_VALUE, so
		// the supplicant prefers it.
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		for ( WifiConfiguration config : configs )
		{
			Log.d( "WifiStationHelper", "after add conf'd net: " + config.toString() );
			// Configs with id -1 are not saved networks and cannot be updated.
			if ( config.networkId != -1 )
			{
				WifiConfiguration tmpConf = new WifiConfiguration();
				tmpConf.networkId = config.networkId;
				tmpConf.priority = 0;
				wifiManager.updateNetwork( tmpConf );
			}
		}
		// This must follow the loop, because the loop also resets the new network to priority 0.
		WifiConfiguration tmpConf = new WifiConfiguration();
		tmpConf.networkId = netId;
		tmpConf.priority = Integer.MAX_VALUE;
		wifiManager.updateNetwork( tmpConf );

		// Attempted to use a couple different ways to enable the network.

		// First try with the JB 4.2 version
		try
		{

			Class actionListenerClass = null;
			for ( Class clazz : wifiManager.getClass().getClasses() )
			{
				if ( clazz.getName().equals( "android.net.wifi.WifiManager$ActionListener" ) )
				{
					actionListenerClass = clazz;
				}
			}

			// Absent on older releases, which throws NoSuchMethodException into the JB 4.1
			// attempt.
			Method connectMethod = wifiManager.getClass().getMethod( "connect", int.class, actionListenerClass );

			Log.d( "WifiStationHelper", "Using JB 4.2 method" );

			// The ActionListener is null, so success is detected only by the polling loop below.
			connectMethod.invoke( wifiManager, netId, null );
		}
		catch ( Exception e )
		{
			// Try with the JB 4.1 version
			try
			{
				Class actionListenerClass = null;
				Class channelClass = null;
				for ( Class clazz : wifiManager.getClass().getClasses() )
				{
					if ( clazz.getName().equals( "android.net.wifi.WifiManager$ActionListener" ) )
					{
						actionListenerClass = clazz;
					}
					if ( clazz.getName().equals( "android.net.wifi.WifiManager$Channel" ) )
					{
						channelClass = clazz;
					}
				}

				Method connectMethod = wifiManager.getClass().getMethod( "connect", channelClass, int.class, actionListenerClass );

				Log.d( "WifiStationHelper", "Using JB 4.1 method" );

				// Uses the channel made in the constructor; it is null when initialize was not
				// found.
				connectMethod.invoke( wifiManager, channel, netId, null );
			}
			catch ( Exception f )
			{
				// Try with the ICS version
				try
				{
					Method connectMethod = wifiManager.getClass().getMethod( "connectNetwork", int.class );
					Log.d( "WifiStationHelper", "Using ICS method" );
					connectMethod.invoke( wifiManager, netId );
				}
				catch ( Exception g )
				{
					Log.d( "WifiStationHelper", "Using default method" );
					// With true, enableNetwork disables all other networks; disconnect re-enables
					// them afterwards.
					wifiManager.enableNetwork( netId, true );
				}
			}
		}

		logConnectionInfo();

		// Counts whole seconds slept; success needs a matching SSID or BSSID and a COMPLETED or
		// ASSOCIATED state.
		int cycle = 0;
		while ( true )
		{
			// check if we have been successfully associated/connected
			if ( ( ssid.equals( RssiScoring.unquote( wifiManager.getConnectionInfo().getSSID() ) ) || bssid != null && ( bssid.equals( wifiManager.getConnectionInfo().getBSSID() ) ) ) && ( wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED || wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.ASSOCIATED ) )
			{
				// we got it!
				Log.d( "WifiStationHelper", "Successful, connecting took " + cycle + " seconds" );
				logConnectionInfo();
				return true;
			}
			// sleep for 1 second
			try
			{
				Thread.sleep( 1000 );
			}
			catch ( InterruptedException e )
			{
				// someone made us stop, interrupt the supplicant and stop
				disconnect();
				// Interruption undoes the join through disconnect before returning.
				return false;
			}
			logConnectionInfo();
			// DORMANT ends the attempt at once rather than waiting for the timeout.
			if ( wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.DORMANT )
			{
				// we have been disconnected from an AP while connecting
				Log.e( "WifiStationHelper", "disconnected from AP while connecting, bailing out" );
				disconnect();
				return false;
			}
			// did we time out?
			cycle++;
			// cycle rises once per one-second sleep, so this gives up after 11 sleeps, about 11
			// seconds.
			if ( cycle > 10 )
			{
				Log.e( "WifiStationHelper", "did not connect after " + cycle + " seconds, bailing out" );
				disconnect();
				return false;
			}
		}
	}

	/**
	 * Removes the current network from the network list (which, hopefully,
	 * disassociates us).
	 *
	 * @return whether removing the current network config succeeded
	 */
	public boolean disconnect()
	{
		// Order matters: matched configs are removed before the re-enable pass, so only the
		// remaining networks are enabled again.
		Log.d( "WifiStationHelper", "Disassociating from netId " + netId );
		// The result reflects only the removal of netId, not the other removals.
		boolean b = wifiManager.removeNetwork( netId );
		removeSavedNetworks();
		disableAllNetworks();
		// previousNetId of -1 means no network to return to.
		if ( previousNetId != -1 )
		{
			// false keeps every other network enabled; reconnect then lets the supplicant choose
			// again.
			wifiManager.enableNetwork( previousNetId, false );
			wifiManager.reconnect();
		}
		return b;
	}

	/**
	 * Remove all network configurations whose SSID is accepted by the listener,
	 * then save the configuration.
	 */
	private void removeSavedNetworks()
	{
		// Matching configs are removed even if another caller added them.
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if ( configs != null )
		{
			for ( WifiConfiguration config : configs )
			{
				// Configs with a null SSID are skipped rather than passed to the listener.
				if ( config != null && config.SSID != null )
				{
					if ( listener.matches( RssiScoring.unquote( config.SSID ) ) )
					{
						wifiManager.removeNetwork( config.networkId );
					}
				}
			}
		}
		// Persists the removals regardless of whether any occurred.
		wifiManager.saveConfiguration();
	}

	// Re-enables every configured network that is not already enabled
	private void disableAllNetworks()
	{
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		// null while Wi-Fi is off, as in removeSavedNetworks
		if ( configs == null )
		{
			return;
		}
		for ( WifiConfiguration config : configs )
		{
			// The network ids come from the saved list, so no -1 id is passed to enableNetwork.
			if ( config != null && config.status != WifiConfiguration.Status.ENABLED )
			{
				wifiManager.enableNetwork( config.networkId, false );
			}
		}
	}

	/**
	 * Print WifiInfo data to the log data.
	 */
	public void logConnectionInfo()
	{
		// Each line fetches the connection info anew, so the four lines may describe different
		// moments.
		Log.d( "WifiStationHelper", "current conn's SSID: " + wifiManager.getConnectionInfo().getSSID() );
		Log.d( "WifiStationHelper", "current conn's BSSID: " + wifiManager.getConnectionInfo().getBSSID() );
		Log.d( "WifiStationHelper", "current supplicant state: " + wifiManager.getConnectionInfo().getSupplicantState().toString() );
		Log.d( "WifiStationHelper", "current WifiInfo " + wifiManager.getConnectionInfo().toString() );
	}
}
