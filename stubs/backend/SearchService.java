/*
 * Stands in for the app backend's search endpoints: results, and hot words and recommended books
 * kept from the searches made, over the books of BookData.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SearchService {
    private static final int HOT_WORDS = 6;

    private final List<BookData.Book> books = BookData.books();
    /** How often each query that found books was searched. */
    private final Map<String, Integer> searchCounts = new HashMap<>();

    public static void register(HttpServer server) {
        SearchService service = new SearchService();
        server.createContext("/Search/books", exchange -> {
            synchronized (service) {
                BackendServer.reply(exchange, 0, "ok", service.search(BackendServer.query(exchange).getOrDefault("keyword", "")));
            }
        });
        server.createContext("/Search/recommend", exchange -> {
            synchronized (service) {
                BackendServer.reply(exchange, 0, "ok", service.recommend());
            }
        });
    }

    private List<BookData.Book> hottest() {
        List<BookData.Book> list = new ArrayList<>(books);
        list.sort(Comparator.comparingInt((BookData.Book b) -> b.hot).reversed());
        return list;
    }

    /** Books whose title or author holds the keyword, or with it as a tag or category. */
    private Map<String, Object> search(String keyword) {
        String key = keyword.trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (BookData.Book book : hottest()) {
            if (BackendServer.matches(book, key)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", book.id);
                row.put("cover", BackendServer.baseUrl() + book.cover());
                row.put("title", book.title);
                row.put("shortIntro", book.brief);
                row.put("author", book.author);
                row.put("category", book.category);
                row.put("wordCount", book.wordCount());
                row.put("attr", book.id);
                row.put("curPageId", key);
                found.add(row);
            }
        }
        if (!found.isEmpty()) {
            searchCounts.merge(key, 1, Integer::sum);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("books", found);
        result.put("curPageId", key);
        result.put("attr", key);
        return result;
    }

    /** The most searched queries, then the hottest titles, and the hottest books. */
    private Map<String, Object> recommend() {
        List<String> hotWords = new ArrayList<>(searchCounts.keySet());
        hotWords.sort(Comparator.comparing((String w) -> searchCounts.get(w)).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (BookData.Book book : hottest()) {
            if (!hotWords.contains(book.title)) {
                hotWords.add(book.title);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("cover", BackendServer.baseUrl() + book.cover());
            row.put("title", book.title);
            row.put("firstTag", book.tags.get(0));
            row.put("secondTag", book.tags.size() > 1 ? book.tags.get(1) : "");
            row.put("attr", book.id);
            row.put("loc", "search");
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hotWords", hotWords.subList(0, Math.min(HOT_WORDS, hotWords.size())));
        data.put("books", rows);
        return data;
    }

    private SearchService() {
    }
}
