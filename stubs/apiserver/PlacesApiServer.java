// Stand-in for the Google Places API (legacy web service): place autocomplete and place details,
// a local HTTP server on the JDK's com.sun.net.httpserver.
//
// It answers from a data folder that the person running it fills, one JSON file per endpoint and
// query:
//   <data>/autocomplete?<query without the key>     e.g.
//   <data>/autocomplete?sensor=true&language=en&types=geocode&input=Berl
//   <data>/details?sensor=true&language=en&reference=ChIJAVkDPzdOqEcRcDteW0YgIQQ
// (the query in the order the code writes it, decoded). The keys that it accepts are the lines of
// <data>/keys. As the API does, it answers HTTP 200 with a status: a bad key gets REQUEST_DENIED,
// an autocomplete it has no file for ZERO_RESULTS, details it has no file for NOT_FOUND.
//
// The app reaches it through the system property googleplaces.url, whose default stays the API's
// own: googleplaces.url = http://127.0.0.1:<port>/maps/api/place
// Run: java apiserver.PlacesApiServer <data folder> [port]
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
 * Answers autocomplete and details requests from fixed files over plain HTTP on the loopback
 * address, whereas Google's Places web service is HTTPS. It checks a key only against the keys
 * file, and it validates no other request parameter.
 */
public final class PlacesApiServer {

    private final Path dataDir;
    private HttpServer server;

    public PlacesApiServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Starts on the given port of 127.0.0.1 (0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String endpoint : new String[] {"autocomplete", "details"}) {
            server.createContext("/maps/api/place/" + endpoint + "/json", exchange -> {
                try {
                    answer(endpoint, exchange);
                } finally {
                    exchange.close();
                }
            });
        }
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value of googleplaces.url for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/place";
    }

    private void answer(String endpoint, HttpExchange exchange) throws IOException {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String key = null;
        StringBuilder fileName = new StringBuilder(endpoint);
        String separator = "?";
        // The file name follows the request's parameter order, so the same parameters sent in
        // another order miss the file. The real service does not depend on that order.
        for (String part : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] pair = part.split("=", 2);
            if (URLDecoder.decode(pair[0], "UTF-8").equals("key")) {
                key = pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";
            } else {
                fileName.append(separator).append(URLDecoder.decode(part, "UTF-8"));
                separator = "&";
            }
        }
        String list = endpoint.equals("autocomplete") ? "\"predictions\": [], " : "\"html_attributions\": [], ";
        Path keys = dataDir.resolve("keys");
        if (key == null || !Files.isRegularFile(keys) || !Files.readAllLines(keys, StandardCharsets.UTF_8).contains(key)) {
            send(exchange, "{\"error_message\": \"The provided API key is invalid.\", " + list + "\"status\": \"REQUEST_DENIED\"}");
            return;
        }
        Path file = dataDir.resolve(fileName.toString()).normalize();
        if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
            send(exchange, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            return;
        }
        System.err.println("PlacesApiServer: no data file " + file);
        send(exchange, "{" + list + "\"status\": \"" + (endpoint.equals("autocomplete") ? "ZERO_RESULTS" : "NOT_FOUND") + "\"}");
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PlacesApiServer server = new PlacesApiServer(Paths.get(args[0]));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("googleplaces.url=http://127.0.0.1:" + port + "/maps/api/place");
    }
}
