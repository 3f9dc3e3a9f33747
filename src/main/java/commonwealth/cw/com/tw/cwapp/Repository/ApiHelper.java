package commonwealth.cw.com.tw.cwapp.Repository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {

    public static  boolean isSuccess(Object vsJson) {
        boolean result = false;
        JSONObject iv = (JSONObject) vsJson;
        try {
            result = iv.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static  JSONArray getItems(JSONObject vsJson) {
        JSONArray result = null;
        try {
            result = (vsJson.getJSONArray("items"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static JSONArray getObjects (JSONArray vsJson) {
        JSONArray result = null;
        try {
            if(vsJson!=null && vsJson.length()>0){
                JSONObject iv = (JSONObject) vsJson.get(0);
                result = (iv.getJSONArray("objects"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
