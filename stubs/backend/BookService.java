/*
 * Stands in for the app backend's book, shelf, reward, user and reading-record endpoints, serving
 * the books of BookData and keeping the shelf, the rewards and the records in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BookService {
    /** The code the app reads as "this book is no longer available". */
    private static final int CODE_BOOK_REMOVED = -11;
    private static final long FREE_AD_MILLIS = 30 * 60 * 1000L;
    private static final int COIN_REWARD = 10;

    private final List<BookData.Book> books = BookData.books();
    private final Map<String, Set<String>> shelves = new HashMap<>();
    private final List<String> requestedBooks = new ArrayList<>();
    private final Map<String, JsonObject> records = new LinkedHashMap<>();
    private int coins;
    private int rewardsCompleted;
    private long freeAdUntil;
    private static BookService current;

    /** The keywords of the books asked for through /Book/request, oldest first. */
    public static List<String> requestedBooks() {
        synchronized (current) {
            return new ArrayList<>(current.requestedBooks);
        }
    }

    public static void register(HttpServer server) {
        BookService service = new BookService();
        current = service;
        Map<String, BackendServer.Handler> routes = new HashMap<>();
        routes.put("/Book/key", service::key);
        routes.put("/Book/search", service::search);
        routes.put("/Book/recommend", service::recommend);
        routes.put("/Book/request", service::request);
        routes.put("/Book/rank", service::rank);
        routes.put("/Book/category", service::category);
        routes.put("/Book/storeHome", service::storeHome);
        routes.put("/Book/detail", service::detail);
        routes.put("/Book/related", service::related);
        routes.put("/Book/chapters", service::chapters);
        routes.put("/Book/chapterContent", service::chapterContent);
        routes.put("/Bookshelf/info", service::shelfInfo);
        routes.put("/Bookshelf/add", service::shelfAdd);
        routes.put("/User/stats", service::userStats);
        routes.put("/Reward/freeAd", service::rewardFreeAd);
        routes.put("/Reward/coin", service::rewardCoin);
        routes.put("/Reward/freeAdTime", service::freeAdTime);
        routes.put("/Reward/complete", service::rewardComplete);
        routes.put("/ReadRecord/sync", service::syncRecord);
        routes.put("/ReadHistory/sync", service::syncHistory);
        routes.put("/cover/", service::cover);
        BackendServer.route(server, service, routes);
    }

    private BookData.Book find(String id) {
        for (BookData.Book book : books) {
            if (book.id.equals(id)) {
                return book;
            }
        }
        return null;
    }

    /** Books of the gender ("1"/"2", or "male"/"female"; anything else: all), hottest or newest first. */
    private List<BookData.Book> sorted(String gender, String order) {
        int genderCode = "male".equals(gender) || "1".equals(gender) ? 1 : "female".equals(gender) || "2".equals(gender) ? 2 : 0;
        return BackendServer.select(books, genderCode, -1, "new".equals(order));
    }

    private Map<String, Object> row(BookData.Book book) {
        return BackendServer.row(book, records.containsKey(book.id) ? 1 : 0);
    }

    /** A book's key: its id, the one the shelf, links and the reader use as well. */
    private void key(HttpExchange ex, Map<String, String> q) throws IOException {
        BookData.Book book = find(q.get("book_id"));
        BackendServer.reply(ex, book == null ? CODE_BOOK_REMOVED : 0, book == null ? "书籍不存在" : "ok",
                book == null ? null : book.id);
    }

    private void search(HttpExchange ex, Map<String, String> q) throws IOException {
        String keyword = q.getOrDefault("keyword", "").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (BookData.Book book : books) {
            if (BackendServer.matches(book, keyword)) {
                found.add(BackendServer.info(book));
            }
        }
        BackendServer.reply(ex, 0, "ok", found);
    }

    private void recommend(HttpExchange ex, Map<String, String> q) throws IOException {
        BackendServer.reply(ex, 0, "ok", BackendServer.info(sorted(null, "hot").get(0)));
    }

    private void request(HttpExchange ex, Map<String, String> q) throws IOException {
        requestedBooks.add(q.getOrDefault("keyword", ""));
        BackendServer.reply(ex, 0, "ok", requestedBooks.size());
    }

    private void rank(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (BookData.Book book : BackendServer.page(sorted(q.get("gender"), q.get("rank")), q)) {
            rows.add(row(book));
        }
        BackendServer.reply(ex, 0, "ok", rows);
    }

    private void category(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (BookData.Book book : BackendServer.page(sorted(q.get("gender"), q.get("sort")), q)) {
            rows.add(row(book));
        }
        Map<Integer, Map<String, Object>> categories = new LinkedHashMap<>();
        for (BookData.Book book : sorted(q.get("gender"), "hot")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", book.categoryId);
            item.put("name", book.category);
            categories.put(book.categoryId, item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("books", rows);
        data.put("categories", new ArrayList<>(categories.values()));
        BackendServer.reply(ex, 0, "ok", data);
    }

    private void storeHome(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Map<String, Object>> sections = new ArrayList<>();
        for (String[] section : Arrays.asList(new String[]{"热门推荐", "hot"}, new String[]{"最新上架", "new"})) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (BookData.Book book : sorted(null, section[1])) {
                rows.add(row(book));
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", section[0]);
            item.put("books", rows);
            sections.add(item);
        }
        List<Map<String, Object>> extra = new ArrayList<>();
        for (String[] gender : Arrays.asList(new String[]{"男生精选", "1"}, new String[]{"女生精选", "2"})) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (BookData.Book book : sorted(gender[1], "hot")) {
                rows.add(row(book));
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", gender[0]);
            item.put("books", rows);
            extra.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sections", sections);
        data.put("extraSections", extra);
        BackendServer.reply(ex, 0, "ok", data);
    }

    private void detail(HttpExchange ex, Map<String, String> q) throws IOException {
        BookData.Book book = find(q.get("book_id"));
        if (book == null) {
            BackendServer.reply(ex, CODE_BOOK_REMOVED, "书籍已下架", null);
        } else {
            BackendServer.reply(ex, 0, "ok", BackendServer.info(book));
        }
    }

    /** Other books for the same readers (same gender, or a shared tag), hottest first. */
    private void related(HttpExchange ex, Map<String, String> q) throws IOException {
        BookData.Book book = find(q.get("book_id"));
        List<Map<String, Object>> related = new ArrayList<>();
        if (book != null) {
            for (BookData.Book other : sorted(null, "hot")) {
                if (other != book && (other.gender == book.gender
                        || other.tags.stream().anyMatch(book.tags::contains))) {
                    related.add(BackendServer.info(other));
                }
            }
        }
        BackendServer.reply(ex, book == null ? CODE_BOOK_REMOVED : 0, book == null ? "书籍已下架" : "ok", related);
    }

    /** The catalogue; the start chapter is the one asked for by id, else by title, else the first. */
    private void chapters(HttpExchange ex, Map<String, String> q) throws IOException {
        BookData.Book book = find(q.get("book_id"));
        if (book == null) {
            BackendServer.reply(ex, CODE_BOOK_REMOVED, "书籍已下架", null);
            return;
        }
        String current = book.chapters.get(0).id;
        List<Map<String, Object>> chapters = new ArrayList<>();
        for (BookData.Chapter chapter : book.chapters) {
            if (chapter.id.equals(q.get("chapter_id"))
                    || (!book.chapters.stream().anyMatch(c -> c.id.equals(q.get("chapter_id")))
                    && chapter.title.equals(q.get("title")))) {
                current = chapter.id;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("bookId", book.id);
            item.put("chapterId", chapter.id);
            item.put("title", chapter.title);
            item.put("source", BookData.SOURCE);
            chapters.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("source", BookData.SOURCE);
        data.put("currentChapter", current);
        data.put("chapters", chapters);
        BackendServer.reply(ex, 0, "ok", data);
    }

    /** The texts of the chapters asked for; chapter ids are unique across books. */
    private void chapterContent(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Map<String, Object>> contents = new ArrayList<>();
        for (String id : q.getOrDefault("chapter_ids", "").split(",")) {
            for (BookData.Book book : books) {
                for (BookData.Chapter chapter : book.chapters) {
                    if (chapter.id.equals(id)) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("chapterId", chapter.id);
                        item.put("sourceId", BookData.SOURCE);
                        item.put("content", chapter.content);
                        contents.add(item);
                    }
                }
            }
        }
        BackendServer.reply(ex, 0, "ok", contents);
    }

    /** The shelf notices: 101 what was read (from the synced records), 103 the activities. */
    private void shelfInfo(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, Object> readTime = new LinkedHashMap<>();
        readTime.put("title", "阅读记录");
        readTime.put("text", "已阅读 <b>" + records.size() + "</b> 本书");
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("title", "新书上架：" + sorted(null, "new").get(0).title);
        activity.put("text", "快来看看最新上架的好书");
        activity.put("imageUrl", BackendServer.baseUrl() + sorted(null, "new").get(0).cover());
        activity.put("routerUrl", "function@gotoBookStore");
        activity.put("loginRequired", false);
        List<Map<String, Object>> groups = new ArrayList<>();
        groups.add(group(101, readTime));
        groups.add(group(103, activity));
        BackendServer.reply(ex, 0, "ok", groups);
    }

    private static Map<String, Object> group(int type, Map<String, Object> announcement) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("type", type);
        group.put("list", new ArrayList<>(Arrays.asList(announcement)));
        return group;
    }

    private void shelfAdd(HttpExchange ex, Map<String, String> q) throws IOException {
        String user = q.getOrDefault("uid", "guest");
        Set<String> shelf = shelves.computeIfAbsent(user, u -> new LinkedHashSet<>());
        for (String id : q.getOrDefault("book_ids", "").split(",")) {
            if (find(id) != null) {
                shelf.add(id);
            }
        }
        BackendServer.reply(ex, 0, "ok", new ArrayList<>(shelf));
    }

    private void userStats(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, Object> stats = new LinkedHashMap<>();
        stats.put("coinUrl", BackendServer.baseUrl() + "/h5/coin.html");
        stats.put("totalReadTime", "累计阅读 " + records.size() + " 本");
        stats.put("coinCount", coins);
        stats.put("juanCount", 0);
        stats.put("otherInfo", "已完成 " + rewardsCompleted + " 次奖励视频");
        stats.put("moneyTips", coins / 100 + "元");
        BackendServer.reply(ex, 0, "ok", stats);
    }

    private void rewardFreeAd(HttpExchange ex, Map<String, String> q) throws IOException {
        freeAdUntil = Math.max(freeAdUntil, System.currentTimeMillis()) + FREE_AD_MILLIS;
        BackendServer.reply(ex, 0, "ok", new Date(freeAdUntil));
    }

    private void rewardCoin(HttpExchange ex, Map<String, String> q) throws IOException {
        coins += COIN_REWARD;
        BackendServer.reply(ex, 0, "ok", coins);
    }

    private void freeAdTime(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, Object> range = new LinkedHashMap<>();
        range.put("expireTime", new Date(freeAdUntil));
        range.put("currentTime", new Date());
        BackendServer.reply(ex, 0, "ok", range);
    }

    private void rewardComplete(HttpExchange ex, Map<String, String> q) throws IOException {
        rewardsCompleted++;
        BackendServer.reply(ex, 0, "ok", rewardsCompleted);
    }

    private void syncRecord(HttpExchange ex, Map<String, String> q) throws IOException {
        keep(new JsonParser().parse(BackendServer.body(ex)));
        BackendServer.reply(ex, 0, "ok", records.size());
    }

    private void syncHistory(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonElement body = new JsonParser().parse(BackendServer.body(ex));
        if (body.isJsonArray()) {
            for (JsonElement record : (JsonArray) body) {
                keep(record);
            }
        }
        BackendServer.reply(ex, 0, "ok", records.size());
    }

    private void keep(JsonElement record) {
        if (record.isJsonObject() && record.getAsJsonObject().has("bookId")) {
            records.put(record.getAsJsonObject().get("bookId").getAsString(), record.getAsJsonObject());
        }
    }

    /** A plain cover: one solid colour a book, 120x160 PNG. */
    private void cover(HttpExchange ex, Map<String, String> q) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/cover/".length());
        BackendServer.png(ex, name, 120, 160);
    }

    private BookService() {
    }
}
