package com.velbetor.youshi.contacts;

import static com.velbetor.youshi.contacts.ContactsHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.quanelia.youshi.CaptureActivity;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.FindContactActivity;
import com.quanelia.youshi.FindTeacherActivity;
import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.SearchContactActicity;
import com.quanelia.youshi.fragment.ContactsFragment;
import com.quanelia.youshi.fragment.ContactsInviteFragment;
import com.quanelia.youshi.fragment.FindTeacherFragment;
import com.quanelia.youshi.fragment.QrCodeFragment;
import com.velbetor.youshi.R;
import com.velbetor.youshi.home.HomeTestSupport;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;
import com.velbetor.youshi.stubs.WebHost;
import com.zbar.lib.decode.CaptureActivityHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Finding contacts from the contacts section's button: search, teachers by course, phone contacts, QR codes, sharing. */
@RunWith(RobolectricTestRunner.class)
public class FindContactsTest {

    StubStore.User me;

    /** Logs in and opens the find-contacts screen from the contacts section's floating button. */
    FindContactActivity findContacts() throws Exception {
        sync(saveAccount(me));
        MainActivity main = HomeTestSupport.startMain();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_contacts, 0);
        waitFor(() -> HomeTestSupport.shown(main) instanceof ContactsFragment);
        main.findViewById(R.id.floatingActionButton).performClick();
        return (FindContactActivity) HomeTestSupport.start(started(main, FindContactActivity.class.getName()));
    }

    /** The next started activity of the class or action (others are passed over). */
    static Intent started(Activity activity, String what) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            found[0] = shadowOf(activity).getNextStartedActivity();
            return found[0] != null && (what.equals(found[0].getAction())
                    || found[0].getComponent() != null && what.equals(found[0].getComponent().getClassName()));
        });
        return found[0];
    }

    static void settle() {
        HomeTestSupport.advance(100);
    }

    @Test
    public void searchUsersAndOpenOne() throws Exception {
        start();
        me = user("13800000001", "张三");
        StubStore.User wang1 = user("13800000002", "王小明"), wang2 = user("13800000003", "王晓丽");
        user("13800000004", "李四");
        FindContactActivity find = findContacts();
        find.findViewById(R.id.find_friend_Btn).performClick();
        SearchContactActicity search = (SearchContactActicity) HomeTestSupport.start(started(find, SearchContactActicity.class.getName()));
        ListFragment results = (ListFragment) HomeTestSupport.shown(search);
        SearchView box = findSearchView(search.getWindow().getDecorView());
        box.setQuery("王", true);
        waitFor(() -> results.getListAdapter().getCount() == 2);
        assertEquals("王小明", ((TextView) results.getListAdapter().getView(0, null, results.getListView()).findViewById(R.id.contact_name)).getText().toString());
        results.getListView().performItemClick(null, 1, results.getListAdapter().getItemId(1));
        Intent details = started(search, DstInfoActivity.class.getName());
        assertEquals(String.valueOf(wang2.id), details.getStringExtra("EXTRA_CONTACT_ID"));
        DstInfoActivity shown = (DstInfoActivity) HomeTestSupport.start(details);
        waitFor(() -> "王晓丽".equals(((TextView) shown.findViewById(R.id.nameFTV)).getText().toString()));

        box.setQuery("赵", true);
        TextView empty = (TextView) results.getListView().getEmptyView();
        waitFor(() -> search.getString(R.string.empty_result).equals(String.valueOf(empty.getText())));
        assertEquals(0, results.getListAdapter().getCount());
    }

    static SearchView findSearchView(View root) {
        if (root instanceof SearchView) {
            return (SearchView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                SearchView found = findSearchView(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void findTeachersByCourseWithMorePages() throws Exception {
        start();
        me = user("13800000001", "张三");
        stubs.store.contacts.courses.add(new String[] {"1", "语文", "11", "阅读"});
        stubs.store.contacts.courses.add(new String[] {"1", "语文", "12", "作文"});
        stubs.store.contacts.courses.add(new String[] {"2", "数学", "21", "奥数"});
        for (int i = 1; i <= 55; i++) {
            stubs.store.contacts.teacher(user("139000000" + (10 + i), "语文老师" + i)).subjects.put(12, 1);
        }
        StubStore.User maths = user("13900000099", "数学老师");
        stubs.store.contacts.teacher(maths).subjects.put(21, 2);
        FindContactActivity find = findContacts();
        find.findViewById(R.id.find_teacher_Btn).performClick();
        FindTeacherActivity teachers = (FindTeacherActivity) HomeTestSupport.start(started(find, FindTeacherActivity.class.getName()));
        Spinner big = (Spinner) teachers.findViewById(R.id.bigsubject_filter_spinner);
        Spinner small = (Spinner) teachers.findViewById(R.id.subject_filter_spinner);
        waitFor(() -> { settle(); return big.getAdapter() != null && big.getAdapter().getCount() == 3; });
        big.setSelection(2); // 数学
        waitFor(() -> { settle(); return small.getAdapter().getCount() == 2; });
        small.setSelection(1); // 奥数
        waitFor(() -> { settle(); return list(teachers) != null && list(teachers).getListAdapter().getCount() == 1; });
        assertEquals("数学老师", name(list(teachers), 0));

        big.setSelection(1); // 语文, all its courses: a full page of 50, then the rest when the list is scrolled to its end
        waitFor(() -> { settle(); return list(teachers).getListAdapter().getCount() == 50; });
        FindTeacherFragment page = list(teachers);
        ListView view = page.getListView();
        // the next page fails while the web host is down; at the end again, the same page is asked again
        boolean[] failed = {false};
        RequestQueue.RequestFinishedListener<Object> finished = request -> failed[0] |= request.getTag() == FindTeacherFragment.class;
        RequestManager.getInstance(teachers).getRequestQueue().addRequestFinishedListener(finished);
        stubs.web.close();
        page.onScroll(view, 45, 5, 50);
        page.onScrollStateChanged(view, 0);
        waitFor(() -> failed[0]);
        RequestManager.getInstance(teachers).getRequestQueue().removeRequestFinishedListener(finished);
        stubs.web = new WebHost(stubs, Stubs.WEB_PORT);
        assertEquals(50, page.getListAdapter().getCount());
        page.onScroll(view, 45, 5, 50);
        page.onScrollStateChanged(view, 0);
        waitFor(() -> page.getListAdapter().getCount() == 55);
        assertEquals("语文老师55", name(page, 54));
        view.performItemClick(null, 54, 54);
        Intent details = started(teachers, DstInfoActivity.class.getName());
        assertEquals(stubs.store.find("13900000065").id, Integer.parseInt(details.getStringExtra("EXTRA_CONTACT_ID")));
    }

    static FindTeacherFragment list(FindTeacherActivity activity) {
        return (FindTeacherFragment) HomeTestSupport.shown(activity);
    }

    static String name(ListFragment list, int position) {
        return ((TextView) list.getListAdapter().getView(position, null, list.getListView()).findViewById(R.id.contact_name)).getText().toString();
    }

    /** The phone's contacts (a device): rows of ContactsContract's phone numbers, queried with SQL as the device does. */
    public static class PhoneContacts extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table phones (_id integer primary key, data2 integer, data3 text, data1 text, display_name text, sort_key text)");
            return true;
        }

        static void add(String name, String number) {
            ContentValues row = new ContentValues();
            row.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            row.put("data1", number);
            row.put("display_name", name);
            row.put("sort_key", name);
            db.insert("phones", null, row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("phones", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void invitePhoneContacts() throws Exception {
        start();
        me = user("13800000001", "张三");
        StubStore.User li = user("13800000005", "李四");
        // 李四 is a friend of another account used on this phone before, not of mine
        StubStore.User wang = user("13800000002", "王五");
        befriend(wang, li, "");
        sync(saveAccount(wang));
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        PhoneContacts.add("李四", "138 0000 0005");
        PhoneContacts.add("赵六", "+86 139-1234-5678");
        PhoneContacts.add("公司座机", "01088886666");
        FindContactActivity find = findContacts();
        find.findViewById(R.id.phone_contact_Btn).performClick();
        waitFor(() -> HomeTestSupport.shown(find) instanceof ContactsInviteFragment);
        ContactsInviteFragment invite = (ContactsInviteFragment) HomeTestSupport.shown(find);
        waitFor(() -> { settle(); return invite.getListAdapter() != null && invite.getListAdapter().getCount() == 2; });
        View liRow = invite.getListAdapter().getView(0, null, invite.getListView());
        View zhaoRow = invite.getListAdapter().getView(1, null, invite.getListView());
        assertEquals("李四", ((TextView) liRow.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("13912345678", ((TextView) zhaoRow.findViewById(android.R.id.text2)).getText().toString());
        assertEquals("not my friend: invite", View.VISIBLE, liRow.findViewById(R.id.invite_Btn).getVisibility());
        assertEquals(View.GONE, liRow.findViewById(R.id.action_Btn).getVisibility());
        // the user opens the details, the one who is not a user gets an invitation by SMS
        liRow.performClick();
        assertEquals(String.valueOf(li.id), started(find, DstInfoActivity.class.getName()).getStringExtra("EXTRA_CONTACT_ID"));
        zhaoRow.performClick();
        Intent sms = started(find, Intent.ACTION_VIEW);
        assertEquals(Uri.parse("smsto:13912345678"), sms.getData());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("用户名：13800000001")
                && sms.getStringExtra("sms_body").contains("http://www.app-download.example/download/index.html"));
    }

    @Test
    public void myQrCodeAndSharingTheApp() throws Exception {
        start();
        me = user("13800000001", "张三");
        FindContactActivity find = findContacts();
        find.findViewById(R.id.mineQrCode_Btn).performClick();
        waitFor(() -> HomeTestSupport.shown(find) instanceof QrCodeFragment);
        View code = HomeTestSupport.shown(find).getView();
        assertEquals("张三", ((TextView) code.findViewById(R.id.contact_name)).getText().toString());
        assertTrue(((ImageView) code.findViewById(R.id.userQRImageview)).getDrawable() instanceof BitmapDrawable);
        find.onBackPressed();
        waitFor(() -> !(HomeTestSupport.shown(find) instanceof QrCodeFragment));
        HomeTestSupport.shown(find).getView().findViewById(R.id.inviteFriend_Btn).performClick();
        Intent chooser = started(find, Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("用户名：13800000001")
                && send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.learning-app.example/download/index.html"));
    }

    /** Opens the scanner from the find-contacts screen and lets its camera come up. */
    static CaptureActivity scanner(FindContactActivity find) throws Exception {
        find.findViewById(R.id.saoYisao_Btn).performClick();
        CaptureActivity scan = (CaptureActivity) HomeTestSupport.start(started(find, CaptureActivity.class.getName()));
        settle();
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.capture_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertNotNull(scan.getHandler());
        return scan;
    }

    @Test
    public void scanUserCodeAndOtherText() throws Exception {
        start();
        me = user("13800000001", "张三");
        StubStore.User li = user("13800000005", "李四");
        // the beep is played by the device's media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        FindContactActivity find = findContacts();
        CaptureActivity scan = scanner(find);
        // the decoder hands its text to the activity
        Message.obtain(scan.getHandler(), CaptureActivityHandler.DECODE_SUCCEEDED,
                "http://ws.qrcode.example/pages/mycode.html?userid=" + li.id).sendToTarget();
        HomeTestSupport.idle();
        assertEquals(String.valueOf(li.id), started(scan, DstInfoActivity.class.getName()).getStringExtra("EXTRA_CONTACT_ID"));
        assertTrue(scan.isFinishing());

        CaptureActivity again = scanner(find);
        Message.obtain(again.getHandler(), CaptureActivityHandler.DECODE_SUCCEEDED, "http://www.example.org/活动").sendToTarget();
        HomeTestSupport.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("http://www.example.org/活动", String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals(again.getString(R.string.go_to_see), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Uri.parse("http://www.example.org/活动"), started(again, Intent.ACTION_VIEW).getData());
    }
}
