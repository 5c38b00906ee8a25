// Stand-in for the radar frame API of the weather map (its private weather-maps.json) and the radar
// tile host that the file names: a local HTTP server on the JDK's com.sun.net.httpserver.
//
// It answers from a data folder that the person running it fills:
//   <data>/keys                  the API keys it accepts, one a line
//   <data>/weather-maps.json     the frame list ({"host": ..., "radar": {"past": [...], "nowcast": [...]},
//                                "satellite": {"infrared": [...]}}); point its "host" at this server's
//                                base URL less the trailing slash to have the tiles served from here too
//   <data>/<path>/<size>/<z>/<x>/<y>/<color>/<options>.png    one image a tile, under the frame's path
// A key it does not know gets 401, a missing file 404, as plain text.
//
// The app reaches it through the system property rainviewer.url, whose default stays the service's
// own: rainviewer.url = http://127.0.0.1:<port>/
// Run: java apiserver.RainViewerApiServer <data folder> [port]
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
 * Serves a fixed frame list and tile files over plain HTTP on the loopback address. The list is
 * read from one file, so its frame times never advance, unlike the real list, which gains new
 * frames as time passes.
 */
public final class RainViewerApiServer {

    private final Path dataDir;
    private HttpServer server;

    public RainViewerApiServer(Path dataDir) {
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

    /** The value of rainviewer.url for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8");
        String[] parts = path.split("/");
        Path file;
        String type;
        if (parts.length == 3 && parts[0].equals("private") && parts[2].equals("weather-maps.json")) {
            Path keys = dataDir.resolve("keys");
            if (!Files.isRegularFile(keys) || !Files.readAllLines(keys).contains(parts[1])) {
                send(exchange, 401, "Unauthorized".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            file = dataDir.resolve("weather-maps.json");
            type = "application/json";
        } else {
            file = dataDir.resolve(path).normalize();
            type = "image/png";
        }
        if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file), type);
            return;
        }
        System.err.println("RainViewerApiServer: no data file " + file);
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
        RainViewerApiServer server = new RainViewerApiServer(Paths.get(args[0]));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("rainviewer.url=http://127.0.0.1:" + port + "/");
    }
}
