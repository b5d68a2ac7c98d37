/*
 * Sends one HTTP GET to the given URL through the shared Volley request queue and hands the reply
 * to an UpdateInterface. The AsyncTask only enqueues the request. Volley performs the network call
 * and invokes the listeners, so updateViews runs after doInBackground has returned. A body that
 * parses as JSON is passed on as a JSONObject, while a parse failure or a network error is
 * reported as null.
 */
package pti.example.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONObject;

import pti.example.interfacepakage.UpdateInterface;
import pti.example.volleysingleton.VolleySingleton;

public class WebService extends AsyncTask {
	String path;
	Context context;
	UpdateInterface fragment;
	VolleySingleton volley;
	RequestQueue requestQueue;
	public WebService(Context context ,UpdateInterface fragment,String path) {
		volley=new VolleySingleton(context);
		this.fragment=fragment;
		this.context=context;
		this.path=path;
		requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
		// Cancels any queued requests whose tag is this task before the task is used.
		requestQueue.cancelAll(this);

	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object[] params) {
	

		StringRequest stringRequest = new StringRequest( Request.Method.GET,
				path, new Response.Listener<String>() {

			@Override
			public void onResponse(final String response) {
				Log.d("response", "Response from server is " + response);
				// A null body produces no callback at all.
				if (response != null) {
					try {
						JSONObject jobj = new JSONObject(response);
						fragment.updateViews(jobj);
					} catch (Exception e) {
						fragment.updateViews(null);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				fragment.updateViews(null);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return null;
			};
		};
		requestQueue.add(stringRequest);
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) 
	{
		super.onPostExecute(result);
	}
	
	protected void onProgressUpdate(String... values) {
		
	}

}
