// Stand-in for the StartApp SDK (not rebuilt): it never fills an ad.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {
    public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
    }
}
