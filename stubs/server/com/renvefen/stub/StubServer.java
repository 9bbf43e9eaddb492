/*
 * Stand-in for the platform's server (Settings.URL), which can't be had: a plain JVM HTTP server
 * on 127.0.0.1 that answers the app's paths with JSON computed from its own state, loaded from
 * stubs/server/data.json. Run: java -cp <test classpath> com.renvefen.stub.StubServer PORT [DATA]
 */
package com.renvefen.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class StubServer {
    public interface Route {
        Object answer(Map<String, String> p) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** The server's state: records by kind (shops, staff, members, coupons, orders, notices, …). */
    public final JsonObject data;
    /** Uploaded files by name (see Multipart). */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final HttpServer http;

    private StubServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        datesFromDaysAgo();
        LoginRoutes.register(this);
        AccountRoutes.register(this);
        MemberReportRoutes.register(this);
        LiveRoutes.register(this);
        ScanRechargeRoutes.register(this);
        ReportRoutes.register(this);
        PayRoutes.register(this);
        HomeRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** A record's "days_ago" (0 today, 1 yesterday, …) becomes its "date", so the data stays current. */
    private void datesFromDaysAgo() {
        for (String kind : data.keySet()) {
            if (!data.get(kind).isJsonArray()) {
                continue;
            }
            for (JsonElement e : data.getAsJsonArray(kind)) {
                if (e.isJsonObject() && e.getAsJsonObject().has("days_ago")) {
                    JsonObject record = e.getAsJsonObject();
                    record.addProperty("date", LocalDate.now().minusDays(record.get("days_ago").getAsLong()).toString());
                }
            }
        }
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        StubServer server = new StubServer(port, dataFile);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("stub server on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A path whose answer depends on the request's "type" parameter. */
    public void route(String path, String type, Route route) {
        routes.put(path + "#" + type, route);
    }

    public static Map<String, Object> ok(Object response) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", "成功");
        answer.put("response", response);
        return answer;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    public JsonArray records(String kind) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        return data.getAsJsonArray(kind);
    }

    /** The first record of a kind whose field equals value, or null. */
    public JsonObject find(String kind, String field, String value) {
        for (JsonElement e : records(kind)) {
            JsonObject record = e.getAsJsonObject();
            if (record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** The staff member whose login token the request carries (a "_shop" suffix is allowed), or null. */
    public JsonObject staff(Map<String, String> p) {
        String token = p.get("token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        return find("staff", "token", token.split("_")[0]);
    }

    /** The shop a request works in: its shop_id, else the token's "_shop" suffix (StoreListActivity), else the staff member's own. */
    public static String shopOf(JsonObject staff, Map<String, String> p) {
        String shopId = p.get("shop_id");
        if (shopId != null && !shopId.isEmpty()) {
            return shopId;
        }
        String token = String.valueOf(p.get("token"));
        int cut = token.indexOf('_');
        return cut < 0 ? str(staff, "shop_id") : token.substring(cut + 1);
    }

    /** The shop of the request's token, or null without a known token. */
    public String shopOf(Map<String, String> p) {
        JsonObject staff = staff(p);
        return staff == null ? null : shopOf(staff, p);
    }

    /** A report's start_date and end_date ("y-M-d", leading zeros optional), or null when either is missing or not a date. */
    public static LocalDate[] range(Map<String, String> p) {
        try {
            DateTimeFormatter day = DateTimeFormatter.ofPattern("y-M-d");
            return new LocalDate[] {LocalDate.parse(p.get("start_date").trim(), day), LocalDate.parse(p.get("end_date").trim(), day)};
        } catch (DateTimeParseException | NullPointerException e) {
            return null;
        }
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public static String str(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private synchronized Object dispatch(String path, Map<String, String> p) throws Exception {
        Route route = routes.get(path + "#" + p.get("type"));
        if (route == null) {
            route = routes.get(path);
        }
        if (route == null) {
            return null;
        }
        return route.answer(p);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Multipart.parse(body, contentType, p, files);
        } else {
            parse(new String(body, StandardCharsets.UTF_8), p);
        }
        int status = 200;
        String json;
        try {
            Object answer = dispatch(path, p);
            if (answer == null) {
                status = 404;
                json = GSON.toJson(fail(404, "no such path: " + path));
            } else {
                json = GSON.toJson(answer);
            }
        } catch (Exception e) {
            status = 500;
            json = GSON.toJson(fail(500, String.valueOf(e)));
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
