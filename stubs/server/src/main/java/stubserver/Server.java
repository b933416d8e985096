package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend (which cannot be had): an HTTP server on 127.0.0.1 speaking the
 * two protocols the app's code uses. The answers come from {@link Handlers}; this class is the
 * transport: paths, forms, multipart, tokens and AES.
 * <p>
 * Newer protocol (com.brivazo.business.BaseBusiness), paths as in the app's res/values/net.xml:
 * <ul>
 * <li>POST {@value #URL_GET_TOKEN}, form {@code deviceId}: a fresh token and the server's AES key
 * (one key, made when the server starts, handed with every token: the app keeps only the key it
 * saved last), {@code {"statusCode":1,"data":{"tokenVal","aesKey"}}} (not encrypted).</li>
 * <li>POST {@value #URL_NYK} or {@value #URL_LOGIN}, form {@code tokenVal} and {@code encrypt} =
 * AES(the server's key) of {@code {"data": "<params JSON>"}}: calls
 * {@code Handlers.newCall(params.opType, params)} and answers
 * {@code {"statusCode","message","data": AES(JSON of the reply's data),"dataType"}}. An unknown
 * token (or none) answers statusCode 100, after which the app fetches a new token and repeats.
 * A successful login, register or third_login whose data holds {@code member_id} makes that
 * member the token's caller: later calls with the token carry it as {@code params.memberId}
 * (absent when nobody has signed in on that token; a client-sent memberId is dropped).</li>
 * <li>POST {@value #URL_UPLOAD_IMAGE}, multipart with an image part: calls
 * {@code Handlers.upload}; the answer's data is plain (BaseBusiness does not decrypt it).</li>
 * </ul>
 * Older protocol (com.brivazo.utils.UrlUtil + com.renrelin.frame.httpUtils.HttpUtil): GET or POST
 * {@value #OLD_PREFIX}/xxx.ashx?query, POST bodies multipart (a file part with bytes is stored as a
 * picture and gives its path, "/img/up1.png", as the value): calls {@code Handlers.oldCall("/xxx.ashx", query and form fields)}, plain JSON.
 * <p>
 * Older school articles: GET {@value #SCHOOL_PREFIX}ID.html is the page {@code Handlers.schoolPage}
 * makes of the article (the older school list links its articles there).
 * <p>
 * Pictures: GET {@value #IMG_PREFIX}NAME.png is an uploaded picture ({@code Handlers.uploadedImage})
 * or else a generated solid-colour PNG (the colour follows NAME). Before each call Server sets
 * {@code Handlers.baseUrl} to the address the request came to (http://HOST:PORT), which the
 * answers put in front of picture paths.
 * <p>
 * Start: {@code mvn -q -f stubs/server/pom.xml compile exec:java -Dexec.args=PORT}, then run the
 * app with {@code -Dbrivazo.server=http://127.0.0.1:PORT}. Tests: {@link #start(int)} (0 = any
 * free port), {@link #port()}, {@link #stop()}.
 */
public class Server {

    /** The app's R.string.url_get_token. */
    static final String URL_GET_TOKEN = "/nyk/getToken";
    /** The app's R.string.url_nyk. */
    static final String URL_NYK = "/nyk/api";
    /** The app's R.string.url_login. */
    static final String URL_LOGIN = "/nyk/login";
    /** The app's R.string.url_upload_image. */
    static final String URL_UPLOAD_IMAGE = "/nyk/uploadImage";
    /** Older protocol: the app's Properties.SERVUCE_URL is the server address + this. */
    static final String OLD_PREFIX = "/interface";
    /** Placeholder pictures. */
    static final String IMG_PREFIX = "/img/";
    /** Older school articles' pages. */
    static final String SCHOOL_PREFIX = "/school/";

    static final int STATUS_OK = 1;
    static final int STATUS_FAIL = 0;
    static final int STATUS_TOKEN_EXPIRED = 100;

    private static final int IMG_SIZE = 320;

    /** opTypes whose success signs a member in on the calling token. */
    private static final Set<String> LOGIN_OPS = new HashSet<>(Arrays.asList("login", "register", "third_login"));

    /** One token: the device that asked for it and the member signed in with it. */
    private static final class Session {
        final String deviceId;
        volatile String memberId;

        Session(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Handlers handlers = new Handlers();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The AES key of every token. */
    private final String aesKey = Aes.newKey();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Server(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static Server start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        Server server = new Server(http, executor);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** args[0]: the port (default 8080). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        Server server = start(port);
        System.out.println("stubserver: listening on http://127.0.0.1:" + server.port()
                + " (run the app with -Dbrivazo.server=http://127.0.0.1:" + server.port() + ")");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals(URL_GET_TOKEN)) {
                requirePost(ex);
                token(ex);
            } else if (path.equals(URL_NYK) || path.equals(URL_LOGIN)) {
                requirePost(ex);
                business(ex);
            } else if (path.equals(URL_UPLOAD_IMAGE)) {
                requirePost(ex);
                upload(ex);
            } else if (path.startsWith(OLD_PREFIX + "/")) {
                old(ex, path.substring(OLD_PREFIX.length()));
            } else if (path.startsWith(IMG_PREFIX) && "GET".equals(method)) {
                byte[] uploaded;
                synchronized (handlers) {
                    uploaded = handlers.uploadedImage(path);
                }
                send(ex, 200, "image/png", uploaded != null ? uploaded
                        : Png.forName(path.substring(IMG_PREFIX.length()), IMG_SIZE, IMG_SIZE));
            } else if (path.startsWith(SCHOOL_PREFIX) && path.endsWith(".html") && "GET".equals(method)) {
                String page;
                synchronized (handlers) {
                    page = handlers.schoolPage(path.substring(SCHOOL_PREFIX.length(), path.length() - ".html".length()));
                }
                if (page == null) {
                    sendText(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
                } else {
                    sendText(ex, 200, "text/html; charset=utf-8", page);
                }
            } else {
                sendText(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            }
        } catch (MethodNotAllowed e) {
            sendText(ex, 405, "text/plain; charset=utf-8", "method not allowed");
        } catch (Exception e) {
            e.printStackTrace();
            sendText(ex, 500, "text/plain; charset=utf-8", "server error: " + e);
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- newer protocol

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String deviceId = form.get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            sendJson(ex, answer(STATUS_FAIL, "deviceId missing", JsonNull.INSTANCE, "object"));
            return;
        }
        String tokenVal = Aes.randomString(32);
        sessions.put(tokenVal, new Session(deviceId));
        JsonObject data = new JsonObject();
        data.addProperty("tokenVal", tokenVal);
        data.addProperty("aesKey", aesKey);
        sendJson(ex, answer(STATUS_OK, "success", data, "object"));
    }

    private void business(HttpExchange ex) throws Exception {
        Map<String, String> form = form(ex);
        String tokenVal = form.get("tokenVal");
        Session session = tokenVal == null ? null : sessions.get(tokenVal);
        if (session == null) {
            sendJson(ex, answer(STATUS_TOKEN_EXPIRED, "token expired", new JsonPrimitive(""), "object"));
            return;
        }
        JsonObject params;
        try {
            JsonObject sent = JsonParser.parseString(Aes.decrypt(aesKey, form.get("encrypt"))).getAsJsonObject();
            params = paramsOf(sent);
        } catch (Exception e) {
            sendJson(ex, answer(STATUS_FAIL, "bad request: " + e.getMessage(), new JsonPrimitive(""), "object"));
            return;
        }
        params.remove("memberId");
        String memberId = session.memberId;
        if (memberId != null) {
            params.addProperty("memberId", memberId);
        }
        JsonElement op = params.get("opType");
        String opType = op == null || op.isJsonNull() ? null : op.getAsString();

        Reply reply;
        synchronized (handlers) {
            handlers.baseUrl = base(ex);
            reply = handlers.newCall(opType, params);
        }
        if (reply.statusCode == STATUS_OK && LOGIN_OPS.contains(opType) && reply.data != null
                && reply.data.isJsonObject() && reply.data.getAsJsonObject().has("member_id")
                && !reply.data.getAsJsonObject().get("member_id").isJsonNull()) {
            session.memberId = reply.data.getAsJsonObject().get("member_id").getAsString();
        }

        JsonElement data = reply.data == null ? JsonNull.INSTANCE : reply.data;
        String encrypted;
        if (reply.statusCode == STATUS_OK || reply.data != null) {
            // The app decrypts data on success; "null" when there is none.
            encrypted = Aes.encrypt(aesKey, gson.toJson(data));
        } else {
            encrypted = "";
        }
        sendJson(ex, answer(reply.statusCode, reply.message, new JsonPrimitive(encrypted), reply.dataType));
    }

    /** The params are the "data" member (a JSON string, as the app sends it, or an object); without one, the whole object. */
    private static JsonObject paramsOf(JsonObject sent) {
        JsonElement data = sent.get("data");
        if (data == null || data.isJsonNull()) {
            return sent;
        }
        if (data.isJsonPrimitive()) {
            return JsonParser.parseString(data.getAsString()).getAsJsonObject();
        }
        return data.getAsJsonObject();
    }

    private void upload(HttpExchange ex) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readBody(ex);
        Multipart.Part image = null;
        Map<String, String> fields = new LinkedHashMap<>();
        if (Multipart.isMultipart(contentType)) {
            for (Multipart.Part part : Multipart.parse(contentType, body)) {
                if (part.fileName != null) {
                    if (image == null) {
                        image = part;
                    }
                } else if (part.name != null) {
                    fields.put(part.name, part.text());
                }
            }
        }
        Reply reply;
        if (image == null) {
            reply = Reply.fail("no image");
        } else {
            synchronized (handlers) {
                handlers.baseUrl = base(ex);
                reply = handlers.upload(image.fileName, image.body, fields);
            }
        }
        JsonElement data = reply.data == null ? JsonNull.INSTANCE : reply.data;
        String plain = data.isJsonNull() ? "" : data.isJsonPrimitive() ? data.getAsString() : gson.toJson(data);
        sendJson(ex, answer(reply.statusCode, reply.message, new JsonPrimitive(plain), reply.dataType));
    }

    private static JsonObject answer(int statusCode, String message, JsonElement data, String dataType) {
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", statusCode);
        answer.addProperty("message", message == null ? "" : message);
        answer.add("data", data);
        answer.addProperty("dataType", dataType == null ? "object" : dataType);
        return answer;
    }

    // ---------------------------------------------------------------- older protocol

    private void old(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        if (!"GET".equals(method) && !"POST".equals(method)) {
            throw new MethodNotAllowed();
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(method)) {
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readBody(ex);
            if (Multipart.isMultipart(contentType)) {
                List<Multipart.Part> parts = Multipart.parse(contentType, body);
                for (Multipart.Part part : parts) {
                    if (part.name != null && part.fileName != null && part.body.length > 0) {
                        // a picture: stored, its path ("/img/up1.png") is the value
                        synchronized (handlers) {
                            params.put(part.name, handlers.storeImage(part.body));
                        }
                    } else if (part.name != null) {
                        params.put(part.name, part.fileName != null ? part.fileName : part.text());
                    }
                }
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), params);
            }
        }
        String result;
        synchronized (handlers) {
            handlers.baseUrl = base(ex);
            result = handlers.oldCall(path, params);
        }
        sendText(ex, 200, "application/json; charset=utf-8", result == null ? "" : result);
    }

    // ---------------------------------------------------------------- helpers

    /** The address this request came to, e.g. http://127.0.0.1:8080. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
    }

    private static void requirePost(HttpExchange ex) {
        if (!"POST".equals(ex.getRequestMethod())) {
            throw new MethodNotAllowed();
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
        parseUrlEncoded(new String(readBody(ex), StandardCharsets.ISO_8859_1), form);
        return form;
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        // The request line (and a form body here) is read as ISO-8859-1: raw UTF-8 bytes come back as their text.
        boolean latin1 = true;
        for (int i = 0; i < s.length() && latin1; i++) {
            latin1 = s.charAt(i) <= 0xff;
        }
        if (latin1) {
            s = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        sendText(ex, 200, "application/json; charset=utf-8", gson.toJson(json));
    }

    private static void sendText(HttpExchange ex, int status, String contentType, String text) throws IOException {
        send(ex, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static final class MethodNotAllowed extends RuntimeException {
    }
}
