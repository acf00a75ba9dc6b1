// Stand-in for the JSON web API the MVVM screens read (daily image, wallpapers, videos, news): an in-process
// HTTP server answering the paths of the app's api.ApiService from the lists in standin/api/data.json. Each
// reply is the requested page of a list in the shape the app's model classes read; image fields point at
// solid-colour PNG placeholders this server draws from the entry's colour and serves itself.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class ApiServer {
    private final HttpServer server;
    private final JsonObject data;

    /** Port 0 takes a free port. */
    public ApiServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                ApiServer.class.getResourceAsStream("/standin/api/data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the network.base.url setting takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject reply = new JsonObject();
        if (path.equals("/HPImageArchive.aspx")) {
            reply.add("images", page("daily", number(query, "idx", 0), number(query, "n", 1), "url"));
        } else if (path.equals("/v1/vertical/vertical")) {
            JsonObject res = new JsonObject();
            res.add("vertical", page("wallpapers", number(query, "skip", 0), number(query, "limit", 30), "img"));
            reply.addProperty("code", 0);
            reply.addProperty("msg", "success");
            reply.add("res", res);
        } else if (path.equals("/videos") || path.equals("/news")) {
            int count = number(query, "count", 10);
            reply.addProperty("code", 200);
            reply.addProperty("message", "success");
            reply.add("result", page(path.substring(1), number(query, "page", 0) * count, count, "item_cover"));
        } else if (path.matches("/images/\\w+/\\d+\\.png")) {
            String[] parts = path.split("[/.]");
            JsonObject entry = entry(parts[2], Integer.parseInt(parts[3]));
            if (entry != null) {
                send(exchange, 200, "image/png", png(Integer.parseInt(entry.get("color").getAsString().substring(1), 16)));
                return;
            }
        } else if (path.matches("/play/\\d+")) {
            JsonObject entry = entry("videos", Integer.parseInt(path.substring(6)));
            if (entry != null) {
                String html = "<html><body><h1>" + entry.get("title").getAsString() + "</h1></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        if (reply.size() == 0) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Entries from..from+count-1 of a list, without their colour, with imageField pointing at their placeholder. */
    private JsonArray page(String list, int from, int count, String imageField) {
        JsonArray all = data.getAsJsonArray(list);
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + count, all.size()); i++) {
            JsonObject item = all.get(i).getAsJsonObject().deepCopy();
            if (item.remove("color") != null) {
                item.addProperty(imageField, getBaseUrl() + "images/" + list + "/" + i + ".png");
            }
            if (list.equals("videos")) {
                item.addProperty("play_url", getBaseUrl() + "play/" + i);
            }
            out.add(item);
        }
        return out;
    }

    private JsonObject entry(String list, int index) {
        JsonArray all = data.getAsJsonArray(list);
        if (all == null || index >= all.size()) {
            return null;
        }
        JsonObject item = all.get(index).getAsJsonObject();
        return item.has("color") ? item : null;
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private static int number(Map<String, String> query, String name, int otherwise) {
        try {
            return query.containsKey(name) ? Integer.parseInt(query.get(name)) : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in on its own: java standin.api.ApiServer [port] (default 8086). */
    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        server.start();
        System.out.println("API stand-in at " + server.getBaseUrl() + " (set -Dnetwork.base.url to it)");
    }
}
