// Stand-in for the app's backend: the JSON endpoints and the in-memory state behind them (used by backend.Server).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * 接口与状态。所有接口回复 {errno, errmsg, result}（列表放在 items，分页信息放在 counts）。
 * 错误码：1010 微信未绑定，1020 手机号已绑定其他微信，1401 优惠券已锁定/不可用，401 未登录，
 * 400 参数错误，403 无权限，404 不存在。
 */
class Api {

    static class ApiError extends RuntimeException {
        final int errno;

        ApiError(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    static class User {
        int id;
        String uuid, mobile, areaCode, nickname = "", avatarUrl = "", country = "", province = "", city = "";
        String appid = "", openid = "", unionid = "", usualCity = "", usualLat = "", usualLng = "", createdAt;
        int gender;
    }

    /** 游记（book）与书（travel_book）都按原样保存请求体。 */
    static class Doc {
        int id, userId;
        String uuid, createdAt;
        JsonObject content;
    }

    static class Coupon {
        int id, userId;
        JsonObject tmpl;
        String start, end, createdAt, updatedAt, useTime;
        int locked;
    }

    static class Order {
        String orderNo, createdAt, channel;
        int userId, status, couponId;
        JsonObject json;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final JsonObject cat;
    private final int port;
    private final PrivateKey serverKey;

    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, User> byMobile = new HashMap<>();
    private final Map<String, User> byOpenid = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();      // account -> {code, expiresAtMillis}
    private final Map<String, Long> pendingRebind = new HashMap<>();     // account -> expiresAtMillis（验证码已核对，等待改绑）
    private final LinkedList<String> sessionKeys = new LinkedList<>();   // 最新的在前
    private final Map<String, String> keyByUid = new HashMap<>();
    private final Map<Integer, Doc> books = new LinkedHashMap<>();
    private final Map<Integer, Doc> travelBooks = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> addresses = new LinkedHashMap<>();
    private final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private int nextUserId = 10001, nextBookId = 1, nextTravelId = 1, nextAddressId = 1, nextCouponId = 1, nextOrderSeq = 1;

    Api(JsonObject catalogue, int port) {
        this.cat = catalogue;
        this.port = port;
        try {
            serverKey = Server.privateKey(catalogue.get("server_private_key").getAsString());
        } catch (Exception e) {
            throw new IllegalStateException("bad server_private_key in catalogue.json", e);
        }
        // 封面模板的示意图：按目录里的颜色画成 PNG 放进媒体库（不需要显示器）
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        for (JsonElement t : cat.getAsJsonArray("templates")) {
            JsonObject o = t.getAsJsonObject();
            BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(o.get("color").getAsString()));
            g.fillRect(0, 0, 300, 400);
            g.dispose();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                media.put("template_" + o.get("id").getAsInt() + ".png", out.toByteArray());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---------------------------------------------------------------- envelope

    static JsonObject envelope(int errno, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("errmsg", msg);
        JsonObject result = new JsonObject();
        result.addProperty("message", msg);
        o.add("result", result);
        return o;
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("errmsg", "");
        o.add("result", result);
        return o;
    }

    private static JsonObject okItems(JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("errmsg", "");
        o.add("items", items);
        return o;
    }

    private static JsonObject affected(int n) {
        JsonObject r = new JsonObject();
        r.addProperty("affected", n);
        return ok(r);
    }

    synchronized JsonObject call(String name, Server.Req req) {
        try {
            switch (name) {
                case "basic/keys": return keys(req);
                case "basic/version": return version();
                case "basic/locations": return locations(req);
                case "basic/upload_token": return uploadToken(req);
                case "account/wx_login": return wxLogin(req);
                case "account/send_scode": return sendCode(req);
                case "account/login_or_register": return loginOrRegister(req);
                case "user/view": return userView(req);
                case "user/video": return userVideo(req);
                case "user/setting": return userSetting(req);
                case "book/list": return bookList(req);
                case "book/view": return bookView(req);
                case "book/create": return bookCreate(req);
                case "book/update": return bookUpdate(req);
                case "book/delete": return bookDelete(req);
                case "book/location": return bookLocation(req);
                case "book/template": return bookTemplate(req);
                case "travel_book/list": return travelList(req);
                case "travel_book/view": return travelView(req);
                case "travel_book/create": return travelCreate(req);
                case "travel_book/update": return travelUpdate(req);
                case "travel_book/delete": return travelDelete(req);
                case "travel_book/volumes": return travelVolumes(req);
                case "travel_book_order/sku": return okItems(cat.getAsJsonArray("skus").deepCopy());
                case "travel_book_order/express": return okItems(cat.getAsJsonArray("express").deepCopy());
                case "travel_book_order/price": return price(req);
                case "travel_book_order/actual_price": return actualPrice(req);
                case "travel_book_order/create": return orderCreate(req);
                case "travel_book_order/list": return orderList(req);
                case "travel_book_order/view": return orderView(req);
                case "shipment/list": return shipmentList(req);
                case "shipment/create": return shipmentSave(req, false);
                case "shipment/update": return shipmentSave(req, true);
                case "shipment/delete": return shipmentDelete(req);
                case "coupon/usable": return couponList(req, true);
                case "coupon/user/list": return couponList(req, false);
                default: return envelope(404, "接口不存在: " + name);
            }
        } catch (ApiError e) {
            return envelope(e.errno, e.getMessage());
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String fmt(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static long parseTime(String s) {
        if (s == null || s.length() < 10) {
            return -1;
        }
        try {
            if (s.length() >= 19) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.substring(0, 19)).getTime();
            }
            return new SimpleDateFormat("yyyy-MM-dd").parse(s.substring(0, 10)).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static String random(int n, String chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }

    /** JSON 对象里第一个非空的字符串值。 */
    private static String str(JsonObject o, String... names) {
        if (o == null) {
            return null;
        }
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
                return e.getAsString();
            }
        }
        return null;
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    private static int intParam(Server.Req req, String name, Integer def) {
        String v = req.get(name);
        if (v == null || v.trim().isEmpty()) {
            if (def == null) {
                throw new ApiError(400, "缺少参数 " + name);
            }
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数 " + name + " 不是数字");
        }
    }

    private static String required(Server.Req req, String name) {
        String v = req.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(400, "缺少参数 " + name);
        }
        return v;
    }

    private User auth(Server.Req req) {
        Integer id = req.token == null ? null : tokens.get(req.token);
        if (id == null || users.get(id) == null) {
            throw new ApiError(401, "请先登录");
        }
        return users.get(id);
    }

    /** 媒体库地址：https，端口 ufo.port+1（Server 的 TLS 入口）。 */
    private String domain(Server.Req req) {
        String host = req.host != null && !req.host.isEmpty() ? req.host.replaceAll(":\\d+$", "") : "127.0.0.1";
        return "https://" + host + ":" + (port + 1) + "/media";
    }

    private JsonObject template(int id, Server.Req req) {
        for (JsonElement t : cat.getAsJsonArray("templates")) {
            JsonObject o = t.getAsJsonObject();
            if (o.get("id").getAsInt() == id) {
                JsonObject r = new JsonObject();
                r.addProperty("id", id);
                r.addProperty("title", o.get("title").getAsString());
                r.addProperty("cover", domain(req) + "/template_" + id + ".png");
                r.addProperty("canvas_id", o.get("canvas_id").getAsInt());
                return r;
            }
        }
        throw new ApiError(404, "模板不存在: " + id);
    }

    private static JsonObject byId(JsonArray list, int id, String what) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(404, what + "不存在: " + id);
    }

    // ---------------------------------------------------------------- media (called by Server)

    byte[] media(String key) {
        return media.get(key);
    }

    void putMedia(String key, byte[] data) {
        media.put(key, data);
    }

    /** 核对七牛式上传凭证 ak:sign:policy，返回错误信息，凭证有效时返回 null。 */
    String checkUploadToken(String token, String key) {
        JsonObject q = cat.getAsJsonObject("qiniu");
        if (token == null) {
            return "token not specified";
        }
        String[] t = token.split(":");
        if (t.length != 3 || !t[0].equals(q.get("access_key").getAsString())) {
            return "bad token";
        }
        try {
            String sign = Base64.getUrlEncoder().encodeToString(Server.hmacSha1(q.get("secret_key").getAsString(), t[2]));
            if (!sign.equals(t[1])) {
                return "bad token";
            }
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
                return "expired token";
            }
            String scope = policy.get("scope").getAsString();
            int colon = scope.indexOf(':');
            if (colon >= 0 && !scope.substring(colon + 1).equals(key)) {
                return "key doesn't match with scope";
            }
            return null;
        } catch (Exception e) {
            return "bad token";
        }
    }

    // ---------------------------------------------------------------- basic

    private JsonObject keys(Server.Req req) {
        String encrypted = required(req, "public_key");
        PublicKey appKey;
        try {
            byte[] text = Server.rsa(Base64.getMimeDecoder().decode(encrypted.replace(' ', '+')), serverKey, false);
            appKey = Server.publicKey(new String(text, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new ApiError(400, "public_key 无法解密");
        }
        String session = random(16, ALNUM);
        sessionKeys.addFirst(session);
        if (req.uid != null && !req.uid.isEmpty()) {
            keyByUid.put(req.uid, session);
        }
        JsonObject r = new JsonObject();
        try {
            r.addProperty("md5", Base64.getEncoder().encodeToString(Server.rsa(session.getBytes(StandardCharsets.UTF_8), appKey, true)));
        } catch (Exception e) {
            throw new ApiError(400, "public_key 不可用");
        }
        return ok(r);
    }

    private JsonObject version() {
        JsonObject r = new JsonObject();
        r.add("version", cat.getAsJsonObject("version").deepCopy());
        r.addProperty("public_key", cat.get("server_public_key").getAsString());
        return ok(r);
    }

    /** 发布一个安卓版本（空串：尚未发布），basic/version 之后就这样回答。 */
    synchronized void publishVersion(String android) {
        cat.getAsJsonObject("version").addProperty("android", android);
    }

    private JsonObject locations(Server.Req req) {
        int parent = intParam(req, "parent_id", 1);
        JsonArray items = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("regions")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("parent_id").getAsInt() == parent) {
                JsonObject item = new JsonObject();
                item.addProperty("id", o.get("id").getAsInt());
                item.addProperty("name", o.get("name").getAsString());
                items.add(item);
            }
        }
        return okItems(items);
    }

    private JsonObject uploadToken(Server.Req req) {
        auth(req);
        JsonObject q = cat.getAsJsonObject("qiniu");
        long expires = q.get("expires").getAsLong();
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", q.get("bucket").getAsString());
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + expires / 1000);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        String sign;
        try {
            sign = Base64.getUrlEncoder().encodeToString(Server.hmacSha1(q.get("secret_key").getAsString(), encoded));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JsonObject r = new JsonObject();
        r.addProperty("domain", domain(req));
        r.addProperty("qiniu_token", q.get("access_key").getAsString() + ":" + sign + ":" + encoded);
        r.addProperty("expires", expires);
        return ok(r);
    }

    // ---------------------------------------------------------------- account

    /** 用交换过的会话密钥（最新的先试）解开 param，得到 JSON 对象。 */
    private JsonObject param(Server.Req req) {
        String p = required(req, "param");
        List<String> tryKeys = new ArrayList<>();
        if (req.uid != null && keyByUid.containsKey(req.uid)) {
            tryKeys.add(keyByUid.get(req.uid));
        }
        tryKeys.addAll(sessionKeys);
        for (String key : tryKeys) {
            try {
                JsonElement el = JsonParser.parseString(Server.aesDecrypt(p, key));
                if (el.isJsonObject()) {
                    return el.getAsJsonObject();
                }
            } catch (Exception ignored) {
                // 换下一个密钥
            }
        }
        throw new ApiError(400, "param 无法解密，请先交换密钥");
    }

    private JsonObject wxLogin(Server.Req req) {
        JsonObject p = param(req);
        String openid = str(p, "openId", "openid");
        String unionid = str(p, "unionId", "unionid");
        User u = openid == null ? null : byOpenid.get(openid);
        if (u == null && unionid != null) {
            for (User x : users.values()) {
                if (unionid.equals(x.unionid)) {
                    u = x;
                }
            }
        }
        if (u == null) {
            throw new ApiError(1010, "微信账号未绑定手机号");
        }
        return ok(loginPayload(u));
    }

    private JsonObject sendCode(Server.Req req) {
        JsonObject p = param(req);
        String account = str(p, "account", "phone", "mobile");
        String area = str(p, "area_code", "code", "areaCode");
        if (account == null) {
            throw new ApiError(400, "缺少手机号");
        }
        String code = random(6, "0123456789");
        long minutes = cat.get("sms_code_minutes").getAsLong();
        smsCodes.put(account, new String[]{code, String.valueOf(System.currentTimeMillis() + minutes * 60000)});
        // 短信网关的替身：验证码打印在标准输出，也留在收件箱里（smsInbox）
        System.out.println("[sms] " + s(area) + " " + account + " 验证码 " + code);
        return ok(new JsonObject());
    }

    /** The phone's inbox: the code last sent to this account, or null. */
    synchronized String smsInbox(String account) {
        String[] sent = smsCodes.get(account);
        return sent == null ? null : sent[0];
    }

    private JsonObject loginOrRegister(Server.Req req) {
        JsonObject p = param(req);
        String account = str(p, "account");
        if (account == null) {
            throw new ApiError(400, "缺少手机号");
        }
        boolean rebind = p.has("is_rebind") && p.get("is_rebind").getAsBoolean();
        boolean unscode = p.has("is_unscode") && p.get("is_unscode").getAsBoolean();
        Long pending = pendingRebind.get(account);
        boolean codeChecked = unscode && pending != null && pending > System.currentTimeMillis();
        if (!codeChecked) {
            String[] sent = smsCodes.get(account);
            String scode = str(p, "scode");
            if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(scode)) {
                throw new ApiError(1001, "验证码错误或已过期");
            }
        }
        String openid = str(p, "openId", "openid");
        User u = byMobile.get(account);
        if (openid != null) {
            if (u != null && !u.openid.isEmpty() && !u.openid.equals(openid) && !rebind) {
                smsCodes.remove(account);
                pendingRebind.put(account, System.currentTimeMillis() + 10 * 60000L);
                throw new ApiError(1020, "该手机号已绑定其他微信账号");
            }
            if (u == null) {
                u = createUser(account, str(p, "area_code"));
            }
            User old = byOpenid.get(openid);
            if (old != null && old != u) {
                old.openid = "";
                old.unionid = "";
            }
            if (!u.openid.isEmpty()) {
                byOpenid.remove(u.openid);
            }
            u.openid = openid;
            u.unionid = s(str(p, "unionId", "unionid"));
            u.appid = s(str(p, "appid"));
            byOpenid.put(openid, u);
            if (str(p, "nickName") != null) u.nickname = str(p, "nickName");
            if (str(p, "avatarUrl") != null) u.avatarUrl = str(p, "avatarUrl");
            if (str(p, "country") != null) u.country = str(p, "country");
            if (str(p, "province") != null) u.province = str(p, "province");
            if (str(p, "city") != null) u.city = str(p, "city");
            if (p.has("gender")) u.gender = p.get("gender").getAsInt();
        } else if (u == null) {
            u = createUser(account, str(p, "area_code"));
        }
        smsCodes.remove(account);
        pendingRebind.remove(account);
        return ok(loginPayload(u));
    }

    private User createUser(String mobile, String areaCode) {
        User u = new User();
        u.id = nextUserId++;
        u.uuid = UUID.randomUUID().toString();
        u.mobile = mobile;
        u.areaCode = s(areaCode);
        u.nickname = "用户" + (mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : mobile);
        u.createdAt = now();
        users.put(u.id, u);
        byMobile.put(mobile, u);
        // 新用户持有目录里的优惠券
        long t = System.currentTimeMillis();
        for (JsonElement e : cat.getAsJsonArray("new_user_coupons")) {
            Coupon c = new Coupon();
            c.id = nextCouponId++;
            c.userId = u.id;
            c.tmpl = e.getAsJsonObject();
            c.start = fmt(t);
            c.end = fmt(t + c.tmpl.get("valid_days").getAsLong() * 86400000L);
            c.createdAt = c.start;
            c.updatedAt = c.start;
            coupons.put(c.id, c);
        }
        return u;
    }

    private JsonObject loginPayload(User u) {
        String token = random(32, ALNUM);
        tokens.put(token, u.id);
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        r.addProperty("user_id", String.valueOf(u.id));
        r.addProperty("id", String.valueOf(u.id));
        r.addProperty("uuid", u.uuid);
        r.addProperty("nickname", u.nickname);
        r.addProperty("avatar_url", u.avatarUrl);
        r.addProperty("mobile", u.mobile);
        r.addProperty("area_code", u.areaCode);
        r.addProperty("openid", u.openid);
        r.addProperty("unionid", u.unionid);
        r.addProperty("public_key", cat.get("server_public_key").getAsString());
        r.add("user", userJson(u));
        return r;
    }

    // ---------------------------------------------------------------- user

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("uuid", u.uuid);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar_url", u.avatarUrl);
        o.addProperty("mobile", u.mobile);
        o.addProperty("gender", u.gender);
        o.addProperty("usual_city", u.usualCity);
        JsonObject city = new JsonObject();
        city.addProperty("name", u.usualCity);
        city.addProperty("lat", u.usualLat);
        city.addProperty("lng", u.usualLng);
        o.add("usual_city_detail", city);
        o.addProperty("is_partner", cat.getAsJsonArray("partners").contains(new JsonPrimitive(u.mobile)) ? 1 : 0);
        o.addProperty("created_at", u.createdAt);
        return o;
    }

