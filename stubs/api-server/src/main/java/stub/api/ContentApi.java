/*
 * Content endpoints of the API stand-in (under CwAppApi.cw_app = <host>/cw-app): channels, lists,
 * highlight and focus, articles, specials, magazines, videos, search, TTS lists, ads, sub-channels,
 * newsletters, podcasts and the registration activity. Answers are computed from the data files and
 * the request. Not part of the app.
 */
package stub.api;

import static stub.api.ApiServer.arr;
import static stub.api.ApiServer.missing;
import static stub.api.ApiServer.notFound;
import static stub.api.ApiServer.obj;
import static stub.api.ApiServer.ok;
import static stub.api.ApiServer.fail;
import static stub.api.ApiServer.s;
import static stub.api.ApiServer.strings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import stub.api.ApiServer.Req;
import stub.api.ApiServer.Res;

final class ContentApi {

    static final String A = "/cw-app";
    private final Store st;

    ContentApi(ApiServer api, Store st) {
        this.st = st;
        api.on("GET", A + "/force_update", (r, m) -> ok(arr(st.app.get("force_update"))));
        api.on("GET", A + "/deeplink", (r, m) -> ok(arr(st.app.get("deeplink"))));
        api.on("GET", A + "/channels", (r, m) -> ok(st.channels));
        api.on("GET", A + "/channels/list/([^/]+)", this::channelList);
        api.on("GET", A + "/digital_special(?:/list)?/?(\\d*)", (r, m) -> digitalList(r, page(m.group(1), r)));
        api.on("GET", A + "/special/([^/]+)", this::special);
        api.on("GET", A + "/focus", this::focus);
        api.on("GET", A + "/highlight", this::highlight);
        api.on("GET", A + "/top-articles", this::topArticles);
        api.on("GET", A + "/article/([^/]+)", this::article);
        api.on("GET", A + "/magazine/list/?(\\d*)", this::magazineList);
        api.on("GET", A + "(?:/v2)?/magazine/(\\d+)", this::magazine);
        api.on("GET", A + "/video/([^/]+)", this::video);
        api.on("GET", A + "/popular-keyword", this::popularKeywords);
        api.on("GET", A + "/search", this::search);
        api.on("GET", A + "/tts/play/list/([^/]*)", this::ttsList);
        api.on("GET", A + "/ad-space/([^/]+)", this::adSpace);
        api.on("GET", A + "/personalization/subchannels", (r, m) -> ok(personalization()));
        api.on("GET", A + "/subchannels/([^/]*)(?:/articles)?", this::subChannelArticles);
        api.on("GET", A + "/sub-channels/([^/]*)", this::subChannelGroups);
        api.on("GET", A + "/newsletters", this::newsletters);
        api.on("GET", A + "/audio/banners", this::audioBanners);
        api.on("GET", A + "/audio/album/list", this::albumList);
        api.on("GET", A + "/audio/album/info/([^/]+)", this::albumInfo);
        api.on("GET", A + "/audio/album/episode/list", this::albumEpisodeList);
        api.on("GET", A + "/audio/episode", this::episode);
        api.on("GET", A + "/audio/episode/list", this::episodeList);
        api.on("GET", A + "/albums/([^/]*)/episode", this::albumsEpisodes);
        api.on("GET", A + "/activity/registration/status", (r, m) -> ok(arr(registration())));
        api.on("GET", A + "/activity/registration/remaining", this::registrationRemaining);
        api.on("POST", A + "/activity/registration/first-open-date", this::firstOpenDate);
    }

    // ---------------------------------------------------------------- shared pieces

    static String img(Req r, String name) {
        return r.base() + "/media/img/" + name + ".png";
    }

    static int page(String fromPath, Req r) {
        if (fromPath != null && !fromPath.isEmpty()) return Math.max(1, Integer.parseInt(fromPath));
        return Math.max(1, r.intParam("page", 1));
    }

    static <T> List<T> slice(List<T> all, int page, int per) {
        int from = Math.min(all.size(), (page - 1) * per);
        return all.subList(from, Math.min(all.size(), from + per));
    }

