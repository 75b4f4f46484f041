// Stand-in for the app's backend and its Qiniu media storage: a small HTTP server on 127.0.0.1 (JDK HttpServer; the media also over JDK HttpsServer).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 后端替身：JSON 接口（{errno, errmsg, result}）、七牛式表单上传（POST /）和媒体文件（GET /media/&lt;key&gt;）。
 * 端口取系统属性 ufo.port，默认 8787。媒体文件另在 ufo.port+1 上走 https（自签名密钥 media-key.p12）。状态只保存在内存里。
 */
public class Server {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;
    private HttpsServer media;

    private Server(HttpServer http, ExecutorService pool, Api api) {
        this.http = http;
        this.pool = pool;
        this.api = api;
    }

    public static Server start(int port) {
        try {
            JsonObject catalogue = loadCatalogue();
            Api api = new Api(catalogue, port);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool();
            Server server = new Server(http, pool, api);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            server.media = startMedia(server, port + 1);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend on port " + port, e);
        }
    }

    /** The SMS code last sent to this phone number (what the phone would receive), or null. */
    public String smsInbox(String account) {
        return api.smsInbox(account);
    }

    /** Publishes an Android version ("" for none yet), as a release would. */
    public void publishVersion(String android) {
        api.publishVersion(android);
    }