    private List<Doc> docsOf(Map<Integer, Doc> docs, int userId) {
        List<Doc> list = new ArrayList<>();
        for (Doc d : docs.values()) {
            if (d.userId == userId) {
                list.add(0, d); // 新的在前
            }
        }
        return list;
    }

    private static List<JsonObject> objects(JsonObject content, String name) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = content.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    list.add(x.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private JsonObject userView(Server.Req req) {
        String uuid = required(req, "uuid");
        User u = null;
        for (User x : users.values()) {
            if (x.uuid.equals(uuid)) {
                u = x;
            }
        }
        if (u == null) {
            throw new ApiError(404, "用户不存在");
        }
        int itemCount = 0;
        long millis = 0;
        Set<String> cities = new HashSet<>();
        for (Doc d : docsOf(books, u.id)) {
            for (JsonObject item : objects(d.content, "items")) {
                itemCount++;
                String city = str(item, "city");
                if (city != null) {
                    cities.add(city);
                }
            }
            long start = parseTime(str(d.content, "start_at"));
            long end = parseTime(str(d.content, "end_at"));
            if (start >= 0 && end > start) {
                millis += end - start;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("hours", (int) (millis / 3600000L));
        r.addProperty("location_count", cities.size());
        r.addProperty("item_count", itemCount);
        r.add("user", userJson(u));
        return ok(r);
    }

    private static boolean isVideo(JsonObject item) {
        JsonElement type = item.get("type");
        String href = str(item, "href");
        return (type != null && type.isJsonPrimitive() && "1".equals(type.getAsString()))
                || (href != null && href.toLowerCase().endsWith(".mp4"));
    }

    /** 用户书里（以及游记里）的视频，AR 扫描时用。 */
    private JsonObject userVideo(Server.Req req) {
        User u = auth(req);
        Set<String> hrefs = new LinkedHashSet<>();
        for (Doc d : docsOf(travelBooks, u.id)) {
            for (JsonObject day : objects(d.content, "items")) {
                for (JsonObject photo : objects(day, "photos")) {
                    if (isVideo(photo) && str(photo, "href") != null) {
                        hrefs.add(str(photo, "href"));
                    }
                }
            }
        }
        for (Doc d : docsOf(books, u.id)) {
            for (JsonObject item : objects(d.content, "items")) {
                if (isVideo(item) && str(item, "href") != null) {
                    hrefs.add(str(item, "href"));
                }
            }
        }
        JsonArray items = new JsonArray();
        for (String h : hrefs) {
            JsonObject o = new JsonObject();
            o.addProperty("href", h);
            items.add(o);
        }
        return okItems(items);
    }

    private JsonObject userSetting(Server.Req req) {
        User u = auth(req);
        int n = 0;
        if (req.get("nickname") != null) {
            u.nickname = req.get("nickname");
            n++;
        }
        if (req.get("avatar_url") != null) {
            u.avatarUrl = req.get("avatar_url");
            n++;
        }
        if (req.get("usual_city") != null) {
            u.usualCity = req.get("usual_city");
            String[] ll = cityCoordinates(u.usualCity, u.id);
            u.usualLat = ll[0];
            u.usualLng = ll[1];
            n++;
        }
        if (n == 0) {
            throw new ApiError(400, "没有要修改的内容");
        }
        return affected(n);
    }

    /** 城市坐标：先查目录里的城市，再用该用户游记里同城照片的平均坐标。 */
    private String[] cityCoordinates(String name, int userId) {
        String bare = name.replaceAll("市$", "");
        for (JsonElement e : cat.getAsJsonArray("regions")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("lat") && o.get("name").getAsString().replaceAll("市$", "").equals(bare)) {
                return new String[]{o.get("lat").getAsString(), o.get("lng").getAsString()};
            }
        }
        double lat = 0, lng = 0;
        int n = 0;
        for (Doc d : docsOf(books, userId)) {
            for (JsonObject item : objects(d.content, "items")) {
                String city = str(item, "city");
                if (city != null && city.replaceAll("市$", "").equals(bare) && item.has("latitude") && item.has("longtitude")) {
                    lat += item.get("latitude").getAsDouble();
                    lng += item.get("longtitude").getAsDouble();
                    n++;
                }
            }
        }
        if (n == 0) {
            return new String[]{"", ""};
        }
        return new String[]{String.format("%.6f", lat / n), String.format("%.6f", lng / n)};
    }

    // ---------------------------------------------------------------- book（游记）

    private Doc book(Map<Integer, Doc> docs, int id, String what) {
        Doc d = docs.get(id);
        if (d == null) {
            throw new ApiError(404, what + "不存在");
        }
        return d;
    }

    private Doc owned(Map<Integer, Doc> docs, int id, User u, String what) {
        Doc d = book(docs, id, what);
        if (d.userId != u.id) {
            throw new ApiError(403, "无权修改该" + what);
        }
        return d;
    }

    private Doc byUuid(Map<Integer, Doc> docs, String uuid, String what) {
        for (Doc d : docs.values()) {
            if (d.uuid.equals(uuid)) {
                return d;
            }
        }
        throw new ApiError(404, what + "不存在");
    }

    /** 请求体去掉服务器自己管理的字段；游记条目按日期排序。 */
    private static JsonObject cleanBody(Server.Req req, boolean sortItems) {
        if (req.json == null) {
            throw new ApiError(400, "需要 JSON 请求体");
        }
        JsonObject c = req.json.deepCopy();
        c.remove("id");
        c.remove("uuid");
        c.remove("user_id");
        c.remove("created_at");
        if (sortItems && c.has("items") && c.get("items").isJsonArray()) {
            List<JsonObject> items = objects(c, "items");
            items.sort((a, b) -> s(str(a, "date")).compareTo(s(str(b, "date"))));
            JsonArray arr = new JsonArray();
            for (JsonObject o : items) {
                arr.add(o);
            }
            c.add("items", arr);
        }
        return c;
    }

    /** The documents of this user (all, without one), newest first. */
    private static List<Doc> newestOf(Collection<Doc> docs, String userId) {
        List<Doc> all = new ArrayList<>();
        for (Doc d : docs) {
            if (userId == null || userId.isEmpty() || String.valueOf(d.userId).equals(userId)) {
                all.add(0, d);
            }
        }
        return all;
    }

    private JsonObject bookList(Server.Req req) {
        int page = Math.max(1, intParam(req, "page", 1));
        int perPage = Math.max(1, intParam(req, "per_page", 20));
        List<Doc> all = newestOf(books.values(), req.get("user_id"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            Doc d = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("uuid", d.uuid);
            o.addProperty("title", s(str(d.content, "title")));
            o.addProperty("cover", s(str(d.content, "cover")));
            o.addProperty("created_at", d.createdAt);
            o.addProperty("user_id", d.userId);
            JsonObject user = new JsonObject();
            User u = users.get(d.userId);
            user.addProperty("nickname", u == null ? "" : u.nickname);
            user.addProperty("avatar_url", u == null ? "" : u.avatarUrl);
            o.add("user", user);
            items.add(o);
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("total_items", all.size());
        counts.addProperty("total_page", (all.size() + perPage - 1) / perPage);
        counts.addProperty("page", page);
        counts.addProperty("per_page", perPage);
        JsonObject r = okItems(items);
        r.add("counts", counts);
        return r;
    }

    private JsonObject bookView(Server.Req req) {
        Doc d = byUuid(books, required(req, "uuid"), "游记");
        JsonObject r = d.content.deepCopy();
        r.addProperty("id", d.id);
        r.addProperty("uuid", d.uuid);
        r.addProperty("user_id", String.valueOf(d.userId));
        r.addProperty("created_at", d.createdAt);
        if (!r.has("extra") || !r.get("extra").isJsonObject()) {
            r.add("extra", new JsonObject());
        }
        if (!r.getAsJsonObject("extra").has("days")) {
            r.getAsJsonObject("extra").add("days", new JsonArray());
        }
        if (!r.has("items") || !r.get("items").isJsonArray()) {
            r.add("items", new JsonArray());
        }
        Set<String> dates = new HashSet<>();
        for (JsonObject item : objects(r, "items")) {
            String date = str(item, "date");
            if (date != null && date.length() >= 10) {
                dates.add(date.substring(0, 10));
            }
        }
        r.addProperty("days", dates.size());
        return ok(r);
    }

    private JsonObject bookCreate(Server.Req req) {
        User u = auth(req);
        Doc d = new Doc();
        d.id = nextBookId++;
        d.uuid = UUID.randomUUID().toString();
        d.userId = u.id;
        d.createdAt = now();
        d.content = cleanBody(req, true);
        books.put(d.id, d);
        JsonObject r = new JsonObject();
        r.addProperty("uuid", d.uuid);
        r.addProperty("id", d.id);
        return ok(r);
    }

    private JsonObject bookUpdate(Server.Req req) {
        User u = auth(req);
        Doc d = owned(books, intParam(req, "id", null), u, "游记");
        if (req.json != null) {
            JsonObject c = cleanBody(req, true);
            for (Map.Entry<String, JsonElement> e : c.entrySet()) {
                d.content.add(e.getKey(), e.getValue());
            }
        } else {
            d.content.addProperty("cover", required(req, "cover"));
        }
        return affected(1);
    }

    private JsonObject bookDelete(Server.Req req) {
        User u = auth(req);
        Doc d = owned(books, intParam(req, "id", null), u, "游记");
        books.remove(d.id);
        return affected(1);
    }

    private JsonObject bookLocation(Server.Req req) {
        int userId = intParam(req, "user_id", null);
        Set<String> seen = new HashSet<>();
        JsonArray items = new JsonArray();
        for (Doc d : docsOf(books, userId)) {
            for (JsonObject item : objects(d.content, "items")) {
                String lat = str(item, "latitude");
                String lng = str(item, "longtitude", "longitude");
                if (lat == null || lng == null || Double.parseDouble(lat) == 0 || Double.parseDouble(lng) == 0 || !seen.add(lat + "," + lng)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("latitude", lat);
                o.addProperty("longtitude", lng);
                items.add(o);
            }
        }
        return okItems(items);
    }

    private JsonObject bookTemplate(Server.Req req) {
        JsonArray items = new JsonArray();
        for (JsonElement t : cat.getAsJsonArray("templates")) {
            items.add(template(t.getAsJsonObject().get("id").getAsInt(), req));
        }
        return okItems(items);
    }

    // ---------------------------------------------------------------- travel_book（书）

    private static int templateId(Doc d) {
        JsonElement e = d.content.get("template_id");
        return e != null && e.isJsonPrimitive() ? (int) e.getAsDouble() : 1;
    }

    private static String startAt(Doc d) {
        for (JsonObject day : objects(d.content, "items")) {
            String date = str(day, "date");
            if (date != null && date.length() >= 10) {
                return date.substring(0, 10);
            }
        }
        return d.createdAt.substring(0, 10);
    }

    /** 书的页：扉页、序言、每天一页天数页加上每张照片/视频一页。每页记下所属日期。 */
    private static List<String> pages(Doc d) {
        List<String> pages = new ArrayList<>();
        String first = startAt(d);
        pages.add(first);
        pages.add(first);
        String last = first;
        for (JsonObject day : objects(d.content, "items")) {
            String date = str(day, "date");
            if (date != null && date.length() >= 10) {
                last = date.substring(0, 10);
            }
            pages.add(last);
            for (int i = 0; i < objects(day, "photos").size(); i++) {
                pages.add(last);
            }
        }
        return pages;
    }

    /** 按每册页数上限分册。 */
    private JsonArray volumes(Doc d) {
        int limit = cat.get("pages_per_volume").getAsInt();
        List<String> pages = pages(d);
        int count = (pages.size() + limit - 1) / limit;
        JsonArray items = new JsonArray();
        for (int v = 0; v < count; v++) {
            List<String> part = pages.subList(v * limit, Math.min(pages.size(), (v + 1) * limit));
            JsonObject o = new JsonObject();
            String title = s(str(d.content, "title"));
            o.addProperty("title", count > 1 ? title + " 第" + (v + 1) + "册" : title);
            o.addProperty("author", s(str(d.content, "author")));
            o.addProperty("pages", part.size());
            o.addProperty("start_at", part.get(0));
            o.addProperty("end_at", part.get(part.size() - 1));
            items.add(o);
        }
        return items;
    }

    private JsonObject travelSummary(Doc d, Server.Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("uuid", d.uuid);
        o.addProperty("user_id", d.userId);
        o.addProperty("title", s(str(d.content, "title")));
        o.addProperty("author", s(str(d.content, "author")));
        o.addProperty("cover", s(str(d.content, "cover")));
        o.addProperty("start_at", startAt(d));
        o.addProperty("template_id", templateId(d));
        o.add("template", template(templateId(d), req));
        o.addProperty("created_at", d.createdAt);
        return o;
    }

    private JsonObject travelList(Server.Req req) {
        int page = Math.max(1, intParam(req, "page", 1));
        int perPage = Math.max(1, intParam(req, "per_page", 200));
        List<Doc> all = newestOf(travelBooks.values(), req.get("user_id"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            items.add(travelSummary(all.get(i), req));
        }
        return okItems(items);
    }

    private JsonObject travelView(Server.Req req) {
        Doc d = byUuid(travelBooks, required(req, "uuid"), "书");
        JsonObject r = d.content.deepCopy();
        r.addProperty("id", d.id);
        r.addProperty("uuid", d.uuid);
        r.addProperty("user_id", d.userId);
        r.addProperty("template_id", templateId(d));
        r.addProperty("start_at", startAt(d));
        r.addProperty("total_page", pages(d).size());
        r.addProperty("created_at", d.createdAt);
        JsonArray days = new JsonArray();
        int n = 1;
        for (JsonObject day : objects(d.content, "items")) {
            JsonObject o = day.deepCopy();
            o.addProperty("day_zh", n++);
            if (!o.has("photos")) {
                o.add("photos", new JsonArray());
            }
            days.add(o);
        }
        r.add("items", days);
        return ok(r);
    }

    private JsonObject travelCreate(Server.Req req) {
        User u = auth(req);
        Doc d = new Doc();
        d.id = nextTravelId++;
        d.uuid = UUID.randomUUID().toString();
        d.userId = u.id;
        d.createdAt = now();
        d.content = cleanBody(req, false);
        template(templateId(d), req);
        travelBooks.put(d.id, d);
        JsonObject r = new JsonObject();
        r.addProperty("id", d.id);
        r.addProperty("uuid", d.uuid);
        r.addProperty("user_id", d.userId);
        r.addProperty("title", s(str(d.content, "title")));
        r.addProperty("author", s(str(d.content, "author")));
        r.addProperty("cover", s(str(d.content, "cover")));
        return ok(r);
    }

    private JsonObject travelUpdate(Server.Req req) {
        User u = auth(req);
        Doc d = owned(travelBooks, intParam(req, "id", null), u, "书");
        JsonObject c = cleanBody(req, false);
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            d.content.add(e.getKey(), e.getValue());
        }
        return affected(1);
    }

    private JsonObject travelDelete(Server.Req req) {
        User u = auth(req);
        Doc d = owned(travelBooks, intParam(req, "id", null), u, "书");
        travelBooks.remove(d.id);
        return affected(1);
    }

    private JsonObject travelVolumes(Server.Req req) {
        Doc d = book(travelBooks, intParam(req, "travel_id", null), "书");
        JsonObject travel = new JsonObject();
        travel.addProperty("id", d.id);
        travel.addProperty("uuid", d.uuid);
        travel.addProperty("title", s(str(d.content, "title")));
        travel.addProperty("author", s(str(d.content, "author")));
        travel.addProperty("cover", s(str(d.content, "cover")));
        travel.addProperty("start_at", startAt(d));
        travel.addProperty("template_id", templateId(d));
        JsonObject r = new JsonObject();
        r.add("travel", travel);
        r.add("template", template(templateId(d), req));
        r.addProperty("maxVolumesLimit", cat.get("pages_per_volume").getAsInt());
        r.add("items", volumes(d));
        return ok(r);
    }

    /** 书的页面（travel_book/page）：书名、作者、封面，再按顺序是每页的照片或视频、描述和地点；书不存在时为 null。 */
    synchronized String bookPage(String uuid) {
        Doc d;
        try {
            d = byUuid(travelBooks, s(uuid), "书");
        } catch (ApiError e) {
            return null;
        }
        String title = html(str(d.content, "title"));
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body>\n<h1>").append(title).append("</h1>\n<p class=\"author\">")
                .append(html(str(d.content, "author"))).append("</p>\n<img class=\"cover\" src=\"")
                .append(html(str(d.content, "cover"))).append("\">\n");
        for (JsonObject day : objects(d.content, "items")) {
            for (JsonObject photo : objects(day, "photos")) {
                String href = html(str(photo, "href"));
                b.append("<section>").append(isVideo(photo) ? "<video controls src=\"" + href + "\"></video>" : "<img src=\"" + href + "\">")
                        .append("<p>").append(html(str(photo, "description"))).append("</p><p class=\"place\">")
                        .append(html(str(photo, "location"))).append("</p></section>\n");
            }
        }
        return b.append("</body></html>\n").toString();
    }

    /** 文字转成 HTML（空值为空串）。 */
    private static String html(String text) {
        return s(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- order

    /** 一本的价格：起价含 combo_pages 页，超出的每页 per_page_price。 */
    private JsonObject unitPrice(Doc d, JsonObject sku) {
        int total = pages(d).size();
        int over = Math.max(0, total - sku.get("combo_pages").getAsInt());
        double overPrice = round2(over * sku.get("per_page_price").getAsDouble());
        JsonObject r = new JsonObject();
        r.addProperty("price", round2(sku.get("starting_price").getAsDouble() + overPrice));
        r.addProperty("total_page", total);
        r.addProperty("over_page", over);
        r.addProperty("over_price", money(overPrice));
        JsonObject s = sku.deepCopy();
        r.add("sku", s);
        return r;
    }

    private JsonObject price(Server.Req req) {
        Doc d = book(travelBooks, intParam(req, "travel_id", null), "书");
        JsonObject sku = byId(cat.getAsJsonArray("skus"), intParam(req, "sku_id", null), "规格");
        return ok(unitPrice(d, sku));
    }

    /** 优惠券不能用的原因；能用时为 null。 */
    private static String couponFail(Coupon c, double price) {
        long now = System.currentTimeMillis();
        if (c.useTime != null) return "已使用";
        if (c.locked != 0) return "已锁定";
        if (parseTime(c.end) < now) return "已过期";
        if (parseTime(c.start) > now) return "未到使用时间";
        double quota = Double.parseDouble(c.tmpl.get("quota_price").getAsString());
        if (price < quota) return "满" + c.tmpl.get("quota_price").getAsString() + "元可用";
        return null;
    }

    private static double couponDeduction(Coupon c, double price) {
        if (c.tmpl.get("type").getAsInt() == 1) {
            return round2(Math.min(price, Double.parseDouble(c.tmpl.get("deduction_price").getAsString())));
        }
        double off = price * (1 - c.tmpl.get("discount").getAsDouble() / 10);
        int max = c.tmpl.get("max_deduction_price").getAsInt();
        return round2(max > 0 ? Math.min(off, max) : off);
    }

    /** 实付：单价 × 数量 − 优惠券 + 运费。优惠券不可用时 1401。 */
    private JsonObject computeOrder(Server.Req req, User u, Doc d, JsonObject sku, JsonObject express, Coupon[] couponOut) {
        int num = Math.max(1, intParam(req, "num", 1));
        double price = round2(unitPrice(d, sku).get("price").getAsDouble() * num);
        double couponPrice = 0;
        String couponId = req.get("coupon_id");
        if (couponId != null && !couponId.isEmpty() && !"-1".equals(couponId)) {
            Coupon c = coupons.get(intParam(req, "coupon_id", null));
            if (c == null || c.userId != u.id) {
                throw new ApiError(1401, "优惠券不存在");
            }
            String fail = couponFail(c, price);
            if (fail != null) {
                throw new ApiError(1401, "优惠券" + fail);
            }
            couponPrice = couponDeduction(c, price);
            couponOut[0] = c;
        }
        double expressPrice = express.get("price").getAsDouble();
        JsonObject r = new JsonObject();
        r.addProperty("price", price);
        r.addProperty("coupon_price", couponPrice);
        r.addProperty("express_price", expressPrice);
        r.addProperty("actual_price", round2(Math.max(0, price - couponPrice + expressPrice)));
        r.addProperty("num", num);
        return r;
    }

    private JsonObject actualPrice(Server.Req req) {
        User u = auth(req);
        Doc d = book(travelBooks, intParam(req, "travel_id", null), "书");
        JsonObject sku = byId(cat.getAsJsonArray("skus"), intParam(req, "sku_id", null), "规格");
        JsonObject express = byId(cat.getAsJsonArray("express"), intParam(req, "express_id", null), "快递");
        JsonObject r = computeOrder(req, u, d, sku, express, new Coupon[1]);
        r.remove("num");
        return ok(r);
    }

    private JsonObject orderCreate(Server.Req req) {
        User u = auth(req);
        Doc d = book(travelBooks, intParam(req, "travel_id", null), "书");
        JsonObject sku = byId(cat.getAsJsonArray("skus"), intParam(req, "sku_id", null), "规格");
        JsonObject express = byId(cat.getAsJsonArray("express"), intParam(req, "express_id", null), "快递");
        JsonObject address = addresses.get(intParam(req, "shipment_id", null));
        if (address == null || address.get("user_id").getAsInt() != u.id) {
            throw new ApiError(404, "收货地址不存在");
        }
        String channel = s(req.get("channel"));
        if (!channel.equals("alipay_app") && !channel.equals("weixin_app")) {
            throw new ApiError(400, "不支持的支付方式");
        }
        String key = req.uid != null && keyByUid.containsKey(req.uid) ? keyByUid.get(req.uid)
                : (sessionKeys.isEmpty() ? null : sessionKeys.getFirst());
        if (key == null) {
            throw new ApiError(400, "请先交换密钥");
        }
        Coupon[] coupon = new Coupon[1];
        JsonObject amount = computeOrder(req, u, d, sku, express, coupon);
        double actual = amount.get("actual_price").getAsDouble();
        boolean zeroPay = actual == 0;

        Order o = new Order();
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrderSeq++ % 10000);
        o.userId = u.id;
        o.createdAt = now();
        o.channel = channel;
        o.status = zeroPay ? 1 : 0;
        if (coupon[0] != null) {
            coupon[0].locked = 1;
            coupon[0].updatedAt = o.createdAt;
            if (zeroPay) {
                coupon[0].useTime = o.createdAt;
            }
            o.couponId = coupon[0].id;
        }
        JsonObject item = new JsonObject();
        item.addProperty("travel_id", d.id);
        item.addProperty("title", s(str(d.content, "title")));
        item.addProperty("author", s(str(d.content, "author")));
        item.addProperty("cover", s(str(d.content, "cover")));
        item.addProperty("start_date", startAt(d));
        item.addProperty("template_id", templateId(d));
        item.add("template", template(templateId(d), req));
        item.add("volumes", volumes(d));
        item.add("sku", sku.deepCopy());
        item.addProperty("pages", pages(d).size());
        item.addProperty("num", amount.get("num").getAsInt());
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject json = new JsonObject();
        json.addProperty("order_no", o.orderNo);
        json.add("items", items);
        json.addProperty("price", amount.get("price").getAsDouble());
        json.addProperty("coupon_id", o.couponId);
        json.addProperty("coupon_price", amount.get("coupon_price").getAsDouble());
        json.addProperty("express_id", express.get("id").getAsInt());
        json.addProperty("express_price", amount.get("express_price").getAsDouble());
        json.addProperty("actual_amount", money(actual));
        json.addProperty("express", express.get("name").getAsString());
        json.addProperty("express_no", "");
        json.addProperty("channel", channel);
        json.add("shipment", address.deepCopy());
        o.json = json;
        orders.put(o.orderNo, o);

        JsonObject pay = payParams(o, actual, s(str(d.content, "title")));
        pay.addProperty("order_no", o.orderNo);
        pay.addProperty("zero_pay", zeroPay);
        JsonObject r = new JsonObject();
        r.addProperty("errno", 0);
        r.addProperty("errmsg", "");
        try {
            r.addProperty("result", Server.aesEncrypt(pay.toString(), key));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    /** 支付参数：微信 App 支付的 PayReq 字段（MD5 签名），或支付宝 App 支付的 orderInfo 串（RSA2 签名）。 */
    private JsonObject payParams(Order o, double actual, String subject) {
        JsonObject p = cat.getAsJsonObject("pay");
        JsonObject r = new JsonObject();
        try {
            if (o.channel.equals("weixin_app")) {
                Map<String, String> m = new java.util.TreeMap<>();
                m.put("appid", p.get("weixin_app_id").getAsString());
                m.put("partnerid", p.get("weixin_partner_id").getAsString());
                // The prepayid is built here from the order number and eight random digits. In
                // WeChat Pay's App payment, prepayid is instead the id that WeChat's unified-order
                // API returns for the order.
                m.put("prepayid", "wx" + o.orderNo + random(8, "0123456789"));
                m.put("noncestr", random(32, ALNUM));
                m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                m.put("package", "Sign=WXPay");
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : m.entrySet()) {
                    sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
                }
                sb.append("key=").append(p.get("weixin_api_key").getAsString());
                byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : md5) {
                    hex.append(String.format("%02X", b));
                }
                for (Map.Entry<String, String> e : m.entrySet()) {
                    r.addProperty(e.getKey().equals("package") ? "packageValue" : e.getKey(), e.getValue());
                }
                r.addProperty("sign", hex.toString());
            } else {
                JsonObject biz = new JsonObject();
                biz.addProperty("out_trade_no", o.orderNo);
                biz.addProperty("total_amount", money(actual));
                biz.addProperty("subject", subject.isEmpty() ? "旅行书" : subject);
                biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
                Map<String, String> m = new java.util.TreeMap<>();
                m.put("app_id", p.get("alipay_app_id").getAsString());
                m.put("biz_content", biz.toString());
                m.put("charset", "utf-8");
                m.put("method", "alipay.trade.app.pay");
                m.put("sign_type", "RSA2");
                m.put("timestamp", o.createdAt);
                m.put("version", "1.0");
                StringBuilder plain = new StringBuilder();
                StringBuilder encoded = new StringBuilder();
                for (Map.Entry<String, String> e : m.entrySet()) {
                    plain.append(plain.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
                    encoded.append(encoded.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                            .append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                java.security.Signature sig = java.security.Signature.getInstance("SHA256withRSA");
                sig.initSign(serverKey);
                sig.update(plain.toString().getBytes(StandardCharsets.UTF_8));
                String sign = Base64.getEncoder().encodeToString(sig.sign());
                r.addProperty("params", encoded + "&sign=" + java.net.URLEncoder.encode(sign, "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    private JsonObject orderJson(Order o) {
        JsonObject j = o.json.deepCopy();
        j.addProperty("status", o.status);
        j.addProperty("created_at", o.createdAt);
        return j;
    }

    private JsonObject orderList(Server.Req req) {
        User u = auth(req);
        JsonArray items = new JsonArray();
        List<Order> list = new ArrayList<>(orders.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).userId == u.id) {
                items.add(orderJson(list.get(i)));
            }
        }
        return okItems(items);
    }

    private JsonObject orderView(Server.Req req) {
        User u = auth(req);
        Order o = orders.get(required(req, "order_no"));
        if (o == null || o.userId != u.id) {
            throw new ApiError(404, "订单不存在");
        }
        return ok(orderJson(o));
    }

    // ---------------------------------------------------------------- shipment

    private JsonObject shipmentList(Server.Req req) {
        User u = auth(req);
        JsonArray items = new JsonArray();
        for (JsonObject a : addresses.values()) {
            if (a.get("user_id").getAsInt() == u.id) {
                items.add(a.deepCopy());
            }
        }
        return okItems(items);
    }

    private JsonObject shipmentSave(Server.Req req, boolean update) {
        User u = auth(req);
        JsonObject a;
        if (update) {
            a = addresses.get(intParam(req, "id", null));
            if (a == null || a.get("user_id").getAsInt() != u.id) {
                throw new ApiError(404, "收货地址不存在");
            }
        } else {
            a = new JsonObject();
            a.addProperty("id", nextAddressId++);
            a.addProperty("user_id", u.id);
        }
        String[] fields = {"receiver_name", "mobile", "province", "city", "district", "subdistrict", "detail"};
        for (String f : fields) {
            String v = req.get(f);
            if (v == null && !update && !f.equals("subdistrict")) {
                throw new ApiError(400, "缺少参数 " + f);
            }
            if (v != null) {
                a.addProperty(f, v);
            } else if (!a.has(f)) {
                a.addProperty(f, "");
            }
        }
        int isDefault = intParam(req, "is_default", update ? a.get("is_default").getAsInt() : 0) == 1 ? 1 : 0;
        a.addProperty("is_default", isDefault);
        if (isDefault == 1) {
            for (JsonObject other : addresses.values()) {
                if (other != a && other.get("user_id").getAsInt() == u.id) {
                    other.addProperty("is_default", 0);
                }
            }
        }
        addresses.put(a.get("id").getAsInt(), a);
        return affected(1);
    }

    private JsonObject shipmentDelete(Server.Req req) {
        User u = auth(req);
        int id = intParam(req, "id", null);
        JsonObject a = addresses.get(id);
        if (a == null || a.get("user_id").getAsInt() != u.id) {
            throw new ApiError(404, "收货地址不存在");
        }
        addresses.remove(id);
        return affected(1);
    }

    // ---------------------------------------------------------------- coupon

    private JsonObject couponJson(Coupon c, Double price) {
        JsonObject t = c.tmpl;
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("user_id", c.userId);
        o.addProperty("coupon_id", t.get("coupon_id").getAsInt());
        if (c.useTime == null) {
            o.add("use_time", JsonNull.INSTANCE);
        } else {
            o.addProperty("use_time", c.useTime);
        }
        o.addProperty("is_closed", 0);
        o.addProperty("is_locked", c.locked);
        o.add("deleted_at", JsonNull.INSTANCE);
        String fail = couponFail(c, price == null ? Double.MAX_VALUE : price);
        o.addProperty("is_usable", fail == null);
        if (price == null || fail == null) {
            o.add("fail_message", JsonNull.INSTANCE);
        } else {
            o.addProperty("fail_message", fail);
        }
        o.addProperty("coupon_price", t.get("type").getAsInt() == 1 ? money(Double.parseDouble(t.get("deduction_price").getAsString())) : "0.00");
        o.addProperty("start_price", money(Double.parseDouble(t.get("quota_price").getAsString())));
        o.addProperty("created_at", c.createdAt);
        o.addProperty("updated_at", c.updatedAt);
        o.addProperty("start_valid_time", c.start);
        o.addProperty("end_valid_time", c.end);
        JsonObject detail = new JsonObject();
        detail.addProperty("id", t.get("coupon_id").getAsInt());
        detail.addProperty("title", t.get("title").getAsString());
        detail.addProperty("remark", t.get("remark").getAsString());
        detail.addProperty("type", t.get("type").getAsInt());
        JsonObject style = new JsonObject();
        style.addProperty("background-color", t.get("color").getAsString());
        detail.add("style", style);
        detail.addProperty("deduction_price", t.get("deduction_price").getAsString());
        detail.addProperty("quota_price", t.get("quota_price").getAsString());
        detail.addProperty("discount", t.get("discount").getAsDouble());
        detail.addProperty("max_deduction_price", t.get("max_deduction_price").getAsInt());
        o.add("detail", detail);
        return o;
    }

    private JsonObject couponList(Server.Req req, boolean forPrice) {
        User u = auth(req);
        Double price = null;
        if (forPrice) {
            try {
                price = Double.parseDouble(s(req.get("price")).trim());
            } catch (NumberFormatException e) {
                price = 0.0;
            }
        }
        JsonArray items = new JsonArray();
        for (Coupon c : coupons.values()) {
            if (c.userId == u.id) {
                items.add(couponJson(c, price));
            }
        }
        return okItems(items);
    }
}
