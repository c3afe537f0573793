/*
 * Stands in for the app backend's book catalogue: a small data set of books with chapters, written
 * for this project, that BookService serves.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class BookData {
    static final String SOURCE = "fr";

    static final class Chapter {
        final String id;
        final String title;
        final String content;

        Chapter(String id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
        }
    }

    static final class Book {
        final String id;
        final String title;
        final String author;
        /** 1 male, 2 female. */
        final int gender;
        final int categoryId;
        final String category;
        final List<String> tags;
        final String brief;
        final int isOver;
        final int hot;
        final String updated;
        final List<Chapter> chapters = new ArrayList<>();

        Book(String id, String title, String author, int gender, int categoryId, String category,
             String tags, String brief, int isOver, int hot, String updated) {
            this.id = id;
            this.title = title;
            this.author = author;
            this.gender = gender;
            this.categoryId = categoryId;
            this.category = category;
            this.tags = Arrays.asList(tags.split(","));
            this.brief = brief;
            this.isOver = isOver;
            this.hot = hot;
            this.updated = updated;
        }

        Book chapter(String title, String... paragraphs) {
            chapters.add(new Chapter(id + "_" + (chapters.size() + 1), title, String.join("\n", paragraphs)));
            return this;
        }

        long wordCount() {
            long count = 0;
            for (Chapter chapter : chapters) {
                count += chapter.content.length();
            }
            return count;
        }

        String cover() {
            return "/cover/" + id + ".png";
        }
    }

    static List<Book> books() {
        List<Book> books = new ArrayList<>();
        books.add(new Book("1001", "江城夜雨", "林知秋", 1, 21, "都市", "都市,成长",
                "小城青年周远回到江城，在一家旧书店里重新找回自己的路。", 0, 920, "2026-12-10")
                .chapter("第一章 回到江城",
                        "火车进站的时候，江城正下着小雨。周远背着一只旧帆布包，站在月台上看了很久。",
                        "三年没有回来，车站外的那排梧桐还在，只是树下多了几家卖早点的小摊。",
                        "他把伞撑开，沿着熟悉的街道往老城区走去。")
                .chapter("第二章 旧书店",
                        "老城区的巷子口有一家旧书店，门上的木牌已经褪了色，写着“知秋书屋”四个字。",
                        "店里只有一位戴眼镜的老人，正在灯下修补一本线装书。",
                        "周远轻轻推门进去，老人抬头看了他一眼，笑着说：“你终于回来了。”")
                .chapter("第三章 一封信",
                        "老人从抽屉里拿出一封泛黄的信，信封上是周远父亲的字迹。",
                        "信里只有短短几行：书店留给你，愿你在这里慢慢想明白，想过什么样的日子。",
                        "窗外的雨停了，周远把信折好，放进了胸前的口袋。"));
        books.add(new Book("1002", "星海拾光", "沈星河", 1, 58, "科幻", "科幻,冒险",
                "一艘迷航的货运飞船，一位只会修引擎的船员，和一段被遗忘的星图。", 1, 860, "2026-11-28")
                .chapter("第一章 迷航",
                        "“晨曦号”的导航屏闪了三下，然后彻底黑了。",
                        "陆川从引擎舱里爬出来，满手油污，听见广播里船长沙哑的声音：所有人到舰桥集合。",
                        "窗外是一片陌生的星空，没有一颗星和星图上的对得上。")
                .chapter("第二章 旧星图",
                        "在货舱最深处，陆川找到一只锈蚀的金属箱，箱子里是一卷手绘的星图。",
                        "星图的边角写着一行小字：沿着三颗蓝星走，就能回家。",
                        "船长盯着星图看了很久，最后说：“试试吧，反正我们也没有别的路。”")
                .chapter("第三章 归途",
                        "三颗蓝色的恒星排成一条直线，像是有人故意留下的路标。",
                        "“晨曦号”小心地穿过它们之间的引力缝隙，导航屏重新亮了起来。",
                        "熟悉的坐标跳出来的那一刻，舰桥上所有人都笑出了声。"));
        books.add(new Book("1003", "长安花事", "苏晚晴", 2, 75, "古代言情", "古言,宫廷",
                "长安城里最会养花的姑娘，被一纸诏书带进了深宫的御花园。", 0, 980, "2026-12-12")
                .chapter("第一章 花坊",
                        "长安西市的尽头，有一间小小的花坊，坊主是个名叫阿棠的姑娘。",
                        "她养的牡丹开得比别家早半个月，连宫里的人都听说了。",
                        "这天清晨，一队穿着官服的人停在了花坊门口。")
                .chapter("第二章 入宫",
                        "诏书上说，御花园缺一位懂花的人，请阿棠入宫照料一季。",
                        "阿棠收拾好花剪和种子，回头看了一眼满院的花，轻声说：“等我回来。”",
                        "宫门很高，她抬头望去，只看见一角四四方方的天。")
                .chapter("第三章 御花园",
                        "御花园里的牡丹大多枯了，老花匠说，是土里生了虫。",
                        "阿棠蹲下来，捧起一把土闻了闻，又看了看枝叶背面的斑点。",
                        "“换土，剪枝，十天之后再看。”她说得很轻，却没有一点犹豫。"));
        books.add(new Book("1004", "雾隐山庄", "顾南城", 2, 52, "悬疑灵异", "悬疑,推理",
                "一场大雾困住了山庄里的七位客人，而第八位客人始终没有露面。", 1, 700, "2026-10-05")
                .chapter("第一章 大雾",
                        "上山的路只有一条，大雾起来以后，连这一条也看不见了。",
                        "山庄的管家点亮了所有的灯，请七位客人在大厅里坐下。",
                        "“主人说，还有一位客人没到。”他看了看墙上的钟，“我们再等一等。”")
                .chapter("第二章 空房间",
                        "二楼尽头的房间一直锁着，钥匙却挂在大厅的墙上。",
                        "许然拿下钥匙，打开门，房间里整整齐齐，床上放着一张写好的名牌。",
                        "名牌上的名字，正是她自己的。")
                .chapter("第三章 第八位客人",
                        "天亮的时候雾散了，山路上出现一个撑伞的人影。",
                        "管家迎出去，回来时神色古怪：来的人说，他收到的请柬上写着昨天的日期。",
                        "许然握紧了手里的名牌，终于明白这场聚会真正要等的是谁。"));
        return books;
    }

    private BookData() {
    }
}
