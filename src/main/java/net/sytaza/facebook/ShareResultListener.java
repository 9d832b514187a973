/*
 * Receives a share outcome code, plus a description for errors; for plain results the description
 * is null.
 */
package net.sytaza.facebook;

public interface ShareResultListener {
  public void onResult(int result, String response);
}
