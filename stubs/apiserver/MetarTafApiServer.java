// Stand-in for the metar-taf.com site search that the watch settings' airport search calls
// (site/search-results?q=...): a local HTTP server on the JDK's com.sun.net.httpserver.
//
// It answers from a data folder that the person running it fills, one file per query:
//   <data>/site/search-results?q=<query>     e.g. <data>/site/search-results?q=frankfurt
// holding the JSON list of airports, each an object with its "icao" and "name". A query it has no
// file for gets an empty list (no airport found); another path gets 404.
//
// The app reaches it through the system property metartaf.url, whose default stays the service's
// own: metartaf.url = http://127.0.0.1:<port>/
// Run: java apiserver.MetarTafApiServer <data folder> [port]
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
 * Serves canned airport search results over plain HTTP on the loopback address, whereas
 * metar-taf.com is reached over HTTPS. Its answers are fixed files, so the same query always gets
 * the same list.
 */
public final class MetarTafApiServer {

    private static final String ENDPOINT = "site/search-results";

    private final Path dataDir;
    private HttpServer server;

    public MetarTafApiServer(Path dataDir) {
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

    /** The value of metartaf.url for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        if (!path.equals(ENDPOINT)) {
            send(exchange, 404, "<html><body><h1>404 Not Found</h1></body></html>", "text/html");
            return;
        }
        String fileName = query == null ? path : path + "?" + URLDecoder.decode(query, "UTF-8");
        Path file = dataDir.resolve(fileName).normalize();
        if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
            send(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8), "application/json");
            return;
        }
        System.err.println("MetarTafApiServer: no data file " + file);
        send(exchange, 200, "[]", "application/json");
    }

    private static void send(HttpExchange exchange, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        MetarTafApiServer server = new MetarTafApiServer(Paths.get(args[0]));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("metartaf.url=http://127.0.0.1:" + port + "/");
    }
}
