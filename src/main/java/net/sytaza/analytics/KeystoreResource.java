package net.sytaza.analytics;

/**
 * Raw resource id of the keystore used by the secure store.
 */
public final class KeystoreResource {

	/**
	 * This resource ID is fixed at build time and must match the generated one, otherwise the
	 * keystore lookup fails.
	 */
	public static final int squid_keystore = 2131099682;
}
