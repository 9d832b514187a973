package net.sytaza.wifi;

/**
 * Recognises this app's own SSIDs. WifiApHelper never saves a matching config for restore.
 */
public interface ShoutIdPredicate {
    
    boolean matches(String shoutId);

}
