/*
 * Holder that pairs a tab tag with a fragment class and its argument bundle, plus the owning
 * activity.
 */
package net.sytaza.musicselect;

import android.os.Bundle;

class TabInfo {
    private Class<?> fragmentClass;
    private Bundle arguments;
    String tag;
    final MusicSelectActivity activity;

    TabInfo(MusicSelectActivity activity, String tag, Class _class, Bundle _args) {
        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = _class;
        this.arguments = _args;

    }
}
