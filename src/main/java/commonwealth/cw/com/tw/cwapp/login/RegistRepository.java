/*
 * Builds JSON POST requests for member registration, token exchange, login, first-open-date
 * reporting and debug logging, and queues them for sending. Each public method pairs one private
 * generate...Params helper, which fills the request body, with an endpoint path appended to a base
 * URL from CwAppApi. It wraps them in a Volley JsonObjectRequest and adds it to the shared
 * MySingleton request queue. Most replies are turned back into text and parsed by one Gson
 * instance into LoginData, AccessTokenData or LineRegistResponse. The first-open-date call hands
 * back the raw JSONObject, and the debug call discards both outcomes. Every method returns at
 * once, and results arrive later through the caller's listeners.
 */
package commonwealth.cw.com.tw.cwapp.login;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.login.data.AccessTokenData;
import commonwealth.cw.com.tw.cwapp.login.data.LineRegistResponse;
import commonwealth.cw.com.tw.cwapp.login.data.LoginData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistRepository {

    /**
     * Holds the application context obtained in the constructor, used only to reach the shared
     * request queue.
     */
    private final Context context;
    /**
     * A single Gson instance is shared by all response callbacks, since parsing holds no
     * per-request state.
     */
    private final Gson gson;

    public RegistRepository(Context context) {
        // Only the application context is stored, so this repository never keeps an Activity alive
        // even if the caller passes one.
        this.context = context.getApplicationContext();
        gson = new Gson();
    }

    /**
     * The four arguments go to generateLineRegisterParams in the order given, and that helper
     * alone decides which JSON key each one is stored under. The reply is parsed into
     * LineRegistResponse.
     */
    public void registerLine(String fAccessToken, String fUsername, String fPhoneNumber,
                      String fPassword, Response.Listener<LineRegistResponse> completionListener,
                      Response.ErrorListener errorListener) {
        final JSONObject params_register = generateLineRegisterParams(
                fAccessToken,
                fUsername,
                fPhoneNumber,
                fPassword
        );

        final String url_register = CwAppApi.cw_member + "/oauth/member/register/line";
        // The success lambda serialises the JSONObject back to a string so Gson can map it. JSON
        // fields absent from the reply leave the matching Java fields at their defaults.
        final JsonObjectRequest jsonObjectRequest_register = new JsonObjectRequest(
                Request.Method.POST, url_register, params_register,
                jsonObject ->
                        completionListener.onResponse(gson.fromJson(jsonObject.toString(), LineRegistResponse.class)),
                errorListener) {
            // Replaces Volley's default empty header map. Only Content-Type is sent here, so no
            // Authorization header goes with this registration.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Only queues the request. Nothing is sent until the queue dispatches it, and neither
        // listener can fire before this method returns.
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest_register);

    }

    /**
     * Unlike registerLine, there is no header override, so Volley's own JSON body content type is
     * the only content header. The reply is parsed into LoginData.
     */
    public void registerFacebook(String fAccessToken, String fPhoneNumber, String fPassword,
                          Response.Listener<LoginData> completionListener,
                          Response.ErrorListener errorListener) {

        final JSONObject params_register = generateFacebookRegisterParams(
                fAccessToken,
                fPhoneNumber,
                fPassword
        );

        final String url_register = CwAppApi.cw_member + "/oauth/member/register/facebook";
        final JsonObjectRequest jsonObjectRequest_register = new JsonObjectRequest(
                Request.Method.POST, url_register, params_register,
                jsonObject ->
                        completionListener.onResponse(gson.fromJson(jsonObject.toString(), LoginData.class)),
                errorListener);

        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest_register);
    }

    /**
     * Needs no bearer token, so it can run before any user token exists. It posts {"uuid": uuid}
     * and delivers the parsed AccessTokenData.
     */
    public void getRegisterAccessToken(String uuid,
                                Response.Listener<AccessTokenData> completionListener,
                                Response.ErrorListener errorListener) {

        final JSONObject params_get_access_token = generateUuidParams(uuid);
        final String url_get_access_token = CwAppApi.cw_member + "/oauth/uuid/token";
        final JsonObjectRequest jsonObjectRequest_get_access_token = new JsonObjectRequest(
                Request.Method.POST, url_get_access_token, params_get_access_token,
                jsonObject ->
                        completionListener.onResponse(
                                gson.fromJson(
                                        jsonObject.toString(),
                                        AccessTokenData.class)),
                errorListener);

        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest_get_access_token);
    }

    /**
     * The accessToken argument is not put in the body. It is captured by the anonymous request and
     * used only in the Authorization header.
     */
    public void loginFacebook(String uuid, String accessToken,
                   Response.Listener<LoginData> completionListener,
                   Response.ErrorListener errorListener) {

        final JSONObject params = generateAccessTokenParams(uuid);
        final String url = CwAppApi.cw_member + "/oauth/member/login/facebook";
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, params,
                jsonObject ->
                        completionListener.onResponse(gson.fromJson(jsonObject.toString(), LoginData.class)),
                errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + accessToken);
                return headers;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Targets the cw_app base instead of cw_member. The caller's listeners are passed straight
     * through, so success delivers the raw response JSONObject with no Gson parsing. The date
     * strings are sent exactly as given.
     */
    public void sendUserFirstOpenDate(String uuid,
                           String firstOpenDate,
                           String registerDate,
                           Response.Listener<JSONObject> completionListener,
                           Response.ErrorListener errorListener){

        final String url = CwAppApi.cw_app + "/activity/registration/first-open-date";
        final JSONObject params = generateFirstOpenDateParams(
                uuid,
                firstOpenDate,
                registerDate
        );

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, params, completionListener, errorListener);

        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends the id token and mobile number to the registration endpoint and parses the reply into
     * LoginData. No bearer header is sent.
     */
    public void registerGoogle(String idToken, String mobile,
                               Response.Listener<LoginData> completionListener,
                               Response.ErrorListener errorListener){
        final JSONObject params_register = generateGoogleRegisterParams(idToken, mobile);

        String url_register = CwAppApi.cw_member + "/oauth/member/register/google";
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url_register, params_register,
                jsonObject ->
                        completionListener.onResponse(gson.fromJson(jsonObject.toString(), LoginData.class)),
                errorListener);

        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Exchanges an id token for an AccessTokenData, using the same one-key body that loginGoogle
     * sends.
     */
    public void getGoogleAccessToken(String idToken,
                                     Response.Listener<AccessTokenData> completionListener,
                                     Response.ErrorListener errorListener){
        final JSONObject params = generateIdTokenParams(idToken);
        final String url = CwAppApi.cw_member + "/oauth/google/token";
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, params,
                jsonObject ->
                        completionListener.onResponse(
                                gson.fromJson(
                                        jsonObject.toString(),
                                        AccessTokenData.class)),
                errorListener);
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Needs both tokens. idToken goes in the body, and userAccessToken goes in the Authorization
     * header built at send time.
     */
    public void loginGoogle(String idToken, String userAccessToken,
                            Response.Listener<LoginData> completionListener,
                            Response.ErrorListener errorListener){
        final JSONObject params = generateIdTokenParams(idToken);
        final String url = CwAppApi.cw_member + "/oauth/member/login/google";
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, params,
                jsonObject ->
                        completionListener.onResponse(gson.fromJson(jsonObject.toString(), LoginData.class)),
                errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + userAccessToken);
                return headers;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fire-and-forget: both listeners are empty, so neither the reply nor a failure reaches any
     * caller.
     */
    public void sendRegisterAppDebug(String code, String message, String uuid, String account){

        final JSONObject params = generateRegisterDebugParams(code, message, uuid, account);
        final String url = CwAppApi.cw_member + "/debug/APP02/02/log";
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, params,
                response -> {

                },
                error -> {

                });
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Every registration body also carries fixed register_from and marketing_agreement values.
     * Android's JSONObject.put with a null value removes the key, so a null argument omits that
     * field rather than sending JSON null.
     */
    private JSONObject generateLineRegisterParams(String access_token,
                                                  String email,
                                                  String name,
                                                  String mobile) {
        JSONObject params = new JSONObject();
        try {
            params.put("access_token", access_token);
            params.put("email", email);
            params.put("name", name);
            params.put("mobile", mobile);
            params.put("register_from", "C_app_android");
            params.put("marketing_agreement", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Same layout as the other registration bodies, but this one carries the password and no name
     * or email.
     */
    private JSONObject generateFacebookRegisterParams(String access_token,
                                                      String mobile,
                                                      String password) {
        JSONObject params = new JSONObject();
        try {
            params.put("access_token", access_token);
            params.put("mobile", mobile);
            params.put("password", password);
            params.put("register_from", "C_app_android");
            params.put("marketing_agreement", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * One-key body {"uuid": ...} used by getRegisterAccessToken.
     */
    private JSONObject generateUuidParams(String uuid) {
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * One-key body whose value is stored under access_token.
     */
    private JSONObject generateAccessTokenParams(String access_token) {
        JSONObject params = new JSONObject();
        try {
            params.put("access_token", access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The JSON keys differ from the parameter names: registerDate is sent as registration_date.
     */
    private JSONObject generateFirstOpenDateParams(String uuid,
                                                   String firstOpenDate,
                                                   String registerDate) {
        JSONObject params = new JSONObject();

        try {
            params.put("uuid", uuid);
            params.put("first_open_date", firstOpenDate);
            params.put("registration_date", registerDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private JSONObject generateGoogleRegisterParams(String id_token, String mobile){

        JSONObject params = new JSONObject();
        try {
            params.put("id_token", id_token);
            params.put("mobile", mobile);
            params.put("register_from", "C_app_android");
            params.put("marketing_agreement", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Shared by getGoogleAccessToken and loginGoogle, so both send an identical {"id_token": ...}
     * body.
     */
    private JSONObject generateIdTokenParams(String id_token) {
        JSONObject params = new JSONObject();
        try {
            params.put("id_token", id_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * code and message are always included. At most one identifying extra is added.
     */
    private JSONObject generateRegisterDebugParams(String code, String message, String uuid, String account){
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
            params.put("message", message);
            // uuid takes priority. With uuid "" and account "a1" the account branch runs, and with
            // both null or empty no extra[] key is written.
            if (uuid != null && !uuid.equals("")) {
                // The value is a JSON string, not a nested object. For uuid "u1" the body holds
                // "extra[]":"{\"uuid\":\"u1\"}".
                params.put("extra[]", new JSONObject().put("uuid", uuid).toString());
            } else if (account != null && !account.equals("")) {
                params.put("extra[]", new JSONObject().put("account", account).toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

}
