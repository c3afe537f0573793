/*
 * Stands in for the app backend's config check (remote config, app update, the channel's book),
 * the update apk, and the web pages the start and main screens open (welfare tab, coin, money,
 * help, feedback, terms, policy, laxin, gift).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MainService {
    /** The newest version of the app the server offers. */
    private static final String LATEST_VERSION = "1.1.0";
    private static final String LATEST_PROMPT = "1. 书架支持批量编辑\n2. 阅读记录可单条删除\n3. 修复已知问题";

    private static final Map<String, String[]> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("welfare", new String[]{"福利中心", "每日签到、阅读时长和看视频都能领鱼币。"});
        PAGES.put("coin", new String[]{"我的鱼币", "鱼币可兑换免广告阅读时长。"});
        PAGES.put("money", new String[]{"我的零钱", "满 1 元即可提现。"});
        PAGES.put("gift", new String[]{"新人礼包", "新用户登录即送 100 鱼币。"});
        PAGES.put("laxin", new String[]{"邀请好友", "每邀请一位好友，双方各得 50 鱼币。"});
        PAGES.put("help", new String[]{"帮助", "书架里的书长按可以进入编辑；阅读页点屏幕中间打开菜单。"});
        PAGES.put("feedback", new String[]{"意见反馈", "遇到问题或有好的建议，欢迎告诉我们。"});
        PAGES.put("terms", new String[]{"用户协议", "使用本应用即表示同意本协议的全部条款。"});
        PAGES.put("policy", new String[]{"隐私政策", "我们只收集提供服务所必需的信息。"});
    }

    private final List<BookData.Book> books = BookData.books();

    public static void register(HttpServer server) {
        MainService service = new MainService();
        server.createContext("/Config/check", exchange -> {
            synchronized (service) {
                service.configCheck(exchange, BackendServer.query(exchange));
            }
        });
        server.createContext("/update/", MainService::apk);
        server.createContext("/h5/", exchange -> page(exchange,
                exchange.getRequestURI().getPath().substring("/h5/".length()).replace(".html", "")));
    }

    /**
     * The answer itself (no envelope): reader settings, the update when the app's version is older
     * than the newest, and the book the asking channel opens.
     */
    private void configCheck(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, Object> result = new LinkedHashMap<>();

        Map<String, Object> config = new LinkedHashMap<>();
        config.put("read_data_collect_interval", 60);
        config.put("reader_max_read_time", 120);
        config.put("ad_source_index", 0);
        config.put("exit_ad_popup_times", 1);
        config.put("reader_ad_page", 5);
        result.put("config", config);

        Map<String, Object> update = new LinkedHashMap<>();
        if (compareVersions(q.getOrDefault("version", ""), LATEST_VERSION) < 0) {
            update.put("url", BackendServer.baseUrl() + "/update/fishreader-" + LATEST_VERSION + ".apk");
            update.put("force_update", false);
            update.put("version_name", LATEST_VERSION);
            update.put("msg_prompt", LATEST_PROMPT);
        }
        result.put("update_info", update);

        Map<String, Object> channelBook = new LinkedHashMap<>();
        channelBook.put("book_id", books.get(BackendServer.number(q.get("channel"), 0) % books.size()).id);
        result.put("channel_book", channelBook);
        BackendServer.send(ex, 200, BackendServer.GSON.toJson(result));
    }

    /** Dotted versions compared part by part as numbers ("1.0" < "1.1.0"); a missing part is 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? BackendServer.number(x[i], 0) : 0,
                    i < y.length ? BackendServer.number(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** The update file: a small placeholder body named after the version asked for. */
    private static void apk(HttpExchange ex) throws IOException {
        byte[] body = ("placeholder package " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
        BackendServer.send(ex, 200, "application/vnd.android.package-archive", body);
    }

    /**
     * A web page: its title and text, and a line that counts the app's events (window events
     * "onWebViewResume" and "onWebViewVisibleHint").
     */
    private static void page(HttpExchange ex, String name) throws IOException {
        String[] page = PAGES.get(name);
        if (page == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[0] + "</title></head>"
                + "<body><h1>" + page[0] + "</h1><p>" + page[1] + "</p><p id=\"events\">0</p><script>"
                + "var n=0;function count(e){n++;document.getElementById('events').textContent=n+' '+e.type;}"
                + "window.addEventListener('onWebViewResume',count);"
                + "window.addEventListener('onWebViewVisibleHint',count);</script></body></html>";
        BackendServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private MainService() {
    }
}
