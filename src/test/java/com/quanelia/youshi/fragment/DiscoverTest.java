package com.quanelia.youshi.fragment;

import static com.velbetor.youshi.home.HomeTestSupport.advance;
import static com.velbetor.youshi.home.HomeTestSupport.clickText;
import static com.velbetor.youshi.home.HomeTestSupport.shown;
import static com.velbetor.youshi.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MainActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.home.HomeTestSupport;
import com.velbetor.youshi.stubs.HomeMethods;
import com.velbetor.youshi.stubs.StubStore;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The discover page (BigDetectionFragment) and the pages it leads to. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /** Files stay on the stand-in host from test to test, so each test has its own section file. */
    static int runs;

    StubStore.User user;
    MainActivity main;
    String peoplePath = "/people" + (++runs) + ".xml";

    static Map<String, String> attrs(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Before
    public void setUp() throws Exception {
        user = HomeTestSupport.logIn();
        HomeMethods.Data home = HomeTestSupport.stubs.store.home;
        home.banners.add(attrs("title", "读书月", "image", "http://res.example/b1.png", "link", "http://portal.example/a1.aspx"));
        home.banners.add(attrs("title", "运动会", "image", "http://res.example/b2.png", "link", "http://portal.example/a2.aspx"));
        home.websiteBase = "http://res.example/";
        HomeMethods.Subject math = new HomeMethods.Subject();
        math.attributes.putAll(attrs("chinese_name", "数学", "subject_name", "math", "icon_pic", "math.png"));
        math.lists.add(attrs("tag", "1002", "chinese_name", "口算", "handle", "http://portal.example/mobile/view.aspx",
                "web_url", "math/index.html", "icon_pic", "k.png"));
        math.lists.add(attrs("tag", "1001", "chinese_name", "数学家", "id", "7", "web_url", peoplePath.substring(1), "icon_pic", "p.png"));
        home.subjects.add(math);
        home.items.add(attrs("name", "成语接龙", "image", "http://res.example/g.png", "danymic", "0", "descp1", "一起玩",
                "descp2", "", "link", "http://games.example/play.aspx"));
        home.items.add(attrs("name", "数独", "image", "http://res.example/s.png", "danymic", "0", "descp1", "",
                "descp2", "", "link", "http://games.example/play.aspx?id=3"));
        main = HomeTestSupport.startMain();
        waitFor("categories", () -> shown(main) instanceof BigDetectionFragment
                && shown(main).getView().findViewById(R.id.contentLayout).isShown()
                && HomeTestSupport.findText(shown(main).getView(), "口算") != null);
    }

    WebFragment webPage() {
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof WebFragment);
        return (WebFragment) shown(main);
    }

    static String loaded(WebFragment page) {
        return shadowOf(page.getWebView()).getLastLoadedUrl();
    }

    static boolean follow(WebFragment page, String link) {
        WebView view = page.getWebView();
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        HomeTestSupport.idle();
        return handled;
    }

    @Test
    public void bannersScrollAndCategoriesOpenWebPages() throws Exception {
        BigDetectionFragment discover = (BigDetectionFragment) shown(main);
        waitFor("banners", () -> discover.pager.getAdapter() != null);
        assertEquals(2, discover.pager.getAdapter().getCount());
        assertEquals(0, discover.pager.getCurrentItem());
        advance(3000);
        assertEquals(1, discover.pager.getCurrentItem());
        advance(3000);
        assertEquals(0, discover.pager.getCurrentItem());
        discover.pager.getChildAt(1).performClick();
        HomeTestSupport.idle();
        assertEquals("http://portal.example/a2.aspx", loaded(webPage()));
        main.onBackPressed();
        HomeTestSupport.idle();
        waitFor("categories", () -> HomeTestSupport.findText(shown(main).getView(), "口算") != null);

        assertNotNull(HomeTestSupport.findText(shown(main).getView(), "数学"));
        clickText(shown(main).getView(), "口算");
        assertEquals("http://portal.example/mobile/view.aspx?url=http://res.example/math/index.html&tag=1002&user=" + user.id,
                loaded(webPage()));

        main.onBackPressed();
        HomeTestSupport.idle();
        BigDetectionFragment back = (BigDetectionFragment) shown(main);
        back.getView().findViewById(R.id.game_btn).performClick();
        waitFor("games", () -> HomeTestSupport.findText(back.getView(), "成语接龙") != null);
        clickText(back.getView(), "成语接龙");
        assertEquals("http://games.example/play.aspx?user=" + user.id, loaded(webPage()));
        // a link with its own query gets the user as one more parameter
        main.onBackPressed();
        HomeTestSupport.idle();
        waitFor("games", () -> HomeTestSupport.findText(shown(main).getView(), "数独") != null);
        clickText(shown(main).getView(), "数独");
        assertEquals("http://games.example/play.aspx?id=3&user=" + user.id, loaded(webPage()));
    }

    @Test
    public void webPageLinkSchemes() throws Exception {
        clickText(shown(main).getView(), "口算");
        WebFragment first = webPage();

        assertTrue(follow(first, "open:url=http://portal.example/mobile/article.aspx?id=3"));
        WebFragment article = webPage();
        assertEquals("http://portal.example/mobile/article.aspx?id=3&user=" + user.id, loaded(article));

        assertTrue(follow(article, "friend:10077"));
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(DstInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10077", profile.getStringExtra("EXTRA_CONTACT_ID"));

        assertTrue(follow(article, "back:"));
        assertTrue(shown(main) == first);

        assertTrue(follow(webPage(), "open:url=http://portal.example/mobile/other.aspx"));
        assertTrue(follow(webPage(), "root:"));
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof BigDetectionFragment);
    }

    @Test
    public void textLinkIsReadAloud() throws Exception {
        HomeTestSupport.stubs.web.put("res.example", "/poem.txt", "床前明月光\n\n疑是地上霜\n".getBytes(StandardCharsets.UTF_8));
        clickText(shown(main).getView(), "口算");
        WebFragment page = webPage();
        assertTrue(follow(page, "open:url=http://res.example/poem.txt"));
        waitFor("the text", () -> page.lines.size() == 2);
        // the loader fills the lines, then starts speaking on the main thread
        waitFor("speaking", () -> ShadowLog.getLogsForTag(WebFragment.TAG).stream().anyMatch(log -> "开始播放".equals(log.msg)));
        assertEquals("床前明月光", page.lines.get(0));
        assertEquals(0, page.index);
        advance(5 * 150 + 50);
        assertEquals(1, page.index);

        assertTrue(follow(page, "close:url=http://res.example/poem.txt"));
        advance(5000);
        assertEquals(1, page.index);
    }

    @Test
    public void sectionListFromTheFileHost() throws Exception {
        HomeTestSupport.stubs.web.put("res.example", peoplePath, ("<subjects>"
                + "<subject id=\"6\" name=\"物理学家\"><title title_chinese=\"近代\" htmfile_chinese=\"http://res.example/phy/\">"
                + "<content name_chinese=\"牛顿\" htmfile_chinese=\"nd.htm\" iconfile=\"nd.png\" DOB=\"1643\"/></title></subject>"
                + "<subject id=\"7\" name=\"数学家\"><title title_chinese=\"古代\" htmfile_chinese=\"http://res.example/math/old/\">"
                + "<content name_chinese=\"祖冲之\" htmfile_chinese=\"zu.htm\" iconfile=\"zu.png\" DOB=\"429\"/></title></subject>"
                + "</subjects>").getBytes(StandardCharsets.UTF_8));
        clickText(shown(main).getView(), "数学家");
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof SectionListFragment);
        SectionListFragment sections = (SectionListFragment) shown(main);
        waitFor("sections", () -> sections.recyclerView.isShown()
                && HomeTestSupport.findText(sections.getView(), "祖冲之\n429") != null);
        assertNotNull(HomeTestSupport.findText(sections.getView(), "古代"));
        assertEquals(null, HomeTestSupport.findText(sections.getView(), "牛顿\n1643"));
        clickText(sections.getView(), "祖冲之\n429");
        assertEquals("http://res.example/math/old/zu.htm", loaded(webPage()));
    }

    @Test
    public void sectionListErrorRetryAndEmpty() throws Exception {
        clickText(shown(main).getView(), "数学家");
        SectionListFragment sections = (SectionListFragment) shown(main);
        waitFor("the error view", () -> sections.getView().findViewById(R.id.errorText).isShown());
        HomeTestSupport.stubs.web.put("res.example", peoplePath,
                "<subjects><subject id=\"6\" name=\"物理学家\"/></subjects>".getBytes(StandardCharsets.UTF_8));
        clickText(sections.getView(), sections.getString(R.string.base_load_error_text));
        waitFor("the empty view", () -> sections.getView().findViewById(R.id.emptyText).isShown());
    }
}
