/*
 * Stand-in for the app's REST backend (not the real server): a small HTTP server on loopback that
 * answers the calls the app makes. It keeps what is saved in memory, seeded from the JSON files
 * under stubs/backend/ on the class path, and answers every call in the app's MizeResponse form:
 * {"meta": {"status": ..., "appMessages": [...]}, "items": [...]}.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {

    /** One answer: the HTTP status, the body and the headers to add. */
    public static final class Answer {
        final int status;
        final JsonObject body;
        final Map<String, String> headers = new HashMap<>();

        Answer(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Route {
        Answer handle(Call call) throws IOException;
    }

    /** One request as a route sees it. */
    static final class Call {
        final String method;
        final String path;
        final String query;
        final String body;
        final String session;

        Call(String method, String path, String query, String body, String session) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.session = session;
        }

        JsonObject json() {
            JsonElement e = body == null || body.isEmpty() ? null : JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private static Backend running;

    private final HttpServer server;
    private final String root;
    private final Map<String, Route> routes = new HashMap<>();
    /** The seed data and what was saved since, by collection name. */
    private final Map<String, JsonArray> store = new ConcurrentHashMap<>();
    /** Signed-in sessions: cookie value to login id. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    private Backend(URI baseUrl) throws IOException {
        root = baseUrl.getPath() == null ? "" : baseUrl.getPath().replaceAll("/$", "");
        server = HttpServer.create(new InetSocketAddress(baseUrl.getHost(), baseUrl.getPort()), 0);
        server.createContext("/", this::serve);
        routes.put("POST /signin", this::signin);
        server.start();
    }

    /**
     * Starts the stand-in at the app's base URL (its host must be this machine), or returns the one
     * already running in this process.
     */
    public static synchronized Backend start(String baseUrl) throws IOException {
        if (running == null) {
            running = new Backend(URI.create(baseUrl));
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** The collection of that name: the seed file stubs/backend/NAME.json and what was saved. */
    JsonArray collection(String name) {
        return store.computeIfAbsent(name, n -> {
            InputStream in = Backend.class.getResourceAsStream("/stubs/backend/" + n + ".json");
            if (in == null) {
                return new JsonArray();
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        });
    }

    private Answer signin(Call call) {
        JsonObject login = call.json();
        String loginId = text(login, "loginId");
        String password = text(login, "password");
        for (JsonElement e : collection("users")) {
            JsonObject user = e.getAsJsonObject();
            if (text(user, "loginId").equalsIgnoreCase(loginId) && text(user, "password").equals(password)) {
                String cookie = UUID.randomUUID().toString();
                sessions.put(cookie, text(user, "loginId"));
                JsonArray items = new JsonArray();
                items.add(user.get("session"));
                Answer answer = success(items);
                answer.headers.put("Set-Cookie", "JSESSIONID=" + cookie + "; Path=/; HttpOnly");
                return answer;
            }
        }
        return failure(200, "INVALID_LOGIN", "Invalid Login ID or Password");
    }

    static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Answer success(JsonArray items) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", "SUCCESS");
        meta.add("appMessages", new JsonArray());
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        body.add("items", items);
        return new Answer(200, body);
    }

    static Answer failure(int status, String code, String message) {
        JsonObject appMessage = new JsonObject();
        appMessage.addProperty("code", code);
        appMessage.addProperty("shortDesc", message);
        JsonArray appMessages = new JsonArray();
        appMessages.add(appMessage);
        JsonObject meta = new JsonObject();
        meta.addProperty("status", "FAILURE");
        meta.add("appMessages", appMessages);
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        body.add("items", new JsonArray());
        return new Answer(status, body);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (!path.startsWith(root)) {
                answer = failure(404, "NOT_FOUND", "No such service: " + path);
            } else {
                path = path.substring(root.length());
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Call call = new Call(exchange.getRequestMethod(), path, uri.getRawQuery(), body,
                        sessionOf(exchange.getRequestHeaders().getFirst("Cookie")));
                Route route = routes.get(call.method + " " + path);
                answer = route == null
                        ? failure(404, "NOT_FOUND", "No such service: " + call.method + " " + path)
                        : route.handle(call);
            }
        } catch (RuntimeException e) {
            answer = failure(400, "BAD_REQUEST", String.valueOf(e.getMessage()));
        }
        byte[] bytes = new Gson().toJson(answer.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        answer.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String sessionOf(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                return sessions.get(kv[1]);
            }
        }
        return null;
    }
}
