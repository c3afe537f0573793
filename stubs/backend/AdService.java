/*
 * Stands in for the ad SDK's server: the profile sync (the traffic strategy of an app key), the
 * click tracking of ads, the SDK's event reports (kept in memory) and the app downloads an ad
 * links to.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AdService {
    private final List<JsonObject> reports = new ArrayList<>();
    private int clicks;

    private static AdService current;

    public static void register(HttpServer server) {
        AdService service = new AdService();
        current = service;
        server.createContext("/rec", exchange -> {
            synchronized (service) {
                service.profile(exchange);
            }
        });
        server.createContext("/click", exchange -> {
            synchronized (service) {
                service.click(exchange, BackendServer.query(exchange));
            }
        });
        server.createContext("/tk", exchange -> {
            synchronized (service) {
                service.report(exchange);
            }
        });
        server.createContext("/dl/", service::download);
    }

    /** The reports the SDK has sent to the running server, oldest first. */
    public static List<JsonObject> reports() {
        synchronized (current) {
            return new ArrayList<>(current.reports);
        }
    }

    /**
     * The strategy of the app key in the body: its platforms' app keys and three ad spaces, one for
     * each way of sharing traffic (1 by cpm, 2 by proportion, 3 by priority).
     */
    private void profile(HttpExchange exchange) throws IOException {
        JsonObject request = new JsonParser().parse(BackendServer.body(exchange)).getAsJsonObject();
        String appKey = request.has("agappkey") ? request.get("agappkey").getAsString() : "";
        JsonObject reply = new JsonObject();
        if (appKey.isEmpty() || !request.has("apppkg")) {
            reply.addProperty("code", 1);
            reply.addProperty("msg", "unknown app");
            BackendServer.send(exchange, 200, reply.toString());
            return;
        }
        JsonObject data = new JsonObject();
        JsonArray appKeys = new JsonArray();
        appKeys.add(appKey(1, appKey));
        appKeys.add(appKey(2, "gdt-" + appKey));
        appKeys.add(appKey(9, "csj-" + appKey));
        data.add("appkeys", appKeys);
        JsonArray spaces = new JsonArray();
        spaces.add(adSpace("agcpm", 1, slot(101, 1, space(1, "max-cpm", 120), space(9, "csj-cpm", 150))));
        spaces.add(adSpace("agflow", 3, slot(102, 2, space(1, "max-flow", 3), space(9, "csj-flow", 1))));
        spaces.add(adSpace("agprio", 1, slot(103, 3, space(9, "csj-prio", 1), space(1, "max-prio", 2))));
        data.add("agspaces", spaces);
        reply.addProperty("code", 0);
        reply.add("data", data);
        BackendServer.send(exchange, 200, reply.toString());
    }

    private static JsonObject appKey(int platform, String key) {
        JsonObject object = new JsonObject();
        object.addProperty("pl_id", platform);
        object.addProperty("appkey", key);
        return object;
    }

    private static JsonObject adSpace(String name, int adCount, JsonObject slot) {
        JsonObject object = new JsonObject();
        object.addProperty("agspace", name);
        object.addProperty("adcount", adCount);
        JsonArray slots = new JsonArray();
        slots.add(slot);
        object.add("slist", slots);
        return object;
    }

    private static JsonObject slot(int testId, int type, JsonObject... spaces) {
        JsonObject object = new JsonObject();
        object.addProperty("testid", testId);
        object.addProperty("stype", type);
        object.addProperty("def", 0);
        object.addProperty("zjs_num", 2);
        object.addProperty("max_threshold", 500);
        object.addProperty("zk", 0.8);
        JsonArray list = new JsonArray();
        for (JsonObject space : spaces) {
            list.add(space);
        }
        object.add("spaces", list);
        return object;
    }

    private static JsonObject space(int platform, String spaceId, int weight) {
        JsonObject object = new JsonObject();
        object.addProperty("pl_id", platform);
        object.addProperty("pl_spaceid", spaceId);
        object.addProperty("ro", 1);
        object.addProperty("zjs", weight);
        return object;
    }

    /**
     * A click on the ad "adid": a new click id, and the link of the ad's app.
     */
    private void click(HttpExchange exchange, Map<String, String> q) throws IOException {
        JsonObject reply = new JsonObject();
        String adId = q.get("adid");
        if (adId == null || adId.isEmpty()) {
            reply.addProperty("ret", "1");
            reply.addProperty("msg", "no adid");
        } else {
            clicks++;
            JsonObject data = new JsonObject();
            data.addProperty("clickid", "ck" + adId + "-" + clicks);
            data.addProperty("dstlink", BackendServer.baseUrl() + "/dl/" + adId + ".apk");
            reply.addProperty("ret", "0");
            reply.add("data", data);
        }
        BackendServer.send(exchange, 200, reply.toString());
    }

    private void report(HttpExchange exchange) throws IOException {
        reports.add(new JsonParser().parse(BackendServer.body(exchange)).getAsJsonObject());
        BackendServer.send(exchange, 200, "{\"ret\":\"0\"}");
    }

    /** The app file of a download link: a few bytes naming it. */
    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/dl/".length());
        byte[] bytes = ("APK " + name).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private AdService() {
    }
}
