// Stand-in for Alibaba Cloud OSS: an in-memory bucket store speaking the object API the OSS Android SDK 2.9.5 uses.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects kept per bucket, addressed the ways the SDK sends them: "Host: bucket.host" with "/key"
 * (virtual-hosted); for an IP endpoint the SDK sends "//key" with the Host header set from
 * ClientConfiguration.ipWithHeader; a plain host name (CNAME) gets "/key"; the last two use the
 * settings' bucket. Tools may use path-style "/bucket/key" on 127.0.0.1. Signatures are not
 * checked; the SDK's temporary credentials come from {@code /oss/sts}.
 */
final class ObjectStore {
    static final class StoredObject {
        final byte[] data;
        final String contentType;
        final long lastModified;
        final String etag;

        StoredObject(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
            this.lastModified = System.currentTimeMillis();
            this.etag = md5(data);
        }
    }

    private final String defaultBucket;
    private final Map<String, Map<String, StoredObject>> buckets = new ConcurrentHashMap<>();

    ObjectStore(String defaultBucket) {
        this.defaultBucket = defaultBucket;
        buckets.put(defaultBucket, new ConcurrentHashMap<>());
    }

    void put(String bucket, String key, byte[] data, String contentType) {
        buckets.computeIfAbsent(bucket, b -> new ConcurrentHashMap<>()).put(key, new StoredObject(data, contentType));
    }

    StoredObject get(String bucket, String key) {
        Map<String, StoredObject> objects = buckets.get(bucket);
        return objects == null ? null : objects.get(key);
    }

    boolean delete(String bucket, String key) {
        Map<String, StoredObject> objects = buckets.get(bucket);
        return objects != null && objects.remove(key) != null;
    }

    boolean hasBucket(String bucket) {
        return buckets.containsKey(bucket);
    }

    /** Serves GET, HEAD, PUT and DELETE of one object. */
    void handle(HttpExchange exchange) throws IOException {
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        Headers headers = exchange.getResponseHeaders();
        headers.set("x-oss-request-id", requestId);
        headers.set("Server", "AliyunOSS");
        String method = exchange.getRequestMethod();
        String path = requestPath(exchange.getRequestURI());
        String rest = path.replaceFirst("^/+", "");
        String host = exchange.getRequestHeaders().getFirst("Host");
        String hostName = host == null ? "" : host.replaceAll(":\\d+$", "");
        String hostBucket = hostName.contains(".") ? hostName.substring(0, hostName.indexOf('.')) : "";
        String bucket = defaultBucket;
        String key = rest;
        // A Host whose first label is not a known bucket falls back here to the default bucket
        // with the whole path as key, whereas OSS answers NoSuchBucket for a virtual-hosted bucket
        // that does not exist.
        if (hasBucket(hostBucket)) {
            bucket = hostBucket;
        } else if (!path.startsWith("//") && isIpAddress(hostName)) {
            int slash = rest.indexOf('/');
            bucket = slash > 0 ? rest.substring(0, slash) : rest;
            key = slash > 0 ? rest.substring(slash + 1) : "";
            if (!hasBucket(bucket)) {
                error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.", requestId);
                return;
            }
        }
        // An empty key is refused here, so a GET on a bucket root gets this error instead of the
        // object listing that OSS's ListObjects returns.
        if (key.isEmpty()) {
            error(exchange, 400, "InvalidObjectName", "The object name is missing.", requestId);
            return;
        }
        // Only the method picks the operation, because requestPath drops the query string. OSS
        // operations chosen by query parameters, such as multipart upload, append or ACL, are
        // therefore not recognised here. Only the body and Content-Type of a PUT are kept, so
        // x-oss-meta-* headers are not stored or returned as OSS would.
        switch (method) {
            case "PUT": {
                byte[] body = exchange.getRequestBody().readAllBytes();
                put(bucket, key, body, exchange.getRequestHeaders().getFirst("Content-Type"));
                headers.set("ETag", '"' + get(bucket, key).etag + '"');
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            case "GET":
            case "HEAD": {
                StoredObject object = get(bucket, key);
                if (object == null) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.", requestId);
                    return;
                }
                headers.set("Content-Type", object.contentType);
                headers.set("ETag", '"' + object.etag + '"');
                headers.set("Last-Modified", rfc822(object.lastModified));
                // Accept-Ranges is announced, but this stub ignores any Range header and always
                // sends the whole object with 200, where OSS answers a satisfiable range with 206
                // and only that part.
                headers.set("Accept-Ranges", "bytes");
                if ("HEAD".equals(method)) {
                    headers.set("Content-Length", String.valueOf(object.data.length));
                    exchange.sendResponseHeaders(200, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, object.data.length == 0 ? -1 : object.data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(object.data);
                }
                return;
            }
            case "DELETE":
                // Like OSS, deleting a missing object also answers 204.
                delete(bucket, key);
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
                return;
            default:
                error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed.", requestId);
        }
    }

    /** Whether a host name is an IPv4 or IPv6 address. */
    private static boolean isIpAddress(String name) {
        return name.matches("\\d{1,3}(\\.\\d{1,3}){3}") || name.startsWith("[");
    }

    /**
     * The decoded request path. A path starting with "//" reaches the server parsed as an
     * authority plus a path, so it is put back together.
     */
    static String requestPath(URI uri) {
        return uri.getScheme() == null && uri.getRawAuthority() != null
                ? "//" + uri.getAuthority() + uri.getPath() : uri.getPath();
    }

    private static void error(HttpExchange exchange, int status, String code, String message, String requestId)
            throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n")
                .getBytes(StandardCharsets.UTF_8);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String rfc822(long time) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    private static String md5(byte[] data) {
        try {
            return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