    public void stop() {
        http.stop(0);
        media.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("ufo.port", "8787"));
        start(port);
        System.out.println("ufo backend listening on http://127.0.0.1:" + port + "/");
        System.out.println("ufo media also on https://127.0.0.1:" + (port + 1) + "/media/");
    }

    /** 媒体库的 https 入口：同一个 /media/ 处理，密钥取类路径资源 backend/media-key.p12 或 stubs/backend/media-key.p12（口令 ufo-local）。 */
    private static HttpsServer startMedia(Server server, int port) throws IOException {
        InputStream in = Server.class.getResourceAsStream("media-key.p12");
        if (in == null) {
            in = new FileInputStream(new File("stubs/backend/media-key.p12"));
        }
        try (InputStream keyFile = in) {
            char[] pass = "ufo-local".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(keyFile, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/media/", server::handle);
            https.setExecutor(server.pool);
            https.start();
            return https;
        } catch (GeneralSecurityException e) {
            throw new IOException("bad media-key.p12", e);
        }
    }

    /** 目录数据：先找类路径资源 backend/catalogue.json，再找 ufo.catalogue 或 stubs/backend/catalogue.json 文件。 */
    private static JsonObject loadCatalogue() throws IOException {
        InputStream in = Server.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            in = new FileInputStream(new File(System.getProperty("ufo.catalogue", "stubs/backend/catalogue.json")));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rawPath = ex.getRequestURI().getRawPath();
            if (rawPath.startsWith("/media/")) {
                serveMedia(ex, rawPath.substring("/media/".length()));
            } else if (path.equals("/") && "POST".equalsIgnoreCase(ex.getRequestMethod())) {
                upload(ex);
            } else if (path.equals("/travel_book/page")) {
                bookPage(ex);
            } else {
                Req req = readRequest(ex);
                String name = path.replaceAll("^/+|/+$", "");
                JsonObject reply = api.call(name, req);
                byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.getResponseHeaders().set("Cache-Control", "no-store");
                send(ex, 200, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject reply = Api.envelope(500, "服务器错误: " + e);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** 书的页面（WebActivity 加载 travel_book/page?uuid=…）：HTML，书不存在时 404。 */
    private void bookPage(HttpExchange ex) throws IOException {
        String html = api.bookPage(readRequest(ex).get("uuid"));
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(ex, html == null ? 404 : 200, (html == null ? "书不存在" : html).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** 一次请求：查询串与表单/JSON 体合并后的参数、JSON 体、请求头。 */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        JsonObject json;
        String token;
        String uid;
        String host;

        String get(String key) {
            return params.get(key);
        }
    }

    private static Req readRequest(HttpExchange ex) throws IOException {
        Req req = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.toLowerCase().contains("json")) {
                JsonElement el = JsonParser.parseString(text);
                if (el.isJsonObject()) {
                    req.json = el.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            req.params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } else {
                parseForm(text, req.params);
            }
        }
        // Headers 的名字不分大小写（NoHttp 发的是 Token / Uid）
        req.token = ex.getRequestHeaders().getFirst("token");
        req.uid = ex.getRequestHeaders().getFirst("uid");
        req.host = ex.getRequestHeaders().getFirst("Host");
        return req;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- media store (Qiniu stand-in)

    private void serveMedia(HttpExchange ex, String rawKey) throws IOException {
        String key = URLDecoder.decode(rawKey.replace("+", "%2B"), StandardCharsets.UTF_8);
        byte[] data = api.media(key);
        if (data == null) {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null && query.startsWith("vframe/jpg")) {
            // 七牛视频截帧 (?vframe/jpg/offset/N): no video decoder here, so a stored video's frame is a grey 160x120 JPEG
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(160, 120, java.awt.image.BufferedImage.TYPE_BYTE_GRAY), "jpg", frame);
            data = frame.toByteArray();
            key = key + ".jpg";
        }
        // The type here comes only from the key's suffix: png, jpg or jpeg, and mp4, with anything
        // else sent as application/octet-stream. Qiniu instead answers with the MIME type it
        // recorded for the file at upload.
        ex.getResponseHeaders().set("Content-Type", mimeOf(key));
        // A Range header is ignored here, so each GET gets the whole file with status 200. Qiniu's
        // download domains answer byte ranges with 206, which video players rely on for seeking.
        send(ex, 200, "HEAD".equalsIgnoreCase(ex.getRequestMethod()) ? new byte[0] : data);
    }

    static String mimeOf(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** 七牛表单上传：multipart 字段 token、key、file（及可选 crc32），回复 {"key","hash"}。 */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        int status = 200;
        JsonObject reply = new JsonObject();
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data") || !parseMultipart(type, body, parts, fileNames)) {
            status = 400;
            reply.addProperty("error", "invalid multipart format");
        } else if (!parts.containsKey("file")) {
            status = 400;
            reply.addProperty("error", "file is required");
        } else {
            byte[] data = parts.get("file");
            String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
            String crc = parts.containsKey("crc32") ? new String(parts.get("crc32"), StandardCharsets.UTF_8).trim() : null;
            String hash = qetag(data);
            if (key == null) {
                key = hash;
            }
            String bad = api.checkUploadToken(token, key);
            if (bad != null) {
                status = 401;
                reply.addProperty("error", bad);
            } else if (crc != null && !crc.isEmpty() && !crc.equals(String.valueOf(crc32(data)))) {
                status = 406;
                reply.addProperty("error", "crc32 not match");
            } else {
                api.putMedia(key, data);
                // The reply here is always just key and hash. On Qiniu, a returnBody in the upload
                // policy carried by the token can shape the reply instead.
                reply.addProperty("key", key);
                reply.addProperty("hash", hash);
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        send(ex, status, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean parseMultipart(String type, byte[] body, Map<String, byte[]> parts, Map<String, String> fileNames) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return false;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        if (pos < 0) {
            return false;
        }
        while (true) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return true; // 结尾
            }
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                return false;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                return false;
            }
            int dataEnd = next - 2; // 去掉分隔符前的 CRLF
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerParam(head, "name");
            if (name != null) {
                parts.put(name, data);
                String fileName = headerParam(head, "filename");
                if (fileName != null) {
                    fileNames.put(name, fileName);
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String param) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(param + "=")) {
                    return p.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static long crc32(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return c.getValue();
    }

    /** 七牛 etag：4MB 分块 SHA-1，URL 安全 Base64。 */
    static String qetag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            byte[] out;
            if (data.length <= block) {
                byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
                out = new byte[21];
                out[0] = 0x16;
                System.arraycopy(sha, 0, out, 1, 20);
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int i = 0; i < data.length; i += block) {
                    MessageDigest one = MessageDigest.getInstance("SHA-1");
                    one.update(data, i, Math.min(block, data.length - i));
                    all.update(one.digest());
                }
                byte[] sha = all.digest();
                out = new byte[21];
                out[0] = (byte) 0x96;
                System.arraycopy(sha, 0, out, 1, 20);
            }
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- crypto (contract: RSA blocks + AES/ECB)

    static PrivateKey privateKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(base64)));
    }

    static PublicKey publicKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(base64)));
    }

    /** RSA/ECB/PKCS1Padding，加密按 117 字节、解密按 128 字节分块（1024 位密钥），与 EncryptUtils 相同。 */
    static byte[] rsa(byte[] data, java.security.Key key, boolean encrypt) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
        int block = encrypt ? 117 : 128;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    /** 与 SecurityUtils.encrypt 相同：AES/ECB/PKCS5Padding，密钥为 MD5(key)，Base64 输出。 */
    static String aesEncrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesDecrypt(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64.replace(' ', '+'))), StandardCharsets.UTF_8);
    }

    static byte[] hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }
}
