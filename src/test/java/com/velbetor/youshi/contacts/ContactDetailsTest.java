package com.velbetor.youshi.contacts;

import static com.velbetor.youshi.contacts.ContactsHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.PopupMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.MessageActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.stubs.GroupServer;
import com.velbetor.youshi.stubs.StubStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The details of a contact, a group and a group member; chat, friend request, delete and rename. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {

    StubStore.User me, wang, li, zhao;
    Account account;

    @After
    public void stopServices() {
        ContactsHelper.stopGroupService();
    }

    @Before
    public void setUp() throws Exception {
        start();
        me = user("13800000001", "张三");
        wang = user("13800000002", "王五");
        li = user("13800000003", "Li Si");
        zhao = user("13800000004", "赵六");
        zhao.personMessage = "好好学习";
        befriend(me, wang, "");
        befriend(me, li, "老李");
        account = saveAccount(me);
        sync(account);
    }

    /**
     * Starts the details screen as the system does, drawing its first frame once the header is bound: before that
     * the header's round user-type badge is shown, and it sizes its text by measuring glyphs, which the test's
     * graphics mode reports as empty (its fitting loop would not end).
     */
    static DstInfoActivity open(Intent intent) throws Exception {
        ActivityController<DstInfoActivity> controller = Robolectric.buildActivity(DstInfoActivity.class, intent)
                .create().start().postCreate(null).resume();
        waitFor(() -> name(controller.get()).length() > 0);
        return controller.visible().get();
    }

    static String name(DstInfoActivity activity) {
        return ((TextView) activity.findViewById(R.id.nameFTV)).getText().toString();
    }

    /** The details fragment's options as the action bar would build them. */
    static boolean menuShows(DstInfoActivity activity, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main).onCreateOptionsMenu(menu, activity.getMenuInflater());
        return menu.findItem(id).isVisible();
    }

    /** Lays out the details' pages, as the first frame would, and returns the view of the given page. */
    static View page(DstInfoActivity activity, int index) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && layout(pager) > index);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** A friend's row in the contacts list opens its details, whose chat action opens the chat. */
    @Test
    public void friendFromListShowsDetailsAndOpensChat() throws Exception {
        MainActivity main = ContactsScreenTest.openContacts();
        Fragment friends = ContactsScreenTest.page(main, 0);
        waitFor(() -> ContactsScreenTest.rows(friends).size() == 2);
        ((RecyclerView) friends.getView().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        DstInfoActivity activity = open(details);
        assertEquals("老李", name(activity));
        assertTrue(menuShows(activity, R.id.action_create_chat));
        assertFalse(menuShows(activity, R.id.action_add_newfriend));
        shadowOf(activity).clickMenuItem(R.id.action_create_chat);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(li.id, chat.getIntExtra("EXTRA_CONTACT_ID", 0));
    }

    /** A user who is not stored locally is fetched from the web service and can be sent a friend request. */
    @Test
    public void strangerIsFetchedAndGetsFriendRequest() throws Exception {
        DstInfoActivity activity = open(DstInfoActivity.createContactIntent(RuntimeEnvironment.getApplication(), String.valueOf(zhao.id)));
        assertEquals("赵六", name(activity));
        assertEquals("好好学习", ((TextView) activity.findViewById(R.id.descFTV)).getText().toString());
        assertTrue(menuShows(activity, R.id.action_add_newfriend));
        assertFalse(menuShows(activity, R.id.action_create_chat));
        shadowOf(activity).clickMenuItem(R.id.action_add_newfriend);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_friend_descEdit)).setText("我是张三");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Cursor sent = activity.getContentResolver().query(MessageTable.messagesUri, null,
                "belong=? and goalId=?", new String[] {String.valueOf(me.id), String.valueOf(zhao.id)}, null);
        assertTrue(sent.moveToFirst());
        assertTrue(sent.getString(sent.getColumnIndex("message")), sent.getString(sent.getColumnIndex("message")).contains("我是张三"));
        sent.close();
    }

    /** A group's details list its members; a member opens the member's details. */
    @Test
    public void groupAndGroupMember() throws Exception {
        GroupServer.Group stored = stubs.store.groups.addGroup("三年二班", me);
        stored.description = "班级群";
        stored.members.put(wang.id, new GroupServer.Member("班长王五", 0));
        int groupId = stored.id;
        ContactsHelper.startGroupService(); // goes online in the group and stores the members the group server lists
        waitFor(() -> membersOfGroup(groupId) == 2);
        DstInfoActivity group = open(DstInfoActivity.createGroupIntent(RuntimeEnvironment.getApplication(), String.valueOf(groupId)));
        assertEquals("三年二班", name(group));
        RecyclerView list = (RecyclerView) page(group, 0).findViewById(R.id.recyclerView);
        waitFor(() -> layout(list) == 2);
        View second = list.getChildAt(1);
        assertEquals("班长王五", ((TextView) second.findViewById(R.id.contact_name)).getText().toString());
        second.performClick();
        DstInfoActivity member = open(shadowOf(group).getNextStartedActivity());
        assertEquals("班长王五", name(member));
    }

    static int membersOfGroup(int groupId) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                com.velbetor.youshi.lib.provider.table.GroupUserTable.groupUsersUri, null, "groupId=" + groupId, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    static int layout(ViewGroup view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        return view.getChildCount();
    }

    /** A long press on a friend deletes the friend on the root server and from the list. */
    @Test
    public void deleteFriendFromList() throws Exception {
        MainActivity main = ContactsScreenTest.openContacts();
        Fragment friends = ContactsScreenTest.page(main, 0);
        waitFor(() -> ContactsScreenTest.rows(friends).size() == 2);
        ((RecyclerView) friends.getView().findViewById(R.id.recyclerView)).getChildAt(1).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(0);
        waitFor(() -> ContactsScreenTest.rows(friends).size() == 1);
        assertEquals("[老李]", ContactsScreenTest.rows(friends).toString());
        assertFalse(me.friends.containsKey(wang.id));
        assertFalse(wang.friends.containsKey(me.id));
    }

    /** Renames the friend on the nickname row of the details, as a user edits it and presses the keyboard's Enter. */
    static void rename(DstInfoActivity activity, String nickname) throws Exception {
        ViewGroup rows = (ViewGroup) page(activity, 0).findViewById(R.id.base_linearlayout);
        View nickRow = rows.getChildAt(1);
        nickRow.findViewById(R.id.action_edit_btn).performClick();
        EditText edit = (EditText) nickRow.findViewById(R.id.info_content);
        edit.setText(nickname);
        // a keyboard's Enter: a line break in a multi-line field, else the field's action
        EditorInfo field = new EditorInfo();
        android.view.inputmethod.InputConnection keyboard = edit.onCreateInputConnection(field);
        if ((field.inputType & android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
            keyboard.commitText("\n", 1);
        } else {
            keyboard.performEditorAction(field.imeOptions & EditorInfo.IME_MASK_ACTION);
        }
    }

    /** The nickname row of a friend's details renames the friend on the root server and locally. */
    @Test
    public void renameFriend() throws Exception {
        rename(open(DstInfoActivity.createContactIntent(RuntimeEnvironment.getApplication(), String.valueOf(wang.id))), "小王");
        waitFor(() -> "小王".equals(contacts(me.id, "nickName").split(",")[0]));
        assertEquals("小王,老李", contacts(me.id, "displayName"));
        assertEquals("小王", me.friends.get(wang.id));
    }

    /** A rename the root server refuses (the friendship ended there) says so and keeps the stored name. */
    @Test
    public void refusedRenameKeepsName() throws Exception {
        DstInfoActivity activity = open(DstInfoActivity.createContactIntent(RuntimeEnvironment.getApplication(), String.valueOf(wang.id)));
        me.friends.remove(wang.id);
        rename(activity, "小王");
        waitFor(() -> activity.getString(R.string.edit_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王五,老李", contacts(me.id, "displayName"));
    }
}
