/*
 * Timer task that, when run, clears flag p on its q owner.
 */
package com.google.analytics.tracking.android;

import java.util.TimerTask;

class s extends TimerTask
{
    final q a;

    s(q owner)
    {
        super();
        a = owner;
    }

    @Override
    public void run()
    {
        a.p = false;
    }
}
