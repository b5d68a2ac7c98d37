// Stand-in for the StartApp SDK (not rebuilt): it never fills an ad.
package com.startapp.android.publish.adsCommon;

public interface Ad {
}
