/*
 * Runnable that loads a batch of past entries from the store (it asks for 50) and splices them in
 * front of the provider's shared entry list. It then shifts the provider's index pointers to
 * match, posts a LoadedNotifier to the handler's thread, and logs the timing.
 */
package net.sytaza.database;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

class EntryLoader implements Runnable {
  private final Handler handler;
  private final Context context;

  EntryLoader(Handler handler, Context context) {
    this.handler = handler;
    this.context = context;
  }

  public void run() {
    long timing = System.currentTimeMillis();

    ArrayList<ShoutEntry> extraEntries;
    extraEntries = ShoutEntryProvider.instance.store.getShoutEntries(50);

    // Only the splice and pointer updates run under the provider's monitor, so the slower store
    // read does not hold it.
    synchronized (ShoutEntryProvider.instance) {
      int nLoaded = extraEntries.size();
      // drop the placeholder at the head before prepending the loaded entries
      ShoutEntryProvider.instance.entries.remove(0);
      extraEntries.addAll(ShoutEntryProvider.instance.entries);
      ShoutEntryProvider.instance.entries = extraEntries;
      // Removing the placeholder moves every index left by one, and prepending nLoaded entries
      // moves it right by nLoaded, so each index shifts by nLoaded - 1. For example, 50 loaded
      // moves a pointer at 3 to 52. currentPointer keeps -1 as a marker and is only shifted
      // otherwise.
      ShoutEntryProvider.instance.pendingPointer += nLoaded - 1;
      ShoutEntryProvider.instance.airPointer += nLoaded - 1;
      if (ShoutEntryProvider.instance.currentPointer != -1)
        ShoutEntryProvider.instance.currentPointer += nLoaded - 1;

    }
    // The notification is posted after the lock is released, so receivers see the new list.
    handler.post(new LoadedNotifier(this, context));
    long dt = System.currentTimeMillis() - timing;
    Log.d("ShoutEntryProvider", "Loading done, " + ShoutEntryProvider.instance.entries.size() + " entries, took " + dt + " ms");
    ShoutEntryProvider.instance.logState();
  }
}
