package com.velbetor.youshi.home;

import static com.velbetor.youshi.home.HomeTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.MicroClassPlayerActivity;
import com.quanelia.youshi.PhotoBrowserActivity;
import com.quanelia.youshi.PreviewWebActivity;
import com.quanelia.youshi.QuestionUploadActivity;
import com.quanelia.youshi.fragment.QuestionInfoFragment;
import com.quanelia.youshi.fragment.base.BaseFragment;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;
import com.velbetor.youshi.stubs.WebHost;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The school website (WebsiteFragment) and the question bar page (KnowledgeWebFragment). */
@RunWith(RobolectricTestRunner.class)
public class WebsiteKnowledgeTest {

    static WebView webView(MainActivity main) {
        return ((BaseFragment) shown(main)).getWebView();
    }

    static String loaded(MainActivity main) {
        return shadowOf(webView(main)).getLastLoadedUrl();
    }

    static boolean follow(MainActivity main, String link) {
        boolean handled = shadowOf(webView(main)).getWebViewClient().shouldOverrideUrlLoading(webView(main), link);
        HomeTestSupport.idle();
        return handled;
    }

    @Test
    public void schoolWebsiteOpensTheAccountsSite() throws Exception {
        HomeTestSupport.logIn(ZenoAccountKey.WEBSITE.name(), "http://school.example/index.aspx");
        MainActivity main = HomeTestSupport.startMain();
        DrawerTest.choose(main, R.id.nav_my_school);
        assertEquals("http://school.example/index.aspx", loaded(main));

        assertTrue(follow(main, "http://school.example/live/class1.m3u8"));
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://school.example/live/class1.m3u8", video.getDataString());
        assertEquals("video/3gpp", video.getType());

        assertFalse(follow(main, "http://school.example/news.aspx"));
        shadowOf(main).clickMenuItem(R.id.action_website_refresh);
        assertEquals("http://school.example/news.aspx", loaded(main));
    }

    @Test
    public void noWebsiteHidesTheSchoolSection() throws Exception {
        HomeTestSupport.logIn();
        MainActivity main = HomeTestSupport.startMain();
        NavigationView navigation = (NavigationView) main.findViewById(R.id.navigation_view);
        assertFalse(navigation.getMenu().findItem(R.id.nav_my_school).isVisible());
    }

    @Test
    public void gradeAndSubjectFilter() throws Exception {
        StubStore.User user = HomeTestSupport.logIn();
        TreeMap<Integer, String> third = new TreeMap<>();
        third.put(1, "语文");
        third.put(2, "数学");
        HomeTestSupport.stubs.store.home.gradeSubjects.put(3, third);
        MainActivity main = HomeTestSupport.startMain();
        DrawerTest.choose(main, R.id.nav_knowledge);
        assertEquals("http://questions.example/mobile/?user=" + user.id, loaded(main));

        shadowOf(main).clickMenuItem(R.id.action_question_filter);
        HomeTestSupport.idle();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(filter);
        assertTrue(filter.isShowing());
        HomeTestSupport.clickText(filter.getContentView(), "三年级");
        HomeTestSupport.waitFor("the third grade's subjects", () -> HomeTestSupport.findText(filter.getContentView(), "数学") != null);
        // a grade whose subjects fail to load (the web host is down) keeps "all" only, none of the third grade's
        HomeTestSupport.stubs.web.close();
        HomeTestSupport.clickText(filter.getContentView(), "四年级");
        View subjects = filter.getContentView().findViewById(R.id.subject_gridview);
        HomeTestSupport.waitFor("no subjects", () -> HomeTestSupport.findText(subjects, "数学") == null);
        assertNotNull(HomeTestSupport.findText(subjects, main.getString(R.string.choose_all)));
        HomeTestSupport.stubs.web = new WebHost(HomeTestSupport.stubs, Stubs.WEB_PORT);
        HomeTestSupport.clickText(filter.getContentView(), "三年级");
        HomeTestSupport.waitFor("the third grade's subjects", () -> HomeTestSupport.findText(filter.getContentView(), "数学") != null);
        HomeTestSupport.clickText(filter.getContentView(), "数学");
        assertFalse(filter.isShowing());
        assertEquals("三年级数学", String.valueOf(main.getTitle()));
        assertEquals("http://questions.example/mobile/?subject=2&grade=3&user=" + user.id, loaded(main));

        // the choice is kept with the account and opens the page next time
        assertEquals("3", AccountStoreImpl.newInstance(RuntimeEnvironment.getApplication()).getDefaultAccountInfo()
                .getData().getString(ZenoAccountKey.CHOOSE_GRADE_ID.name()));
        DrawerTest.choose(main, R.id.nav_big_detection);
        DrawerTest.choose(main, R.id.nav_knowledge);
        assertEquals("http://questions.example/mobile/?subject=2&grade=3&user=" + user.id, loaded(main));
    }

    @Test
    public void questionBarLinksOpenTheirScreens() throws Exception {
        HomeTestSupport.logIn();
        MainActivity main = HomeTestSupport.startMain();
        DrawerTest.choose(main, R.id.nav_knowledge);

        assertTrue(follow(main, "open:url=/mobile/index/detail?qid=42&from=list"));
        Intent question = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewWebActivity.class.getName(), question.getComponent().getClassName());
        PreviewWebActivity preview = (PreviewWebActivity) HomeTestSupport.start(question);
        QuestionInfoFragment info = (QuestionInfoFragment) shown(preview);
        assertEquals("http://questions.example/mobile/index/detail?qid=42&from=list",
                shadowOf(info.getWebView()).getLastLoadedUrl());
        assertEquals("42", info.getArguments().getString("com.quanelia.youshi.QuestionInfoFragment.EXTRA_QUESTION_ID"));

        assertTrue(follow(main, "open:wxr=http://files.school.example/class7.wxr"));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(MicroClassPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.parse("http://files.school.example/class7.wxr"), play.getData());
        assertEquals("NORMAL", play.getStringExtra(MicroClassPlayerActivity.EXTRA_FLAG));

        assertTrue(follow(main, "open:img=http://questions.example/img/q42.png"));
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), photo.getComponent().getClassName());
        PhotoBrowserActivity browser = (PhotoBrowserActivity) HomeTestSupport.start(photo);
        assertEquals(1, ((android.support.v4.view.ViewPager) browser.findViewById(R.id.viewpager)).getAdapter().getCount());

        assertTrue(follow(main, "friend:10042"));
        Intent friend = shadowOf(main).getNextStartedActivity();
        assertEquals(DstInfoActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("10042", friend.getStringExtra("EXTRA_CONTACT_ID"));

        main.findViewById(R.id.floatingActionButton).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionUploadActivity.class.getName(), ask.getComponent().getClassName());
    }
}
