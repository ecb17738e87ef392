package com.velbetor.youshi.contacts;

import static com.velbetor.youshi.contacts.ContactsHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

/** C4: the own profile from the drawer's header: the tabs by certification, edit and save, the school's website. */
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

    @Test
    public void editSaveAndReopen() throws Exception {
        start();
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

        ProfileEditFragment edit = edit(container);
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
        waitFor(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == 2);
        HomeTestSupport.advance(500); // the district list's own first selection reloads the schools too
        select(schools, 1);
        HomeTestSupport.advance(500);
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
}
