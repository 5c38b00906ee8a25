// Stand-in for the Google Maps web services that the older app calls: Static Maps (the map images under the
// weather-map widgets), Geocoding (the name of a place) and Places autocomplete and details (the place search of
// the station pickers): a local HTTP server on a plain JDK server socket (the app writes characters such as '|'
// into its map URLs unescaped, which the services accept and com.sun.net.httpserver refuses).
//
// It answers from a data folder that the person running it fills, one file per endpoint and query, the query as
// the code writes it less its key parameter, one folder level a parameter (map queries outgrow a file name):
//   <data>/googlemaps/staticmap?center=52.23,21.01/zoom=8/size=125x55/format=png/scale=1/language=en/...
//   <data>/googlemaps/geocode/json?latlng=52.23,21.01/sensor=true/language=en
//   <data>/googlemaps/place/autocomplete/json?sensor=true/language=en/types=geocode/input=Wars
// The keys that it accepts are the lines of <data>/googlemaps/keys. A bad key gets the services' REQUEST_DENIED
// answer (a 403 for a map image); a request it has no file for gets ZERO_RESULTS or NOT_FOUND, or a 404 for a
// map image.
//
// The app reaches it through the system property googlemaps.url = http://127.0.0.1:<port>/googlemaps/, whose
// default stays the services' own base URL.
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
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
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
        }, "GoogleMapsApiServer");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** The value of googlemaps.url for this server. */
    public String googleMapsUrl() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/googlemaps/";
    }

    private void answer(String target, OutputStream exchange) throws IOException {
        int mark = target.indexOf('?');
        String path = (mark < 0 ? target : target.substring(0, mark)).replaceFirst("^/googlemaps/", "");
        String key = null;
        List<String> query = new ArrayList<>();
        String rawQuery = mark < 0 ? null : target.substring(mark + 1);
        for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (parameter.startsWith("key=")) {
                key = URLDecoder.decode(parameter.substring(4), "UTF-8");
            } else {
                query.add(parameter);
            }
        }
        boolean image = path.equals("staticmap");
        // what each JSON service lists its answers under
        String list = path.startsWith("place/autocomplete") ? "predictions" : path.startsWith("geocode") ? "results" : null;
        if (!isKey(key)) {
            if (image) {
                send(exchange, 403, "text/plain", "The Google Maps Platform server rejected your request. The provided API key is invalid.");
            } else {
                send(exchange, 200, "application/json", "{" + (list == null ? "" : "\"" + list + "\":[],")
                        + "\"error_message\":\"The provided API key is invalid.\",\"status\":\"REQUEST_DENIED\"}");
            }
            return;
        }
        String name = URLDecoder.decode(path, "UTF-8") + (query.isEmpty() ? "" : "?" + String.join("/", decode(query)));
        Path folder = dataDir.resolve("googlemaps");
        Path file = folder.resolve(name).normalize();
        if (file.startsWith(folder) && Files.isRegularFile(file)) {
            send(exchange, 200, image ? "image/png" : "application/json", Files.readAllBytes(file));
            return;
        }
        System.err.println("GoogleMapsApiServer: no data file " + file);
        if (image) {
            send(exchange, 404, "text/plain", "404 Not Found");
        } else {
            send(exchange, 200, "application/json", list == null ? "{\"status\":\"NOT_FOUND\"}"
                    : "{\"" + list + "\":[],\"status\":\"ZERO_RESULTS\"}");
        }
    }

    private static List<String> decode(List<String> parameters) throws IOException {
        List<String> decoded = new ArrayList<>();
        for (String parameter : parameters) {
            decoded.add(URLDecoder.decode(parameter, "UTF-8").replace('/', '_'));
        }
        return decoded;
    }

    private boolean isKey(String key) throws IOException {
        Path file = dataDir.resolve("googlemaps").resolve("keys");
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

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: GoogleMapsApiServer <data folder> [port]");
            System.exit(2);
        }
        GoogleMapsApiServer apiServer = new GoogleMapsApiServer(Paths.get(args[0]));
        apiServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("-Dgooglemaps.url=" + apiServer.googleMapsUrl());
        // it answers on its own thread until the process is stopped
        Thread.currentThread().join();
    }
}
