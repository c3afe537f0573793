/*
 * Stands in for the app's backend and the ad SDK's server: one small HTTP server on 127.0.0.1 that
 * the tests and the start run in-process. start() sets the system property "fishreader.backend" to
 * its base URL, which the app's and the SDK's network layers send every request to.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class BackendServer {
    public static final String PROPERTY = "fishreader.backend";

    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").create();

    private static HttpServer server;

    /** Starts the server on a free port (once) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            BookService.register(server);
            AdService.register(server);
            StoreService.register(server);
            SearchService.register(server);
            MainService.register(server);
            AdRuleService.register(server);
            server.start();
            System.setProperty(PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return System.getProperty(PROPERTY);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(PROPERTY);
        }
    }

    /** The query parameters of a request, decoded. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }

    static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Answers with the app's envelope: {"code":code,"msg":msg,"data":data}. */
    static void reply(HttpExchange exchange, int code, String msg, Object data) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        send(exchange, 200, GSON.toJson(envelope));
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with the bytes as the body, of the given content type. */
    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers with a plain PNG image: one solid colour a name, of the given size. */
    static void png(HttpExchange exchange, String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.7f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** A request handler that gets the decoded query parameters. */
    interface Handler {
        void handle(HttpExchange exchange, Map<String, String> q) throws IOException;
    }

    /** Serves each path of routes, one request at a time on lock. */
    static void route(HttpServer server, Object lock, Map<String, Handler> routes) {
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            server.createContext(route.getKey(), exchange -> {
                synchronized (lock) {
                    route.getValue().handle(exchange, query(exchange));
                }
            });
        }
    }

    /** A whole number from a query parameter, or fallback when it is absent or not a number. */
    static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The part of list that the "start" and "limit" (20 by default) parameters ask for. */
    static <T> List<T> page(List<T> list, Map<String, String> q) {
        int start = Math.max(0, number(q.get("start"), 0));
        int limit = Math.max(0, number(q.get("limit"), 20));
        return new ArrayList<>(list.subList(Math.min(start, list.size()), Math.min(start + limit, list.size())));
    }

    /** Whether the book's title or author holds the keyword, or it has the keyword as a tag or category. */
    static boolean matches(BookData.Book book, String keyword) {
        return !keyword.isEmpty() && (book.title.contains(keyword) || book.author.contains(keyword)
                || book.tags.contains(keyword) || book.category.equals(keyword));
    }

    /** The books of a gender (1, 2; 0 all) and status (0 serial, 1 finished; -1 both), hottest or newest first. */
    static List<BookData.Book> select(List<BookData.Book> books, int gender, int isOver, boolean newest) {
        List<BookData.Book> list = new ArrayList<>();
        for (BookData.Book book : books) {
            if ((gender == 0 || book.gender == gender) && (isOver < 0 || book.isOver == isOver)) {
                list.add(book);
            }
        }
        list.sort(newest ? Comparator.comparing((BookData.Book b) -> b.updated).reversed()
                : Comparator.comparingInt((BookData.Book b) -> b.hot).reversed());
        return list;
    }

    /** A book with the fields of BookInfo. */
    static Map<String, Object> info(BookData.Book book) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("bookId", book.id);
        info.put("title", book.title);
        info.put("author", book.author);
        info.put("cover", baseUrl() + book.cover());
        info.put("brief", book.brief);
        info.put("isOver", book.isOver);
        info.put("wordCount", book.wordCount());
        info.put("tags", book.tags);
        info.put("attr", book.id);
        info.put("sourceId", BookData.SOURCE);
        info.put("lastChapter", book.chapters.get(book.chapters.size() - 1).title);
        return info;
    }

    /** A book row of the store's lists and ranks, with the message count its row shows. */
    static Map<String, Object> row(BookData.Book book, int messageCount) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", book.id);
        row.put("cover", baseUrl() + book.cover());
        row.put("title", book.title);
        row.put("author", book.author);
        row.put("shortIntro", book.brief);
        row.put("category", book.category);
        row.put("categoryName", book.category);
        row.put("subCategory", book.tags.get(book.tags.size() - 1));
        row.put("status", String.valueOf(book.isOver));
        row.put("wordCount", String.valueOf(book.wordCount()));
        row.put("messageCount", messageCount);
        return row;
    }

    /** The base URL the server listens on. */
    static String baseUrl() {
        return System.getProperty(PROPERTY);
    }

    private BackendServer() {
    }
}
