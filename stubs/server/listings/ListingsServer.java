/*
 * Stand-in for the listings search server at homes-portal.example, which cannot be had here.
 * It answers GET /search from listings.json beside this file, filtering by every parameter that
 * the app sends, and answers a picture path with picture.png. It listens on 127.0.0.1:80; the JVM
 * resolves the host name to it through -Djdk.net.hosts.file=stubs/server/hosts.
 */
package listings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ListingsServer {

    private static final Path DIR = Paths.get("stubs", "server", "listings");
    private static HttpServer running;

    private final JsonArray listings;
    private final byte[] picture;

    private ListingsServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(DIR.resolve("listings.json"), StandardCharsets.UTF_8)) {
            listings = new JsonParser().parse(reader).getAsJsonArray();
        }
        picture = Files.readAllBytes(DIR.resolve("picture.png"));
    }

    /** Run from the project's folder: serves until the process is stopped. */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Listings stand-in serving http://homes-portal.example on 127.0.0.1:80");
    }

    /** Starts the server on 127.0.0.1:80, once. */
    public static synchronized void start() throws IOException {
        if (running != null) {
            return;
        }
        final ListingsServer listingsServer = new ListingsServer();
        running = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        running.createContext("/", exchange -> listingsServer.handle(exchange));
        running.start();
    }

    /** Stops the server, as when the network is down; start() starts it again. */
    public static synchronized void stop() {
        running.stop(0);
        running = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/search")) {
            JsonObject answer = new JsonObject();
            answer.add("items", search(query(exchange.getRequestURI().getRawQuery())));
            send(exchange, 200, "application/json; charset=utf-8",
                    answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/pictures/")) {
            send(exchange, 200, "image/png", picture);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(pair.substring(0, equals),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private JsonArray search(Map<String, String> params) {
        JsonArray items = new JsonArray();
        for (JsonElement listing : listings) {
            if (matches(listing.getAsJsonObject(), params)) {
                items.add(listing);
            }
        }
        return items;
    }

    private static boolean matches(JsonObject listing, Map<String, String> params) {
        String text = (listing.get("title").getAsString() + " " + listing.get("description").getAsString()
                + " " + listing.get("streetAddress").getAsString()).toLowerCase(Locale.ROOT);
        for (String word : params.getOrDefault("q", "").split("\\.")) {
            if (!text.contains(word.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        if (given(params.get("lat")) && given(params.get("lng")) && given(params.get("distance"))) {
            JsonArray location = listing.getAsJsonArray("location");
            double km = kilometres(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lng")),
                    location.get(1).getAsDouble(), location.get(0).getAsDouble());
            if (km > Double.parseDouble(params.get("distance"))) {
                return false;
            }
        }
        return within(listing.get("price"), params.get("priceFrom"), params.get("priceTo"))
                && within(listing.get("bedrooms"), params.get("bedroomsFrom"), params.get("bedroomsTo"))
                && within(listing.get("area"), params.get("areaFrom"), params.get("areaTo"))
                && same(listing, "type", params) && same(listing, "purchaseType", params)
                && same(listing, "district", params);
    }

    private static boolean given(String value) {
        return value != null && !value.isEmpty();
    }

    /** An empty bound is open; a null value counts as 0. */
    private static boolean within(JsonElement value, String from, String to) {
        double number = value.isJsonNull() ? 0 : value.getAsDouble();
        return (!given(from) || number >= Double.parseDouble(from))
                && (!given(to) || number <= Double.parseDouble(to));
    }

    /** An empty parameter means any. */
    private static boolean same(JsonObject listing, String name, Map<String, String> params) {
        String wanted = params.get(name);
        return !given(wanted) || listing.get(name).getAsString().equalsIgnoreCase(wanted);
    }

    private static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
