/*
 * Stand-in for the app's own server and for the YouTube Data API (neither can be had here): a
 * small HTTP server on 127.0.0.1 that serves the files in stubs/data.
 *   GET /radio.json                   the app's data (ten stations, one banner)
 *   GET /images/NAME                  the banner and thumbnail images
 *   GET /youtube/v3/playlistItems     the playlist named by playlistId, at most maxResults items
 * "{server}" in a served JSON file becomes this server's own address.
 * Run alone: java -cp target/classes stubserver.StubServer [port] [data folder]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request is answered from the data folder by answer and then closed, with the playlist reply
 * built line by line from a .jsonl file and capped at maxResults.
 */
public class StubServer {
    private static final String PLAYLIST_NOT_FOUND = "{\"error\":{\"code\":404,\"message\":\"The playlist identified with the request's <code>playlistId</code> parameter cannot be found.\","
            + "\"errors\":[{\"message\":\"The playlist identified with the request's <code>playlistId</code> parameter cannot be found.\",\"domain\":\"youtube.playlistItem\","
            + "\"reason\":\"playlistNotFound\",\"location\":\"playlistId\",\"locationType\":\"parameter\"}]}}";

    private final HttpServer server;
    private final File data;

    /** Starts serving the folder on 127.0.0.1 at the port; port 0 takes any free one. */
    public StubServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** This server's address, such as http://127.0.0.1:8089 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/radio.json")) {
            send(exchange, 200, "application/json", json(new File(data, "radio.json")));
        } else if (path.startsWith("/images/") && !path.contains("..") && new File(data, path).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(data, path).toPath()));
        } else if (path.equals("/youtube/v3/playlistItems")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String playlistId = query.get("playlistId");
            File playlist = new File(data, "youtube/" + playlistId + ".jsonl");
            if (playlistId == null || playlistId.contains("/") || !playlist.isFile()) {
                send(exchange, 404, "application/json", PLAYLIST_NOT_FOUND.getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The YouTube Data API rejects a request that lacks part and accepts maxResults only
            // from 0 to 50, while this stub ignores part, key and pageToken, takes any maxResults,
            // and returns no nextPageToken or totalResults.
            int maxResults = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
            List<String> items = new ArrayList<>();
            for (String line : new String(json(playlist), StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().isEmpty() && items.size() < maxResults) {
                    items.add(line.trim());
                }
            }
            String body = "{\"kind\":\"youtube#playlistItemListResponse\",\"pageInfo\":{\"resultsPerPage\":" + maxResults
                    + "},\"items\":[" + String.join(",", items) + "]}";
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] json(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return text.replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("Stub server listening on " + server.url());
    }
}
