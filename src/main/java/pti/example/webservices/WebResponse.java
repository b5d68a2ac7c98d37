/*
 * Callback for a finished web request, which receives null on failure.
 */
package pti.example.webservices;

import org.json.JSONException;
import org.json.JSONObject;

public interface WebResponse
{
	public void onResponse(JSONObject object) throws JSONException;
}
