/*
 * Stands in for the app backend's book store: the card feeds of the store pages (/Book/home, built
 * from the books in BookData and paged), a category's books with their sub-categories and filters,
 * the category list, and the gender and interest-tag uploads (kept in memory).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class StoreService {
    private static final int CARDS_PER_PAGE = 3;

    private final List<BookData.Book> books = BookData.books();
    /** Sub-category ids: the position of each tag among all tags, from 1. */
    private final List<String> tags = new ArrayList<>();
    private final Map<String, String> genders = new LinkedHashMap<>();
    private final List<String> interestTags = new ArrayList<>();

    private static StoreService current;

    private StoreService() {
        TreeSet<String> all = new TreeSet<>();
        for (BookData.Book book : books) {
            all.addAll(book.tags);
        }
        tags.addAll(all);
    }

    public static void register(HttpServer server) {
        StoreService service = new StoreService();
        current = service;
        Map<String, BackendServer.Handler> routes = new LinkedHashMap<>();
        routes.put("/Book/home", service::home);
        routes.put("/Book/categoryBooks", service::categoryBooks);
        routes.put("/Book/categories", service::categories);
        routes.put("/Gender/record", service::genderRecord);
        routes.put("/Gender/category", service::genderCategory);
        BackendServer.route(server, service, routes);
    }

    private static JsonObject stat(String from, int card, int pos, String eid) {
        JsonObject stat = new JsonObject();
        stat.addProperty("viewid", from);
        stat.addProperty("mi", String.valueOf(card));
        stat.addProperty("modid", card);
        stat.addProperty("eid", eid);
        stat.addProperty("p2", String.valueOf(pos + 1));
        stat.addProperty("loc", String.valueOf(pos));
        return stat;
    }

    /** A book item of a card, with the fields of BookInfo. */
    private static JsonObject bookItem(String from, int card, int itemType, int pos, BookData.Book book) {
        JsonObject item = BackendServer.GSON.toJsonTree(BackendServer.info(book)).getAsJsonObject();
        item.addProperty("item_type", itemType);
        item.add("stat", stat(from, card, pos, book.id));
        return item;
    }

    private static JsonObject card(int type, String title, String actionText, String actionJump) {
        JsonObject card = new JsonObject();
        card.addProperty("card_type", type);
        JsonObject attr = new JsonObject();
        attr.addProperty("title", title);
        attr.addProperty("action_text", actionText);
        attr.addProperty("action_jump", actionJump);
        card.add("card_attr", attr);
        card.add("items", new JsonArray());
        return card;
    }

    /** A card of the given type listing the books as items of itemType. */
    private static JsonObject bookCard(String from, int type, int itemType, String title, String actionText,
                                      String actionJump, List<BookData.Book> list) {
        JsonObject card = card(type, title, actionText, actionJump);
        for (int i = 0; i < list.size(); i++) {
            card.getAsJsonArray("items").add(bookItem(from, type, itemType, i, list.get(i)));
        }
        return card;
    }

    /** A batch list (7010): three at a time, rotating when there are more. */
    private static JsonObject batchCard(String from, String title, List<BookData.Book> list) {
        int capacity = Math.min(3, list.size());
        JsonObject card = bookCard(from, 7010, 7100, title, list.size() > capacity ? "换一批" : "", "", list);
        card.addProperty("min_capacity", capacity);
        return card;
    }

    /** The cards of a channel, in the order they are paged out. */
    private List<JsonObject> cards(String from) {
        List<JsonObject> cards = new ArrayList<>();
        int gender = from.endsWith("_female") ? 2 : from.endsWith("_male") ? 1 : 0;
        if ("yyzs_index".equals(from)) {
            List<BookData.Book> hot = BackendServer.select(books, 0, -1, false);
            cards.add(card(7050, "", "", ""));
            JsonObject bar = card(2721, "", "", "");
            JsonObject item = new JsonObject();
            item.addProperty("item_type", 2720);
            item.addProperty("title", "登录领新人礼包");
            item.addProperty("desc", "登录后阅读时长可兑换金币");
            item.addProperty("icon_url", BackendServer.baseUrl() + "/cover/gift.png");
            item.addProperty("act_url", "function@gotoBookStore");
            bar.getAsJsonArray("items").add(item);
            cards.add(bar);
            if (hot.size() >= 4) {
                cards.add(bookCard(from, 7022, 7101, "主编力荐", hot.size() >= 8 ? "换一换" : "", "", hot));
            }
            if (hot.size() >= 5) {
                cards.add(bookCard(from, 7020, 7100, "热门精选", hot.size() >= 10 ? "换一换" : "", "", hot));
            }
            if (hot.size() >= 8) {
                cards.add(bookCard(from, 7023, 7101, "畅销好书", hot.size() >= 16 ? "换一换" : "", "", hot));
            }
            cards.add(bookCard(from, 7021, 7100, "", "", "", hot.subList(0, 1)));
            cards.add(batchCard(from, "大家都在看", BackendServer.select(books, 0, -1, true)));
            cards.add(bookCard(from, 7030, 7100, "猜你喜欢", "", "", hot));
        } else if ("yyzs_male".equals(from) || "yyzs_female".equals(from)) {
            cards.add(batchCard(from, gender == 1 ? "男生新书" : "女生新书", BackendServer.select(books, gender, -1, true)));
            cards.add(bookCard(from, 7030, 7100, gender == 1 ? "男生热门" : "女生热门", "更多", "function@gotoBookStore",
                    BackendServer.select(books, gender, -1, false)));
        } else if (from.startsWith("yyzs_serial_") || from.startsWith("yyzs_book_finished_")) {
            int isOver = from.startsWith("yyzs_serial_") ? 0 : 1;
            for (BookData.Book book : BackendServer.select(books, gender, isOver, false)) {
                List<BookData.Book> one = new ArrayList<>();
                one.add(book);
                cards.add(bookCard(from, 7030, 7100, "", "", "", one));
            }
        } else if ("yyzs_book_shelf".equals(from)) {
            cards.add(bookCard(from, 7021, 7100, "", "", "", BackendServer.select(books, 0, -1, false).subList(0, 1)));
        }
        return cards;
    }

    /**
     * One page of a channel's cards. The first recommend page also brings the store's floating
     * widget.
     */
    private void home(HttpExchange ex, Map<String, String> q) throws IOException {
        String from = q.getOrDefault("from", "");
        int page = Math.max(1, BackendServer.number(q.get("page"), 1));
        List<JsonObject> cards = cards(from);
        int start = Math.min((page - 1) * CARDS_PER_PAGE, cards.size());
        int end = Math.min(start + CARDS_PER_PAGE, cards.size());
        JsonArray templates = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject card = cards.get(i);
            card.add("stat", stat(from, card.get("card_type").getAsInt(), i, ""));
            templates.add(card);
        }
        JsonObject data = new JsonObject();
        if ("yyzs_index".equals(from) && page == 1) {
            BookData.Book top = BackendServer.select(books, 0, -1, false).get(0);
            JsonObject widget = new JsonObject();
            widget.addProperty("bg_img_url", BackendServer.baseUrl() + top.cover());
            widget.addProperty("action_url", "function@gotoBookDetail?book_id=" + top.id);
            widget.addProperty("need_login", false);
            data.add("activity3", widget);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        reply.addProperty("action_type", 1);
        reply.addProperty("action_page", page);
        reply.addProperty("action_num", end);
        reply.add("templates", templates);
        reply.add("data", data);
        BackendServer.send(ex, 200, reply.toString());
    }

    /** Word-count range codes 1 to 5, in units of 10,000 characters. */
    private static boolean inWordRange(long words, int code) {
        long[] bounds = {0, 500000, 1000000, 2000000, 3000000, Long.MAX_VALUE};
        return code < 1 || code > 5 || (words >= bounds[code - 1] && words < bounds[code]);
    }

    /**
     * A page of a category's books (major = category id), filtered by sub-category (minor = tag
     * id), status and word count where given, with the category's sub-categories.
     */
    private void categoryBooks(HttpExchange ex, Map<String, String> q) throws IOException {
        int major = BackendServer.number(q.get("major"), 0);
        int minor = BackendServer.number(q.get("minor"), 0);
        int status = BackendServer.number(q.get("status"), -1);
        int wordCount = BackendServer.number(q.get("word_count"), 0);
        String minorTag = minor > 0 && minor <= tags.size() ? tags.get(minor - 1) : null;
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Map<String, Object>> subCategories = new LinkedHashMap<>();
        for (BookData.Book book : BackendServer.select(books, 0, status, "new".equals(q.get("sort")))) {
            if (book.categoryId != major) {
                continue;
            }
            for (String tag : book.tags) {
                Map<String, Object> sub = new LinkedHashMap<>();
                sub.put("id", tags.indexOf(tag) + 1);
                sub.put("name", tag);
                subCategories.put(tag, sub);
            }
            if ((minor == 0 || book.tags.contains(minorTag))
                    && inWordRange(book.wordCount(), wordCount)) {
                rows.add(BackendServer.row(book, 0));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("books", BackendServer.page(rows, q));
        data.put("categories", new ArrayList<>(subCategories.values()));
        BackendServer.reply(ex, 0, "ok", data);
    }

    /** The categories, hottest book's cover first, with their book counts. */
    private void categories(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<Integer, Map<String, Object>> categories = new LinkedHashMap<>();
        for (BookData.Book book : BackendServer.select(books, 0, -1, false)) {
            Map<String, Object> category = categories.get(book.categoryId);
            if (category == null) {
                category = new LinkedHashMap<>();
                category.put("id", book.categoryId);
                category.put("name", book.category);
                category.put("bookCount", 0);
                category.put("cover", BackendServer.baseUrl() + book.cover());
                categories.put(book.categoryId, category);
            }
            category.put("bookCount", (Integer) category.get("bookCount") + 1);
        }
        BackendServer.reply(ex, 0, "ok", new ArrayList<>(categories.values()));
    }

    private void genderRecord(HttpExchange ex, Map<String, String> q) throws IOException {
        genders.put(q.getOrDefault("m2", ""), q.getOrDefault("gender", ""));
        BackendServer.reply(ex, 0, "ok", genders.size());
    }

    /** The interest tags the user picked, comma separated. */
    private void genderCategory(HttpExchange ex, Map<String, String> q) throws IOException {
        String category = q.getOrDefault("category", "");
        if (category.isEmpty()) {
            BackendServer.reply(ex, 1, "no category", null);
            return;
        }
        interestTags.clear();
        for (String tag : category.split(",")) {
            interestTags.add(tag.trim());
        }
        BackendServer.reply(ex, 0, "ok", interestTags);
    }

    /** The interest tags the running server got last. */
    public static List<String> interestTags() {
        synchronized (current) {
            return new ArrayList<>(current.interestTags);
        }
    }
}
