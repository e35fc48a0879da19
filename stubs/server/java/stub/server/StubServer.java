/*
 * Stand-in for the app's own HTTPS back end (not the real service): a small HTTPS server on
 * 127.0.0.1:443 that answers the requests the app makes, from state it keeps in memory, seeded
 * from stubs/server/seed.json and changed by what the app posts. The host names the app calls are
 * mapped to this machine by stubs/hosts (jdk.net.hosts.file); its certificate is made at build time.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class StubServer {

    /** What a route answers: a status and a body (JSON, text or bytes). */
    public static final class Reply {
        final int code;
        final byte[] body;
        final String type;

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }

        public static Reply json(JsonElement body) {
            return new Reply(200, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
        }

        public static Reply status(int code) {
            return new Reply(code, new byte[0], "text/plain");
        }

        public static Reply bytes(byte[] body, String type) {
            return new Reply(200, body, type);
        }
    }

    /** Thrown by a handler to answer with an error status. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    /** One request, with its path groups, query, JSON body and (after {@link #user()}) caller. */
    public final class Call {
        public final String method;
        public final String path;
        public final Matcher match;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        private final byte[] raw;
        private JsonObject body;

        Call(String method, String path, String rawQuery, Map<String, String> headers, Matcher match, byte[] raw) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.match = match;
            this.raw = raw;
            this.query = parseQuery(rawQuery);
        }

        public String group(int i) {
            return match.group(i);
        }

        public JsonObject body() {
            if (body == null) {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            }
            return body;
        }

        public byte[] rawBody() {
            return raw;
        }

        /** The caller by its token (header, body or query); 401 if unknown, 402 if not paid. */
        public JsonObject user() {
            JsonObject user = tokenUser(token());
            if (user == null) {
                throw new Fail(401);
            }
            if (!user.has("paid") || !user.get("paid").getAsBoolean()) {
                throw new Fail(402);
            }
            return user;
        }

        /** A path's user reference: "-" stands for the caller. */
        public JsonObject userRef(String ref) {
            JsonObject self = user();
            if ("-".equals(ref)) {
                return self;
            }
            JsonObject other = state.userByRef(ref);
            if (other == null) {
                throw new Fail(404);
            }
            return other;
        }

        private String token() {
            String auth = headers.get("authorization");
            if (auth != null && auth.contains("token=")) {
                return auth.substring(auth.indexOf("token=") + 6).trim();
            }
            if (query.containsKey("token")) {
                return query.get("token");
            }
            JsonElement token = body().get("token");
            return token == null || token.isJsonNull() ? null : token.getAsString();
        }
    }

    /** Answers one kind of request. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private static StubServer running;

    private final List<Route> routes = new ArrayList<Route>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final String seedPath;
    private ServerSocket server;
    private ExecutorService workers;
    public State state;
    /** Test-only: requests whose path matches this fail with {@link #failCode} (see StubControl). */
    volatile Pattern fail;
    volatile int failCode;

    public StubServer(String seedPath) throws IOException {
        this.seedPath = seedPath;
        reset();
        AccountApi.register(this);
        HealthApi.register(this);
        SocialApi.register(this);
        ChallengeApi.register(this);
        NewsApi.register(this);
        WorkoutApi.register(this);
        InboxApi.register(this);
        StubControl.register(this);
    }

    /** Puts the state back to the seed file's and forgets every token. */
    public synchronized void reset() throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        state = new State(JsonParser.parseString(seed).getAsJsonObject());
        tokens.clear();
        fail = null;
    }

    public void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("email").getAsString());
        return token;
    }

    synchronized JsonObject tokenUser(String token) {
        String email = token == null ? null : tokens.get(token);
        return email == null ? null : state.userByEmail(email);
    }

    public void start(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        char[] password = System.getProperty("stub.server.storepass", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.server.keystore", "target/stub-server.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        workers = Executors.newCachedThreadPool();
        final ServerSocket listening = server;
        workers.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    final Socket socket = listening.accept();
                    workers.execute(() -> serve(socket));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public void stop() throws IOException {
        if (server != null) {
            server.close();
            workers.shutdownNow();
            server = null;
        }
    }

    /** Reads one HTTP/1.1 request from the socket, answers it and closes the connection. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            byte[] raw;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream chunks = new ByteArrayOutputStream();
                for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                        size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    chunks.write(in.readNBytes(size));
                    readLine(in);
                }
                raw = chunks.toByteArray();
            } else {
                raw = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            }
            String target = request[1];
            int q = target.indexOf('?');
            Reply reply = dispatch(request[0], q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1), headers, raw);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + reply.code + " " + (reply.code == 200 ? "OK" : "Status") + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (Exception e) {
            if (Boolean.getBoolean("stub.server.log")) {
                e.printStackTrace();
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private Reply dispatch(String method, String rawPath, String rawQuery, Map<String, String> headers, byte[] raw) {
        Reply reply;
        String path = rawPath.replaceAll("/{2,}", "/");
        try {
            reply = Reply.status(404);
            Pattern failing = fail;
            if (failing != null && !path.startsWith("/stub/") && failing.matcher(path).find()) {
                throw new Fail(failCode);
            }
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (route.method.equals(method) && m.matches()) {
                    synchronized (this) {
                        reply = route.handler.handle(new Call(method, path, rawQuery, headers, m, raw));
                    }
                    break;
                }
            }
        } catch (Fail f) {
            reply = Reply.status(f.code);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        if (Boolean.getBoolean("stub.server.log")) {
            System.out.println("[stub] " + method + " " + rawPath + (rawQuery == null ? "" : "?" + rawQuery) + " -> " + reply.code);
        }
        return reply;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** Starts the one stand-in of this JVM on port 443 (or stub.server.port), once. */
    public static synchronized StubServer startShared() throws Exception {
        if (running == null) {
            running = new StubServer(System.getProperty("stub.server.seed", DEFAULT_SEED));
            running.start(Integer.getInteger("stub.server.port", 443));
        }
        return running;
    }

    public static synchronized void stopShared() throws IOException {
        if (running != null) {
            running.stop();
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        startShared();
        System.out.println("Server stand-in listening on 127.0.0.1:" + Integer.getInteger("stub.server.port", 443));
        Thread.currentThread().join();
    }

    /** JSON array helper for handlers. */
    public static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }
}
