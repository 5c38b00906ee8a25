// Stand-in for the Google Maps web APIs that the older phone app calls (Static Maps, Places autocomplete and
// details, Geocoding): a local HTTP server on the JDK's com.sun.net.httpserver.
//
// It answers from a data folder that the person running it fills, one file per endpoint and query, the query as
// the code writes it less its key parameter:
//   <data>/staticmap?center=52.23,21.01&zoom=8&size=320x320&format=png&scale=1&language=en&visual_refresh=true
//   <data>/place/autocomplete/json?sensor=true&language=en&types=geocode&input=Warsz
//   <data>/place/details/json?sensor=true&language=en&reference=<reference>
//   <data>/geocode/json?latlng=52.23,21.01&sensor=true&language=en
// The keys that it accepts are the lines of <data>/keys. A missing or bad key gets the API's REQUEST_DENIED
// answer (Static Maps: 403); a request it has no file for gets ZERO_RESULTS (Places details: NOT_FOUND,
// Static Maps: 404).
//
// The app reaches it through the system property googlemaps.url, whose default stays the service's own:
// googlemaps.url = http://127.0.0.1:<port>/
// Run: java apiserver.GoogleMapsApiServer <data folder> [port]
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
import java.util.ArrayList;
import java.util.List;

public final class GoogleMapsApiServer {

    private final Path dataDir;
    private HttpServer server;

    public GoogleMapsApiServer(Path dataDir) {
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

    /** The value of googlemaps.url for this server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8");
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String key = null;
        List<String> rest = new ArrayList<>();
        if (rawQuery != null) {
            for (String parameter : rawQuery.split("&")) {
                if (parameter.startsWith("key=")) {
                    key = URLDecoder.decode(parameter.substring(4), "UTF-8");
                } else {
                    rest.add(URLDecoder.decode(parameter, "UTF-8"));
                }
            }
        }
        boolean staticMap = path.equals("staticmap");
        if (!staticMap && !path.equals("place/autocomplete/json") && !path.equals("place/details/json") && !path.equals("geocode/json")) {
            send(exchange, 404, "text/plain", "404 Not Found");
            return;
        }
        if (!isKey(key)) {
            if (staticMap) {
                send(exchange, 403, "text/plain", "The Google Maps Platform server rejected your request. The provided API key is invalid.");
            } else {
                send(exchange, 200, "application/json", "{\"error_message\":\"The provided API key is invalid.\",\"results\":[],\"status\":\"REQUEST_DENIED\"}");
            }
            return;
        }
        Path file = dataDir.resolve(path + (rest.isEmpty() ? "" : "?" + String.join("&", rest))).normalize();
        if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", staticMap ? "image/png" : "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        System.err.println("GoogleMapsApiServer: no data file " + file);
        if (staticMap) {
            send(exchange, 404, "text/plain", "404 Not Found");
        } else if (path.equals("place/details/json")) {
            send(exchange, 200, "application/json", "{\"html_attributions\":[],\"status\":\"NOT_FOUND\"}");
        } else if (path.equals("place/autocomplete/json")) {
            send(exchange, 200, "application/json", "{\"predictions\":[],\"status\":\"ZERO_RESULTS\"}");
        } else {
            send(exchange, 200, "application/json", "{\"results\":[],\"status\":\"ZERO_RESULTS\"}");
        }
    }

    private boolean isKey(String key) throws IOException {
        Path file = dataDir.resolve("keys");
        if (key != null && Files.isRegularFile(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && line.trim().equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: GoogleMapsApiServer <data folder> [port]");
            System.exit(2);
        }
        GoogleMapsApiServer apiServer = new GoogleMapsApiServer(Paths.get(args[0]));
        apiServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("-Dgooglemaps.url=" + apiServer.url());
    }
}
