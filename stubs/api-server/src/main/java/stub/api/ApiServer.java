/*
 * Stand-in for the app's API server: the hosts behind CwAppApi.cw_app, cw_member and cw_app_purchase
 * (dev and production names), the news SSO host, the academy hosts and the feedback forms' host. It
 * answers over HTTPS on 127.0.0.1 from the data in stubs/api-server/data, keeps member state in memory, and exits when its
 * stdin closes. Not part of the app.
 */
package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    /** HMAC keys for X-Digital-Signature, matching HeaderHashForAPI: dev hosts and the others. */
    static final String HMAC_KEY_DEV = System.getProperty("stub.hmac.dev", "HMAC_KEY_DEV");
    static final String HMAC_KEY_PROD = System.getProperty("stub.hmac.prod", "HMAC_KEY");

    interface Handler { Res handle(Req r, Matcher m) throws Exception; }

    private record Route(String methods, Pattern pattern, Handler handler) { }

    private final List<Route> routes = new ArrayList<>();
    final Store store;

    ApiServer(Store store) {
        this.store = store;
        new MemberApi(this, store, new ContentApi(this, store));
        on("POST", "/forms/d/e/([^/]+)/formResponse", this::formResponse);
    }

    /** The feedback forms' host: records a submission's entry.* fields under its form id and prints them. */
    private Res formResponse(Req r, Matcher m) {
        Map<String, String> entries = new LinkedHashMap<>();
        JsonObject shown = new JsonObject();
        r.form.forEach((k, v) -> {
            if (!k.startsWith("entry.")) return;
            entries.put(k, v);
            shown.addProperty(k, v);
        });
        store.forms.computeIfAbsent(m.group(1), id -> new ArrayList<>()).add(entries);
        System.err.println("[form] " + m.group(1) + ": " + shown);
        return html(200, "已送出", "已記錄您的回應。");
    }

    /** Registers a handler; methods is a "|"-separated list, the pattern must match the whole path. */
    void on(String methods, String regex, Handler h) {
        routes.add(new Route(methods, Pattern.compile(regex), h));
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new LinkedHashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i], args[i + 1]);
        int port = Integer.parseInt(opt.getOrDefault("--port", "443"));
        String address = opt.getOrDefault("--address", "127.0.0.1");
        String keystore = opt.get("--keystore");
        String pass = opt.getOrDefault("--storepass", "changeit");
        Path data = Path.of(opt.getOrDefault("--data", "stubs/api-server/data"));
        if (keystore == null) {
            System.err.println("usage: ApiServer --port 443 --keystore server.p12 --storepass pw --data dir");
            System.exit(2);
        }

        ApiServer api = new ApiServer(Store.load(data));

        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 64);
        } catch (BindException e) {
            System.err.println("ApiServer: port " + port + " on " + address + " is taken (" + e.getMessage()
                    + "); a leftover stand-in server may still be running");
            System.exit(3);
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", api::exchange);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();

        Thread watcher = new Thread(() -> {
            try {
                while (System.in.read() >= 0) { /* keep reading until the parent closes stdin */ }
            } catch (Exception ignored) {
            }
            System.exit(0);
        }, "stdin-watcher");
        watcher.start();

        System.out.println("READY");
        System.out.flush();
    }

    // ---------------------------------------------------------------- request handling

    private void exchange(HttpExchange ex) {
        int status = 500;
        try {
            Req r = new Req(ex);
            Res res;
            if (r.path.startsWith("/media/")) {
                res = media(r);
            } else {
                synchronized (store) {
                    res = route(r);
                }
            }
            status = res.status;
            send(ex, r, res);
            System.err.println(r.method + " " + r.host + r.path + " -> " + status);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                Res err = error(500, "9999", "伺服器錯誤：" + t);
                byte[] b = canon(err.json).getBytes(StandardCharsets.US_ASCII);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private Res route(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route rt : routes) {
            Matcher m = rt.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (("|" + rt.methods + "|").contains("|" + r.method + "|")) return rt.handler.handle(r, m);
        }
        if (pathKnown) return error(405, "0405", "不支援的方法：" + r.method);
        return error(404, "0404", "查無此 API：" + r.path);
    }

    private void send(HttpExchange ex, Req r, Res res) throws Exception {
        byte[] body;
        String type;
        if (res.json != null) {
            // The body is written in the exact text form the app re-serializes and signs (Android's
            // JSONObject.toString() passed through Utility.fullWidthToUnicode), so the signature can
            // be computed over the body as sent.
            String text = canon(res.json);
            body = text.getBytes(StandardCharsets.US_ASCII);
            type = "application/json; charset=utf-8";
            ex.getResponseHeaders().set("X-Digital-Signature", sign(text, r.host));
        } else {
            body = res.bytes;
            type = res.type;
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        res.headers.forEach(h::set);
        if (r.method.equals("HEAD")) {
            ex.sendResponseHeaders(res.status, -1);
            return;
        }
        ex.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Base64 of the UTF-8 bytes of the lowercase hex HMAC-SHA256 of the text. */
    static String sign(String text, String host) throws Exception {
        String key = host.startsWith("dev-") ? HMAC_KEY_DEV : HMAC_KEY_PROD;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- media (sound and pictures)

    private Res media(Req r) throws Exception {
        Matcher m = Pattern.compile("/media/(audio|tts|img)/([A-Za-z0-9_-]+)\\.(wav|png)").matcher(r.path);
        if (!m.matches() || !(r.method.equals("GET") || r.method.equals("HEAD"))) return error(404, "0404", "查無此檔案");
        int seed = m.group(2).hashCode() & 0x7fffffff;
        Res res = new Res();
        if (m.group(3).equals("wav")) {
            res.bytes = wav(220 + seed % 440, m.group(1).equals("tts") ? 1 : episodeSeconds(m.group(2)));
            res.type = "audio/wav";
        } else {
            res.bytes = png(64, 36, 0x808080 | (seed * 0x9E3779B1 & 0x7f7f7f));
            res.type = "image/png";
        }
        res.headers.put("Cache-Control", "max-age=3600");
        return res;
    }

    /** An episode's sound lasts as long as its "duration" (m:ss) says; 2 s when it has none. */
    private int episodeSeconds(String id) {
        JsonObject e;
        synchronized (store) {
            e = store.episodes.get(id);
        }
        Matcher d = Pattern.compile("(\\d+):(\\d\\d)").matcher(e == null || !e.has("duration") ? "" : e.get("duration").getAsString());
        return d.matches() ? Integer.parseInt(d.group(1)) * 60 + Integer.parseInt(d.group(2)) : 2;
    }

    /** An 8 kHz, 8-bit mono sine tone as a WAV file. */
    static byte[] wav(int hz, int seconds) {
        int rate = 8000, n = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, rate, 4); le(out, rate, 4); le(out, 1, 2); le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n, 4);
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1.0, Math.min(i, n - i) / 400.0);
            out.write(128 + (int) (60 * fade * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return out.toByteArray();
    }

    /** A small striped RGB picture as a PNG file. */
    static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = (x + y) % 16 == 0 ? 0xffffff : rgb;
                raw.write(c >> 16 & 0xff); raw.write(c >> 8 & 0xff); raw.write(c & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        be(ihdr, w); be(ihdr, h);
        ihdr.writeBytes(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        be(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        be(out, (int) crc.getValue());
    }

    private static void be(ByteArrayOutputStream out, int v) {
        for (int i = 3; i >= 0; i--) out.write((v >> (8 * i)) & 0xff);
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((v >> (8 * i)) & 0xff);
    }

    // ---------------------------------------------------------------- request and response types

    static final class Req {
        final String method, path, host, body;
        final Headers headers;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        JsonElement json = JsonNull.INSTANCE;

        Req(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getRawPath() == null ? "/" : URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8);
            headers = ex.getRequestHeaders();
            String h = headers.getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
            parseForm(ex.getRequestURI().getRawQuery(), query);
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{") || body.startsWith("[")) {
                try {
                    json = JsonParser.parseString(body);
                } catch (Exception e) {
                    json = JsonNull.INSTANCE;
                }
            } else if (body.contains("=")) {
                parseForm(body, form);
            }
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.put(k, v);
            }
        }

        /** A parameter from the query string, a JSON object body or a form body, or null. */
        String param(String k) {
            if (query.containsKey(k)) return query.get(k);
            if (json.isJsonObject() && json.getAsJsonObject().has(k)) {
                JsonElement e = json.getAsJsonObject().get(k);
                if (e.isJsonNull()) return null;
                if (e.isJsonPrimitive()) return e.getAsString();
                if (e.isJsonArray()) {
                    List<String> parts = new ArrayList<>();
                    for (JsonElement x : e.getAsJsonArray()) parts.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
                    return String.join(",", parts);
                }
                return e.toString();
            }
            return form.get(k);
        }

        String param(String k, String dflt) {
            String v = param(k);
            return v == null || v.isEmpty() ? dflt : v;
        }

        int intParam(String k, int dflt) {
            try {
                return Integer.parseInt(param(k, String.valueOf(dflt)).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** A list parameter: a JSON array, or a comma-separated value (also "a[]" form keys). */
        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            String v = param(k);
            if (v == null) v = form.get(k + "[]");
            if (v == null) return out;
            for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
            return out;
        }

        String bearer() {
            String a = headers.getFirst("Authorization");
            if (a == null || !a.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
            String t = a.substring(7).trim();
            return t.isEmpty() ? null : t;
        }

        String base() {
            return "https://" + (host.isEmpty() ? "dev-api-app.magazine.example" : host);
        }
    }

    static final class Res {
        int status = 200;
        JsonObject json;
        byte[] bytes = new byte[0];
        String type = "text/plain; charset=utf-8";
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    // ---------------------------------------------------------------- envelopes

    static Res envelope(int status, boolean success, String code, String msg, JsonElement items) {
        Res r = new Res();
        r.status = status;
        r.json = obj("success", success, "code", code, "msg", msg, "message", msg, "items", items);
        return r;
    }

    static Res ok(JsonElement items) {
        return envelope(200, true, "0000", "成功", items);
    }

    static Res ok(JsonElement items, String msg) {
        return envelope(200, true, "0000", msg, items);
    }

    /** An answer the app reads as a refusal: HTTP 200, success false and the server's code. */
    static Res fail(String code, String msg) {
        return envelope(200, false, code, msg, new JsonArray());
    }

    static Res missing(String field) {
        return fail("0001", "缺少必要欄位：" + field);
    }

    static Res error(int status, String code, String msg) {
        return envelope(status, false, code, msg, new JsonArray());
    }

    static Res notFound(String what) {
        return error(404, "0404", "查無資料：" + what);
    }

    static Res html(int status, String title, String text) {
        Res r = new Res();
        r.status = status;
        r.type = "text/html; charset=utf-8";
        r.bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        return r;
    }

    // ---------------------------------------------------------------- JSON helpers

    /** Builds an object from key/value pairs; values may be JsonElement, String, Number, Boolean or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Iterable<?> values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(el(v));
        return a;
    }

    static JsonArray arr(Object... values) {
        return arr(List.of(values));
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        return new JsonPrimitive(v.toString());
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    /**
     * Writes JSON the way Android's org.json JSONObject.toString() writes it (compact, keys in
     * order, "/" escaped, integers without a fraction) and then escapes every character above
     * 0x7F as a lowercase \\uXXXX, as Utility.fullWidthToUnicode does before the signature check.
     * The result is plain ASCII and parses back to the same values.
     */
    static String canon(JsonElement e) {
        StringBuilder sb = new StringBuilder();
        canon(e, sb);
        return sb.toString();
    }

    private static void canon(JsonElement e, StringBuilder sb) {
        if (e == null || e.isJsonNull()) {
            sb.append("null");
        } else if (e.isJsonObject()) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(en.getKey(), sb);
                sb.append(':');
                canon(en.getValue(), sb);
            }
            sb.append('}');
        } else if (e.isJsonArray()) {
            sb.append('[');
            boolean first = true;
            for (JsonElement x : e.getAsJsonArray()) {
                if (!first) sb.append(',');
                first = false;
                canon(x, sb);
            }
            sb.append(']');
        } else {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) {
                sb.append(p.getAsBoolean());
            } else if (p.isNumber()) {
                double d = p.getAsDouble();
                long l = p.getAsLong();
                sb.append(d == (double) l ? Long.toString(l) : Double.toString(d));
            } else {
                quote(p.getAsString(), sb);
            }
        }
    }

    private static void quote(String v, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            switch (c) {
                case '"', '\\', '/' -> sb.append('\\').append(c);
                case '\t' -> sb.append("\\t");
                case '\b' -> sb.append("\\b");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\f' -> sb.append("\\f");
                default -> {
                    if (c <= 0x1F || c > 0x7F) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
            }
        }
        sb.append('"');
    }
}