    /** Pagination as Responses.Pagination reads it. */
    static JsonObject pagination(int total, int page, int per) {
        int last = Math.max(1, (total + per - 1) / per);
        int from = total == 0 ? 0 : Math.min(total, (page - 1) * per + 1);
        int to = Math.min(total, page * per);
        return obj("current_page", page, "from", from, "last_page", last, "per_page", per, "to", to, "total", total);
    }

    static String shareUrl(String type, String id) {
        return "https://www.magazine.example/" + switch (type) {
            case "2" -> "special/";
            case "4" -> "magazine/";
            case "5" -> "video/";
            default -> "article/";
        } + id;
    }

    String audioUrl(Req r, JsonObject a) {
        return a.get("audio") != null && a.get("audio").getAsBoolean() ? r.base() + "/media/tts/" + s(a, "id") + ".wav" : "";
    }

    boolean hasAudio(JsonObject a) {
        return a.get("audio") != null && a.get("audio").getAsBoolean();
    }

    static String plain(String html) {
        return html.replaceAll("<[^>]+>", "").trim();
    }

    /** Sums "mm:ss" durations to "mm:ss". */
    static String sum(List<String> durations) {
        int secs = 0;
        for (String d : durations) {
            String[] p = d.split(":");
            if (p.length == 2) secs += Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
        }
        return String.format("%02d:%02d", secs / 60, secs % 60);
    }

    /**
     * The summary of one item of any type the article pager knows: 1, 6 and 7 are articles, 2 a
     * special, 3 a digital special, 4 a magazine issue and 5 a video. Null for an unknown id.
     */
    JsonObject summary(Req r, String type, String id) {
        switch (type) {
            case "1", "6", "7" -> {
                JsonObject a = st.articles.get(id);
                if (a == null) return null;
                JsonObject mg = st.magazineOf(id);
                String url = s(a, "url");
                return obj("id", id, "type", s(a, "type"), "title", s(a, "title"), "preface", s(a, "preface"),
                        "image_url", img(r, "a" + id), "channel", st.channelTitle(s(a, "channel")),
                        "sub_channel", subTitle(s(a, "sub_channel")), "publish_time", s(a, "publish_time"),
                        "share_url", url.isEmpty() ? shareUrl("1", id) : url, "url", url, "album_url", url,
                        "magazine_period", mg == null ? "" : s(mg, "period"), "attribute", s(a, "status"),
                        "isAttribute", s(a, "status"), "audioUrl", audioUrl(r, a), "duration", s(a, "duration"),
                        "isAudioExist", hasAudio(a));
            }
            case "2" -> {
                JsonObject t = st.topics.get(id);
                if (t == null) return null;
                return obj("id", id, "type", "2", "title", s(t, "title"), "preface", s(t, "preface"),
                        "image_url", img(r, "s" + id), "channel", "專題", "publish_time", s(t, "publish_time"),
                        "share_url", shareUrl("2", id), "isAudioExist", false);
            }
            case "3" -> {
                JsonObject d = st.digital.get(id);
                if (d == null) return null;
                return obj("id", id, "type", "3", "title", s(d, "title"), "preface", s(d, "preface"),
                        "image_url", img(r, "d" + id), "channel", st.channelTitle(s(d, "channel")),
                        "publish_time", s(d, "publish_time"), "share_url", s(d, "url"), "url", s(d, "url"),
                        "album_url", s(d, "url"), "isAudioExist", false);
            }
            case "4" -> {
                JsonObject mg = st.magazines.get(id);
                if (mg == null) return null;
                return obj("id", id, "type", "4", "title", s(mg, "title"), "preface", s(mg, "preface"),
                        "image_url", img(r, "m" + id), "channel", "雜誌", "publish_time", s(mg, "publish_time"),
                        "magazine_period", s(mg, "period"), "share_url", shareUrl("4", id), "isAudioExist", false);
            }
            case "5" -> {
                JsonObject v = st.videos.get(id);
                if (v == null) return null;
                return obj("id", id, "type", "5", "title", s(v, "title"), "preface", plain(s(v, "content")),
                        "image_url", img(r, "v" + id), "channel", st.channelTitle(s(v, "channel")),
                        "publish_time", s(v, "publish_time"), "video_time", s(v, "video_time"),
                        "share_url", shareUrl("5", id), "isAudioExist", false);
            }
            default -> {
                return null;
            }
        }
    }

