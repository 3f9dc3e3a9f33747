/*
 * Member endpoints of the API stand-in: tokens, login, registration, signed member info, mail
 * verification and terms (CwAppApi.cw_member), the member state under cw_app (favourites, followed
 * sub-channels and albums, newsletters, reads, gifts, subscription cancel requests), and the refusals
 * for what no service here can confirm: social and academy logins, store purchases, web purchase and
 * SSO. Every member is unpaid. Not part of the app.
 */
package stub.api;

import static stub.api.ApiServer.arr;
import static stub.api.ApiServer.fail;
import static stub.api.ApiServer.html;
import static stub.api.ApiServer.missing;
import static stub.api.ApiServer.notFound;
import static stub.api.ApiServer.obj;
import static stub.api.ApiServer.ok;
import static stub.api.ApiServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.api.ApiServer.Req;
import stub.api.ApiServer.Res;
import stub.api.Store.Member;

/**
 * The constructor binds each handler to a method and path pattern on ApiServer, and handlers read
 * path parts from the Matcher groups. userToken and uuidToken issue a Store token, and most member
 * calls then need that token as the bearer. sendMail saves a four-digit code and its send time,
 * and verifyMail accepts the code only within the app's verify_code_minutes. Favourites are
 * re-added by removing and then adding the id, and listed by walking the member's favourites from
 * last to first.
 */
final class MemberApi {

    static final String A = ContentApi.A;
    static final String NEVER = "1911/01/01";
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private final Store st;
    private final ContentApi content;
    private final Random random = new Random();

    MemberApi(ApiServer api, Store st, ContentApi content) {
        this.st = st;
        this.content = content;
        // tokens and sign-in (CwAppApi.cw_member)
        api.on("POST", "/oauth/user/token", this::userToken);
        api.on("POST", "/oauth/uuid/token", this::uuidToken);
        api.on("POST", "/oauth/member/login", this::login);
        api.on("GET|POST", "/oauth/member/logout", this::logout);
        api.on("POST", "/oauth/member/register", this::register);
        api.on("POST", "/oauth/member/email/exist", this::emailExist);
        api.on("POST", "/oauth/member/related-info", this::relatedInfo);
        api.on("POST", "/oauth/member/tos", this::tos);
        api.on("POST", "/oauth/member(?:/app)?/verification-email/send", this::sendMail);
        api.on("POST", "/oauth/member/app/email/verify", this::verifyMail);
        api.on("POST", "/debug/([^/]+)/([^/]+)/log", this::debugLog);
        // what cannot be confirmed here is refused
        api.on("POST", "/oauth/(facebook|google|line)/token", (r, m) -> refuseSocial(m.group(1)));
        api.on("POST", "/oauth/member/login/(facebook|google|line)", (r, m) -> refuseSocial(m.group(1)));
        api.on("POST", "/oauth/member/register/(facebook|google|line|leadercampus)", (r, m) -> refuseSocial(m.group(1)));
        api.on("GET|POST", A + "/leadercampus/(login-at|subscription|set-social-bind|article-view)", this::academy);
        api.on("POST", "/app/member/android/purchase_write", this::purchaseWrite);
        api.on("POST", "/oauth/member/android/cancel-subscribe", this::cancelSubscribe);
        api.on("GET", "/outer/purchase", this::webPurchase);
        api.on("GET", "/outer/purchase/verify", this::verifyPurchase);
        api.on("GET", "/web/sso", this::sso);
        // member state (CwAppApi.cw_app)
        api.on("GET|POST|PUT|DELETE", A + "/member/subchannels", this::memberSubChannels);
        api.on("GET|POST|PUT|DELETE", A + "/member/albums", this::memberAlbums);
        api.on("GET|POST|PUT|DELETE", A + "/member/newsletters", this::memberNewsletters);
        api.on("GET|POST|DELETE", A + "/v2/member/favorite", this::favorite);
        api.on("POST", A + "/favorite/(add|delete)/([^/]+)", this::favoriteByAccount);
        api.on("GET", A + "/favorite/restore/([^/]+)", this::favoriteRestore);
        api.on("POST", A + "/favorite/check", this::favoriteCheck);
        api.on("POST", A + "/member/article-view", this::articleView);
        api.on("POST", A + "/user/article/gift", this::giftBalance);
        api.on("POST", A + "/article/([^/]+)/gift", this::giftArticle);
    }

    // ---------------------------------------------------------------- tokens and sign-in

    private static Res tokenAnswer(Store.Token t) {
        return ok(arr(obj("token_type", "Bearer", "expires_in", (int) java.time.Duration.between(LocalDateTime.now(), t.expires()).getSeconds(),
                "access_token", t.access(), "refresh_token", t.refresh())));
    }

