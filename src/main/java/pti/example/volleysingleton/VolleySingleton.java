/*
 * Lazily creates one VolleySingleton and, on the first getRequestQueue, one RequestQueue, both
 * inside synchronized methods. The queue field is static, so instances made through the public
 * constructor share it as well.
 */
package pti.example.volleysingleton;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue that every web service of the app shares.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private static RequestQueue requestQueue;
    private final Context context;

    public VolleySingleton(Context context) {
        // Keeping the application context rather than the caller's stops the singleton from
        // holding a finished activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
