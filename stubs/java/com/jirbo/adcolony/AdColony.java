// Stand-in for the AdColony SDK (not rebuilt): it never has a video ad ready.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
