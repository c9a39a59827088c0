/*
 * Stand-in for the app's music server, a private service that cannot be had: a small HTTP server
 * on 127.0.0.1 over the catalogue beside it. Start: java MusicServer.java PORT catalogue.tsv
 *
 *   /audio.search?query&limit   tracks whose artist or title holds the query (any case), at most limit
 *   /audio.getlinks?hash        candidate links of a track; an unknown hash gives none
 *   /link?hash&n                a candidate link: names the direct file url ("dead" tracks: 404;
 *                               "blank" tracks: an empty answer to the first)
 *   /file?hash                  the track as MP3 (silent MPEG frames of the catalogue's length),
 *                               sent at about 400 KB/s as from a remote server
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class MusicServer {

    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz: 417 bytes and 1152 samples a frame. */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0x00};
    private static final int FRAME_SIZE = 417;
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;

    private static final List<String[]> TRACKS = new ArrayList<>();
    private static String sBase;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                TRACKS.add(line.split("\t"));
            }
        }
        sBase = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/audio.search", exchange -> search(exchange, query(exchange)));
        server.createContext("/audio.getlinks", exchange -> links(exchange, query(exchange)));
        server.createContext("/link", exchange -> link(exchange, query(exchange)));
        server.createContext("/file", exchange -> file(exchange, query(exchange)));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Music server on " + sBase);
    }

    private static void search(HttpExchange exchange, Map<String, String> query) throws IOException {
        String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        int limit = Integer.parseInt(query.getOrDefault("limit", "30"));
        StringBuilder items = new StringBuilder();
        int count = 0;
        for (String[] track : TRACKS) {
            if (count < limit && !text.isEmpty() && (track[1].toLowerCase(Locale.ROOT).contains(text)
                    || track[2].toLowerCase(Locale.ROOT).contains(text))) {
                items.append(count++ == 0 ? "" : ",").append(String.format(
                        "{\"hash\":%s,\"artist\":%s,\"track\":%s,\"length\":%s}",
                        json(track[0]), json(track[1]), json(track[2]), track[3]));
            }
        }
        send(exchange, 200, "{\"status\":\"ok\",\"result\":{\"items\":[" + items + "]}}");
    }

    private static void links(HttpExchange exchange, Map<String, String> query) throws IOException {
        String[] track = find(query.get("hash"));
        String links = track == null ? "" : String.format("{\"url\":%s},{\"url\":%s}",
                json(sBase + "/link?n=1&hash=" + track[0]), json(sBase + "/link?n=2&hash=" + track[0]));
        send(exchange, 200, "{\"status\":\"ok\",\"result\":[" + links + "]}");
    }

    private static void link(HttpExchange exchange, Map<String, String> query) throws IOException {
        String[] track = find(query.get("hash"));
        if (track == null || "dead".equals(track[4])) {
            send(exchange, 404, "{\"status\":\"error\"}");
        } else if ("blank".equals(track[4]) && "1".equals(query.get("n"))) {
            send(exchange, 200, "");
        } else {
            send(exchange, 200, "{\"status\":\"ok\",\"result\":{\"url\":" + json(sBase + "/file?hash=" + track[0]) + "}}");
        }
    }

    private static void file(HttpExchange exchange, Map<String, String> query) throws IOException {
        String[] track = find(query.get("hash"));
        if (track == null || "dead".equals(track[4])) {
            send(exchange, 404, "");
            return;
        }
        int frames = (int) Math.ceil(Integer.parseInt(track[3]) / FRAME_MS);
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.sendResponseHeaders(200, (long) frames * FRAME_SIZE);
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] frame = new byte[FRAME_SIZE];
            System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
            for (int i = 0; i < frames; i++) {
                out.write(frame);
                if (i % 100 == 99) {
                    out.flush();
                    sleep(100);
                }
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String[] find(String hash) {
        for (String[] track : TRACKS) {
            if (track[0].equals(hash)) {
                return track;
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String json(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
