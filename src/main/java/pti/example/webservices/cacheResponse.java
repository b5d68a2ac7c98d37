/*
 * Receives JSON from the cache layer, or null when nothing was found.
 */
package pti.example.webservices;

import org.json.JSONException;
import org.json.JSONObject;

public interface cacheResponse {
    void getData(JSONObject json) throws JSONException;
}
