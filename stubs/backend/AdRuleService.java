/*
 * Stands in for the app backend's in-reader ad endpoints: the ad rule list the strategy reads
 * (/Index/getAdsRuleConfig, kept in memory, replaceable by a test) and the search ads drawn in
 * reader pages (/Ad/getSearchAds), built in turn from the books of BookData, with their detail pages
 * and the impressions they report.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AdRuleService {
    /** One rule a source: 1 CSJ feed, 2 GDT template, 3 search ad, 0 the SDK's own native ads. */
    private static final String DEFAULT_RULES = "["
            + rule(1, "csj_reader_feed", 0, -1, 4, "\"1\",\"2\"") + ","
            + rule(2, "gdt_reader_express", 0, 20, 3, "\"1\",\"2\"") + ","
            + rule(3, "qh_search", 0, 10, 2, "\"2\"") + ","
            + rule(0, "agcpm", 0, -1, 1, "\"1\",\"2\"") + "]";

    private static AdRuleService current;

    private final List<BookData.Book> books = BookData.books();
    private final List<String> impressions = new ArrayList<>();
    private JsonArray rules = new JsonParser().parse(DEFAULT_RULES).getAsJsonArray();
    private int served;

    public static void register(HttpServer server) {
        AdRuleService service = new AdRuleService();
        current = service;
        server.createContext("/Index/getAdsRuleConfig", exchange -> {
            synchronized (service) {
                BackendServer.reply(exchange, 0, "ok", service.rules);
            }
        });
        server.createContext("/Ad/getSearchAds", exchange -> {
            synchronized (service) {
                service.searchAds(exchange, BackendServer.query(exchange));
            }
        });
        server.createContext("/Ad/searchImpression", exchange -> {
            synchronized (service) {
                service.impressions.add(BackendServer.query(exchange).getOrDefault("ad", ""));
            }
            BackendServer.send(exchange, 200, "{}");
        });
        server.createContext("/Ad/searchDetail", service::detail);
    }

    /** Replaces the rule list the next config fetch gets (a JSON array of rules). */
    public static void setRules(String json) {
        synchronized (current) {
            current.rules = new JsonParser().parse(json).getAsJsonArray();
        }
    }

    /** The ids of the search ads whose impression was reported, oldest first. */
    public static List<String> impressions() {
        synchronized (current) {
            return new ArrayList<>(current.impressions);
        }
    }

    private static String rule(int adId, String posId, int highly, int dayTimes, int priority, String posTypes) {
        return "{\"ad_id\":" + adId + ",\"pos_ids\":[\"" + posId + "\"],\"highly_priority\":" + highly
                + ",\"play_interval\":1,\"day_show_times\":" + dayTimes + ",\"priority\":" + priority
                + ",\"irrigation_times\":0,\"show_pos_type\":[" + posTypes + "]}";
    }

    /**
     * count ads (1 to 5), each from the next book in turn: odd ones with the book's cover alone
     * ("single"), even ones with the covers of it and the two books after it ("multi").
     */
    private void searchAds(HttpExchange exchange, Map<String, String> q) throws IOException {
        int count = Math.max(1, Math.min(5, BackendServer.number(q.get("count"), 1)));
        String base = BackendServer.baseUrl();
        JsonArray ads = new JsonArray();
        for (int i = 0; i < count; i++) {
            int number = ++served;
            BookData.Book book = books.get((number - 1) % books.size());
            boolean single = number % 2 == 1;
            JsonArray images = new JsonArray();
            for (int j = 0; j < (single ? 1 : 3); j++) {
                JsonObject image = new JsonObject();
                image.addProperty("url", base + books.get((number - 1 + j) % books.size()).cover());
                images.add(image);
            }
            JsonObject ad = new JsonObject();
            ad.addProperty("title", "《" + book.title + "》" + book.author + " 著，免费读全本");
            ad.addProperty("content", book.brief);
            ad.addProperty("type", single ? "single" : "multi");
            ad.add("images", images);
            ad.addProperty("detailUrl", base + "/Ad/searchDetail?book_id=" + book.id);
            ad.addProperty("impressionUrl", base + "/Ad/searchImpression?ad=" + number);
            ads.add(ad);
        }
        JsonObject reply = new JsonObject();
        reply.add("ads", ads);
        BackendServer.send(exchange, 200, reply.toString());
    }

    /** The detail page of a search ad: the book's title, author and brief. */
    private void detail(HttpExchange exchange) throws IOException {
        String id = BackendServer.query(exchange).getOrDefault("book_id", "");
        String html = "<html><body><h1>没有找到这本书</h1></body></html>";
        for (BookData.Book book : books) {
            if (book.id.equals(id)) {
                html = "<html><body><h1>" + book.title + "</h1><p>" + book.author + "</p><p>" + book.brief
                        + "</p></body></html>";
            }
        }
        BackendServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private AdRuleService() {
    }
}
