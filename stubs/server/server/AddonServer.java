// Stand-in for the app's server (not to be had here): answers RetrofitApi's four calls from
// www/mods.json and serves the files under www/, on the JDK's HTTP server at localhost.
//   POST /page                  the stored add-on whose title is the posted one's (404 if none)
//   GET  /search?s=&page=&offset=  the add-ons whose titles contain s, ignoring case
//   GET  /modsBen?sort=&page=   all add-ons; sort "popular" orders them by downloads, most first,
//                               any other sort keeps the stored order (newest first)
//   GET  any other path         the file at that path under www/ (404 if none)
// Paging: a page holds PAGE_SIZE add-ons; page p (counted from 0) skips offset + p * PAGE_SIZE of
// the matching add-ons (offset is 0 for /modsBen) and an empty list follows the last one.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AddonServer {
    public static final int PAGE_SIZE = 10;
    private final Gson gson = new Gson();
    private final File root;
    private final List<JsonObject> mods;
    private final HttpServer server;

    public AddonServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        mods = gson.fromJson(Files.readString(new File(root, "mods.json").toPath()), new TypeToken<List<JsonObject>>() { }.getType());
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/page")) {
            String title = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class).get("title").getAsString();
            JsonObject mod = mods.stream().filter(m -> title(m).equals(title)).findFirst().orElse(null);
            send(exchange, mod == null ? 404 : 200, gson.toJson(mod).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/search")) {
            String s = query.getOrDefault("s", "").toLowerCase();
            sendPage(exchange, mods.stream().filter(m -> title(m).toLowerCase().contains(s)).collect(Collectors.toList()), query);
        } else if (path.equals("/modsBen")) {
            List<JsonObject> list = mods.stream().collect(Collectors.toList());
            if ("popular".equals(query.get("sort"))) list.sort(Comparator.comparingLong((JsonObject m) -> m.get("rates").getAsLong()).reversed());
            sendPage(exchange, list, query);
        } else {
            File file = new File(root, path).getCanonicalFile();
            boolean found = file.isFile() && file.toPath().startsWith(root.toPath());
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0]);
        }
    }

    private void sendPage(HttpExchange exchange, List<JsonObject> list, Map<String, String> query) throws IOException {
        int from = Integer.parseInt(query.getOrDefault("offset", "0")) + Integer.parseInt(query.getOrDefault("page", "0")) * PAGE_SIZE;
        List<JsonObject> page = list.stream().skip(from).limit(PAGE_SIZE).collect(Collectors.toList());
        send(exchange, 200, gson.toJson(page).getBytes(StandardCharsets.UTF_8));
    }

    private static String title(JsonObject mod) {
        return mod.get("title").getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
