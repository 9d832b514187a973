/*
 * Runnable that stores a ShoutEntry which ended in error through the owner's store, keeping the
 * returned handle in the entry's dbHandle field.
 */
package net.sytaza.database;

import android.util.Log;

class ClientErrorSaver implements Runnable {
  final ShoutEntryProvider owner;
  private final ShoutEntry client;

  ClientErrorSaver(ShoutEntryProvider owner, ShoutEntry client) {
    this.owner = owner;
    this.client = client;
  }

  public void run() {
    client.dbHandle = owner.store.addShoutEntry(client);
    Log.d("ShoutEntryProvider", "ToDB: error'ed client " + client.dbHandle);
  }
}