    private static Res badToken() {
        return fail("0097", "存取權杖無效或已過期");
    }

    private Res userToken(Req r, Matcher m) {
        String account = r.param("account"), password = r.param("password");
        if (account == null || account.isEmpty()) return missing("account");
        if (password == null || password.isEmpty()) return missing("password");
        Member mem = st.memberByAccount(account);
        if (mem == null || !mem.password.equals(password)) return fail("0006", "帳號或密碼錯誤");
        return tokenAnswer(st.issueToken(mem));
    }

    private Res uuidToken(Req r, Matcher m) {
        String uuid = r.param("uuid", "");
        if (uuid.isEmpty()) return missing("uuid");
        Member mem = st.members.get(uuid);
        return mem == null ? fail("0005", "查無此會員") : tokenAnswer(st.issueToken(mem));
    }

    /** Needs a valid bearer token and the account's password; answers the member's uuid (signed). */
    private Res login(Req r, Matcher m) {
        if (st.memberByToken(r.bearer()) == null) return badToken();
        String account = r.param("account"), password = r.param("password");
        if (account == null || account.isEmpty()) return missing("account");
        if (password == null || password.isEmpty()) return missing("password");
        Member mem = st.memberByAccount(account);
        if (mem == null || !mem.password.equals(password)) return fail("0002", "帳號或密碼錯誤");
        return ok(arr(obj("uuid", mem.uuid, "email", mem.email, "name", mem.name)), "登入成功");
    }

    private Res logout(Req r, Matcher m) {
        String uuid = r.param("uuid", "");
        if (uuid.isEmpty()) return missing("uuid");
        if (!st.members.containsKey(uuid)) return fail("0005", "查無此會員");
        st.tokens.values().removeIf(t -> t.uuid().equals(uuid));
        return ok(new JsonArray(), "已登出");
    }

