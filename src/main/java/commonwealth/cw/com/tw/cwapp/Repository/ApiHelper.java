/*
 * Pulls parts out of API responses parsed with org.json: isSuccess reads the "success" flag,
 * getItems takes the "items" array, and getObjects takes the "objects" array from that array's
 * first element, so getItems' result feeds getObjects. Each method catches JSONException, prints
 * the stack trace and returns false or null instead of throwing.
 */
package commonwealth.cw.com.tw.cwapp.Repository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {

    public static  boolean isSuccess(Object response) {
        boolean result = false;
        JSONObject json = (JSONObject) response;
        try {
            result = json.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static  JSONArray getItems(JSONObject response) {
        JSONArray result = null;
        try {
            result = (response.getJSONArray("items"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static JSONArray getObjects (JSONArray items) {
        JSONArray result = null;
        try {
            // A null or empty items array skips the lookup, and the method returns null, the same
            // result as a failed lookup.
            if(items!=null && items.length()>0){
                JSONObject firstItem = (JSONObject) items.get(0);
                result = (firstItem.getJSONArray("objects"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
