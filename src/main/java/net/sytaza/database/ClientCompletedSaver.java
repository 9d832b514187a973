/*
 * Runnable that stores a completed ShoutEntry through the owner's store and writes the returned
 * database handle back into the entry's dbHandle field.
 */
package net.sytaza.database;

import android.util.Log;

class ClientCompletedSaver implements Runnable {
  final ShoutEntryProvider owner;
  private final ShoutEntry client;

  ClientCompletedSaver(ShoutEntryProvider owner, ShoutEntry client) {
    this.owner = owner;
    this.client = client;
  }

  public void run() {
    client.dbHandle = owner.store.addShoutEntry(client);
    Log.d("ShoutEntryProvider", "ToDB: completed client " + client.dbHandle);
  }
}