    private Res register(Req r, Matcher m) {
        for (String f : new String[] {"name", "email", "password"}) if (r.param(f, "").isEmpty()) return missing(f);
        String email = r.param("email").trim(), password = r.param("password");
        if (!EMAIL.matcher(email).matches()) return fail("0092", "Email 格式錯誤");
        if (password.length() < 8 || !password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*"))
            return fail("0003", "密碼需至少 8 碼且包含英文與數字");
        if (st.memberByAccount(email) != null) return fail("0096", "此 Email 已註冊");
        Member mem = new Member();
        mem.uuid = java.util.UUID.randomUUID().toString();
        mem.email = email;
        mem.password = password;
        mem.name = r.param("name").trim();
        mem.mobile = r.param("mobile", "");
        mem.registerFrom = r.param("register_from", "");
        mem.marketing = r.param("marketing_agreement", "0").equals("1");
        st.members.put(mem.uuid, mem);
        return ok(arr(obj("uuid", mem.uuid, "email", mem.email, "name", mem.name)), "註冊成功");
    }

    private Res emailExist(Req r, Matcher m) {
        String email = r.param("email", "").trim();
        if (email.isEmpty()) return missing("email");
        if (!EMAIL.matcher(email).matches()) return fail("0092", "Email 格式錯誤");
        if (st.memberByAccount(email) != null) return fail("0096", "此 Email 已註冊");
        return ok(new JsonArray(), "此 Email 可以使用");
    }

    /**
     * The member fields named in query_data for the given uuid, signed like every answer with
     * X-Digital-Signature. Every member is unpaid: end dates lie in the past and no product is on.
     */
    private Res relatedInfo(Req r, Matcher m) {
        Member caller = st.memberByToken(r.bearer());
        if (caller == null) return badToken();
        String uuid = r.param("uuid", "");
        if (uuid.isEmpty()) return missing("uuid");
        Member mem = st.members.get(uuid);
        if (mem == null) return fail("0005", "查無此會員");
        if (!caller.uuid.equals(uuid)) return badToken();
        Set<String> want = new LinkedHashSet<>();
        for (String q : r.param("query_data", "FNAME,EMAIL,USERID").split(",")) want.add(q.trim());
        JsonObject it = new JsonObject();
        if (want.contains("FNAME")) it.addProperty("FNAME", mem.name);
        if (want.contains("EMAIL")) it.addProperty("EMAIL", mem.email);
        if (want.contains("USERID")) it.addProperty("USERID", mem.email);
        if (want.contains("VERIFYSTATUS")) it.addProperty("verification_status", mem.verified ? 1 : 4);
        for (String d : new String[] {"wEndDate", "cEndDate", "dEndDate", "eEndDate"}) if (want.contains(d)) it.addProperty(d, NEVER);
        if (want.contains("wEndDate")) it.addProperty("wValidDate", NEVER);
        if (want.contains("SUBNO")) it.addProperty("SUBNO", "");
        it.add("subscribes", obj("web_access", "N", "daily_news", "N", "magazine", "N", "platform", "", "web_subscribe", "N",
                "daily_subscribe", "N", "group", "N"));
        it.add("social_binds", new JsonObject());
        return ok(arr(it));
    }

    private Res tos(Req r, Matcher m) {
        Member mem = st.memberByToken(r.bearer());
        if (mem == null) return badToken();
        String from = r.param("agree_from", "");
        if (from.isEmpty()) return missing("agree_from");
        mem.tosFrom = from;
        return ok(arr(obj("uuid", mem.uuid, "agree_from", from, "agreed_at", Store.now())));
    }

    /** Makes a four-digit code (the app's form has four boxes); there is no mail service here, so it is written to stderr. */
    private Res sendMail(Req r, Matcher m) {
        String uuid = r.param("uuid", "");
        if (uuid.isEmpty()) return missing("uuid");
        Member mem = st.members.get(uuid);
        if (mem == null) return fail("0005", "查無此會員");
        if (r.path.contains("/app/") && st.memberByToken(r.bearer()) == null) return badToken();
        if (mem.verified) return fail("0102", "此帳號已完成驗證");
        mem.mailCode = String.format("%04d", random.nextInt(10_000));
        mem.mailCodeAt = LocalDateTime.now();
        System.err.println("[outbox] verification mail to " + mem.email + ": code " + mem.mailCode);
        return ok(arr(obj("token", Store.random())), "驗證信已寄出");
    }

    private Res verifyMail(Req r, Matcher m) {
        if (st.memberByToken(r.bearer()) == null) return badToken();
        String uuid = r.param("uuid", ""), code = r.param("code", "");
        if (uuid.isEmpty()) return missing("uuid");
        if (code.isEmpty()) return missing("code");
        Member mem = st.members.get(uuid);
        if (mem == null) return fail("0005", "查無此會員");
        if (mem.verified) return fail("0102", "此信箱已完成驗證");
        if (mem.mailCode == null || mem.mailCodeAt.plusMinutes(st.app.get("verify_code_minutes").getAsInt()).isBefore(LocalDateTime.now()))
            return fail("0101", "驗證碼已過期，請重新寄送");
        if (!mem.mailCode.equals(code.trim())) return fail("0002", "驗證碼錯誤");
        mem.verified = true;
        mem.mailCode = null;
        return ok(arr(obj("uuid", uuid, "verification_status", 1)), "驗證成功");
    }

    private Res debugLog(Req r, Matcher m) {
        String code = r.param("code", "");
        if (code.isEmpty()) return missing("code");
        st.debugLog.add(obj("app", m.group(1), "flow", m.group(2), "code", code, "message", r.param("message", ""),
                "extra", r.param("extra[]", ""), "at", Store.now()));
        return ok(arr(obj("logged", st.debugLog.size())));
    }

    // ---------------------------------------------------------------- refusals

    private Res refuseSocial(String provider) {
        return fail("0008", "無法向 " + provider + " 確認登入憑證");
    }

    private Res academy(Req r, Matcher m) {
        return fail("0008", "無法向學院確認會員資料（" + m.group(1) + "）");
    }

    /** A store purchase cannot be confirmed here (no Play receipt service), so it is refused. */
    private Res purchaseWrite(Req r, Matcher m) {
        for (String f : new String[] {"uid", "product_id", "token"}) if (r.param(f, "").isEmpty()) return missing(f);
        if (st.memberByAccount(r.param("uid")) == null) return fail("0003", "會員帳號與訂閱資料不符");
        return fail("0006", "無法確認 Google Play 訂閱狀態");
    }

    /** Needs the member's own bearer token and uuid; records the cancel request with its remark. */
    private Res cancelSubscribe(Req r, Matcher m) {
        Member mem = caller(r);
        if (mem == null) return badToken();
        String uuid = r.param("uuid", "");
        if (uuid.isEmpty()) return missing("uuid");
        if (!mem.uuid.equals(uuid)) return badToken();
        mem.cancelRemark = r.param("remark", "");
        System.err.println("[cancel-subscribe] " + mem.email + ": " + mem.cancelRemark);
        return ok(arr(obj("uuid", uuid)), "已收到您的取消訂閱申請");
    }

    private Res webPurchase(Req r, Matcher m) {
        Member mem = st.memberByToken(r.param("token"));
        if (mem == null || !mem.uuid.equals(r.param("uuid", ""))) return html(401, "無法確認會員", "登入資訊無效，請重新登入後再試。");
        return html(503, "無法付款", "付款服務目前無法使用，未建立任何訂單。");
    }

    private Res verifyPurchase(Req r, Matcher m) {
        String token = r.param("token", "");
        if (token.isEmpty()) return missing("token");
        Member mem = st.memberByToken(token);
        Res res = fail("0006", "查無可確認的付款紀錄");
        res.json.add("items", obj("purchase", "N", "uuid", mem == null ? "" : mem.uuid));
        return res;
    }

    private Res sso(Req r, Matcher m) {
        return html(401, "無法登入", "無法確認登入資訊，請直接開啟網頁。");
    }

    // ---------------------------------------------------------------- member state

    private Member caller(Req r) {
        return st.memberByToken(r.bearer());
    }

    private Res memberSubChannels(Req r, Matcher m) {
        Member mem = caller(r);
        if (mem == null) return badToken();
        if (!r.method.equals("GET")) {
            List<String> ids = r.list("subchannel_ids");
            if (!r.method.equals("PUT") && ids.isEmpty()) return missing("subchannel_ids");
            for (String id : ids) if (!st.subChannels.containsKey(id)) return notFound("子頻道 " + id);
            apply(r.method, mem.subChannels, ids);
        }
        return ok(arr(obj("subchannel_ids", arr(mem.subChannels))));
    }

    private Res memberAlbums(Req r, Matcher m) {
        Member mem = caller(r);
        if (mem == null) return badToken();
        if (!r.method.equals("GET")) {
            List<String> ids = r.list("ids");
            if (!r.method.equals("PUT") && ids.isEmpty()) return missing("ids");
            for (String id : ids) if (!st.albums.containsKey(id)) return notFound("專輯 " + id);
            apply(r.method, mem.albums, ids);
        }
        return ok(arr(obj("ids", arr(mem.albums))));
    }

    private Res memberNewsletters(Req r, Matcher m) {
        Member mem = caller(r);
        if (mem == null) return badToken();
        if (!r.method.equals("GET")) {
            List<String> codes = r.list("code");
            if (!r.method.equals("PUT") && codes.isEmpty()) return missing("code");
            Set<String> known = new LinkedHashSet<>();
            for (JsonElement e : st.newsletters) known.add(s(e.getAsJsonObject(), "code"));
            for (String c : codes) if (!known.contains(c)) return notFound("電子報 " + c);
            apply(r.method, mem.newsletters, codes);
        }
        return ok(arr(obj("code", arr(mem.newsletters))));
    }

    private static void apply(String method, Set<String> set, List<String> ids) {
        switch (method) {
            case "POST" -> set.addAll(ids);
            case "PUT" -> {
                set.clear();
                set.addAll(ids);
            }
            case "DELETE" -> ids.forEach(set::remove);
            default -> { }
        }
    }

    /** A favourite as IsFavoriteResponsesItem reads it (numeric id). */
    private JsonObject favoriteItem(Req r, String id) {
        JsonObject a = content.summary(r, s(st.articles.get(id), "type"), id);
        return obj("id", Integer.parseInt(id), "title", s(a, "title"), "preface", s(a, "preface"), "image_url", s(a, "image_url"),
                "channel", s(a, "channel"), "publish_time", s(a, "publish_time"), "type", s(a, "type"), "share_url", s(a, "share_url"));
    }

    /**
     * GET lists the caller's favourites, newest first and paged, or only those among article_ids
     * when given; POST adds [{"id":…,"type":1}] items; DELETE removes {"article_ids":"1,2"}.
     */
    private Res favorite(Req r, Matcher m) {
        Member mem = caller(r);
        if (mem == null) return badToken();
        if (r.method.equals("POST")) {
            List<String> ids = new ArrayList<>();
            JsonArray items = r.json.isJsonArray() ? r.json.getAsJsonArray() : new JsonArray();
            if (r.json.isJsonObject()) items.add(r.json);
            for (JsonElement e : items) if (e.isJsonObject() && e.getAsJsonObject().has("id")) ids.add(s(e.getAsJsonObject(), "id"));
            if (ids.isEmpty()) return missing("id");
            for (String id : ids) if (!st.articles.containsKey(id)) return notFound("文章 " + id);
            for (String id : ids) {
                mem.favorites.remove(id);
                mem.favorites.add(id);
            }
            JsonArray out = new JsonArray();
            for (String id : ids) out.add(favoriteItem(r, id));
            return ok(out, "已加入收藏");
        }
        if (r.method.equals("DELETE")) {
            List<String> ids = r.list("article_ids");
            if (ids.isEmpty()) return missing("article_ids");
            for (String id : ids) if (!st.articles.containsKey(id)) return notFound("文章 " + id);
            ids.forEach(mem.favorites::remove);
            return ok(favoritesNewestFirst(r, mem), "已移除收藏");
        }
        List<String> filter = r.list("article_ids");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : favoritesNewestFirst(r, mem)) {
            JsonObject o = e.getAsJsonObject();
            if (filter.isEmpty() || filter.contains(s(o, "id"))) list.add(o);
        }
        int page = ContentApi.page(null, r), per = st.pageSize();
        Res res = ok(arr(ContentApi.slice(list, page, per)));
        res.json.add("pagination", ContentApi.pagination(list.size(), page, per));
        return res;
    }

