/*
 * Callback interface that reports progress, with a maximum wait time, and completion.
 */
package net.sytaza.database;

public interface ProviderListener {
  void onProgress(int maxTimeToWait);

  void onDone();
}
