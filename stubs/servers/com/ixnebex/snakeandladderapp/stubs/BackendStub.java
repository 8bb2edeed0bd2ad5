// Stand-in for the game's HTTP backend (AppConfig.BASE_URL + "/api/<name>.php"), which is not
// rebuilt: a plain server on a free port of 127.0.0.1 (the JDK's com.sun.net.httpserver). It keeps
// the users it registered and the tokens it issued; every call but the open ones must carry a known
// authorization_token header, else it answers {"status":"401","message":"Authorization Token is
// Invalid"} as the app reads it. Each issue's endpoints live in their own class beside this one,
// registered with one line in start(). Tests read what it was sent through calls().
package com.ixnebex.snakeandladderapp.stubs;

import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class BackendStub {

    /** A registered player, with what the app told the server about them. */
    public static class User {
        public final String userName;
        public final String token;
        public String loggedInWith = "";
        public String country = "";
        public String firstName = "";
        public String lastName = "";
        public String profilePic = "";
        public int coins;
        public int redCards;
        public int blackCards;
        public final List<Map<String, String>> matchLogs = new ArrayList<>();
        public final List<Map<String, String>> purchases = new ArrayList<>();

        User(String userName, String token) {
            this.userName = userName;
            this.token = token;
        }
    }

    /** One request as received: its endpoint name, headers (lower-case names), form or query params. */
    public static class Call {
        public final String name;
        public final Map<String, String> headers;
        public final Map<String, String> params;
        /** The user of the call's token; null on open endpoints. */
        public final User user;

        Call(String name, Map<String, String> headers, Map<String, String> params, User user) {
            this.name = name;
            this.headers = headers;
            this.params = params;
            this.user = user;
        }

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** Answers one call with the body the app reads. */
    public interface Endpoint {
        String answer(Call call) throws Exception;
    }

    private static BackendStub instance;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private final List<Runnable> resets = new ArrayList<>();

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api/", this::serve);
        server.start();
    }

    /**
     * Starts the server once per class loader and points AppConfig.BASE_URL, PROFILE_PIC_URL and
     * VERSION_URL at it; ApiUrls reads BASE_URL when it first loads, so call this before that.
     */
    public static synchronized BackendStub start() throws IOException {
        if (instance == null) {
            instance = new BackendStub();
            HomeEndpoints.register(instance);
            ShopEndpoints.register(instance);
            RankingEndpoints.register(instance);
            ProfileEndpoints.register(instance);
            ReferralEndpoints.register(instance);
            SignInEndpoints.register(instance);
            RewardsEndpoints.register(instance);
            ChallengeEndpoints.register(instance);
        }
        AppConfig.BASE_URL = instance.baseUrl();
        AppConfig.PROFILE_PIC_URL = AppConfig.BASE_URL + "/api/profile_pic/";
        AppConfig.VERSION_URL = AppConfig.BASE_URL + "/api/get_app_version.php";
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers /api/name.php for callers with a known token. */
    public void endpoint(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Registers /api/name.php for any caller (no token asked). */
    public void openEndpoint(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
        open.add(name);
    }

    /**
     * Serves GET /api/folder/name with the bytes files holds under that name (404 when none), and
     * keeps each fetch as a call named folder whose param "name" is the file's name.
     */
    public void files(String folder, Map<String, byte[]> files) {
        server.createContext("/api/" + folder + "/", exchange -> {
            String file = exchange.getRequestURI().getPath().substring(folder.length() + 6);
            byte[] bytes;
            synchronized (this) {
                calls.add(new Call(folder, new HashMap<>(), new HashMap<>(Map.of("name", file)), null));
                bytes = files.get(file);
            }
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (bytes != null) {
                    out.write(bytes);
                }
            }
        });
    }

    /** Registers a user under a new token; null if the name is taken. */
    public synchronized User addUser(String userName) {
        if (users.containsKey(userName)) {
            return null;
        }
        User user = new User(userName, UUID.randomUUID().toString().replace("-", ""));
        users.put(userName, user);
        return user;
    }

    public synchronized User user(String userName) {
        return users.get(userName);
    }

    /** The registered users, in the order they signed up. */
    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** The calls received so far for one endpoint, oldest first. */
    public synchronized List<Call> calls(String name) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    /** Runs on every reset: an endpoint class puts back the data it holds. */
    public void onReset(Runnable reset) {
        resets.add(reset);
    }

    /** Forgets users and calls, and resets the endpoints' own data (between tests). */
    public synchronized void reset() {
        users.clear();
        calls.clear();
        for (Runnable reset : resets) {
            reset.run();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring("/api/".length()).replace(".php", "");
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String body;
        int status = 200;
        Endpoint endpoint = endpoints.get(name);
        try {
            if (endpoint == null) {
                status = 404;
                body = "No such endpoint: " + name;
            } else {
                Call call;
                synchronized (this) {
                    call = new Call(name, headers, params, userOf(headers.get("authorization_token")));
                    calls.add(call);
                }
                if (!open.contains(name) && call.user == null) {
                    body = reply("401", "Authorization Token is Invalid");
                } else {
                    synchronized (this) {
                        body = endpoint.answer(call);
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized User userOf(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    /** {"status": status, "message": message}, the shape most replies take. */
    public static String reply(String status, Object message) throws Exception {
        return new JSONObject().put("status", status).put("message", message).toString();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