    private JsonArray favoritesNewestFirst(Req r, Member mem) {
        List<String> ids = new ArrayList<>(mem.favorites);
        JsonArray out = new JsonArray();
        for (int i = ids.size() - 1; i >= 0; i--) out.add(favoriteItem(r, ids.get(i)));
        return out;
    }

    /** The older favourite calls name the member by account (USERID) in the path. */
    private Member byAccount(String account) {
        return st.memberByAccount(account);
    }

    private Res favoriteByAccount(Req r, Matcher m) {
        Member mem = byAccount(m.group(2));
        if (mem == null) return fail("0005", "查無此會員");
        String raw = r.param("items", "");
        if (raw.isEmpty()) return missing("items");
        List<String> ids = new ArrayList<>();
        try {
            JsonElement items = raw.trim().startsWith("[") ? JsonParser.parseString(raw) : r.json.getAsJsonObject().get("items");
            for (JsonElement e : items.getAsJsonArray()) ids.add(s(e.getAsJsonObject(), "article_id"));
        } catch (Exception e) {
            return fail("0001", "items 格式錯誤");
        }
        for (String id : ids) if (!st.articles.containsKey(id)) return notFound("文章 " + id);
        for (String id : ids) {
            mem.favorites.remove(id);
            if (m.group(1).equals("add")) mem.favorites.add(id);
        }
        return ok(favoritesNewestFirst(r, mem));
    }

