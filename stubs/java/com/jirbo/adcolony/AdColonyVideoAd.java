// Stand-in for the AdColony SDK (not rebuilt): it never has a video ad ready.
package com.jirbo.adcolony;

public class AdColonyVideoAd {
    public boolean isReady() {
        return false;
    }
}
