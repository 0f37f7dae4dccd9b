/*
 * Stand-in for the app's backend and for its ad service, which can't be had here: a small HTTP
 * server on 127.0.0.1 that serves the calls of ApiService with the JSON shapes that the app's
 * models read. Users, tokens, backups and reports live in memory while it runs. The ad service
 * part only answers with the campaign it was given at its start (or none) and serves that
 * campaign's banner, a plain placeholder image.
 *
 * Start: java -cp target/classes:<gson jar> backend.BackendServer PORT [CAMPAIGN_ID REDIRECT_URL]
 * and run the app with -Dgnote.backend=http://127.0.0.1:PORT (see RetrofitClient).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class BackendServer {

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final int campaignId;
    private final String redirectUrl;
    private final Map<String, String> emailByToken = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<Integer, JsonObject> backups = new LinkedHashMap<>();
    private final Map<Integer, String> contents = new HashMap<>();
    /** The reports received, as their JSON text. */
    public final List<String> reports = new ArrayList<>();
    private int nextBackupId = 1;

    /** A campaignId of 0 means there is no campaign. */
    public BackendServer(int port, int campaignId, String redirectUrl) throws IOException {
        this.campaignId = campaignId;
        this.redirectUrl = redirectUrl;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 400, answer(false, JsonNull.INSTANCE));
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]),
                args.length > 2 ? Integer.parseInt(args[1]) : 0, args.length > 2 ? args[2] : null);
        System.out.println("Backend stand-in listening on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();

        if (path.equals("/banner.png")) {
            BufferedImage image = new BufferedImage(300, 250, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(0x3F51B5));
            graphics.fillRect(0, 0, 300, 250);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            sendBytes(exchange, 200, png.toByteArray());
            return;
        }
        if (path.equals("/api/get/latest/1")) {
            JsonElement campaign = JsonNull.INSTANCE;
            if (campaignId != 0) {
                JsonObject banner = new JsonObject();
                banner.addProperty("medium_rectangle", url() + "/banner.png");
                banner.addProperty("half_banner", url() + "/banner.png");
                JsonObject ad = new JsonObject();
                ad.add("banner", banner);
                ad.addProperty("redirect_url", redirectUrl);
                JsonObject object = new JsonObject();
                object.addProperty("id", campaignId);
                object.add("ad", ad);
                campaign = object;
            }
            send(exchange, 200, answer(true, campaign));
            return;
        }
        if (method.equals("POST") && path.equals("/api/report")) {
            reports.add(new String(body, StandardCharsets.UTF_8));
            send(exchange, 200, answer(true, new JsonParser().parse(new String(body, StandardCharsets.UTF_8))));
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (method.equals("POST") && path.equals("/api/login/google")) {
            JsonObject input = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (authorization == null || authorization.isEmpty() || !input.has("email")) {
                send(exchange, 401, answer(false, JsonNull.INSTANCE));
                return;
            }
            String email = input.get("email").getAsString();
            JsonObject user = new JsonObject();
            user.addProperty("name", input.has("name") ? input.get("name").getAsString() : email);
            user.addProperty("email", email);
            users.put(email, user);
            String token = UUID.randomUUID().toString();
            emailByToken.put(token, email);
            JsonObject output = new JsonObject();
            output.add("user", user);
            output.addProperty("token", token);
            send(exchange, 200, answer(true, output));
            return;
        }
        String email = authorization == null ? null : emailByToken.get(authorization);
        if (email == null) {
            send(exchange, 401, answer(false, JsonNull.INSTANCE));
            return;
        }
        if (method.equals("GET") && path.equals("/api/user/logout")) {
            emailByToken.remove(authorization);
            send(exchange, 200, answer(true, JsonNull.INSTANCE));
        } else if (method.equals("GET") && path.equals("/api/backups")) {
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject backup : backups.values()) {
                if (backup.get("email").getAsString().equals(email)) own.add(withoutEmail(backup));
            }
            send(exchange, 200, answer(true, gson.toJsonTree(own)));
        } else if (method.equals("POST") && path.equals("/api/backups")) {
            Map<String, String> parts = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            JsonObject backup = new JsonObject();
            backup.addProperty("id", nextBackupId);
            backup.addProperty("notes", Integer.parseInt(parts.get("notes").trim()));
            backup.addProperty("tags", Integer.parseInt(parts.get("tags").trim()));
            backup.addProperty("created_at", System.currentTimeMillis() / 1000);
            backup.addProperty("email", email);
            backups.put(nextBackupId, backup);
            contents.put(nextBackupId, parts.get("file"));
            nextBackupId++;
            send(exchange, 200, answer(true, withoutEmail(backup)));
        } else if (path.startsWith("/api/backups/")) {
            int id = Integer.parseInt(path.substring("/api/backups/".length()));
            JsonObject backup = backups.get(id);
            if (backup == null || !backup.get("email").getAsString().equals(email)) {
                send(exchange, 404, answer(false, JsonNull.INSTANCE));
            } else if (method.equals("DELETE")) {
                backups.remove(id);
                contents.remove(id);
                send(exchange, 200, answer(true, withoutEmail(backup)));
            } else {
                JsonObject restore = new JsonObject();
                restore.addProperty("content", contents.get(id));
                send(exchange, 200, answer(true, restore));
            }
        } else {
            send(exchange, 404, answer(false, JsonNull.INSTANCE));
        }
    }

    private static JsonObject withoutEmail(JsonObject backup) {
        JsonObject copy = backup.deepCopy();
        copy.remove("email");
        return copy;
    }

    /** The parts of a multipart/form-data body by name, each decoded as UTF-8 text. */
    private static Map<String, String> multipart(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headerEnd < 0 || nameStart < 0 || nameStart > headerEnd) continue;
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }

    private static JsonObject answer(boolean success, JsonElement data) {
        JsonObject object = new JsonObject();
        object.addProperty("success", success);
        object.add("data", data);
        return object;
    }

    private void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(exchange, code, gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
