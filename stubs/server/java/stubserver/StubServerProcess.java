// Launcher that runs the stand-in app server (StubServer) in its own JVM for tests and points the app's client at it.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts one {@link StubServer} process per JVM. Its state lives in system properties (not static
 * fields) so that classes loaded again by a test sandbox's class loader find the same server.
 */
public final class StubServerProcess {
    /** Read by the app's HTTP client instead of XbqSdk.API_BASE_URL. */
    public static final String BASE_URL_PROPERTY = "xbq.api.base";
    private static final String SECRET_PROPERTY = "stubserver.admin.secret";

    private StubServerProcess() {
    }

    /** Starts the server if this JVM has none yet; returns its base URL (also set as xbq.api.base). */
    public static String ensureStarted() {
        synchronized (System.class) {
            String running = System.getProperty(BASE_URL_PROPERTY);
            if (running != null && System.getProperty(SECRET_PROPERTY) != null) {
                return running;
            }
            try {
                Path args = Files.createTempFile("stubserver", ".args");
                args.toFile().deleteOnExit();
                String classPath = System.getProperty("java.class.path");
                List<String> options = new ArrayList<>(List.of("-cp", quote(classPath),
                        "-Dlog4j2.loggerContextFactory=org.apache.logging.log4j.simple.SimpleLoggerContextFactory",
                        "-Djava.awt.headless=true"));
                if (System.getProperty("stubserver.seed") != null) {
                    options.add(quote("-Dstubserver.seed=" + System.getProperty("stubserver.seed")));
                }
                Files.write(args, options, StandardCharsets.UTF_8);
                String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
                Process process = new ProcessBuilder(java, "@" + args, StubServer.class.getName(), "0",
                        "--exit-on-stdin-eof")
                        .redirectError(ProcessBuilder.Redirect.INHERIT)
                        .start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                BufferedReader out = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                String url = null;
                String secret = null;
                long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
                while ((url == null || secret == null) && System.nanoTime() < deadline) {
                    String line = out.readLine();
                    if (line == null) {
                        throw new IllegalStateException("stub server exited with " + process.waitFor());
                    }
                    if (line.startsWith("STUB_SERVER_URL=")) {
                        url = line.substring("STUB_SERVER_URL=".length());
                    } else if (line.startsWith("STUB_SERVER_ADMIN_SECRET=")) {
                        secret = line.substring("STUB_SERVER_ADMIN_SECRET=".length());
                    }
                }
                if (url == null || secret == null) {
                    process.destroy();
                    throw new IllegalStateException("stub server did not start in 60 s");
                }
                Thread drain = new Thread(() -> {
                    try {
                        while (out.readLine() != null) {
                            // Keeps the child's output pipe from filling up.
                        }
                    } catch (IOException ignored) {
                        // The server went away.
                    }
                }, "stubserver-stdout");
                drain.setDaemon(true);
                drain.start();
                System.setProperty(SECRET_PROPERTY, secret);
                System.setProperty(BASE_URL_PROPERTY, url);
                return url;
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the stub server", e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    /** Gives a user of the running server a feature for some days (the test's own call). */
    public static void grantFeature(String userName, String feature, int days) {
        String response = admin("POST", "grant?userName=" + enc(userName) + "&feature=" + enc(feature) + "&days=" + days);
        if (!"ok".equals(response)) {
            throw new IllegalStateException("grant failed: " + response);
        }
    }

    /** The feedback the running server received, as a JSON array. */
    public static String feedbacksJson() {
        return admin("GET", "feedbacks");
    }

    private static String admin(String method, String pathAndQuery) {
        String base = ensureStarted();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/admin/" + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("X-Admin-Secret", System.getProperty(SECRET_PROPERTY));
            int status = c.getResponseCode();
            byte[] body = (status < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8);
            if (status != 200) {
                throw new IllegalStateException("admin " + pathAndQuery + ": HTTP " + status + " " + text);
            }
            return text;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Quotes one value for a java @argfile. */
    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
