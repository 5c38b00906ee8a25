// Stand-in for Google's Routes API (directions/v2:computeRoutes) that the weather map's road weather
// asks for the driving routes from the places around a tapped point to it: a local HTTP server on
// the JDK's com.sun.net.httpserver.
//
// It answers from a data folder that the person running it fills, one JSON file per origin and
// destination of the request's body (numbers as the body writes them):
//   <data>/directions/v2:computeRoutes?origin=<lat>,<lng>&destination=<lat>,<lng>     e.g.
//   <data>/directions/v2:computeRoutes?origin=40.35,-74.66&destination=40.7128,-74.006
// holding the API's answer: {"routes": [{"distanceMeters": ..., "duration": "3600s",
// "polyline": {"encodedPolyline": "..."}}]}. The keys that it accepts (header X-Goog-Api-Key) are
// the lines of <data>/keys. As the API does, a bad key gets HTTP 400 INVALID_ARGUMENT, and a pair
// it has no file for gets {} (no route).
//
// The app reaches it through the system property routes.url, whose default stays the API's own:
// routes.url = http://127.0.0.1:<port>/
// Run: java apiserver.RoutesApiServer <data folder> [port]
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers computeRoutes from fixed files over plain HTTP on loopback, choosing the file by the
 * origin and destination coordinates found in the request body.
 */
public final class RoutesApiServer {

    private static final Pattern LAT_LNG =
            Pattern.compile("\"latitude\"\\s*:\\s*([-0-9.eE]+)\\s*,\\s*\"longitude\"\\s*:\\s*([-0-9.eE]+)");

    private final Path dataDir;
    private HttpServer server;

    public RoutesApiServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Starts on the given port of 127.0.0.1 (0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Any HTTP method is accepted here, whereas the real endpoint takes POST. The
        // X-Goog-FieldMask header that the real API requires is ignored, so a file's whole answer
        // is always returned.
        server.createContext("/directions/v2:computeRoutes", exchange -> {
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

    /** The value of routes.url for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("X-Goog-Api-Key");
        Path keys = dataDir.resolve("keys");
        if (key == null || !Files.isRegularFile(keys) || !Files.readAllLines(keys, StandardCharsets.UTF_8).contains(key)) {
            send(exchange, 400, "{\"error\": {\"code\": 400, \"message\": \"API key not valid. Please pass a valid API key.\", \"status\": \"INVALID_ARGUMENT\"}}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String fileName = "directions/v2:computeRoutes?origin=" + waypoint(body, "origin") + "&destination=" + waypoint(body, "destination");
        Path file = dataDir.resolve(fileName).normalize();
        if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
            send(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            return;
        }
        System.err.println("RoutesApiServer: no data file " + file);
        send(exchange, 200, "{}");
    }

    /** The first latitude and longitude after the body's named waypoint, as "lat,lng". */
    private static String waypoint(String body, String name) {
        // Only latitude/longitude waypoints are read. A waypoint given as an address or place ID,
        // which the real API accepts, yields the first coordinates after its name or none.
        int at = body.indexOf("\"" + name + "\"");
        Matcher matcher = LAT_LNG.matcher(body);
        return at >= 0 && matcher.find(at) ? matcher.group(1) + "," + matcher.group(2) : "";
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        RoutesApiServer server = new RoutesApiServer(Paths.get(args[0]));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("routes.url=http://127.0.0.1:" + port + "/");
    }
}