    private Res favoriteRestore(Req r, Matcher m) {
        Member mem = byAccount(m.group(1));
        return mem == null ? fail("0005", "查無此會員") : ok(favoritesNewestFirst(r, mem));
    }

    private Res favoriteCheck(Req r, Matcher m) {
        String account = r.param("account", "");
        if (account.isEmpty()) return missing("account");
        Member mem = byAccount(account);
        if (mem == null) return fail("0005", "查無此會員");
        JsonArray out = new JsonArray();
        for (String id : r.list("items")) out.add(obj("id", id, "status", mem.favorites.contains(id) ? "1" : "2"));
        return ok(out);
    }

    /** Type 1 is an article read, 2 a TTS play and 3 a podcast episode play. */
    private Res articleView(Req r, Matcher m) {
        String uuid = r.param("uuid", ""), id = r.param("article_id", ""), type = r.param("type", "1");
        if (uuid.isEmpty()) return missing("uuid");
        if (id.isEmpty()) return missing("article_id");
        if (!st.members.containsKey(uuid)) return fail("0005", "查無此會員");
        boolean known = type.equals("3") ? st.episodes.containsKey(id) : st.articles.containsKey(id);
        if (!known) return notFound((type.equals("3") ? "單集 " : "文章 ") + id);
        int count = st.views.merge(id, 1, Integer::sum);
        return ok(arr(obj("article_id", id, "type", type, "views", count)));
    }

    /** Gift reads belong to paid plans; every member here is unpaid, so the balance is the quota left. */
    private int giftBalance(Member mem) {
        return Math.max(0, st.app.get("gift_quota").getAsInt() - mem.giftsUsed);
    }

    private Res giftBalance(Req r, Matcher m) {
        Member mem = caller(r);
        if (mem == null) return badToken();
        return ok(arr(obj("balance", giftBalance(mem), "amount", st.app.get("gift_quota").getAsInt())));
    }

    private Res giftArticle(Req r, Matcher m) {
        Member mem = caller(r);
        if (mem == null) return badToken();
        if (!st.articles.containsKey(m.group(1))) return notFound("文章 " + m.group(1));
        if (giftBalance(mem) <= 0) return fail("0009", "沒有可用的贈閱額度");
        mem.giftsUsed++;
        return ok(arr(obj("token", Store.random(), "balance", giftBalance(mem))));
    }
}
