/*
 * Builds a Volley request from a URL, optional headers, query parameters and a JSON body, then
 * turns the response bytes into an instance of the target class with Gson. Every public
 * constructor passes through the private one, which folds the parameters into the URL before
 * Volley stores it. When sending, Volley asks for headers, content type and body, and each falls
 * back to the base class when its field is null. The parsed value then goes from
 * parseNetworkResponse to deliverResponse and on to the listener.
 */
package commonwealth.cw.com.tw.cwapp.common;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request whose response body is parsed with Gson into the given class.
 *
 * <ul>
 *   <li>headers: sent as given; null sends Volley's defaults.</li>
 *   <li>params (a Map): URL parameters, appended to the URL as a query string whatever the
 *   method, e.g. {"article_ids": "1,2"} gives "...?article_ids=1%2C2". null or empty adds
 *   nothing.</li>
 *   <li>body (a JSONObject or JSONArray): sent as the UTF-8 JSON request body.</li>
 * </ul>
 * A body that is not valid JSON for the class is delivered as a ParseError.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * This is sent as the Content-Type only when a JSON body is set. Otherwise the base class's
     * content type applies.
     */
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    /**
     * The JSON text, already serialized by a constructor. Null means the request has no body of
     * its own.
     */
    private final String body;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Plain request: default headers, no query and no body.
        this(method, url, clazz, null, null, null, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, clazz, headers, null, null, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Map<String, ?> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, clazz, headers, params, null, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       JSONObject body,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The JSONObject is turned into text at this point, so later changes to that object do not
        // reach the request.
        this(method, url, clazz, headers, null, body != null ? body.toString() : null, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       JSONArray body,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Same as the JSONObject form: the array is captured as text at this point.
        this(method, url, clazz, headers, null, body != null ? body.toString() : null, listener, errorListener);
    }

    private GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                        Map<String, ?> params, String body,
                        Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The URL given to Volley already carries the query, so the parameters are part of both
        // the sent URL and any key Volley derives from it.
        super(method, withQuery(url, params), errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.body = body;
        this.listener = listener;
    }

    private static String withQuery(String url, Map<String, ?> params) {
        // Null or empty parameters return the URL unchanged.
        if (params == null || params.isEmpty()) {
            return url;
        }
        // buildUpon keeps any query already in the URL, so the new parameters come after it. For
        // example, "a?x=1" with {"y": 2} gives "a?x=1&y=2".
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            // Each value goes through String.valueOf, so 5 becomes "5" and a null value becomes
            // the text "null". The key and the value are both percent-encoded.
            builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return builder.build().toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-null map replaces the base class's headers entirely rather than adding to them.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return body != null ? JSON_CONTENT_TYPE : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body is encoded as UTF-8 to match the charset declared in JSON_CONTENT_TYPE. Without
        // a body, the base class decides what is sent.
        return body != null ? body.getBytes(StandardCharsets.UTF_8) : super.getBody();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type response header and falls back to UTF-8 when
            // the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Cache headers are parsed so Volley can cache the response. A body that is empty or
            // the literal null makes Gson return null, which is still delivered as a success.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // Malformed JSON, a type mismatch or an unknown charset reaches the error listener as
            // a ParseError instead of escaping as an exception.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Receives the value from parseNetworkResponse, which can be null.
        listener.onResponse(response);
    }
}
