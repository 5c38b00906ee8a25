// Stand-in for the Google Maps Static API (map images): a local HTTP server on the JDK's
// com.sun.net.httpserver.
//
// It answers from a data folder that the person running it fills, one PNG file per query:
//   <data>/staticmap?<query without the key>     e.g.
//   <data>/staticmap?center=50.1,8.6&zoom=7&size=450x450&format=png&scale=1&language=en&visual_refresh=true&maptype=terrain
// (the query in the order the code writes it, decoded). The keys that it accepts are the lines of
// <data>/keys. A bad key gets the API's 403 answer; a query it has no image for gets 404.
//
// The app reaches it through the system property googlemaps.staticmap.url, whose default stays the
// API's own: googlemaps.staticmap.url = http://127.0.0.1:<port>/maps/api/staticmap
// Run: java apiserver.StaticMapsApiServer <data folder> [port]
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class StaticMapsApiServer {

    private final Path dataDir;
    private HttpServer server;

    public StaticMapsApiServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Starts on the given port of 127.0.0.1 (0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/maps/api/staticmap", exchange -> {
            try {
                answer(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value of googlemaps.staticmap.url for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/staticmap";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String key = null;
        StringBuilder fileName = new StringBuilder("staticmap");
        String separator = "?";
        for (String part : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] pair = part.split("=", 2);
            if (URLDecoder.decode(pair[0], "UTF-8").equals("key")) {
                key = pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";
            } else {
                fileName.append(separator).append(URLDecoder.decode(part, "UTF-8"));
                separator = "&";
            }
        }
        Path keys = dataDir.resolve("keys");
        if (key == null || !Files.isRegularFile(keys) || !Files.readAllLines(keys, StandardCharsets.UTF_8).contains(key)) {
            send(exchange, 403, "The Google Maps Platform server rejected your request. The provided API key is invalid.".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        Path file = dataDir.resolve(fileName.toString()).normalize();
        if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file), "image/png");
            return;
        }
        System.err.println("StaticMapsApiServer: no data file " + file);
        send(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StaticMapsApiServer server = new StaticMapsApiServer(Paths.get(args[0]));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("googlemaps.staticmap.url=http://127.0.0.1:" + port + "/maps/api/staticmap");
    }
}
