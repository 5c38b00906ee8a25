// Stand-in for the weather API of the older app, Wunderground (conditions, forecast, hourly, alerts,
// astronomy, ... and the radar and satellite images): a local HTTP server on the JDK's
// com.sun.net.httpserver. The aviation weather service has its own, AviationWeatherApiServer.
//
// It answers from a data folder that the person running it fills, one file per endpoint and query:
//   <data>/wunderground/<path after the key>[?<query>]                 e.g.
//   <data>/wunderground/conditions/hourly/lang:EN/pws:1/q/52.2,21.0.json
//   <data>/wunderground/animatedradar/image.png?minlat=...&timelabel=0
// (the query as the code writes it). The keys that it accepts are the lines of
// <data>/wunderground/keys. A bad key, or a request it has no file for, gets the error answer of
// the API: its "keynotfound" or "querynotfound" response.
//
// The app reaches it through the system property wunderground.url, whose default stays the
// service's own: wunderground.url = http://127.0.0.1:<port>/wunderground/api/
// Run: java apiserver.LegacyWeatherApiServer <data folder> [port]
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

public final class LegacyWeatherApiServer {

    private static final String WUNDERGROUND_ERROR = "{\"response\":{\"version\":\"0.1\","
            + "\"termsofService\":\"http://www.wunderground.com/weather/api/d/terms.html\",\"features\":{},"
            + "\"error\":{\"type\":\"%s\",\"description\":\"%s\"}}}";

    private final Path dataDir;
    private HttpServer server;

    public LegacyWeatherApiServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Starts on the given port of 127.0.0.1 (0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wunderground/api/", exchange -> {
            try {
                answerWunderground(exchange);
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

    /** The value of wunderground.url for this server. */
    public String wundergroundUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/wunderground/api/";
    }

    private void answerWunderground(HttpExchange exchange) throws IOException {
        // /wunderground/api/<key>/<rest>
        String rest = exchange.getRequestURI().getRawPath().substring("/wunderground/api/".length());
        int slash = rest.indexOf('/');
        String key = slash < 0 ? rest : rest.substring(0, slash);
        if (!isKey(URLDecoder.decode(key, "UTF-8"))) {
            send(exchange, 200, "application/json", String.format(WUNDERGROUND_ERROR, "keynotfound",
                    "this key does not exist").getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = read("wunderground", slash < 0 ? "" : rest.substring(slash + 1), exchange.getRequestURI().getRawQuery());
        if (body != null) {
            // A path ending in .xml is sent as application/json, since contentType knows only png
            // and gif, though the real API answers in XML for such a path.
            send(exchange, 200, contentType(rest), body);
        } else if (rest.endsWith(".json")) {
            send(exchange, 200, "application/json", String.format(WUNDERGROUND_ERROR, "querynotfound",
                    "No cities match your search query").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "404 Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The data file for a path and query of a service, or null when there is none. */
    private byte[] read(String service, String rawPath, String rawQuery) throws IOException {
        // A data file is found only when its name matches the decoded path and query exactly,
        // parameter order included, while the service reads named query parameters in any order.
        String name = URLDecoder.decode(rawPath, "UTF-8") + (rawQuery == null ? "" : "?" + URLDecoder.decode(rawQuery, "UTF-8"));
        Path folder = dataDir.resolve(service);
        Path file = folder.resolve(name).normalize();
        if (!name.isEmpty() && file.startsWith(folder) && Files.isRegularFile(file)) {
            return Files.readAllBytes(file);
        }
        System.err.println("LegacyWeatherApiServer: no data file " + file);
        return null;
    }

    private boolean isKey(String key) throws IOException {
        Path file = dataDir.resolve("wunderground").resolve("keys");
        if (Files.isRegularFile(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && line.trim().equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String contentType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif"
                : "application/json";
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: LegacyWeatherApiServer <data folder> [port]");
            System.exit(2);
        }
        LegacyWeatherApiServer apiServer = new LegacyWeatherApiServer(Paths.get(args[0]));
        apiServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("-Dwunderground.url=" + apiServer.wundergroundUrl());
    }
}
