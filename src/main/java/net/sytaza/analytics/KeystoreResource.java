package net.sytaza.analytics;

/**
 * Raw resource id of the keystore used by the secure store.
 */
public final class KeystoreResource {

	public static final int squid_keystore = net.sytaza.sytaza.R.raw.squid_keystore;
}
