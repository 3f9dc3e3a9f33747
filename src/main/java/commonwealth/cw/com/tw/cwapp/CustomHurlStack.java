package commonwealth.cw.com.tw.cwapp;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HurlStack that also sends the body of a DELETE request. Volley's HurlStack sets the DELETE
 * method but never writes its body, while the app's DELETE calls (favourites, albums,
 * newsletters, sub-channels) carry their ids in a JSON body. Every other method goes through
 * HurlStack unchanged.
 */
public class CustomHurlStack extends HurlStack {

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        byte[] body = request.getMethod() == Request.Method.DELETE ? request.getBody() : null;
        if (body == null) {
            return super.executeRequest(request, additionalHeaders);
        }

        // Same header order as HurlStack: the request's own headers, then the additional ones.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);

        final HttpURLConnection connection = createConnection(new URL(request.getUrl()));
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        connection.setRequestMethod("DELETE");
        connection.setDoOutput(true);
        if (!headers.containsKey("Content-Type")) {
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }

        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            connection.disconnect();
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        List<Header> responseHeaders = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    responseHeaders.add(new Header(entry.getKey(), value));
                }
            }
        }
        InputStream in;
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
        }
        if (in == null) {
            connection.disconnect();
            return new HttpResponse(responseCode, responseHeaders);
        }
        // Closing the body stream also releases the connection, as HurlStack does.
        InputStream content = new FilterInputStream(in) {
            @Override
            public void close() throws IOException {
                super.close();
                connection.disconnect();
            }
        };
        return new HttpResponse(responseCode, responseHeaders, connection.getContentLength(), content);
    }
}
