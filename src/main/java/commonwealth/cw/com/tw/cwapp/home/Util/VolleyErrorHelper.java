/*
 * Turns a Volley error into a Chinese message for the user by testing its type in a fixed order.
 * For authentication and server errors, it appends the "message" field parsed from the response
 * body. trimMessage is the public JSON helper behind that lookup.
 */
package commonwealth.cw.com.tw.cwapp.home.Util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyErrorHelper {
    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return "連線逾時";
        } else if (error instanceof NoConnectionError) {
            return "請開啟網路";
        } else if (error instanceof AuthFailureError) {
            return "身份認證錯誤"+handleServerError(error);
        } else if (error instanceof ServerError) {
            return "天下伺服器沒有回應"+handleServerError(error);
        } else if (error instanceof NetworkError) {
            return "網路連線錯誤,請稍後再試";
        } else if (error instanceof ParseError) {
            return "資料解析錯誤";
        }

        // Any other object, including null or a plain VolleyError, falls back to the timeout text.
        return "連線逾時";
    }

    private static String handleServerError(Object error) {
        // The cast holds because only the AuthFailureError and ServerError branches call this, and
        // both are VolleyError subclasses.
        VolleyError er = (VolleyError) error;
        NetworkResponse response = er.networkResponse;
        if(response != null ){
            if(response.data!=null){
                // For example, the body {"message":"token expired"} yields "token expired". A
                // missing response, missing body, invalid JSON or missing key yields "", leaving
                // only the base text.
                String errorString= new String(response.data);
                errorString=trimMessage(errorString,"message");
                if(errorString!=null){
                    return errorString;

                }
            }
        }
        return "";
    }

    /**
     * Returns null rather than throwing when the text is not a JSON object or the key is absent,
     * because getString throws JSONException in both cases.
     */
    public static String trimMessage(String json, String key){
        String trimmedString = null;

        try{
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch(JSONException e){
            e.printStackTrace();
            return null;
        }

        return trimmedString;
    }
}
