package net.sytaza.testhost;

import android.app.Application;

import net.sytaza.stubs.ReplacementServer;

/** The application of every test (robolectric.properties): the app's servers are the replacement server on 127.0.0.1. */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so every activity finds the replacement server's
        // address.
        ReplacementServer.start().pointSettings(this);
    }
}
