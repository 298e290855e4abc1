package com.cylerex.datareport;

import android.app.ActivityManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** Robolectric's ActivityManager, but a test says whether the monkey test tool drives the device. */
@Implements(ActivityManager.class)
public class MonkeyActivityManager extends ShadowActivityManager {
    /**
     * Static fields keep their value between tests, so a test that sets this to true must set it
     * back.
     */
    static boolean driving;

    @Implementation
    protected static boolean isUserAMonkey() {
        return driving;
    }
}
