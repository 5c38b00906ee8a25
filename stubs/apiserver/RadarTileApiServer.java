// Stand-in for the radar tile servers that the watch's radar images come from: the Iowa Environmental
// Mesonet's tile cache, OpenWeatherMap's weather map tiles and the Aeris Maps radar tiles of the
// weather map. A local HTTP server on the JDK's com.sun.net.httpserver.
//
// It answers from a data folder that the person running it fills, one image file per tile:
//   <data>/mesonet/cache/tile.py/1.0.0/<layer>/<zoom>/<x>/<y>.png
//   <data>/openweathermap/map/<layer>/<zoom>/<x>/<y>.png
//   <data>/aerismaps/<layer>/<zoom>/<x>/<y>/<time offset>[@2x].png64
// OpenWeatherMap's keys (appid) are the lines of <data>/openweathermap/keys: a missing or bad key gets its 401
// answer. Aeris Maps' clients ("<client_id>_<client_secret>", the first part of its paths) are the lines
// of <data>/aerismaps/keys: another gets Aeris' invalid_client answer. A tile it has no file for gets 404.
//
// The app reaches it through the system properties mesonet.url, openweathermap.url and aerismaps.url, whose
// defaults stay the services' own: mesonet.url = http://127.0.0.1:<port>/mesonet/,
// openweathermap.url = http://127.0.0.1:<port>/openweathermap/, aerismaps.url = http://127.0.0.1:<port>/aerismaps/
// Run: java apiserver.RadarTileApiServer <data folder> [port]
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

/**
 * Serves canned tiles for three tile services from one loopback HTTP server, split by the first
 * path segment, whereas the real services are separate HTTPS hosts. Tiles are fixed files, so they
 * never change with time as live radar does.
 */
public final class RadarTileApiServer {

    private final Path dataDir;
    private HttpServer server;

    public RadarTileApiServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Starts on the given port of 127.0.0.1 (0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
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

    /** The base URL of one tile server (mesonet or openweathermap) on this server. */
    public String baseUrl(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + "/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        if (path.startsWith("openweathermap/")) {
            String key = null;
            for (String parameter : query == null ? new String[0] : query.split("&")) {
                if (parameter.startsWith("appid=")) {
                    key = URLDecoder.decode(parameter.substring(6), "UTF-8");
                }
            }
            Path keys = dataDir.resolve("openweathermap/keys");
            if (key == null || !Files.isRegularFile(keys) || !Files.readAllLines(keys).contains(key)) {
                send(exchange, 401, "{\"cod\":401, \"message\": \"Invalid API key. Please see https://openweathermap.org/faq#error401 for more info.\"}"
                        .getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
        } else if (path.startsWith("aerismaps/")) {
            String[] parts = path.split("/", 3);
            Path keys = dataDir.resolve("aerismaps/keys");
            if (parts.length < 3 || !Files.isRegularFile(keys) || !Files.readAllLines(keys).contains(parts[1])) {
                send(exchange, 401, ("{\"success\":false,\"error\":{\"code\":\"invalid_client\","
                        + "\"description\":\"The client provided is invalid.\"},\"response\":[]}")
                        .getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            path = "aerismaps/" + parts[2];
        } else if (!path.startsWith("mesonet/")) {
            send(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        Path file = dataDir.resolve(path).normalize();
        if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file), "image/png");
            return;
        }
        System.err.println("RadarTileApiServer: no tile " + file);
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
        RadarTileApiServer server = new RadarTileApiServer(Paths.get(args[0]));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("mesonet.url=" + server.baseUrl("mesonet") + " openweathermap.url=" + server.baseUrl("openweathermap")
                + " aerismaps.url=" + server.baseUrl("aerismaps"));
    }
}
