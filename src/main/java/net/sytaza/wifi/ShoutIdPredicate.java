package net.sytaza.wifi;

/**
 * Recognises this app's own SSIDs. ApModeChecker never saves a matching config for restore.
 */
public interface ShoutIdPredicate {
    
    boolean matches(String shoutId);

}
