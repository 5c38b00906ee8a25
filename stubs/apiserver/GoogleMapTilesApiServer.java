// Stand-in for Google's Map Tiles API (2D tiles) that the weather map's Google base and label layers
// come from: a local HTTP server on the JDK's com.sun.net.httpserver.
//
// A session is made with POST v1/createSession?key=<key> and a JSON body naming its mapType
// ("satellite", "roadmap", "terrain"), imageFormat and whether it is the label overlay; it is valid
// for a day. Its tiles, GET v1/2dtiles/<zoom>/<x>/<y>?session=<session>&key=<key>, are answered from
// a data folder that the person running it fills, one image file per tile:
//   <data>/<mapType>/<zoom>/<x>/<y>.<imageFormat>            e.g. <data>/satellite/7/37/48.jpeg
//   <data>/<mapType>-overlay/<zoom>/<x>/<y>.<imageFormat>    the labels of an overlay session
// The keys that it accepts are the lines of <data>/keys. A missing or bad key, or an unknown session,
// gets the API's 400 INVALID_ARGUMENT answer; a tile it has no file for gets its 404 NOT_FOUND answer.
//
// The app reaches it through the system property googlemaptiles.url, whose default stays the
// service's own: googlemaptiles.url = http://127.0.0.1:<port>/
// Run: java apiserver.GoogleMapTilesApiServer <data folder> [port]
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GoogleMapTilesApiServer {

    private final Path dataDir;
    private final Map<String, String> sessions = new HashMap<>();
    private HttpServer server;

    public GoogleMapTilesApiServer(Path dataDir) {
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

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = parameter.indexOf('=');
            if (equals > 0) {
                query.put(parameter.substring(0, equals), URLDecoder.decode(parameter.substring(equals + 1), "UTF-8"));
            }
        }
        Path keys = dataDir.resolve("keys");
        String key = query.get("key");
        if (key == null || !Files.isRegularFile(keys) || !Files.readAllLines(keys).contains(key)) {
            error(exchange, 400, "API key not valid. Please pass a valid API key.", "INVALID_ARGUMENT");
            return;
        }
        if (path.equals("v1/createSession") && exchange.getRequestMethod().equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only mapType, imageFormat, overlay and scale are read from the body, each by a
            // pattern match. Language, region and layer types, which the real API reads from the
            // session request, are ignored here and change nothing.
            String mapType = field(body, "\"mapType\"\\s*:\\s*\"(\\w+)\"");
            String imageFormat = field(body, "\"imageFormat\"\\s*:\\s*\"(\\w+)\"");
            if (mapType == null || imageFormat == null) {
                error(exchange, 400, "Invalid JSON payload received.", "INVALID_ARGUMENT");
                return;
            }
            boolean overlay = "true".equals(field(body, "\"overlay\"\\s*:\\s*(true|false)"));
            String session = UUID.randomUUID().toString();
            // Sessions are kept in memory with no expiry: the expiry sent back is never checked,
            // and every session is lost when the server stops. The real API rejects a session
            // token after it expires.
            synchronized (sessions) {
                sessions.put(session, (overlay ? mapType + "-overlay" : mapType) + "." + imageFormat);
            }
            long expiry = System.currentTimeMillis() / 1000 + 24 * 3600;
            boolean large = "scaleFactor2x".equals(field(body, "\"scale\"\\s*:\\s*\"(\\w+)\""));
            int size = large ? 512 : 256;
            send(exchange, 200, ("{\"session\":\"" + session + "\",\"expiry\":\"" + expiry + "\",\"tileWidth\":" + size
                    + ",\"tileHeight\":" + size + ",\"imageFormat\":\"" + imageFormat + "\"}").getBytes(StandardCharsets.UTF_8),
                    "application/json");
            return;
        }
        String[] parts = path.split("/");
        if (parts.length == 5 && parts[0].equals("v1") && parts[1].equals("2dtiles")) {
            String layer;
            synchronized (sessions) {
                layer = sessions.get(query.get("session"));
            }
            if (layer == null) {
                error(exchange, 400, "Session token is invalid or has expired.", "INVALID_ARGUMENT");
                return;
            }
            String mapType = layer.substring(0, layer.lastIndexOf('.'));
            String format = layer.substring(layer.lastIndexOf('.') + 1);
            Path file = dataDir.resolve(mapType + "/" + parts[2] + "/" + parts[3] + "/" + parts[4] + "." + format).normalize();
            if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file), "image/" + format);
                return;
            }
            System.err.println("GoogleMapTilesApiServer: no tile " + file);
        }
        error(exchange, 404, "Requested entity was not found.", "NOT_FOUND");
    }

    private static String field(String body, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void error(HttpExchange exchange, int code, String message, String status) throws IOException {
        send(exchange, code, ("{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\",\"status\":\"" + status + "\"}}")
                .getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        GoogleMapTilesApiServer server = new GoogleMapTilesApiServer(Paths.get(args[0]));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("googlemaptiles.url=" + server.baseUrl());
    }
}
