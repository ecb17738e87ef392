package com.velbetor.youshi.contacts;

import static com.velbetor.youshi.contacts.ContactsHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.stubs.ProfileMethods;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.robolectric.RuntimeEnvironment;
import com.android.volley.RequestQueue;
import com.velbetor.youshi.lib.util.RequestManager;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.fragment.ProfileContainerFragment;
import com.quanelia.youshi.fragment.ProfileEditFragment;
import com.quanelia.youshi.fragment.ProfileInfoFragment;
import com.quanelia.youshi.fragment.TeacherAuthFragment;
import com.quanelia.youshi.model.InfoListItem;
import com.velbetor.youshi.R;
import com.velbetor.youshi.home.HomeTestSupport;
import com.velbetor.youshi.lib.request.common.NamedOption;
import com.velbetor.youshi.stubs.StubStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import com.squareup.picasso.Picasso;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import com.velbetor.youshi.account.AccountSteps;
import com.velbetor.youshi.lib.account.AndroidAccountUtil;
import com.velbetor.youshi.lib.service.MessageService;

/** The own profile from the drawer's header: the tabs by certification, edit and save, the school's website. */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {

    static DstInfoActivity openOwnProfile(MainActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).performClick();
        return (DstInfoActivity) HomeTestSupport.start(shadowOf(main).getNextStartedActivity());
    }

    /** The profile's page of the type, as the pager shows it. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(DstInfoActivity own, Class<T> type) throws Exception {
        Fragment details = HomeTestSupport.shown(own);
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            HomeTestSupport.advance(20); // lets the frames come, in which the pager adds its pages
            for (Fragment page : details.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page) && page.getView() != null) {
                    found[0] = page;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** The edit row's field of the type (its EditText is tagged with the type). */
    static View row(Fragment edit, InfoListItem.InfoType type) {
        return (View) edit.getView().findViewWithTag(type).getParent();
    }

    /** Selects the spinner's item as a touch does; the spinner tells its listener on the next frame. */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        HomeTestSupport.advance(50);
    }

    /** The values of the info page's rows, in their order. */
    static String shown(ProfileContainerFragment container) throws Exception {
        waitFor(() -> container.getChildFragmentManager().findFragmentById(R.id.fragment_main) instanceof ProfileInfoFragment);
        ViewGroup rows = (ViewGroup) container.getChildFragmentManager().findFragmentById(R.id.fragment_main).getView()
                .findViewById(R.id.base_linearlayout);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(i == 0 ? "" : "|").append(((EditText) rows.getChildAt(i).findViewById(R.id.info_content)).getText());
        }
        return text.toString();
    }

    static ProfileEditFragment edit(ProfileContainerFragment container) throws Exception {
        container.getView().findViewById(R.id.floatingActionButton).performClick();
        waitFor(() -> container.getChildFragmentManager().findFragmentById(R.id.fragment_main) instanceof ProfileEditFragment
                && container.getChildFragmentManager().findFragmentById(R.id.fragment_main).getView() != null);
        return (ProfileEditFragment) container.getChildFragmentManager().findFragmentById(R.id.fragment_main);
    }

    static void type(Fragment edit, InfoListItem.InfoType type, String text) {
        ((EditText) edit.getView().findViewWithTag(type)).setText(text);
    }

    /** Counts the app's web requests not yet finished (answered, failed or cancelled). */
    static AtomicInteger countRequests() {
        AtomicInteger pending = new AtomicInteger();
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });
        return pending;
    }

    @Test
    public void editSaveAndReopen() throws Exception {
        start();
        AtomicInteger requests = countRequests();
        StubStore.User me = user("13800000001", "王小明");
        stubs.store.profiles.addSchool("301", "海淀实验小学", "110108", "http://school.example/hdsy/");
        stubs.store.profiles.addSchool("302", "海淀二小", "110108", "http://school.example/hd2/");
        Account account = saveAccount(me);
        sync(account);
        MainActivity main = HomeTestSupport.startMain();
        assertFalse(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_my_school).isVisible());
        DstInfoActivity own = openOwnProfile(main);
        // not certified: the profile and the teacher certification
        ViewPager pager = (ViewPager) own.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter().getCount() == 2);
        page(own, TeacherAuthFragment.class);
        ProfileContainerFragment container = page(own, ProfileContainerFragment.class);
        assertEquals("王小明||13800000001|||男|||", shown(container));

        ImageView fab = (ImageView) container.getView().findViewById(R.id.floatingActionButton);
        Bitmap editIcon = drawn(fab.getDrawable());
        ProfileEditFragment edit = edit(container);
        // the icons are drawn from the icon font (with no font both would be the same missing-glyph box)
        assertFalse(editIcon.sameAs(drawn(fab.getDrawable())));
        type(edit, InfoListItem.InfoType.fullname, "王晓明");
        type(edit, InfoListItem.InfoType.personmessage, "爱读书");
        type(edit, InfoListItem.InfoType.innerid, "wxm_2024");
        ((RadioGroup) row(edit, InfoListItem.InfoType.gender).findViewById(R.id.rgsex)).check(R.id.rdfemale);
        select((Spinner) row(edit, InfoListItem.InfoType.grade).findViewById(R.id.spgrade), 2);
        select((Spinner) row(edit, InfoListItem.InfoType.classt).findViewById(R.id.spgrade), 4);
        // the district picker: 北京市 北京市 海淀区, then the district's second school
        View school = row(edit, InfoListItem.InfoType.schoolname);
        select((Spinner) school.findViewById(R.id.ProviceSpinner), 0);
        select((Spinner) school.findViewById(R.id.DistrictSpinner), 3);
        Spinner schools = (Spinner) school.findViewById(R.id.spgrade);
        // each district selection (the picker's own first one too) loads the schools: the last answer counts
        waitFor(() -> {
            HomeTestSupport.advance(50);
            return requests.get() == 0 && schools.getAdapter() != null && schools.getAdapter().getCount() == 2;
        });
        select(schools, 1);
        assertEquals("海淀二小", ((NamedOption) schools.getSelectedItem()).name);
        ShadowToast.reset();
        container.getView().findViewById(R.id.floatingActionButton).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(own.getString(R.string.edit_succeed), ShadowToast.getTextOfLatestToast());
        String saved = "王晓明|爱读书|13800000001||wxm_2024|女|三年级|5班|海淀二小";
        assertEquals(saved, shown(container));
        assertEquals("王晓明", me.fullName);
        assertEquals("wxm_2024", me.innerId);
        assertEquals("302", stubs.store.profiles.of(me).schoolId);

        // opened again, after the next sync: the saved profile, and the drawer shows the school's website
        own.finish();
        sync(account);
        main = HomeTestSupport.startMain();
        assertTrue(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_my_school).isVisible());
        assertEquals(saved, shown(page(openOwnProfile(main), ProfileContainerFragment.class)));
    }

    /** After a log-in on the form, the message server's Upload_Friends asks for the first sync. */
    @Test
    public void formLogInSyncsWhenTheMessageServerAsks() throws Exception {
        start();
        StubStore.User me = user("13800000005", "赵小燕");
        me.innerId = "zxy_2024";
        befriend(me, user("13800000006", "钱多多"), "");
        MainActivity main = (MainActivity) HomeTestSupport.start(AccountSteps.logIn(me.account, "secret"));
        Robolectric.buildService(MessageService.class).create();
        Account account = AccountStoreImpl.newInstance(main).getDefaultAccount();
        waitFor(() -> ShadowContentResolver.getStatus(account, AndroidAccountUtil.AUTHORITY) != null);
        assertEquals(1, ShadowContentResolver.getStatus(account, AndroidAccountUtil.AUTHORITY).syncRequests);
        sync(account);
        // the sync's end hands the friend list to the message server
        waitFor(() -> ShadowLog.getLogsForTag("MessageService").stream().anyMatch(log -> log.msg.contains("同步好友结束")));
        assertEquals("赵小燕||13800000005||zxy_2024|男|||",
                shown(page(openOwnProfile(main), ProfileContainerFragment.class)));
    }

    static Bitmap drawn(android.graphics.drawable.Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** Opens the own profile from the start for a new user without a certification. */
    static DstInfoActivity ownProfile(StubStore.User me) throws Exception {
        sync(saveAccount(me));
        DstInfoActivity own = openOwnProfile(HomeTestSupport.startMain());
        ViewPager pager = (ViewPager) own.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter().getCount() == 2);
        return own;
    }

    @Test
    public void refusedEditsShowTheirMessageAndSaveNothing() throws Exception {
        start();
        StubStore.User me = user("13800000002", "李雷");
        ProfileContainerFragment container = page(ownProfile(me), ProfileContainerFragment.class);
        ProfileEditFragment edit = edit(container);
        type(edit, InfoListItem.InfoType.fullname, "");
        ShadowToast.reset();
        container.getView().findViewById(R.id.floatingActionButton).performClick();
        assertEquals(edit.getString(R.string.error_fullname_empty), ShadowToast.getTextOfLatestToast());
        type(edit, InfoListItem.InfoType.fullname, "李雷雷");
        type(edit, InfoListItem.InfoType.innerid, "12345678");
        container.getView().findViewById(R.id.floatingActionButton).performClick();
        assertEquals(edit.getString(R.string.innerid_nomath), ShadowToast.getTextOfLatestToast());
        HomeTestSupport.advance(500);
        assertEquals("李雷", me.fullName);
        assertEquals("", me.innerId);
        assertTrue(container.getChildFragmentManager().findFragmentById(R.id.fragment_main) instanceof ProfileEditFragment);
    }

    static File picture(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The next intent started for a result with the action (activities started otherwise are passed over). */
    static Intent startedForResult(Activity activity, String action) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            found[0] = next == null ? null : next.intent;
            return found[0] != null && action.equals(found[0].getAction());
        });
        return found[0];
    }

    /** Taps the view, picks "from the album" in the menu, and answers the picker and the crop app as they do. */
    static void choosePicture(Activity own, View view, File picked, File cropped) throws Exception {
        view.performClick();
        HomeTestSupport.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        HomeTestSupport.idle();
        Intent pick = startedForResult(own, Intent.ACTION_PICK);
        shadowOf(own).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = startedForResult(own, "com.android.camera.action.CROP");
        assertEquals(Uri.fromFile(picked), crop.getData());
        Files.copy(cropped.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        shadowOf(own).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void avatarChosenCroppedAndUploaded() throws Exception {
        start();
        StubStore.User me = user("13800000003", "韩梅梅");
        DstInfoActivity own = ownProfile(me);
        ShadowToast.reset();
        choosePicture(own, own.findViewById(R.id.userAvatarView), picture(400, 300, Color.RED), picture(120, 120, Color.BLUE));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(own.getString(R.string.uploadSucceed), ShadowToast.getTextOfLatestToast());
        String avatar = stubs.store.profiles.of(me).avatar;
        assertTrue(avatar, avatar.startsWith("http://avatar.example/"));
        ZenoAccount account = AccountStoreImpl.newInstance(own).getDefaultAccountInfo();
        assertEquals(avatar, account.getOriginHeadPicPath());
        // the profile opened next shows the uploaded picture, as the web host serves it, also when garbage
        // collections run during the load (Picasso holds its target weakly; the picture is not in its memory yet)
        own.finish();
        Picasso.with(own).invalidate(account.getSmallHeadPicPath());
        DstInfoActivity again = openOwnProfile(HomeTestSupport.startMain());
        ImageView shown = (ImageView) again.findViewById(R.id.avatarImageView);
        waitFor(() -> {
            System.gc();
            HomeTestSupport.advance(20); // Picasso's dispatcher hands its results on after a delay
            return shown.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 120;
        });
        int pixel = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(60, 60);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 240 && Color.red(pixel) < 16);
    }

    @Test
    public void teacherCertificationChecksAndSubmits() throws Exception {
        start();
        StubStore.User me = user("13800000004", "张老师");
        DstInfoActivity own = ownProfile(me);
        TeacherAuthFragment form = page(own, TeacherAuthFragment.class);
        View submit = form.getView().findViewById(R.id.contact_action_button);
        String[] answers = new String[1];
        Runnable tap = () -> {
            ShadowToast.reset();
            submit.performClick();
            HomeTestSupport.idle();
            answers[0] = ShadowToast.getTextOfLatestToast();
        };
        tap.run();
        assertEquals(own.getString(R.string.error_realname), answers[0]);
        ((EditText) form.getView().findViewById(R.id.info_full_name_content)).setText("张三");
        ((EditText) form.getView().findViewById(R.id.info_identifyId_content)).setText("1101011990");
        tap.run();
        assertEquals(own.getString(R.string.identifynumber_error), answers[0]);
        ((EditText) form.getView().findViewById(R.id.info_identifyId_content)).setText("110101199003070012");
        tap.run();
        assertEquals(own.getString(R.string.identifyneedthree), answers[0]);
        for (int id : new int[] {R.id.btn_for_card, R.id.btn_back_card, R.id.btn_with_card}) {
            View button = form.getView().findViewById(id);
            choosePicture(own, button, picture(640, 400, Color.GREEN), picture(320, 200, Color.GREEN));
            waitFor(() -> button.getTag() != null);
        }
        // one certificate, from the grid's add cell
        GridView certificates = (GridView) form.getView().findViewById(R.id.mygv_certify);
        View add = certificates.getAdapter().getView(0, null, certificates).findViewById(R.id.iv);
        choosePicture(own, add, picture(500, 700, Color.WHITE), picture(250, 350, Color.WHITE));
        waitFor(() -> certificates.getAdapter().getCount() == 2);
        ShadowToast.reset();
        submit.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(own.getString(R.string.action_upload_succeed), ShadowToast.getTextOfLatestToast());
        ProfileMethods.Profile profile = stubs.store.profiles.of(me);
        assertEquals(1, profile.certification);
        assertEquals("张三", profile.realName);
        assertEquals(3, profile.idPhotos);
        assertEquals(1, profile.certificates);
        tap.run();
        assertEquals(own.getString(R.string.issubmiting), answers[0]);
    }
}
