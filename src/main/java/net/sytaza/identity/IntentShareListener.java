/*
 * Callback that receives the label of the app a share was sent to.
 */
package net.sytaza.identity;

public interface IntentShareListener {
    
    void onShared(CharSequence appName);

}
