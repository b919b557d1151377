/*
 * Loads the properties file once in the constructor, which also binds the HTTP server to localhost
 * and starts it, so requests are answered until stop() is called. A successful sign-in stores a
 * new random session id with its user name in a concurrent in-memory map, and /user looks that id
 * up to pick whose id, name, avatar and permissions to answer with. A permission counts as granted
 * only when its property is exactly "1".
 */
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the forum's server: a small JDK HTTP server on localhost over its data file,
 * forum.properties. GET /config gives the forum's flags; POST /signin (user, password) checks the
 * password and gives a session; GET /user with the X-Session header gives the session's user with
 * its permissions; GET /avatar/NAME serves an avatar file that lies beside the data file.
 */
public final class ForumServer {
    /** The forum's data, read on every request. */
    public final Properties data = new Properties();
    private final File folder;
    private final HttpServer server;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public ForumServer(File dataFile, int port) throws IOException {
        try (InputStream in = new FileInputStream(dataFile)) {
            this.data.load(in);
        }
        this.folder = dataFile.getParentFile();
        this.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        this.server.createContext("/config", this::config);
        this.server.createContext("/signin", this::signIn);
        this.server.createContext("/user", this::user);
        this.server.createContext("/avatar/", this::avatar);
        this.server.start();
    }

    public void stop() {
        this.server.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        send(exchange, 200, "application/json", ("{\"signUpEnabled\":\"" + this.data.getProperty("signUpEnabled")
                + "\",\"guestPeopleEnabled\":\"" + this.data.getProperty("guestPeopleEnabled")
                + "\",\"guestSearchEnabled\":\"" + this.data.getProperty("guestSearchEnabled") + "\"}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private void signIn(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("&");
        while (body.hasNext()) {
            String[] pair = body.next().split("=", 2);
            form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        String user = form.get("user");
        String password = this.data.getProperty("user." + user + ".password");
        if (!"POST".equals(exchange.getRequestMethod()) || password == null || !password.equals(form.get("password"))) {
            send(exchange, 403, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String session = UUID.randomUUID().toString();
        this.sessions.put(session, user);
        send(exchange, 200, "application/json", ("{\"session\":\"" + session + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private void user(HttpExchange exchange) throws IOException {
        String session = exchange.getRequestHeaders().getFirst("X-Session");
        String user = session == null ? null : this.sessions.get(session);
        if (user == null) {
            send(exchange, 401, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String avatar = this.data.getProperty("user." + user + ".avatar");
        send(exchange, 200, "application/json", ("{\"userId\":" + this.data.getProperty("user." + user + ".id")
                + ",\"userName\":\"" + user + "\""
                + (avatar == null ? "" : ",\"avatarUrl\":\"http://" + exchange.getRequestHeaders().getFirst("Host")
                        + "/avatar/" + avatar + "\"")
                + ",\"canSearch\":" + flag(user, "canSearch") + ",\"canMessage\":" + flag(user, "canMessage")
                + ",\"canConverse\":" + flag(user, "canConverse") + ",\"restricted\":" + flag(user, "restricted")
                + "}").getBytes(StandardCharsets.UTF_8));
    }

    private void avatar(HttpExchange exchange) throws IOException {
        File file = new File(this.folder, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean flag(String user, String permission) {
        return "1".equals(this.data.getProperty("user." + user + "." + permission));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
