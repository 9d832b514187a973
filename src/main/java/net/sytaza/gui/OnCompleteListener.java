/*
 * Callback through which the blob dialog hands back its result string.
 */
package net.sytaza.gui;

public interface OnCompleteListener {

  public void onComplete (String result);
}