    String subTitle(String id) {
        JsonObject sc = st.subChannels.get(id);
        return sc == null ? "" : s(sc, "title");
    }

    List<JsonObject> articlesWhere(java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : st.articles.values()) if (p.test(a)) out.add(a);
        return st.newest(out);
    }

    // ---------------------------------------------------------------- channel lists and specials

    private Res channelList(Req r, Matcher m) {
        JsonObject ch = st.channelById.get(m.group(1));
        if (ch == null) return notFound("頻道 " + m.group(1));
        int page = page(null, r);
        if (s(ch, "type").equals("2")) return digitalList(r, page);
        List<JsonObject> list = articlesWhere(a -> s(a, "channel").equals(s(ch, "id")));
        JsonArray objects = new JsonArray();
        for (JsonObject a : slice(list, page, st.pageSize())) objects.add(summary(r, s(a, "type"), s(a, "id")));
        return ok(arr(listPage(objects, list.size(), page)));
    }

    private JsonObject listPage(JsonArray objects, int total, int page) {
        int per = st.pageSize();
        return obj("total", String.valueOf(total), "page", String.valueOf(page), "pre_page", String.valueOf(per),
                "per_page", String.valueOf(per), "last_page", String.valueOf(Math.max(1, (total + per - 1) / per)),
                "objects", objects);
    }

    /** Digital specials carry no type, so the app opens them as type 3 pages at their url. */
    private Res digitalList(Req r, int page) {
        List<JsonObject> all = st.newest(new ArrayList<>(st.digital.values()));
        JsonArray objects = new JsonArray();
        for (JsonObject d : slice(all, page, st.pageSize())) {
            JsonObject o = summary(r, "3", s(d, "id"));
            o.remove("type");
            objects.add(o);
        }
        return ok(arr(listPage(objects, all.size(), page)));
    }

    private Res special(Req r, Matcher m) {
        JsonObject t = st.topics.get(m.group(1));
        if (t == null) return notFound("專題 " + m.group(1));
        JsonObject item = summary(r, "2", m.group(1));
        JsonArray areas = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("areas")) {
            JsonArray list = new JsonArray();
            for (String id : strings(e.getAsJsonObject(), "articles")) list.add(summary(r, s(st.articles.get(id), "type"), id));
            areas.add(obj("title", s(e.getAsJsonObject(), "title"), "articles", list));
        }
        item.add("special_area", areas);
        return ok(arr(item));
    }

    // ---------------------------------------------------------------- focus, highlight, top articles

    private JsonArray focusTopics(Req r) {
        JsonArray out = new JsonArray();
        for (String id : strings(st.focus, "topics")) out.add(summary(r, s(st.articles.get(id), "type"), id));
        return out;
    }

    private Res focus(Req r, Matcher m) {
        return ok(arr(obj("focus_id", s(st.focus, "focus_id"), "objects", focusTopics(r))));
    }

    private Res highlight(Req r, Matcher m) {
        JsonArray blocks = new JsonArray();
        int sort = 0;
        for (JsonElement e : st.focus.getAsJsonArray("blocks")) {
            JsonObject b = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement ie : b.getAsJsonArray("items")) {
                JsonObject ref = ie.getAsJsonObject();
                JsonObject it = summary(r, s(ref, "type"), s(ref, "id"));
                if (it == null) continue;
                it.addProperty("layout", s(ref, "layout"));
                it.addProperty("tag", s(ref, "tag"));
                it.addProperty("content_sort", String.valueOf(++sort));
                it.addProperty("created_at", s(it, "publish_time"));
                it.addProperty("updated_at", s(it, "publish_time"));
                it.addProperty("news_title", s(it, "title"));
                it.addProperty("card_image_url", s(it, "image_url"));
                it.addProperty("episode_time", "");
                if (!it.has("video_time")) it.addProperty("video_time", "");
                list.add(it);
            }
            blocks.add(obj("sort", s(b, "sort"), "title", s(b, "title"), "type", s(b, "type"), "version", s(b, "version"), "list", list));
        }
        JsonObject sum = st.focus.getAsJsonObject("summary");
        boolean display = sum.get("display").getAsBoolean();
        JsonObject summary = obj("display", display, "introduction", s(sum, "introduction"), "content", s(sum, "content"));
        return ok(arr(obj("focus_id", s(st.focus, "focus_id"), "objects", blocks, "summary", summary)));
    }

    /** Hot: most viewed (views grow with article reads); newest: latest published. */
    private Res topArticles(Req r, Matcher m) {
        List<JsonObject> all = articlesWhere(a -> !s(a, "type").equals("7"));
        List<JsonObject> hot = new ArrayList<>(all);
        hot.sort(Comparator.comparing((JsonObject a) -> st.views.getOrDefault(s(a, "id"), 0)).reversed());
        return ok(arr(obj("hot", topList(r, hot), "newest", topList(r, all))));
    }

    private JsonArray topList(Req r, List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject a : list.subList(0, Math.min(5, list.size()))) out.add(summary(r, s(a, "type"), s(a, "id")));
        return out;
    }

    // ---------------------------------------------------------------- article, magazine, video

    private Res article(Req r, Matcher m) {
        String id = m.group(1);
        JsonObject a = st.articles.get(id);
        if (a == null) return notFound("文章 " + id);
        st.views.merge(id, 1, Integer::sum);
        JsonObject it = summary(r, s(a, "type"), id);
        List<JsonObject> sameChannel = articlesWhere(x -> s(x, "channel").equals(s(a, "channel")));
        int idx = sameChannel.indexOf(a);
        JsonObject prev = idx + 1 < sameChannel.size() ? sameChannel.get(idx + 1) : null;
        JsonObject next = idx > 0 ? sameChannel.get(idx - 1) : null;
        JsonArray external = new JsonArray();
        for (JsonObject x : articlesWhere(x -> x != a && s(x, "sub_channel").equals(s(a, "sub_channel"))))
            if (external.size() < 3) external.add(summary(r, s(x, "type"), s(x, "id")));
        JsonArray subs = new JsonArray();
        JsonObject sc = st.subChannels.get(s(a, "sub_channel"));
        if (sc != null) subs.add(obj("id", s(sc, "id"), "title", s(sc, "title"), "subchannel_id", s(sc, "id"), "subchannel_title", s(sc, "title")));
        JsonElement storyline = null;
        if (!s(a, "storyline").isEmpty()) {
            JsonArray items = new JsonArray();
            for (JsonObject x : articlesWhere(x -> s(x, "storyline").equals(s(a, "storyline"))))
                items.add(obj("name", s(x, "title"), "article_id", s(x, "id"), "publish_time", s(x, "publish_time")));
            storyline = obj("title", s(a, "storyline"), "items", items);
        }
        List<String> authors = strings(a, "author");
        it.add("author", a.get("author"));
        it.add("author_writer_type", a.get("author_writer_type"));
        it.add("author_info", obj("name", authors.isEmpty() ? "" : authors.get(0), "title", strings(a, "author_writer_type").isEmpty() ? "" : strings(a, "author_writer_type").get(0),
                "image_url", img(r, "author" + Math.abs(authors.toString().hashCode() % 100))));
        it.addProperty("image_source", s(a, "image_source"));
        it.addProperty("image_description", s(a, "image_description"));
        it.addProperty("article_reference", st.channelTitle(s(a, "channel")) + "／" + subTitle(s(a, "sub_channel")));
        it.addProperty("content", s(a, "content"));
        it.addProperty("article_status", s(a, "status"));
        it.add("keywords", a.get("keywords"));
        it.add("external_articles", external);
        it.add("related_articles", obj("previous", prev == null ? null : summary(r, s(prev, "type"), s(prev, "id")),
                "next", next == null ? null : summary(r, s(next, "type"), s(next, "id"))));
        it.addProperty("audioURL", audioUrl(r, a));
        it.addProperty("audio_total_time", s(a, "duration"));
        it.addProperty("highlight", s(a, "preface"));
        it.add("storyline", storyline);
        it.add("sub_channels", subs);
        return ok(arr(it));
    }

    private Res magazineList(Req r, Matcher m) {
        int page = page(m.group(1), r);
        String year = r.param("year", "");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject mg : st.magazines.values()) if (year.isEmpty() || s(mg, "publish_time").startsWith(year)) all.add(mg);
        all = st.newest(all);
        JsonArray objects = new JsonArray();
        for (JsonObject mg : slice(all, page, st.pageSize())) objects.add(summary(r, "4", s(mg, "id")));
        return ok(arr(listPage(objects, all.size(), page)));
    }

    private Res magazine(Req r, Matcher m) {
        JsonObject mg = st.magazines.get(m.group(1));
        if (mg == null) return notFound("雜誌 " + m.group(1));
        JsonObject it = summary(r, "4", m.group(1));
        JsonArray groups = new JsonArray();
        List<String> durations = new ArrayList<>();
        for (JsonElement g : mg.getAsJsonArray("groups")) {
            JsonArray list = new JsonArray();
            for (String id : strings(g.getAsJsonObject(), "articles")) {
                JsonObject a = st.articles.get(id);
                list.add(summary(r, s(a, "type"), id));
                if (hasAudio(a)) durations.add(s(a, "duration"));
            }
            groups.add(obj("title", s(g.getAsJsonObject(), "title"), "articles", list));
        }
        it.addProperty("audio_url", "");
        it.addProperty("total_duration", sum(durations));
        it.add("magazine_group", groups);
        return ok(arr(it));
    }

    private Res video(Req r, Matcher m) {
        JsonObject v = st.videos.get(m.group(1));
        if (v == null) return notFound("影音 " + m.group(1));
        JsonObject it = summary(r, "5", m.group(1));
        JsonArray related = new JsonArray();
        for (String id : strings(v, "related")) {
            JsonObject x = summary(r, "5", id);
            if (x != null) related.add(obj("id", id, "title", s(x, "title"), "image_url", s(x, "image_url"), "video_time", s(x, "video_time")));
        }
        it.addProperty("content", s(v, "content"));
        it.addProperty("prodInfo", s(v, "prodInfo"));
        it.addProperty("youtube_id", s(v, "youtube_id"));
        it.add("keywords", v.get("keywords"));
        it.add("external_video", related);
        return ok(arr(it));
    }

    // ---------------------------------------------------------------- search and keywords

    /** Keywords ordered by their weight plus how often they were searched here. */
    private Res popularKeywords(Req r, Matcher m) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.keywords) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing((JsonObject k) -> k.get("weight").getAsInt() + 5 * st.searches.getOrDefault(s(k, "keyword").toLowerCase(Locale.ROOT), 0)).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject k : list) items.add(obj("keyword", s(k, "keyword")));
        return ok(items);
    }

    private Res search(Req r, Matcher m) {
        String q = r.param("content", "").trim();
        if (q.isEmpty()) return missing("content");
        st.searches.merge(q.toLowerCase(Locale.ROOT), 1, Integer::sum);
        String needle = q.toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : st.articles.values()) if (matches(needle, s(a, "title"), s(a, "preface"), plain(s(a, "content")), s(a, "keywords"))) hits.add(summary(r, s(a, "type"), s(a, "id")));
        for (JsonObject v : st.videos.values()) if (matches(needle, s(v, "title"), plain(s(v, "content")), s(v, "keywords"))) hits.add(summary(r, "5", s(v, "id")));
        hits = st.newest(hits);
        int page = page(null, r);
        JsonArray items = new JsonArray();
        for (JsonObject h : slice(hits, page, st.pageSize())) {
            h.addProperty("isFavorite", "2");
            items.add(h);
        }
        // The app shows its no-result view only on a refusal (SearchActivity's search listener).
        if (items.size() == 0) return fail("0404", "查無搜尋結果");
        Res res = ok(items);
        res.json.add("pagination", pagination(hits.size(), page, st.pageSize()));
        return res;
    }

    private static boolean matches(String needle, String... fields) {
        for (String f : fields) if (f.toLowerCase(Locale.ROOT).contains(needle)) return true;
        return false;
    }

    // ---------------------------------------------------------------- TTS, ads, sub-channels, newsletters

    private Res ttsList(Req r, Matcher m) {
        if (!m.group(1).equals(s(st.focus, "focus_id"))) return notFound("播放清單 " + m.group(1));
        JsonArray objects = new JsonArray();
        List<String> durations = new ArrayList<>();
        for (String id : strings(st.focus, "topics")) {
            JsonObject a = st.articles.get(id);
            if (!hasAudio(a)) continue;
            durations.add(s(a, "duration"));
            objects.add(obj("id", id, "title", s(a, "title"), "channel", st.channelTitle(s(a, "channel")),
                    "audioURL", audioUrl(r, a), "duration", s(a, "duration"), "publish_time", s(a, "publish_time"),
                    "share_url", shareUrl("1", id), "image_url", img(r, "a" + id), "isPlay", ""));
        }
        return ok(arr(obj("focus_id", m.group(1), "total_duration", sum(durations), "objects", objects)));
    }

    private Res adSpace(Req r, Matcher m) {
        JsonElement list = st.ads.get(m.group(1));
        if (list == null) return notFound("廣告版位 " + m.group(1));
        JsonArray items = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject ad = e.getAsJsonObject();
            items.add(obj("title", s(ad, "title"), "image", img(r, s(ad, "image")), "button_text", s(ad, "button_text"), "url", s(ad, "url")));
        }
        return ok(items);
    }

    JsonArray personalization() {
        JsonArray out = new JsonArray();
        for (JsonObject sc : st.subChannels.values()) out.add(obj("subchannel_id", s(sc, "id"), "subchannel_title", s(sc, "title")));
        return out;
    }

    /** Resolves a comma list of sub-channel ids; null when empty or any id is unknown. */
    private List<String> subIds(String raw) {
        List<String> ids = new ArrayList<>();
        for (String id : raw.split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) return null;
        for (String id : ids) if (!st.subChannels.containsKey(id)) return null;
        return ids;
    }

    private JsonObject subChannelArticle(Req r, JsonObject a) {
        return obj("id", s(a, "id"), "title", s(a, "title"), "image_url", img(r, "a" + s(a, "id")), "preface", s(a, "preface"),
                "publish_time", s(a, "publish_time"), "share_url", shareUrl("1", s(a, "id")), "sub_channel", subTitle(s(a, "sub_channel")),
                "audioUrl", audioUrl(r, a), "duration", s(a, "duration"), "type", s(a, "type"), "isFavorite", "2");
    }

    /** Type "2" keeps only articles with audio; any other type keeps every article. */
    private Res subChannelArticles(Req r, Matcher m) {
        List<String> ids = subIds(m.group(1));
        if (ids == null) return notFound("子頻道 " + m.group(1));
        boolean audioOnly = r.param("type", "").equals("2");
        List<JsonObject> list = articlesWhere(a -> ids.contains(s(a, "sub_channel")) && (!audioOnly || hasAudio(a)));
        int page = page(null, r);
        int per = Math.max(1, r.intParam("per_page", st.pageSize()));
        JsonArray objects = new JsonArray();
        List<String> durations = new ArrayList<>();
        for (JsonObject a : slice(list, page, per)) {
            objects.add(subChannelArticle(r, a));
            if (hasAudio(a)) durations.add(s(a, "duration"));
        }
        Res res = ok(arr(obj("objects", objects, "total_duration", sum(durations))));
        res.json.add("pagination", pagination(list.size(), page, per));
        return res;
    }

    private Res subChannelGroups(Req r, Matcher m) {
        List<String> ids = subIds(m.group(1));
        if (ids == null) return notFound("子頻道 " + m.group(1));
        JsonArray items = new JsonArray();
        for (String id : ids) {
            JsonArray list = new JsonArray();
            for (JsonObject a : articlesWhere(a -> s(a, "sub_channel").equals(id))) if (list.size() < 5) list.add(subChannelArticle(r, a));
            items.add(obj("id", id, "title", subTitle(id), "articles", list));
        }
        return ok(items);
    }

    private Res newsletters(Req r, Matcher m) {
        JsonArray items = new JsonArray();
        for (JsonElement e : st.newsletters) {
            JsonObject n = e.getAsJsonObject();
            items.add(obj("code", s(n, "code"), "title", s(n, "title"), "img", img(r, s(n, "img"))));
        }
        return ok(items);
    }

    // ---------------------------------------------------------------- podcasts

    private List<JsonObject> episodesWhere(java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.episodes.values()) if (p.test(e)) out.add(e);
        return st.newest(out);
    }

    private String brandOf(JsonObject episode) {
        return s(st.albums.get(s(episode, "album_id")), "brand");
    }

    private JsonObject albumItem(Req r, JsonObject al) {
        String id = s(al, "id");
        return obj("id", id, "title", s(al, "title"), "image_url", img(r, "album" + id), "preface", s(al, "preface"),
                "description", s(al, "description"), "update_description", s(al, "update_description"), "brand", s(al, "brand"),
                "episode_count", String.valueOf(episodesWhere(e -> s(e, "album_id").equals(id)).size()),
                "subscribe_only", s(al, "subscribe_only"), "type", s(al, "type"));
    }

    private JsonObject episodeListItem(Req r, JsonObject e) {
        JsonObject al = st.albums.get(s(e, "album_id"));
        return obj("id", s(e, "id"), "title", s(e, "title"), "album_id", s(al, "id"), "album_title", s(al, "title"),
                "album_brand", s(al, "brand"), "album_image_url", img(r, "album" + s(al, "id")), "duration", s(e, "duration"),
                "publish_time", s(e, "publish_time"), "type", s(e, "type"), "subscribe_only", s(e, "subscribe_only"));
    }

    private Res audioBanners(Req r, Matcher m) {
        JsonArray items = new JsonArray();
        for (String id : st.banners) {
            JsonObject e = st.episodes.get(id);
            JsonObject al = st.albums.get(s(e, "album_id"));
            items.add(obj("episode_id", id, "episode_title", s(e, "title"), "album_id", s(al, "id"), "album_title", s(al, "title"),
                    "image_url", img(r, "banner" + id), "brand", s(al, "brand")));
        }
        return ok(items);
    }

    /** Albums of a brand ("1" or "2"), or of every brand when none is given. */
    private Res albumList(Req r, Matcher m) {
        String brand = r.param("brand", "");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject al : st.albums.values()) if (brand.isEmpty() || s(al, "brand").equals(brand)) all.add(al);
        int page = page(null, r);
        JsonArray items = new JsonArray();
        for (JsonObject al : slice(all, page, st.pageSize())) items.add(albumItem(r, al));
        return ok(items);
    }

    private Res albumInfo(Req r, Matcher m) {
        JsonObject al = st.albums.get(m.group(1));
        return al == null ? notFound("專輯 " + m.group(1)) : ok(arr(albumItem(r, al)));
    }

    private Res albumEpisodeList(Req r, Matcher m) {
        String id = r.param("id", "");
        if (id.isEmpty()) return missing("id");
        if (!st.albums.containsKey(id)) return notFound("專輯 " + id);
        List<JsonObject> list = episodesWhere(e -> s(e, "album_id").equals(id));
        JsonArray items = new JsonArray();
        for (JsonObject e : slice(list, page(null, r), st.pageSize())) items.add(episodeListItem(r, e));
        return ok(items);
    }

    private Res episodeList(Req r, Matcher m) {
        String brand = r.param("album_brand", "");
        List<JsonObject> list = episodesWhere(e -> brand.isEmpty() || brandOf(e).equals(brand));
        JsonArray items = new JsonArray();
        for (JsonObject e : slice(list, page(null, r), st.pageSize())) items.add(episodeListItem(r, e));
        return ok(items);
    }

    /**
     * One episode with its neighbours: within the album when album_id is given, otherwise within
     * album_brand, otherwise among all episodes (newest first; next is the older one).
     */
    private Res episode(Req r, Matcher m) {
        String id = r.param("id", "");
        if (id.isEmpty()) return missing("id");
        JsonObject e = st.episodes.get(id);
        if (e == null) return notFound("單集 " + id);
        String albumId = r.param("album_id", "");
        String brand = r.param("album_brand", "");
        if (!albumId.isEmpty() && !albumId.equals(s(e, "album_id"))) return notFound("專輯 " + albumId + " 的單集 " + id);
        List<JsonObject> seq = episodesWhere(x -> !albumId.isEmpty() ? s(x, "album_id").equals(albumId)
                : brand.isEmpty() || brandOf(x).equals(brand));
        int idx = seq.indexOf(e);
        JsonObject al = st.albums.get(s(e, "album_id"));
        JsonArray links = new JsonArray();
        for (JsonElement l : e.getAsJsonArray("links")) links.add(l.deepCopy());
        JsonArray related = new JsonArray();
        for (String aid : strings(e, "articles")) related.add(summary(r, s(st.articles.get(aid), "type"), aid));
        JsonObject it = obj("id", id, "title", s(e, "title"), "description", s(e, "description"),
                "audio_url", r.base() + "/media/audio/" + id + ".wav", "album_id", s(al, "id"), "album_title", s(al, "title"),
                "album_image_url", img(r, "album" + s(al, "id")), "img_url", img(r, "album" + s(al, "id")), "brand", s(al, "brand"),
                "subscribe_only", s(e, "subscribe_only"), "type", s(e, "type"), "publish_time", s(e, "publish_time"),
                "duration", s(e, "duration"), "share_url", "https://www.magazine.example/podcast/" + s(al, "id") + "/" + id,
                "channel", s(al, "title"), "play_mode", r.param("play_mode", ""),
                "next_id", idx >= 0 && idx + 1 < seq.size() ? s(seq.get(idx + 1), "id") : "",
                "previous_id", idx > 0 ? s(seq.get(idx - 1), "id") : "",
                "external_links", links, "external_articles", related);
        return ok(arr(it));
    }

    /** Newest episodes of the given albums. */
    private Res albumsEpisodes(Req r, Matcher m) {
        List<String> ids = new ArrayList<>();
        for (String id : m.group(1).split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) return missing("album ids");
        for (String id : ids) if (!st.albums.containsKey(id)) return notFound("專輯 " + id);
        JsonArray items = new JsonArray();
        for (JsonObject e : slice(episodesWhere(e -> ids.contains(s(e, "album_id"))), 1, st.pageSize())) {
            JsonObject al = st.albums.get(s(e, "album_id"));
            String image = img(r, "album" + s(al, "id"));
            items.add(obj("id", s(e, "id"), "title", s(e, "title"), "duration", s(e, "duration"), "publish_time", s(e, "publish_time"),
                    "type", s(e, "type"), "album_image_url", image,
                    "album", obj("brand", s(al, "brand"), "title", s(al, "title"), "image_url", image)));
        }
        return ok(items);
    }

    // ---------------------------------------------------------------- registration activity

    private JsonObject registration() {
        JsonObject reg = st.app.getAsJsonObject("registration");
        return obj("status", s(reg, "status"), "accomplish", s(reg, "accomplish"), "unaccomplished", s(reg, "unaccomplished"));
    }

    /** Seconds left of the activity window counted from the member's registration date. */
    private Res registrationRemaining(Req r, Matcher m) {
        String uuid = r.param("uuid", "");
        if (uuid.isEmpty()) return missing("uuid");
        Store.Member mem = st.members.get(uuid);
        if (mem == null) return fail("0005", "查無此會員");
        long remain = 0;
        if (!mem.registrationDate.isEmpty()) {
            LocalDateTime end = LocalDateTime.parse(mem.registrationDate, Store.TIME)
                    .plusHours(st.app.getAsJsonObject("registration").get("window_hours").getAsInt());
            remain = Math.max(0, Duration.between(LocalDateTime.now(), end).getSeconds());
        }
        return ok(arr(obj("remain_time", String.valueOf(remain))));
    }

    private Res firstOpenDate(Req r, Matcher m) {
        String uuid = r.param("uuid", "");
        if (uuid.isEmpty()) return missing("uuid");
        Store.Member mem = st.members.get(uuid);
        if (mem == null) return fail("0005", "查無此會員");
        String first = r.param("first_open_date", "");
        String reg = r.param("registration_date", Store.now());
        try {
            LocalDateTime.parse(reg, Store.TIME);
        } catch (Exception e) {
            return fail("0001", "registration_date 格式錯誤");
        }
        mem.firstOpenDate = first;
        mem.registrationDate = reg;
        return ok(arr(obj("uuid", uuid, "first_open_date", first, "registration_date", reg)));
    }
}
