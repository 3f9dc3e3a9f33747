/*
 * Builds Volley JSON requests whose headers depend on the stored first-login flag. When the flag
 * is set, the request sends a JSON Accept header and a bearer token read from LocalDataManger.
 * Otherwise it keeps the parent request's headers. Responses are parsed by the parent unchanged.
 */
package commonwealth.cw.com.tw.cwapp.home.Util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UtilityJsonObjectRequest extends JsonObjectRequest {

    private Context context;

    public UtilityJsonObjectRequest(Context context, int method, String url, JSONObject jsonRequest,
                                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.context = context;
    }

    //這個區塊是加入 request 必要的 header
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String>  params = new HashMap<>();
        // The header map is rebuilt on each call, so a token saved after the request was created
        // is still read when Volley asks for headers.
        if(LocalDataManger.getInstance(context).getFirstLogin()){
            params.put("Accept","application/json");
            params.put("Authorization","Bearer "+LocalDataManger.getInstance(context).getUserAccessToken());
        }else{
            return super.getHeaders();
        }

        return params;
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        return super.parseNetworkResponse(response);
    }

}
