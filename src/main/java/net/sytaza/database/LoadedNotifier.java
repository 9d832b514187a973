/*
 * Runnable posted by EntryLoader that sends a local broadcast with the pastShoutsLoaded action, so
 * receivers in the same app learn that past entries were loaded.
 */
package net.sytaza.database;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class LoadedNotifier implements Runnable {
  final EntryLoader loader;
  private final Context context;

  LoadedNotifier(EntryLoader loader, Context context) {
    this.loader = loader;
    this.context = context;
  }

  public void run() {
    Intent intent = new Intent();
    intent.setAction("net.sytaza.sytaza.ShoutEntryProvider.pastShoutsLoaded");
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
