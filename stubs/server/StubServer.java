// Stand-in for the app's server: answers every endpoint the app calls from its own store, loaded
// from a seed file (stubs/seed.json) and changed by the requests. Pages are 0-based; a request it
// refuses is answered with a code other than 200 in the body. Card recognition can't be had here:
// ocr/recognize only answers with the card type and the size of the image it got.
// Start: mvn -q compile exec:java [-Dexec.arguments=PORT,SEED]  (default 8080 stubs/seed.json)
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public class StubServer {
    /**
     * The store: the seed, plus what requests kept (uploaded batches, locations, certs, follows, read
     * flags and room status).
     */
    public final JsonObject store;
    private final HttpServer http;

    public StubServer(int port, String seedPath) throws IOException {
        store = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String list : new String[]{"uploads", "locations", "certs", "follows"}) {
            store.add(list, new JsonArray());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/seed.json");
        server.start();
        System.out.println("stub server on http://localhost:" + server.port() + "/");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject answer;
        synchronized (store) {
            try {
                answer = answer(path, query, bytes);
            } catch (RuntimeException e) {
                answer = result(400, "bad request: " + e.getMessage(), null);
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, Map<String, String> query, byte[] bytes) {
        // Every body is JSON but the image sent for recognition.
        JsonElement body = bytes.length == 0 || path.equals("ocr/recognize") ? null : JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        switch (path) {
            case "location/upload":
                return keep("locations", body, validPoint(body));
            case "location/batch":
                for (JsonElement point : body.getAsJsonArray()) {
                    if (!validPoint(point)) {
                        return result(400, "invalid location in batch", null);
                    }
                }
                store.getAsJsonArray("uploads").add(body);
                return result(200, "ok", null);
            case "location/role":
                return store.has("role") ? result(200, "ok", store.get("role")) : result(404, "no location role", null);
            case "smartart/list":
                return page("smartArts", body, x -> true);
            case "grid/location":
                JsonObject at = body.getAsJsonObject();
                return keep("locations", body, Math.abs(at.get("latitude").getAsDouble()) <= 90
                        && Math.abs(at.get("longitude").getAsDouble()) <= 180);
            case "grid/page":
                return page("grid", body, x -> true);
            case "grid/room": {
                JsonObject room = room(query.get("id"), query.get("divcol"));
                return room == null ? result(404, "room not found", null) : result(200, "ok", room);
            }
            case "grid/room/status": {
                JsonObject param = body.getAsJsonObject();
                JsonObject room = room(str(param, "id"), str(param, "divcol"));
                if (room == null) {
                    return result(404, "room not found", null);
                }
                room.add("status", param.get("status"));
                return result(200, "ok", null);
            }
            case "message/categories":
                return result(200, "ok", store.get("categories"));
            case "message/list": {
                JsonObject param = body.getAsJsonObject();
                return page("messages", body, m -> str(m, "userId").equals(str(param, "userId"))
                        && m.get("type").getAsInt() == param.get("type").getAsInt());
            }
            case "message/read":
                for (JsonElement m : store.getAsJsonArray("messages")) {
                    if (str(m.getAsJsonObject(), "id").equals(query.get("id"))) {
                        m.getAsJsonObject().addProperty("read", true);
                        return result(200, "ok", null);
                    }
                }
                return result(404, "message not found", null);
            case "message/types":
                return result(200, "ok", store.get("messageTypes"));
            case "cert/submit": {
                JsonObject cert = body.getAsJsonObject();
                return keep("certs", body, !str(cert, "name").isEmpty() && !str(cert, "number").isEmpty());
            }
            case "ocr/secret":
                return store.has("ocrSecret") ? result(200, "ok", store.get("ocrSecret")) : result(404, "no ocr secret", null);
            case "ocr/recognize": {
                if (bytes.length == 0) {
                    return result(400, "no image", null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("cardType", query.get("cardType"));
                data.addProperty("imageBytes", bytes.length);
                return result(200, "ok", data);
            }
            case "search":
                return search(query);
            case "user/follow":
                if (find("users", query.get("userId")) == null) {
                    return result(404, "user not found", null);
                }
                store.getAsJsonArray("follows").add(query.get("userId"));
                return result(200, "ok", new Gson().toJsonTree(1));
            default:
                return result(404, "no such endpoint: " + path, null);
        }
    }

    private static boolean validPoint(JsonElement point) {
        JsonObject p = point.getAsJsonObject();
        int status = p.get("status").getAsInt();
        return status >= 1 && status <= 3 && Math.abs(p.get("lat").getAsDouble()) <= 90
                && Math.abs(p.get("lon").getAsDouble()) <= 180;
    }

    private JsonObject keep(String list, JsonElement item, boolean valid) {
        if (!valid) {
            return result(400, "invalid " + list, null);
        }
        store.getAsJsonArray(list).add(item);
        return result(200, "ok", null);
    }

    private JsonObject room(String id, String divcol) {
        JsonObject room = find("rooms", id);
        return room != null && str(room, "divcol").equals(divcol) ? room : null;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : store.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject page(String list, JsonElement param, Predicate<JsonObject> filter) {
        JsonObject p = param.getAsJsonObject();
        JsonArray records = slice(store.getAsJsonArray(list), filter,
                p.get("pageNum").getAsInt(), p.get("pageSize").getAsInt());
        if (records == null) {
            return result(400, "invalid page", null);
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        return result(200, "ok", data);
    }

    /**
     * The page of the items that pass the filter, or null for a page that can't be.
     */
    private static JsonArray slice(JsonArray items, Predicate<JsonObject> filter, int pageNum, int pageSize) {
        if (pageNum < 0 || pageSize <= 0) {
            return null;
        }
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonElement e : items) {
            if (filter.test(e.getAsJsonObject()) && index++ >= pageNum * pageSize && out.size() < pageSize) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * Users (type 3) match on name, circles (types 0, 1, 4) on title; each hit carries its object
     * as JSON in objInfo, a user with isRelation 1 once followed.
     */
    private JsonObject search(Map<String, String> query) {
        String keyword = query.getOrDefault("keyword", "");
        String types = "," + query.getOrDefault("types", "") + ",";
        JsonArray hits = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (types.contains(",3,") && str(user, "name").contains(keyword)) {
                JsonObject info = user.deepCopy();
                info.addProperty("isRelation", store.getAsJsonArray("follows").contains(user.get("id")) ? 1 : 0);
                // A seed user may carry its own objInfo, as stored by an older client.
                hits.add(hit(3, str(user, "id"), str(user, "name"), user.has("objInfo") ? str(user, "objInfo") : info.toString()));
            }
        }
        for (JsonElement e : store.getAsJsonArray("circles")) {
            JsonObject circle = e.getAsJsonObject();
            if (types.contains("," + circle.get("type").getAsInt() + ",") && str(circle, "title").contains(keyword)) {
                hits.add(hit(circle.get("type").getAsInt(), str(circle, "id"), str(circle, "title"), circle.toString()));
            }
        }
        JsonArray page = slice(hits, x -> true, Integer.parseInt(query.getOrDefault("pageNum", "0")),
                Integer.parseInt(query.getOrDefault("pageSize", "0")));
        return page == null ? result(400, "invalid page", null) : result(200, "ok", page);
    }

    private static JsonObject hit(int type, String id, String title, String info) {
        JsonObject hit = new JsonObject();
        hit.addProperty("type", type);
        hit.addProperty("objId", id);
        hit.addProperty("objTitle", title);
        hit.addProperty("photo", "");
        hit.addProperty("objInfo", info);
        return hit;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }
}
