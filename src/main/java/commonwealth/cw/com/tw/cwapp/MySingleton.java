package commonwealth.cw.com.tw.cwapp;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's shared Volley request queues, on the application context: one with Volley's default
 * stack, built at once, and one on CustomHurlStack for calls that must send a DELETE body, built
 * on first use.
 */
public class MySingleton {

    private static MySingleton instance;
    private final Context context;
    private final RequestQueue requestQueue;
    private RequestQueue customStackQueue;

    private MySingleton(Context context) {
        this.context = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(this.context);
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public synchronized <T> void addToCustomStackQueue(Request<T> request) {
        if (customStackQueue == null) {
            customStackQueue = Volley.newRequestQueue(context, new CustomHurlStack());
        }
        customStackQueue.add(request);
    }
}
