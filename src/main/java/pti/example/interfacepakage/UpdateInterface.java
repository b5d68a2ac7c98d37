/*
 * Callback that receives a request's parsed JSON object, or null on failure.
 */
package pti.example.interfacepakage;

import org.json.JSONObject;

public interface UpdateInterface {
    public void updateViews(JSONObject object);
}
