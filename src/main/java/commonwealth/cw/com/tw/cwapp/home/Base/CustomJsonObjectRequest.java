/*
 * Volley string request that sends a caller-supplied map as request parameters and passes the raw
 * response text, or the error, to a ResponseListener; no JSON parsing happens here.
 */
package commonwealth.cw.com.tw.cwapp.home.Base;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class CustomJsonObjectRequest extends StringRequest {
    private Map<String, String> mParams;
    /**
     * @param method HTTP method
     * @param url URL of the request to make
     * @param params Map of request parameters
     */
    public CustomJsonObjectRequest(int method, String url, Map<String, String> params, final ResponseListener listener){
        // Both Volley callbacks are adapted to the single listener object.
        super( method, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String response){
                listener.onResponse(response);
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                listener.onError(error);

            }
        });
        this.mParams = params;
    }
    @Override
    protected Map<String, String> getParams() throws AuthFailureError{
        // Volley reads this to build the form body for methods that carry one. The map is returned
        // as given, so a null map sends no parameters.
        return mParams;
    }
}
