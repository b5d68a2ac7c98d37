/*
 * Fetches JSON over HTTP GET through the shared Volley queue and reports it to a WebResponse. When
 * the task executes with WhichService of 0, the default for the two shorter constructors,
 * doInBackground calls getData. getData checks connectivity, shows an alert with an OK button when
 * offline, and then enqueues the request with a five-second timeout. Volley invokes the listeners
 * later, passing a JSONObject on success and null on any parse, cast or network failure.
 */
package pti.example.webservices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pti.example.volleysingleton.VolleySingleton;
import pti.songs.video.audio.imran.khan.R;

public class WebService extends AsyncTask
{
    /**
     * Per-attempt timeout in milliseconds, 5 * 1000 = 5000, passed to the retry policy.
     */
    int TimeOutLimit = 5 * 1000;
    String path;
    Context context;
    WebResponse response;
    RequestQueue requestQueue;
    int WhichService;
    File file;
    ArrayList<File> fileList;
    Map<String, String> map;

    public WebService(Context context, WebResponse response, String path) {
        this.response = response;
        this.context = context;
        this.path = path;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        // Cancels any queued requests tagged with this task object.
        requestQueue.cancelAll(this);
    }

    public WebService(Context context, WebResponse response, Map<String, String> map, String path) {
        this.response = response;
        this.context = context;
        this.map = map;

        this.path = path;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.cancelAll(this);

    }

    public WebService(Context context,
                      WebResponse response, Map<String, String> map, String path, int WhichService, File file, ArrayList<File> fileList) {
        this.response = response;
        this.context = context;
        this.map = map;

        this.path = path;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.cancelAll(this);

        this.WhichService = WhichService;
        this.file = file;
        this.fileList = fileList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void getData() throws JSONException {
        if (!isConnectingToInternet(context)) {
            try {
                // The dialog uses the app's own style and cannot be cancelled, so the user must
                // press OK to dismiss it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
                builder.setTitle("Pakistani Dramas").setIcon(
                        android.R.drawable.stat_notify_error);
                builder.setMessage("No Internet Connection")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            @SuppressWarnings("unused") final DialogInterface dialog,
                                            @SuppressWarnings("unused") final int id) {

                                        dialog.cancel();
                                        try
                                        {
                                            // Pressing OK reports null to the callback, the same
                                            // signal a failed request gives.
                                            response.onResponse(null);
                                        }
                                        catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                // Any failure while building or showing the dialog is printed, and the method
                // continues.
                e.printStackTrace();
            }
        }
        // The request is enqueued whether or not the device was online.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                path, new Response.Listener() {

            @Override
            public void onResponse(final Object reply) {
                try {

                    // The raw listener delivers an Object, which is cast to the response string
                    // here. The catch below also receives an exception thrown by the callback
                    // itself, and the callback then gets a second call with null.
                    JSONObject jobj = new JSONObject((String) reply);
                    response.onResponse(jobj);
                } catch (Exception e) {
                    try {
                        response.onResponse(null);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    response.onResponse(null);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }) {

        };
        // Each attempt waits up to TimeOutLimit before retrying, using Volley's default retry
        // count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                TimeOutLimit,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Returns true only when an active network exists and is connected or connecting, and false
     * when there is no active network.
     */
    @SuppressWarnings("deprecation")
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }


    protected Object doInBackground(Object[] params)
    {

        // A task cancelled before it starts sends no request.
        if (this.isCancelled())
            return null;

        // Only service type 0 is handled; any other value returns without a request.
        if (WhichService == 0)
            try {
                getData();

            } catch (JSONException e) {

                e.printStackTrace();
            }

        return null;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        if (result != null) {
            Log.i("TAG TEST RESPEONSE", result.toString());
        }

    }

    protected void onProgressUpdate(String... values) {

    }

}
