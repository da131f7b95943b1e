/*
 * Stand-in for the satellite data server and the AMSAT status server, which cannot be had here:
 * a small HTTP server on this machine's loopback address, serving the data files in stubs/data.
 *   GET /amateur_satellite/{test|v9}/metadata.json and .../sat_info.json (any query accepted)
 *   GET /status/api/v1/sat_info.php?name=<AMSAT name>&hours=<h>: that name's reports of the last
 *       h hours from status.tsv, whose ages are counted back from the moment of the request.
 * Start: java -cp target/classes stubs.SatDataServer <port> [data folder]
 */
package stubs;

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
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves files from a data folder over HTTP on the loopback address: start() routes two path
 * prefixes to handlers that both answer through reply(), which labels every body, even a 404, as
 * UTF-8 JSON. The status handler rereads status.tsv on each request. It keeps the tab-separated
 * rows whose first field equals the name parameter and whose age in minutes is at most hours times
 * 60 (48 hours when hours is absent). It turns each age into a time counted back from the current
 * second.
 */
public class SatDataServer {

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: SatDataServer <port> [data folder]");
            System.exit(2);
        }
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        HttpServer server = start(Integer.parseInt(args[0]), data);
        System.out.println("Serving " + data + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts serving on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/amateur_satellite/", exchange -> serveSatelliteData(exchange, dataDir));
        server.createContext("/status/api/v1/sat_info.php", exchange -> serveStatus(exchange, dataDir));
        server.start();
        return server;
    }

    private static void serveSatelliteData(HttpExchange exchange, Path dataDir) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // "", "amateur_satellite", folder, file
        if (parts.length == 4 && (parts[2].equals("test") || parts[2].equals("v9"))
                && (parts[3].equals("metadata.json") || parts[3].equals("sat_info.json"))) {
            reply(exchange, 200, Files.readAllBytes(dataDir.resolve(parts[3])));
        } else {
            reply(exchange, 404, "Not found\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void serveStatus(HttpExchange exchange, Path dataDir) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String name = query.get("name");
        long hours;
        try {
            hours = Long.parseLong(query.getOrDefault("hours", "48"));
        } catch (NumberFormatException e) {
            reply(exchange, 400, "hours must be a number\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        StringBuilder json = new StringBuilder("[");
        for (String line : Files.readAllLines(dataDir.resolve("status.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 5 || !f[0].equals(name)) continue;
            long ageMinutes = Long.parseLong(f[1].trim());
            if (ageMinutes > hours * 60) continue;
            if (json.length() > 1) json.append(',');
            json.append("{\"name\":").append(quote(f[0]))
                    .append(",\"reported_time\":").append(quote(now.minus(ageMinutes, ChronoUnit.MINUTES).toString()))
                    .append(",\"callsign\":").append(quote(f[2]))
                    .append(",\"report\":").append(quote(f[3]))
                    .append(",\"grid_square\":").append(quote(f[4]))
                    .append('}');
        }
        reply(exchange, 200, json.append("]\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
