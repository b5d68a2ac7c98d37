/*
 * Callback contract that delivers a JSON object from a service reply.
 */
package pti.example.webservices;

import org.json.JSONObject;

public interface ServiceResponse
{
    public void OnResponose(JSONObject json);
}
