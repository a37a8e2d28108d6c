// Stand-in for the app's own server (users, settings, products, videos, feedback, OSS object store, document conversion).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's server on a loopback port. The app's API calls are JSON POSTs to {@code /xbq/api/<path>}
 * answered as {@code {"code":0,"message":"ok","data":...}} (code 0 = success); the login token comes
 * in the {@code token} header. Beside them: the OSS object store (any other path, "/bucket/key"),
 * its credentials at {@code GET /oss/sts}, media at {@code /media/...}, and {@code /admin/...} for
 * the process that started this server (it needs the secret printed on this server's stdout).
 */
public final class StubServer {
    public static final String API_PREFIX = "/xbq/api/";
    private static final long SESSION_MILLIS = 30L * 24 * 3600 * 1000;
    private static final long DAY_MILLIS = 24L * 3600 * 1000;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Map<Long, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(10001);
    private final AtomicLong nextTaskId = new AtomicLong(1);
    private final String adminSecret = randomHex(16);
    private ObjectStore store;
    private String bucket;
    private HttpServer http;
    private ExecutorService requestThreads;
    private ExecutorService converter;
    private String baseUrl;

    private static final class User {
        long id;
        String userName;
        String salt;
        String passwordHash;
        final Map<String, Long> features = new LinkedHashMap<>();
    }

    private static final class Session {
        final long userId;
        final long expires;

        Session(long userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    private static final class Task {
        long id;
        String convertType;
        volatile String state = "WAITING";
        volatile String failMessage;
        volatile JsonArray outputFiles = new JsonArray();
    }

    /** Failure answered to the app as {"code":code,"message":message}. */
    private static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A server with the seed data file found beside it ({@code stubs/server/seed.json}). */
    public StubServer() throws IOException {
        this(findSeed());
    }

    public StubServer(Path seedFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(seedFile), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and loads the seed data. */
    public synchronized StubServer start(int port) throws IOException {
        if (http != null) {
            return this;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        bucket = seed.getAsJsonObject("settings").get("ALIOSS_BUCKET_NAME").getAsString();
        store = new ObjectStore(bucket);
        loadSeed();
        requestThreads = Executors.newCachedThreadPool(daemonThreads("stub-http"));
        converter = Executors.newSingleThreadExecutor(daemonThreads("stub-convert"));
        http.setExecutor(requestThreads);
        http.createContext("/", this::dispatch);
        http.start();
        return this;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The secret that {@code /admin/...} requests must carry in the X-Admin-Secret header. */
    public String adminSecret() {
        return adminSecret;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            requestThreads.shutdownNow();
            converter.shutdownNow();
            http = null;
        }
    }

    /** Gives a user a feature for some days more (counted from now, or from its current expiry). */
    public synchronized void grantFeature(String userName, String feature, int days) {
        User user = findUser(userName);
        if (user == null) {
            throw new IllegalArgumentException("no such user: " + userName);
        }
        long now = System.currentTimeMillis();
        long from = Math.max(now, user.features.getOrDefault(feature, 0L));
        user.features.put(feature, from + days * DAY_MILLIS);
    }

    /** The feedback received so far, oldest first. */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    // ---------------------------------------------------------------- seed data

    private void loadSeed() throws IOException {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            createUser(u.get("userName").getAsString(), u.get("password").getAsString());
        }
        try {
            for (JsonElement e : seed.getAsJsonArray("templates")) {
                JsonObject t = e.getAsJsonObject();
                String name = t.get("name").getAsString();
                String colorHex = t.get("color").getAsString().replace("#", "");
                store.put(bucket, "jianli/" + name,
                        Media.templatePicture(new Color(Integer.parseInt(colorHex, 16))),
                        "image/jpeg");
                store.put(bucket, "jianli/" + name.replaceAll("\\.jpg$", ".docx"),
                        Media.templateDocument(t.get("title").getAsString(), colorHex),
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            }
        } catch (DocConversion.ConversionException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static Path findSeed() throws IOException {
        String configured = System.getProperty("stubserver.seed");
        if (configured != null) {
            return Paths.get(configured);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            for (Path candidate : new Path[] {dir.resolve("stubs/server/seed.json"), dir.resolve("seed.json")}) {
                if (Files.isRegularFile(candidate)) {
                    return candidate;
                }
            }
        }
        throw new IOException("seed.json not found (run from the project folder or set -Dstubserver.seed=PATH)");
    }

    // ---------------------------------------------------------------- HTTP dispatch

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = ObjectStore.requestPath(exchange.getRequestURI());
            if (path.startsWith("//")) {
                store.handle(exchange);
            } else if (path.startsWith(API_PREFIX)) {
                api(exchange, path.substring(API_PREFIX.length()));
            } else if (path.equals("/oss/sts")) {
                sts(exchange);
            } else if (path.startsWith("/media/")) {
                media(exchange, path.substring("/media/".length()));
            } else if (path.startsWith("/admin/")) {
                admin(exchange, path.substring("/admin/".length()));
            } else {
                store.handle(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String path) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new ApiError(405, "请使用POST请求");
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body;
            try {
                JsonElement parsed = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (JsonParseException e) {
                throw new ApiError(400, "请求格式错误");
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            JsonElement data = route(path, body, token);
            reply.addProperty("code", 0);
            reply.addProperty("message", "ok");
            reply.add("data", data);
        } catch (ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement route(String path, JsonObject body, String token) throws ApiError {
        switch (path) {
            case "user/register":
                register(str(body, "userName"), str(body, "password"));
                return null;
            case "user/login":
                return login(str(body, "userName"), str(body, "password"));
            case "user/info": {
                return loginVO(requireUser(token), token);
            }
            case "user/logout":
                if (token != null) {
                    sessions.remove(token);
                }
                return null;
            case "user/delete":
                deleteAccount(requireUser(token), str(body, "userName"));
                return null;
            case "common/settings":
                return settings();
            case "common/feedback":
                addFeedback(body, token);
                return null;
            case "common/products":
                return products(str(body, "featureName"));
            case "officeeditor/collections":
                return collections(str(body, "type"), str(body, "name"), num(body, "pageSize", 10));
            case "officeeditor/videos/by-type":
                return videosByType(str(body, "importance"), str(body, "categoryName"), num(body, "count", 6));
            case "officeeditor/collection/videos":
                return collectionVideos(num(body, "collectionId", -1));
            case "officeeditor/videos/recommend":
                return recommend(num(body, "categoryId", -1), num(body, "videoId", -1), num(body, "count", 6));
            case "docconvert/task/start":
                return startTask(body);
            case "docconvert/task/state":
                return taskState(num(body, "id", -1));
            default:
                throw new ApiError(404, "接口不存在: " + path);
        }
    }

    // ---------------------------------------------------------------- users

    private synchronized User createUser(String userName, String password) {
        User user = new User();
        user.id = nextUserId.getAndIncrement();
        user.userName = userName;
        user.salt = randomHex(8);
        user.passwordHash = hash(user.salt, password);
        users.put(user.id, user);
        return user;
    }

    private synchronized void register(String userName, String password) throws ApiError {
        if (userName == null || userName.isBlank() || userName.length() > 32 || userName.matches(".*\\s.*")) {
            throw new ApiError(400, "用户名须为1-32个字符，不能含空格");
        }
        if (password == null || password.length() < 6) {
            throw new ApiError(400, "密码至少6位");
        }
        if (findUser(userName) != null) {
            throw new ApiError(409, "该用户名已注册");
        }
        createUser(userName, password);
    }

    private synchronized JsonObject login(String userName, String password) throws ApiError {
        User user = userName == null ? null : findUser(userName);
        if (user == null || password == null || !user.passwordHash.equals(hash(user.salt, password))) {
            throw new ApiError(401, "用户名或密码错误");
        }
        String token = randomHex(16);
        sessions.put(token, new Session(user.id, System.currentTimeMillis() + SESSION_MILLIS));
        return loginVO(user, token);
    }

    private synchronized void deleteAccount(User user, String userName) throws ApiError {
        if (userName == null || !userName.equals(user.userName)) {
            throw new ApiError(403, "输入的手机号与当前账号不一致");
        }
        users.remove(user.id);
        sessions.values().removeIf(s -> s.userId == user.id);
    }

    private User requireUser(String token) throws ApiError {
        Session session = token == null ? null : sessions.get(token);
        if (session == null || session.expires < System.currentTimeMillis()) {
            if (token != null) {
                sessions.remove(token);
            }
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        User user = users.get(session.userId);
        if (user == null) {
            throw new ApiError(401, "账号不存在");
        }
        return user;
    }

    private User findUser(String userName) {
        for (User user : users.values()) {
            if (user.userName.equals(userName)) {
                return user;
            }
        }
        return null;
    }

    private synchronized JsonObject loginVO(User user, String token) {
        JsonObject vo = new JsonObject();
        vo.addProperty("id", user.id);
        vo.addProperty("userName", user.userName);
        vo.addProperty("token", token);
        JsonArray features = new JsonArray();
        user.features.forEach((feature, expires) -> {
            JsonObject f = new JsonObject();
            f.addProperty("feature", feature);
            f.addProperty("expireTime", expires);
            features.add(f);
        });
        vo.add("userFeatures", features);
        return vo;
    }

    // ---------------------------------------------------------------- settings, feedback, products

    private JsonObject settings() {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("settings").entrySet()) {
            out.addProperty(e.getKey(), e.getValue().getAsString().replace("${BASE}", baseUrl));
        }
        return out;
    }

    private synchronized void addFeedback(JsonObject body, String token) throws ApiError {
        String title = str(body, "title");
        String content = str(body, "content");
        if (title == null || title.isBlank() || content == null || content.isBlank()) {
            throw new ApiError(400, "标题和内容不能为空");
        }
        if (title.length() > 100 || content.length() > 2000) {
            throw new ApiError(400, "反馈内容过长");
        }
        JsonObject record = new JsonObject();
        record.addProperty("title", title);
        record.addProperty("content", content);
        record.addProperty("contactPhone", str(body, "contactPhone"));
        Session session = token == null ? null : sessions.get(token);
        if (session != null) {
            record.addProperty("userId", session.userId);
        }
        record.addProperty("time", System.currentTimeMillis());
        feedbacks.add(record);
    }

    private JsonArray products(String featureName) throws ApiError {
        if (featureName == null || featureName.isEmpty()) {
            throw new ApiError(400, "缺少功能名称");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("products")) {
            if (featureName.equals(e.getAsJsonObject().get("featureName").getAsString())) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- videos

    private JsonArray collections(String type, String name, long pageSize) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            boolean typeMatches = type == null || type.equals(c.get("type").getAsString());
            boolean nameMatches = name == null || name.equals(c.get("tabName").getAsString());
            if (typeMatches && nameMatches && out.size() < pageSize) {
                JsonObject vo = new JsonObject();
                for (String key : new String[] {"id", "title", "type", "tabName", "categoryId"}) {
                    vo.add(key, c.get(key));
                }
                vo.addProperty("videoCount", c.getAsJsonArray("videos").size());
                out.add(vo);
            }
        }
        return out;
    }

    /** Every video with its collection's id and category filled in. */
    private List<JsonObject> allVideos() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement v : c.getAsJsonArray("videos")) {
                JsonObject video = v.getAsJsonObject();
                long id = video.get("id").getAsLong();
                JsonObject vo = new JsonObject();
                vo.addProperty("id", id);
                vo.add("title", video.get("title"));
                vo.addProperty("url", baseUrl + "/media/video/" + id + ".mp4");
                vo.addProperty("thumbnail", baseUrl + "/media/thumb/" + id + ".png");
                vo.add("collectionId", c.get("id"));
                vo.add("categoryId", c.get("categoryId"));
                vo.addProperty("needVip", video.has("needVip") && video.get("needVip").getAsBoolean());
                vo.addProperty("importance", video.has("importance") ? video.get("importance").getAsString() : "NORMAL");
                vo.addProperty("duration", video.has("duration") ? video.get("duration").getAsLong() : 60);
                out.add(vo);
            }
        }
        return out;
    }

    private JsonArray videosByType(String importance, String categoryName, long count) {
        Long categoryId = null;
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(categoryName)) {
                categoryId = e.getAsJsonObject().get("id").getAsLong();
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject v : allVideos()) {
            boolean importanceMatches = importance == null || importance.equals(v.get("importance").getAsString());
            boolean categoryMatches = categoryName == null
                    || (categoryId != null && categoryId == v.get("categoryId").getAsLong());
            if (importanceMatches && categoryMatches && out.size() < count) {
                out.add(v);
            }
        }
        return out;
    }

    /** The collection's videos, none for a collection that has none yet; 404 for an unknown id. */
    private JsonArray collectionVideos(long collectionId) throws ApiError {
        boolean exists = false;
        for (JsonElement e : seed.getAsJsonArray("collections")) {
            exists |= e.getAsJsonObject().get("id").getAsLong() == collectionId;
        }
        if (!exists) {
            throw new ApiError(404, "视频合集不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonObject v : allVideos()) {
            if (v.get("collectionId").getAsLong() == collectionId) {
                out.add(v);
            }
        }
        return out;
    }

    /**
     * Videos of the same category as the given one, other collections first, the start rotated by
     * the video's id so that each video gets its own selection.
     */
    private JsonArray recommend(long categoryId, long videoId, long count) {
        List<JsonObject> all = allVideos();
        long collectionId = -1;
        for (JsonObject v : all) {
            if (v.get("id").getAsLong() == videoId) {
                collectionId = v.get("collectionId").getAsLong();
            }
        }
        List<JsonObject> others = new ArrayList<>();
        List<JsonObject> sameCollection = new ArrayList<>();
        for (JsonObject v : all) {
            if (v.get("id").getAsLong() == videoId || v.get("categoryId").getAsLong() != categoryId) {
                continue;
            }
            (v.get("collectionId").getAsLong() == collectionId ? sameCollection : others).add(v);
        }
        if (!others.isEmpty()) {
            int shift = Math.floorMod(videoId, others.size());
            List<JsonObject> rotated = new ArrayList<>(others.subList(shift, others.size()));
            rotated.addAll(others.subList(0, shift));
            others = rotated;
        }
        others.addAll(sameCollection);
        JsonArray out = new JsonArray();
        for (JsonObject v : others) {
            if (out.size() < count) {
                out.add(v);
            }
        }
        return out;
    }

    private void media(HttpExchange exchange, String path) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(video|thumb)/(\\d+)\\.(mp4|png)").matcher(path);
        JsonObject video = null;
        if (m.matches()) {
            for (JsonObject v : allVideos()) {
                if (v.get("id").getAsString().equals(m.group(2))) {
                    video = v;
                }
            }
        }
        if (video == null || !("video".equals(m.group(1)) == "mp4".equals(m.group(3)))) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else if ("video".equals(m.group(1))) {
            send(exchange, 200, "video/mp4", Media.emptyMovie(video.get("duration").getAsLong()));
        } else {
            send(exchange, 200, "image/png", Media.thumbnail(video.get("id").getAsLong()));
        }
    }

    // ---------------------------------------------------------------- OSS credentials

    /** Temporary credentials for the OSS SDK's OSSAuthCredentialsProvider (valid one hour). */
    private void sts(HttpExchange exchange) throws IOException {
        // The key pair and token are random and never recorded, so nothing can check a signature
        // made with them. Requests pass only because ObjectStore verifies no signatures, while OSS
        // rejects requests signed with credentials that real STS did not issue.
        JsonObject out = new JsonObject();
        out.addProperty("StatusCode", 200);
        out.addProperty("AccessKeyId", "STS." + randomHex(8));
        out.addProperty("AccessKeySecret", randomHex(16));
        out.addProperty("SecurityToken", randomHex(24));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("GMT"));
        out.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000)));
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- document conversion

    private JsonElement startTask(JsonObject body) throws ApiError {
        String type = str(body, "convertType");
        if (!"word2html".equals(type) && !"html2word".equals(type)) {
            throw new ApiError(400, "不支持的转换类型: " + type);
        }
        JsonArray inputs = body.has("inputFiles") && body.get("inputFiles").isJsonArray()
                ? body.getAsJsonArray("inputFiles") : new JsonArray();
        if (inputs.size() == 0) {
            throw new ApiError(400, "缺少输入文件");
        }
        JsonObject input = inputs.get(0).getAsJsonObject();
        String inputBucket = str(input, "bucketName");
        String inputObject = str(input, "objectName");
        if (inputBucket == null || inputObject == null || !store.hasBucket(inputBucket)) {
            throw new ApiError(400, "输入文件的存储位置无效");
        }
        Task task = new Task();
        task.id = nextTaskId.getAndIncrement();
        task.convertType = type;
        tasks.put(task.id, task);
        converter.submit(() -> runTask(task, inputBucket, inputObject));
        return gson.toJsonTree(String.valueOf(task.id));
    }

    private void runTask(Task task, String inputBucket, String inputObject) {
        task.state = "PROCESSING";
        try {
            ObjectStore.StoredObject in = store.get(inputBucket, inputObject);
            if (in == null) {
                throw new DocConversion.ConversionException("输入文件不存在: " + inputObject);
            }
            String baseName = inputObject.substring(inputObject.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "");
            String outputObject;
            if ("word2html".equals(task.convertType)) {
                outputObject = "convert/" + task.id + "/" + baseName + ".html";
                store.put(inputBucket, outputObject,
                        DocConversion.wordToHtml(in.data).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            } else {
                outputObject = "convert/" + task.id + "/" + baseName + ".docx";
                store.put(inputBucket, outputObject, DocConversion.htmlToWord(in.data),
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            }
            JsonObject output = new JsonObject();
            output.addProperty("bucketName", inputBucket);
            output.addProperty("objectName", outputObject);
            output.addProperty("index", 0);
            JsonArray outputs = new JsonArray();
            outputs.add(output);
            task.outputFiles = outputs;
            task.state = "SUCCESS";
        } catch (DocConversion.ConversionException e) {
            task.failMessage = e.getMessage();
            task.state = "FAILED";
        } catch (RuntimeException e) {
            task.failMessage = "转换失败: " + e;
            task.state = "FAILED";
        }
    }

    private JsonObject taskState(long id) throws ApiError {
        Task task = tasks.get(id);
        if (task == null) {
            throw new ApiError(404, "转换任务不存在");
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("id", task.id);
        vo.addProperty("convertType", task.convertType);
        vo.addProperty("state", task.state);
        vo.addProperty("failMessage", task.failMessage);
        vo.add("outputFiles", task.outputFiles);
        return vo;
    }

    // ---------------------------------------------------------------- admin (for tests only)

    private void admin(HttpExchange exchange, String path) throws IOException {
        if (!adminSecret.equals(exchange.getRequestHeaders().getFirst("X-Admin-Secret"))) {
            send(exchange, 403, "text/plain; charset=utf-8", "forbidden".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        try {
            if (path.equals("grant") && "POST".equals(exchange.getRequestMethod())) {
                grantFeature(query.get("userName"), query.get("feature"), Integer.parseInt(query.get("days")));
                send(exchange, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("feedbacks")) {
                send(exchange, 200, "application/json; charset=utf-8",
                        gson.toJson(feedbacks()).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            send(exchange, 400, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String key, long fallback) throws ApiError {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? fallback : e.getAsLong();
        } catch (RuntimeException ex) {
            throw new ApiError(400, "参数格式错误: " + key);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static java.util.concurrent.ThreadFactory daemonThreads(String name) {
        return runnable -> {
            Thread t = new Thread(runnable, name);
            t.setDaemon(true);
            return t;
        };
    }

    /**
     * {@code java stubserver.StubServer [port] [--exit-on-stdin-eof]}: starts the server (port 0 = any
     * free port) and prints {@code STUB_SERVER_URL=...} and {@code STUB_SERVER_ADMIN_SECRET=...}.
     * With --exit-on-stdin-eof it stops when its standard input closes (its parent went away).
     */
    public static void main(String[] args) throws Exception {
        int port = 0;
        boolean exitOnEof = false;
        for (String arg : args) {
            if (arg.equals("--exit-on-stdin-eof")) {
                exitOnEof = true;
            } else {
                port = Integer.parseInt(arg);
            }
        }
        StubServer server = new StubServer().start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("STUB_SERVER_URL=" + server.baseUrl());
        System.out.println("STUB_SERVER_ADMIN_SECRET=" + server.adminSecret());
        System.out.flush();
        if (exitOnEof) {
            while (System.in.read() != -1) {
                // Input is ignored; only its end matters.
            }
            System.exit(0);
        }
        Thread.currentThread().join();
    }
}
