/*
 * Stands in for the ad SDK's server: the profile sync (the traffic strategy of an app key), the
 * click tracking of ads, the SDK's event reports (kept in memory), the app downloads an ad
 * links to, and the SDK's own ads (platform 1): plain ads built from the requested ad space, with
 * their images and landing pages.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class AdService {
    private final List<JsonObject> reports = new ArrayList<>();
    private int clicks;
    private int adRequests;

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
        server.createContext("/ad/list", exchange -> {
            synchronized (service) {
                service.adList(exchange);
            }
        });
        server.createContext("/ad/img/", service::adImage);
        server.createContext("/ad/page/", service::adPage);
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
        BackendServer.send(exchange, 200, "application/vnd.android.package-archive", bytes);
    }

    /**
     * The SDK's own ads for an ad space: {"appkey", "adspaceid" (the space on platform 1),
     * "torch_adspaceid" (the host's space), "count" (1 to 10), "type"} gives count plain ads valid
     * today, each with its texts, images and landing page; no space gets code 1.
     */
    private void adList(HttpExchange exchange) throws IOException {
        JsonObject request = new JsonParser().parse(BackendServer.body(exchange)).getAsJsonObject();
        String space = request.has("adspaceid") ? request.get("adspaceid").getAsString() : "";
        JsonObject reply = new JsonObject();
        if (space.isEmpty()) {
            reply.addProperty("code", 1);
            reply.addProperty("msg", "no ad space");
            BackendServer.send(exchange, 200, reply.toString());
            return;
        }
        String hostSpace = request.has("torch_adspaceid") ? request.get("torch_adspaceid").getAsString() : space;
        int count = Math.max(1, Math.min(10, request.has("count") ? request.get("count").getAsInt() : 1));
        int type = request.has("type") ? request.get("type").getAsInt() : 1;
        String requestId = "req" + (++adRequests);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String base = BackendServer.baseUrl();
        JsonArray ads = new JsonArray();
        for (int i = 0; i < count; i++) {
            String adId = space + "-" + adRequests + "-" + (i + 1);
            JsonObject content = new JsonObject();
            content.addProperty("title", "好书推荐 " + (i + 1));
            content.addProperty("desc", "广告位" + hostSpace + "的第" + (i + 1) + "条广告");
            content.addProperty("btntext", "查看详情");
            content.addProperty("ext_text", "广告");
            content.addProperty("contentimg", base + "/ad/img/" + adId + ".png?w=640&h=320");
            content.addProperty("linkedimg", base + "/ad/img/" + adId + "-splash.png?w=540&h=960");
            content.addProperty("logo", base + "/ad/img/logo.png?w=48&h=24");
            content.addProperty("icon", base + "/ad/img/" + adId + "-icon.png?w=64&h=64");
            JsonObject app = new JsonObject();
            app.addProperty("url", base + "/ad/page/" + adId);
            app.addProperty("mode", 0);
            JsonObject ad = new JsonObject();
            ad.addProperty("adid", adId);
            ad.addProperty("clicktype", 0);
            ad.addProperty("report_url", base + "/tk");
            JsonObject slot = new JsonObject();
            slot.addProperty("id", space);
            slot.addProperty("type", type);
            slot.addProperty("adspaceid", hostSpace);
            slot.addProperty("preload", 0);
            JsonObject extra = new JsonObject();
            extra.addProperty("valid_date", today);
            extra.addProperty("action_type", 0);
            extra.addProperty("download_type", 0);
            extra.addProperty("cached", false);
            extra.addProperty("adid", adId);
            extra.addProperty("orderid", requestId);
            extra.addProperty("version", "1");
            JsonObject item = new JsonObject();
            item.addProperty("key", "ak_" + adId);
            item.addProperty("type", 0);
            item.addProperty("adspaceid", hostSpace);
            item.addProperty("placeid", space);
            item.addProperty("position", i);
            item.addProperty("pl_id", 1);
            item.addProperty("sid", "ak");
            item.addProperty("reqid", requestId);
            item.add("content", content);
            item.add("creative", content.deepCopy());
            item.add("app", app);
            item.add("ad", ad);
            item.add("slot", slot);
            item.add("extra", extra);
            ads.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("ads", ads);
        reply.addProperty("code", 0);
        reply.add("data", data);
        BackendServer.send(exchange, 200, reply.toString());
    }

    /** A plain ad image: one solid colour a name, of the asked size (at most 1080x1920). */
    private void adImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/ad/img/".length());
        Map<String, String> q = BackendServer.query(exchange);
        int width = Math.max(1, Math.min(1080, BackendServer.number(q.get("w"), 640)));
        int height = Math.max(1, Math.min(1920, BackendServer.number(q.get("h"), 320)));
        BackendServer.png(exchange, name, width, height);
    }

    /** The landing page of an ad: a plain page naming it. */
    private void adPage(HttpExchange exchange) throws IOException {
        String adId = exchange.getRequestURI().getPath().substring("/ad/page/".length());
        byte[] bytes = ("<html><body><h1>广告 " + adId + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        BackendServer.send(exchange, 200, "text/html; charset=utf-8", bytes);
    }

    private AdService() {
    }
}
