package net.sytaza.database;

import android.util.Log;

class StatusSaver implements Runnable {
  final ShoutEntryProvider owner;
  private final ShoutEntry client;
  private final int status;

  StatusSaver(ShoutEntryProvider owner, ShoutEntry client, int status) {
    this.owner = owner;
    this.client = client;
    this.status = status;
  }

  /**
   * dbHandle is read when run, not when the saver is built.
   */
  public void run() {
    Log.d("ShoutEntryProvider", "ToDB: updating status of " + client.dbHandle + " to " + status);
    owner.store.updateStatus(client.dbHandle, status);
  }
}
