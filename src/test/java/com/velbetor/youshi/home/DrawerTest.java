package com.velbetor.youshi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.fragment.BigDetectionFragment;
import com.quanelia.youshi.fragment.ContactDetailsFragment;
import com.quanelia.youshi.fragment.ContactsFragment;
import com.quanelia.youshi.fragment.ConversationsFragment;
import com.quanelia.youshi.fragment.KnowledgeWebFragment;
import com.quanelia.youshi.fragment.MicroClassTabFragment;
import com.quanelia.youshi.fragment.SideSettingFragment;
import com.quanelia.youshi.fragment.WebsiteFragment;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.velbetor.youshi.stubs.StubStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's seven sections, its header and the chat icon. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    static void choose(MainActivity main, int item) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        HomeTestSupport.idle();
        NavigationView navigation = (NavigationView) main.findViewById(R.id.navigation_view);
        assertTrue(navigation.getMenu().findItem(item).isVisible());
        navigation.getMenu().performIdentifierAction(item, 0);
        HomeTestSupport.idle();
        assertTrue(navigation.getMenu().findItem(item).isChecked());
    }

    @Test
    public void sectionsHeaderAndChatIcon() throws Exception {
        StubStore.User user = HomeTestSupport.logIn(ZenoAccountKey.WEBSITE.name(), "http://school.example/");
        MainActivity main = HomeTestSupport.startMain();
        assertTrue(String.valueOf(HomeTestSupport.shown(main)), HomeTestSupport.shown(main) instanceof BigDetectionFragment);

        Object[][] sections = {
                {R.id.nav_small_paper, ConversationsFragment.class, R.string.nav_small_paper_title},
                {R.id.nav_micro_classroom, MicroClassTabFragment.class, R.string.nav_micro_classroom_title},
                {R.id.nav_my_school, WebsiteFragment.class, R.string.nav_my_school_title},
                {R.id.nav_contacts, ContactsFragment.class, R.string.nav_contacts_title},
                {R.id.nav_knowledge, KnowledgeWebFragment.class, R.string.nav_knowledge_title},
                {R.id.nav_setting, SideSettingFragment.class, R.string.nav_setting_title},
                {R.id.nav_big_detection, BigDetectionFragment.class, R.string.nav_big_detection_title},
        };
        for (Object[] section : sections) {
            choose(main, (Integer) section[0]);
            Fragment shown = HomeTestSupport.shown(main);
            assertEquals(section[1], shown.getClass());
            assertTrue(shown.isResumed());
            assertEquals(main.getString((Integer) section[2]), String.valueOf(main.getSupportActionBar().getTitle()));
            assertTrue(!((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        }

        NavigationView navigation = (NavigationView) main.findViewById(R.id.navigation_view);
        assertEquals("pupil1", ((TextView) navigation.getHeaderView(0).findViewById(R.id.drawer_user_name)).getText().toString());
        navigation.getHeaderView(0).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(DstInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(user.id), profile.getStringExtra("EXTRA_CONTACT_ID"));
        DstInfoActivity own = (DstInfoActivity) HomeTestSupport.start(profile);
        assertTrue(HomeTestSupport.shown(own) instanceof ContactDetailsFragment);

        shadowOf(main).clickMenuItem(R.id.menu_chat_message);
        HomeTestSupport.idle();
        assertTrue(HomeTestSupport.shown(main) instanceof ConversationsFragment);
    }

    @Test
    public void unreadMessagesShowTheChatBadge() throws Exception {
        StubStore.User user = HomeTestSupport.logIn();
        MainActivity main = HomeTestSupport.startMain();
        ContentValues message = new ContentValues();
        message.put("belong", user.id);
        message.put("goalId", 0);
        message.put("messageType", MessageType.system.ordinal());
        message.put("guid", "sys-1");
        message.put("messageTime", System.currentTimeMillis() / 1000);
        message.put("message", "欢迎");
        message.put("messageStatus", MessageTable.Status.unRead.ordinal());
        main.getContentResolver().insert(MessageTable.messagesUri, message);
        main.getContentResolver().notifyChange(NoteTable.mergeNotesUri, null);
        HomeTestSupport.idle();
        View badge = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_chat_message).getActionView();
        assertNotNull(badge);
        badge.performClick();
        HomeTestSupport.idle();
        assertTrue(HomeTestSupport.shown(main) instanceof ConversationsFragment);
    }
}
