package com.velbetor.youshi.home;

import static com.velbetor.youshi.home.HomeTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quanelia.youshi.AboutActivity;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.MineQrCodeActivity;
import com.quanelia.youshi.ResetPasswordActivity;
import com.quanelia.youshi.fragment.ChangePasswordFragment;
import com.quanelia.youshi.fragment.QrCodeFragment;
import com.quanelia.youshi.util.DownloadFileService;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.StubStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings entries (SideSettingFragment with SettingsFragment). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    StubStore.User user;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        user = HomeTestSupport.logIn();
        main = HomeTestSupport.startMain();
        DrawerTest.choose(main, R.id.nav_setting);
    }

    /** Scrolls to the settings row with the given title and taps it. */
    void tapRow(String title) {
        ListView list = (ListView) shown(main).getView().findViewById(android.R.id.list);
        int position = 0;
        while (position < list.getCount()
                && !title.equals(String.valueOf(((Preference) list.getAdapter().getItem(position)).getTitle()))) {
            position++;
        }
        assertTrue("no settings row " + title, position < list.getCount());
        list.setSelection(position);
        HomeTestSupport.idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull(HomeTestSupport.findText(row, title));
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        HomeTestSupport.idle();
    }

    void sendFeedback(String text) throws Exception {
        tapRow("意见反馈");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = (EditText) dialog.findViewById(android.R.id.edit);
        edit.setText(text);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeTestSupport.idle();
    }

    @Test
    public void feedbackIsSent() throws Exception {
        sendFeedback("希望增加英语听力");
        HomeTestSupport.waitFor("the answer", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[希望增加英语听力]", String.valueOf(HomeTestSupport.stubs.store.home.feedback.get(user.id)));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        sendFeedback("");
        assertEquals("此项不能为空", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        HomeTestSupport.idle();
        assertNull(HomeTestSupport.stubs.store.home.feedback.get(user.id));
    }

    @Test
    public void userInfoOpensTheOwnProfile() throws Exception {
        tapRow("个人资料");
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(DstInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(user.id), profile.getStringExtra("EXTRA_CONTACT_ID"));
    }

    @Test
    public void myQrCodeCarriesTheUserId() throws Exception {
        tapRow("我的二维码");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MineQrCodeActivity.class.getName(), intent.getComponent().getClassName());
        MineQrCodeActivity qr = (MineQrCodeActivity) HomeTestSupport.start(intent);
        QrCodeFragment fragment = (QrCodeFragment) shown(qr);
        assertEquals("pupil1", ((TextView) fragment.getView().findViewById(R.id.contact_name)).getText().toString());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) fragment.getView().findViewById(R.id.userQRImageview)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("http://ws.school-app.example/pages/mycode.html?userid=" + user.id, text);
    }

    @Test
    public void aboutChecksForANewVersion() throws Exception {
        tapRow("关于");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = (AboutActivity) HomeTestSupport.start(intent);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.versionname)).getText().toString());

        about.findViewById(R.id.update).performClick();
        HomeTestSupport.waitFor("the answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        HomeTestSupport.stubs.store.home.releases.put("1.2", "http://www.school-app.example/download/youshi-1.2.apk");
        HomeTestSupport.stubs.store.home.releases.put("1.10", "http://www.school-app.example/download/youshi-1.10.apk");
        about.findViewById(R.id.update).performClick();
        HomeTestSupport.waitFor("the offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.10，是否立即下载？", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeTestSupport.idle();
        Intent download = shadowOf(about).getNextStartedService();
        while (!DownloadFileService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(about).getNextStartedService();
        }
        assertEquals(DownloadFileService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://www.school-app.example/download/youshi-1.10.apk", download.getStringExtra("url"));
    }

    @Test
    public void newVersionFoundAtStartMarksAbout() throws Exception {
        HomeTestSupport.stubs.store.home.releases.put("1.2", "http://www.school-app.example/download/youshi-1.2.apk");
        main = HomeTestSupport.startMain();
        HomeTestSupport.waitFor("the offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        HomeTestSupport.idle();
        DrawerTest.choose(main, R.id.nav_setting);
        tapRow("关于（有新版本）");
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetPasswordOpensTheForm() throws Exception {
        tapRow("修改密码");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(shown((ResetPasswordActivity) HomeTestSupport.start(intent)) instanceof ChangePasswordFragment);
    }

    @Test
    public void notificationToggleIsStored() throws Exception {
        String key = main.getString(R.string.preference_newmsg_notify);
        tapRow("新消息提醒");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(key, true));
        tapRow("新消息提醒");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(key, false));
    }

    @Test
    public void partnerAppGetsAnAccessToken() throws Exception {
        tapRow("乐网");
        assertEquals("未安装乐网应用", ShadowToast.getTextOfLatestToast());

        PackageInfo old = new PackageInfo();
        old.packageName = "com.appwoo.txtw.activity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow("乐网");
        HomeTestSupport.waitFor("the answer", () -> "乐网版本过低，请升级".equals(ShadowToast.getTextOfLatestToast()));

        ComponentName partner = new ComponentName("com.appwoo.txtw.activity", "com.appwoo.txtw.activity.ChildActivity");
        IntentFilter filter = new IntentFilter("com.appwoo.txtw.activity.child");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(partner);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(partner, filter);
        tapRow("乐网");
        HomeTestSupport.waitFor("the partner app", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("com.appwoo.txtw.activity.child", open.getAction());
        assertEquals("com.appwoo.txtw.activity", open.getPackage());
        assertEquals("YOUSHI", open.getStringExtra("request_from"));
        assertEquals(user, HomeTestSupport.stubs.store.userOfToken(open.getStringExtra("access_token")));
    }
}
