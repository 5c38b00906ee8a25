// Stand-in for the web APIs of the five weather providers (Aeris, AccuWeather, Foreca incl. its
// token call, Apple WeatherKit, MET Norway): a local HTTP server on the JDK's com.sun.net.httpserver.
//
// It answers from a data folder that the person running it fills, one file per endpoint and query:
//   <data>/<provider>/<path>?<query without the credentials>     e.g.
//   <data>/aeris/forecasts/59.91,10.75?format=json&filter=1hr&limit=36
//   <data>/met/locationforecast/2.0/complete?lat=59.91&lon=10.75&altitude=0
// (the query in the order the code writes it; no "?" when nothing is left). Providers are aeris,
// accuweather, foreca, apple and met. The credentials that it accepts are the lines of
// <data>/<provider>/keys: "client_id:client_secret" (aeris), the apikey (accuweather),
// "user:password" (foreca; it hands out tokens for these), the bearer token (apple). MET needs no
// key but, as the real service, a User-Agent. A bad key, or a request it has no file for, gets
// the error answer of that API.
//
// The app reaches it through one system property per provider base URL, whose default stays the
// provider's own: weatherprovider.<provider>.url = http://127.0.0.1:<port>/<provider>/
// Run: java apiserver.WeatherProviderApiServer <data folder> [port]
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Serves fixed weather answers for five providers from one loopback HTTP server, each under its
 * own path prefix, whereas the real APIs are separate HTTPS hosts. Each request's credentials are
 * checked first, then the rest of its path and query picks the answer file.
 */
public final class WeatherProviderApiServer {

    public static final List<String> PROVIDERS = Arrays.asList("aeris", "accuweather", "foreca", "apple", "met");

    private final Path dataDir;
    /**
     * Foreca tokens live only in memory. They are lost when the server stops and, while it runs,
     * never expire, whatever expires_in says.
     */
    private final Set<String> forecaTokens = Collections.synchronizedSet(new HashSet<>());
    private HttpServer server;

    public WeatherProviderApiServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Starts on the given port of 127.0.0.1 (0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String provider : PROVIDERS) {
            server.createContext("/" + provider + "/", exchange -> {
                try {
                    answer(provider, exchange);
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

    /** The base URL of one provider on this server, the value of its weatherprovider.<provider>.url. */
    public String baseUrl(String provider) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + provider + "/";
    }

    private void answer(String provider, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(provider.length() + 2);
        String rawQuery = exchange.getRequestURI().getRawQuery();
        List<String[]> params = parse(rawQuery);
        if ("POST".equals(exchange.getRequestMethod())) {
            params.addAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        Set<String> keys = readKeys(provider);
        List<String> credentials = new ArrayList<>();
        switch (provider) {
            case "aeris":
                credentials = Arrays.asList("client_id", "client_secret");
                if (!keys.contains(param(params, "client_id") + ":" + param(params, "client_secret"))) {
                    send(exchange, 401, "{\"success\":false,\"error\":{\"code\":\"invalid_client\","
                            + "\"description\":\"The client provided is invalid.\"},\"response\":[]}");
                    return;
                }
                break;
            case "accuweather":
                credentials = Collections.singletonList("apikey");
                if (!keys.contains(param(params, "apikey"))) {
                    send(exchange, 401, "{\"Code\":\"Unauthorized\",\"Message\":\"Api Authorization failed\","
                            + "\"Reference\":\"" + exchange.getRequestURI().getRawPath() + "\"}");
                    return;
                }
                break;
            case "foreca":
                if (path.equals("authorize/token")) {
                    if (!keys.contains(param(params, "user") + ":" + param(params, "password"))) {
                        send(exchange, 401, "{\"error\":\"Invalid credentials\"}");
                        return;
                    }
                    String token = UUID.randomUUID().toString();
                    forecaTokens.add(token);
                    send(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":2592000,\"token_type\":\"bearer\"}");
                    return;
                }
                credentials = Collections.singletonList("token");
                if (!forecaTokens.contains(param(params, "token"))) {
                    send(exchange, 401, "{\"error\":\"Unauthorized\"}");
                    return;
                }
                break;
            case "apple":
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                // The bearer token is compared as a plain string with the keys file, whereas
                // WeatherKit's real tokens are signed JWTs that are checked by their signature.
                if (authorization == null || !authorization.startsWith("Bearer ") || !keys.contains(authorization.substring(7))) {
                    send(exchange, 401, "{\"reason\":\"NOT_ENABLED\"}");
                    return;
                }
                break;
            default:
                String userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
                if (userAgent == null || userAgent.trim().isEmpty()) {
                    send(exchange, 403, "403 Forbidden: a User-Agent that identifies the application is required");
                    return;
                }
        }
        StringBuilder fileName = new StringBuilder(URLDecoder.decode(path, "UTF-8"));
        String separator = "?";
        for (String part : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (!credentials.contains(URLDecoder.decode(part.split("=", 2)[0], "UTF-8"))) {
                fileName.append(separator).append(URLDecoder.decode(part, "UTF-8"));
                separator = "&";
            }
        }
        Path file = dataDir.resolve(provider).resolve(fileName.toString()).normalize();
        if (file.startsWith(dataDir.resolve(provider)) && Files.isRegularFile(file)) {
            // No cache headers are sent for any provider, whereas MET Norway's real
            // locationforecast answers carry Expires and Last-Modified.
            send(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            return;
        }
        System.err.println("WeatherProviderApiServer: no data file " + file);
        switch (provider) {
            case "aeris":
                send(exchange, 200, "{\"success\":true,\"error\":{\"code\":\"warn_no_data\",\"description\":"
                        + "\"Valid request. No results available based on your query parameters.\"},\"response\":[]}");
                break;
            case "accuweather":
                send(exchange, 404, "{\"Code\":\"ResourceNotFound\",\"Message\":\"The requested resource was not found.\","
                        + "\"Reference\":\"" + exchange.getRequestURI().getRawPath() + "\"}");
                break;
            case "foreca":
                send(exchange, 404, "{\"error\":\"Not found\"}");
                break;
            case "apple":
                send(exchange, 404, "{\"reason\":\"NOT_FOUND\"}");
                break;
            default:
                send(exchange, 404, "404 Not Found");
        }
    }

    private Set<String> readKeys(String provider) throws IOException {
        Path file = dataDir.resolve(provider).resolve("keys");
        Set<String> keys = new HashSet<>();
        if (Files.isRegularFile(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    keys.add(line.trim());
                }
            }
        }
        return keys;
    }

    private static List<String[]> parse(String form) throws IOException {
        List<String[]> result = new ArrayList<>();
        if (form != null && !form.isEmpty()) {
            for (String part : form.split("&")) {
                String[] pair = part.split("=", 2);
                result.add(new String[]{URLDecoder.decode(pair[0], "UTF-8"),
                        pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : ""});
            }
        }
        return result;
    }

    private static String param(List<String[]> params, String name) {
        for (String[] pair : params) {
            if (pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: WeatherProviderApiServer <data folder> [port]");
            System.exit(2);
        }
        WeatherProviderApiServer apiServer = new WeatherProviderApiServer(Paths.get(args[0]));
        apiServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        for (String provider : PROVIDERS) {
            System.out.println("-Dweatherprovider." + provider + ".url=" + apiServer.baseUrl(provider));
        }
    }
}
