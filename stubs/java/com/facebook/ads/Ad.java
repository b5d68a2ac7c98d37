// Stand-in for the Facebook Audience Network SDK (not rebuilt): it never fills an ad.
package com.facebook.ads;

public interface Ad {
}
