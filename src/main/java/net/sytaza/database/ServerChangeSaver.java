/*
 * Runnable that stores a ShoutEntry through the owner's store, keeps the returned handle in the
 * entry, then stamps that record with the current time in milliseconds.
 */
package net.sytaza.database;

import android.util.Log;

class ServerChangeSaver implements Runnable {
  final ShoutEntryProvider owner;
  private final ShoutEntry client;

  ServerChangeSaver(ShoutEntryProvider owner, ShoutEntry client) {
    this.owner = owner;
    this.client = client;
  }

  public void run() {
    client.dbHandle = owner.store.addShoutEntry(client);
    owner.store.updateTimeStamp(client.dbHandle, System.currentTimeMillis());
    Log.d("ShoutEntryProvider", "ToDB: new current server " + client.dbHandle);
  }
}
