/*
 * Null-tolerant readers for org.json objects: each getter checks has(keyname) first and returns a
 * fixed fallback when the key is absent, so callers never see a JSONException. The object, array
 * and string readers also treat an explicit JSON null as missing and return null. The int, long,
 * double and boolean readers do not check isNull and rely on the opt* defaults instead.
 */
package commonwealth.cw.com.tw.cwapp.Repository;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtility {
    public static JSONObject getJSONObject(JSONObject json, String keyname) {
        if (json.has(keyname) && json.isNull(keyname) == false)
            return json.optJSONObject(keyname);
        else
            return null;
    }
    public static JSONArray getJSONArray(JSONObject json, String keyname) {
        if (json.has(keyname) && json.isNull(keyname) == false)
            return json.optJSONArray(keyname);
        else
            return null;
    }
    public static String getString(JSONObject json, String keyname) {
        // A present, non-null value goes through optString, so a number 5 comes back as "5". An
        // absent or null key gives null, not "".
        if (json.has(keyname) && json.isNull(keyname) == false)
            return json.optString(keyname ,"");
        else
            return null;
    }
    public static int getInt(JSONObject json, String keyname) {
        if (json.has(keyname)) {
            return json.optInt(keyname ,0);
        } else {
            return 0;
        }
    }
    public static long getLong(JSONObject json, String keyname) {
        if (json.has(keyname))
            return json.optLong(keyname);
        else
            return 0;
    }
    protected static double getDouble(JSONObject json, String keyname) {
        if (json.has(keyname))
            return json.optDouble(keyname);
        else
            return 0;
    }
    protected static boolean getBoolean(JSONObject json, String keyname) {
        if (json.has(keyname))
            return json.optBoolean(keyname ,false) ;
        else
            return false;
    }
}
