/*
 * Response callbacks with empty defaults, so subclasses override only the ones they need.
 */
package commonwealth.cw.com.tw.cwapp.home.Base;

import com.android.volley.VolleyError;

public abstract class ResponseListener {

    public void onResponse(String response) {}

    public void onError(VolleyError error) {}
}
