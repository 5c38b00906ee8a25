// Stand-in for the aviation weather data server (its METAR queries: the ADDS data server's XML and
// the GeoJSON of MetarJSON.php): a local HTTP server on the JDK's com.sun.net.httpserver.
//
// It answers from a data folder that the person running it fills, one file per endpoint and query:
//   <data>/<path>?<query>     e.g.
//   <data>/adds/dataserver_current/httpparam?dataSource=metars&requestType=retrieve&format=xml&stationString=EDDF&hoursBeforeNow=1&mostRecent=true
//   <data>/gis/scripts/MetarJSON.php?bbox=20.1,51.6,21.9,52.8&filter=prior&taf=1
// (the query in the order the code writes it). A query it has no file for gets the server's answer
// with no results (an empty feature collection for MetarJSON.php); another path gets 404.
//
// The app reaches it through the system property aviationweather.url, whose default stays the
// service's own: aviationweather.url = http://127.0.0.1:<port>/
// Run: java apiserver.AviationWeatherApiServer <data folder> [port]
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

public final class AviationWeatherApiServer {

    private static final String ENDPOINT = "adds/dataserver_current/httpparam";
    private static final String JSON_ENDPOINT = "gis/scripts/MetarJSON.php";

    private final Path dataDir;
    private HttpServer server;

    public AviationWeatherApiServer(Path dataDir) {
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

    /** The value of aviationweather.url for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        if (!path.equals(ENDPOINT) && !path.equals(JSON_ENDPOINT)) {
            send(exchange, 404, "<html><body><h1>404 Not Found</h1></body></html>", "text/html");
            return;
        }
        // A data file is found only when its name matches the decoded query exactly, parameter
        // order included, while the real data server reads named parameters in any order.
        String fileName = query == null ? path : path + "?" + URLDecoder.decode(query, "UTF-8");
        Path file = dataDir.resolve(fileName).normalize();
        if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
            send(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8),
                    path.equals(JSON_ENDPOINT) ? "application/json" : "text/xml");
            return;
        }
        System.err.println("AviationWeatherApiServer: no data file " + file);
        if (path.equals(JSON_ENDPOINT)) {
            send(exchange, 200, "{\"type\":\"FeatureCollection\",\"features\":[]}", "application/json");
            return;
        }
        // This fallback is a fixed empty response: it names the metars data source and a retrieve
        // request whatever the query asked for, and it never lists errors. The real server reports
        // bad or unknown parameters in its errors element.
        send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response version=\"1.2\">"
                + "<request_index>0</request_index><data_source name=\"metars\" /><request type=\"retrieve\" />"
                + "<errors /><warnings /><time_taken_ms>1</time_taken_ms><data num_results=\"0\" /></response>", "text/xml");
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
        AviationWeatherApiServer server = new AviationWeatherApiServer(Paths.get(args[0]));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("aviationweather.url=http://127.0.0.1:" + port + "/");
    }
}
