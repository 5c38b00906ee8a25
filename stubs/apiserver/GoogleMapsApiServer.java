// Stand-in for the Google Maps web APIs that the older phone app calls (Static Maps, Places autocomplete and
// details, Geocoding): a local HTTP server on a plain JDK server socket (the weather-map widgets write characters
// such as '|' into their map URLs unescaped, which the APIs accept and com.sun.net.httpserver refuses).
//
// It answers from a data folder that the person running it fills, one file per endpoint and query, the query as
// the code writes it less its key parameter (where that is longer than a file name may be, each '&' of it is a
// folder level instead, e.g. <data>/staticmap?center=52.23,21.01/zoom=8/.../maptype=roadmap):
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMapsApiServer {

    private final Path dataDir;
    private ServerSocket server;

    public GoogleMapsApiServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Starts on the given port of 127.0.0.1 (0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!server.isClosed()) {
                // Connections are taken one at a time on this single thread, so a slow client
                // holds up every other, unlike the real service.
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                    String[] request = String.valueOf(in.readLine()).split(" ");
                    for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                        // the request's headers are not needed
                    }
                    answer(request.length > 1 ? request[1] : "/", socket.getOutputStream());
                } catch (IOException closed) {
                    // the server stopped, or the client went away
                }
            }
        }, "GoogleMapsApiServer").start();
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closed already
        }
    }

    /** The value of googlemaps.url for this server. */
    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    private void answer(String target, OutputStream exchange) throws IOException {
        int mark = target.indexOf('?');
        String path = URLDecoder.decode((mark < 0 ? target : target.substring(0, mark)).substring(1), "UTF-8");
        String rawQuery = mark < 0 ? null : target.substring(mark + 1);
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
        String query = String.join("&", rest);
        if (query.getBytes(StandardCharsets.UTF_8).length > 200) {
            query = String.join("/", rest);
        }
        Path file = dataDir.resolve(path + (rest.isEmpty() ? "" : "?" + query)).normalize();
        if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
            // Static Maps files are always sent as image/png, whatever the format parameter asked
            // for, while the real API answers in the requested format, such as jpg or gif.
            send(exchange, 200, staticMap ? "image/png" : "application/json", Files.readAllBytes(file));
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
            // A geocode request with neither latlng nor address also ends here without a file and
            // gets ZERO_RESULTS, where the real API answers INVALID_REQUEST.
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

    private static void send(OutputStream exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + contentType
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        exchange.write(body);
        exchange.flush();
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
