package cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ESL cloud platform: an HTTP server on this machine answering the app's REST
 * endpoints from in-memory state seeded from seed.json. Each endpoint path has one handler
 * (registered by UserApi, StoreApi, ...); requests other than the open ones need the "token"
 * header that login handed out. Run it alone with
 * {@code mvn -q test-compile exec:java -Dexec.mainClass=cloud.CloudServer -Dexec.classpathScope=test}.
 */
public final class CloudServer {

    /** The port the app's base URL names for a server given by IP address. */
    public static final int PORT = 5083;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static final Set<String> OPEN = Set.of(
            "/apis/esl/app/user/login", "/apis/esl/dictionary/getServerVersion",
            "/apis/getLanauage", "/apis/changeLanauage");

    private static CloudServer running;

    /** One endpoint: computes the answer (code, msg, data...) from the request and the state. */
    public interface Handler {
        Map<String, Object> handle(Call call);
    }

    /** One request as a handler sees it. */
    public static final class Call {
        public final String method;
        public final Map<String, String> query;
        public final JsonElement body;
        /** The request body as sent, for the multipart uploads that are not JSON. */
        public final String raw;
        public final String token;
        public final CloudState state;

        Call(String method, Map<String, String> query, JsonElement body, String raw, String token, CloudState state) {
            this.method = method;
            this.query = query;
            this.body = body;
            this.raw = raw;
            this.token = token;
            this.state = state;
        }

        public String param(String name) {
            return query.getOrDefault(name, "");
        }

        public int intParam(String name, int otherwise) {
            String value = param(name);
            return value.isEmpty() ? otherwise : Integer.parseInt(value);
        }

        public String bodyString(String name) {
            JsonElement value = body.isJsonObject() ? body.getAsJsonObject().get(name) : null;
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        /** The account the token belongs to. */
        public JsonObject account() {
            return state.accountOfToken(token);
        }
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Path seed;
    private CloudState state;
    private HttpServer http;

    public CloudServer(Path seed) {
        this.seed = seed;
        reset();
        UserApi.register(this);
        StoreApi.register(this);
        DataApi.register(this);
        RoleApi.register(this);
        LcdApi.register(this);
        TagApi.register(this);
        BindApi.register(this);
        TemplateApi.register(this);
        NfcApi.register(this);
        TagBleApi.register(this);
    }

    /** The server of this JVM on 127.0.0.1:5083, started on first use. */
    public static synchronized CloudServer start() throws IOException {
        if (running == null) {
            CloudServer server = new CloudServer(Path.of(System.getProperty("cloud.seed", "stubs/cloud/seed.json")));
            server.listen(PORT);
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("cloud stand-in on http://127.0.0.1:" + PORT + "/ (type 127.0.0.1 at login)");
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public CloudState state() {
        return state;
    }

    /** Back to the seed: every change and every token is dropped. */
    public CloudServer reset() {
        state = CloudState.load(seed);
        return this;
    }

    /** Another checkout's tests on this machine may hold the port: waits for it, up to ten minutes. */
    void listen(int port) throws IOException {
        for (int tries = 1; http == null; tries++) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                if (tries == 600) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        http.createContext("/", this::serve);
        http.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Handler handler = handlers.get(path);
        Map<String, Object> reply;
        if (handler == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        synchronized (this) {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonElement body = text.isBlank() || (type != null && type.startsWith("multipart/"))
                    ? JsonNull.INSTANCE : JsonParser.parseString(text);
            String token = exchange.getRequestHeaders().getFirst("token");
            Call call = new Call(exchange.getRequestMethod(), query(exchange.getRequestURI().getRawQuery()), body, text,
                    token == null ? "" : token, state);
            if (!OPEN.contains(path) && call.token.isEmpty()) {
                reply = answer(14003, "Not logged in");
            } else if (!OPEN.contains(path) && call.account() == null) {
                reply = answer(14002, "Login expired, please log in again");
            } else {
                reply = handler.handle(call);
            }
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200);
        reply.put("msg", "success");
        reply.put("data", data);
        return reply;
    }

    public static Map<String, Object> answer(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }
}
