/*
 * Data store of the API stand-in: the content read from stubs/api-server/data, and the member
 * state (accounts, tokens, favourites, follows, newsletters, views) and the feedback form
 * submissions kept in memory for the life of the process. Not part of the app.
 */
package stub.api;

import static stub.api.ApiServer.s;
import static stub.api.ApiServer.strings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JsonObject app, focus, ads;
    final JsonArray channels, newsletters, keywords;
    final Map<String, JsonObject> articles = new LinkedHashMap<>();
    final Map<String, JsonObject> topics = new LinkedHashMap<>();
    final Map<String, JsonObject> digital = new LinkedHashMap<>();
    final Map<String, JsonObject> magazines = new LinkedHashMap<>();
    final Map<String, JsonObject> videos = new LinkedHashMap<>();
    final Map<String, JsonObject> albums = new LinkedHashMap<>();
    final Map<String, JsonObject> episodes = new LinkedHashMap<>();
    final Map<String, JsonObject> subChannels = new LinkedHashMap<>();
    final Map<String, JsonObject> channelById = new LinkedHashMap<>();
    final List<String> banners;

    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Integer> views = new HashMap<>();
    final Map<String, Integer> searches = new HashMap<>();
    final List<JsonObject> debugLog = new ArrayList<>();
    final Map<String, List<Map<String, String>>> forms = new HashMap<>();

    static final class Member {
        String uuid, email, password, name, mobile, tosFrom = "", registerFrom = "";
        boolean verified, marketing;
        String firstOpenDate = "", registrationDate = "";
        String mailCode, cancelRemark;
        LocalDateTime mailCodeAt;
        int giftsUsed;
        final LinkedHashSet<String> favorites = new LinkedHashSet<>();
        final LinkedHashSet<String> subChannels = new LinkedHashSet<>();
        final LinkedHashSet<String> albums = new LinkedHashSet<>();
        final LinkedHashSet<String> newsletters = new LinkedHashSet<>();
    }

    record Token(String access, String uuid, String refresh, LocalDateTime expires) { }

    private Store(Path dir) throws Exception {
        app = read(dir, "app.json").getAsJsonObject();
        focus = read(dir, "focus.json").getAsJsonObject();
        ads = read(dir, "ads.json").getAsJsonObject();
        channels = read(dir, "channels.json").getAsJsonArray();
        newsletters = read(dir, "newsletters.json").getAsJsonArray();
        keywords = read(dir, "keywords.json").getAsJsonArray();
        index(read(dir, "articles.json").getAsJsonArray(), articles);
        JsonObject sp = read(dir, "specials.json").getAsJsonObject();
        index(sp.getAsJsonArray("topics"), topics);
        index(sp.getAsJsonArray("digital"), digital);
        index(read(dir, "magazines.json").getAsJsonArray(), magazines);
        keepIssuesRecent();
        index(read(dir, "videos.json").getAsJsonArray(), videos);
        JsonObject pod = read(dir, "podcasts.json").getAsJsonObject();
        index(pod.getAsJsonArray("albums"), albums);
        index(pod.getAsJsonArray("episodes"), episodes);
        banners = strings(pod, "banners");
        for (JsonElement c : channels) {
            JsonObject ch = c.getAsJsonObject();
            channelById.put(s(ch, "id"), ch);
            for (JsonElement sc : ch.getAsJsonArray("sub_channels")) {
                JsonObject sub = sc.getAsJsonObject().deepCopy();
                sub.addProperty("channel", s(ch, "id"));
                subChannels.put(s(sub, "id"), sub);
            }
        }
        for (JsonObject a : articles.values()) views.put(s(a, "id"), a.get("views").getAsInt());
        for (JsonElement e : read(dir, "members.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.uuid = s(o, "uuid");
            m.email = s(o, "email");
            m.password = s(o, "password");
            m.name = s(o, "name");
            m.mobile = s(o, "mobile");
            m.verified = o.get("verified").getAsBoolean();
            members.put(m.uuid, m);
        }
    }

    static Store load(Path dir) throws Exception {
        return new Store(dir);
    }

    private static JsonElement read(Path dir, String name) throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve(name), StandardCharsets.UTF_8));
    }

    private static void index(JsonArray a, Map<String, JsonObject> into) {
        for (JsonElement e : a) into.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    // ---------------------------------------------------------------- members and tokens

    Member memberByAccount(String account) {
        if (account == null) return null;
        for (Member m : members.values()) if (m.email.equalsIgnoreCase(account.trim()) || m.mobile.equals(account.trim())) return m;
        return null;
    }

    Member memberByToken(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || t.expires.isBefore(LocalDateTime.now())) return null;
        return members.get(t.uuid);
    }

    Token issueToken(Member m) {
        Token t = new Token(random(), m.uuid, random(), LocalDateTime.now().plusSeconds(app.get("token_ttl").getAsInt()));
        tokens.put(t.access(), t);
        return t;
    }

    static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- content helpers

    String channelTitle(String id) {
        JsonObject ch = channelById.get(id);
        return ch == null ? "" : s(ch, "title");
    }

    /** Articles sorted newest first. */
    List<JsonObject> newest(List<JsonObject> in) {
        List<JsonObject> out = new ArrayList<>(in);
        out.sort(Comparator.comparing((JsonObject o) -> s(o, "publish_time")).reversed());
        return out;
    }

    /** The magazine issue an article was printed in, or null. */
    JsonObject magazineOf(String articleId) {
        for (JsonObject mg : magazines.values())
            for (JsonElement g : mg.getAsJsonArray("groups"))
                if (strings(g.getAsJsonObject(), "articles").contains(articleId)) return mg;
        return null;
    }

    int pageSize() {
        return app.get("page_size").getAsInt();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /**
     * The app shows guests only this year's and last year's issues: the issues' dates move by whole years so
     * that the newest issue falls in last year, whatever today's date.
     */
    private void keepIssuesRecent() {
        int newest = 0;
        for (JsonObject mg : magazines.values()) newest = Math.max(newest, Integer.parseInt(s(mg, "publish_time").substring(0, 4)));
        int shift = java.time.Year.now().getValue() - 1 - newest;
        for (JsonObject mg : magazines.values()) {
            String t = s(mg, "publish_time");
            mg.addProperty("publish_time", (Integer.parseInt(t.substring(0, 4)) + shift) + t.substring(4));
        }
    }
}
