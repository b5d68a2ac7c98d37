/*
 * Per-request settings for the cache layer: the URL, the freshness window in minutes, request
 * parameters and the callback that receives the result.
 */
package pti.example.webservices;

import java.util.HashMap;

public class DataHolder {

    public HashMap<String, String> map;
    public cacheResponse response;
    String Url = "";
    /**
     * Minutes a cached row stays fresh; CacheHandeler multiplies this by 60 to get seconds.
     */
    int Time = 0;
    boolean isAds = false;

    public DataHolder() {
        map = new HashMap<String, String>();
    }

    public DataHolder(cacheResponse response) {
        this.response = response;
        map = new HashMap<String, String>();
    }


    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    public boolean isAds() {
        return isAds;
    }

    public void setIsAds(boolean isAds) {
        this.isAds = isAds;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

}
