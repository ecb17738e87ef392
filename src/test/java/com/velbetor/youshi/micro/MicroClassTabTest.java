package com.velbetor.youshi.micro;

import static com.velbetor.youshi.micro.MicroSupport.texts;
import static com.velbetor.youshi.micro.MicroSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.fragment.MicroClassFragment;
import com.quanelia.youshi.fragment.MicroClassListFragment;
import com.quanelia.youshi.fragment.MicroClassTabFragment;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.StubStore;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The micro-class tabs that the main screen's drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class MicroClassTabTest {

    static MainActivity main;

    static MicroClassTabFragment openTabs() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem item = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_micro_classroom);
        main.onNavigationItemSelected(item);
        MicroSupport.idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        assertTrue(String.valueOf(shown), shown instanceof MicroClassTabFragment);
        return (MicroClassTabFragment) shown;
    }

    @Test
    public void recommendedSearchAndUploadedTabs() throws Exception {
        StubStore.User me = MicroSupport.signIn("pupil01", "Pupil One");
        StubStore.User teacher = MicroSupport.stubs.store.addUser("teacher01", "pw", "Teacher Wang");
        MicroSupport.stubs.store.micro.add(teacher.id, "Fractions", null, true);
        MicroSupport.stubs.store.micro.add(teacher.id, "Algebra", null, true);
        MicroSupport.stubs.store.micro.add(me.id, "MyLesson", new byte[] {1}, false);
        MicroClassTabFragment tabs = openTabs();

        // Recommended: the server's list, stored in the provider and shown as cards.
        final MicroClassFragment recommended = (MicroClassFragment) tabs.getChildFragmentManager().getFragments().get(0);
        waitFor("recommended cards", () -> texts(recommended.recyclerView, R.id.weike_name).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("Fractions", "Algebra")),
                new HashSet<>(texts(recommended.recyclerView, R.id.weike_name)));

        // Search from the toolbar narrows the list.
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(0);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("alg", false);
        waitFor("search result", () -> texts(recommended.recyclerView, R.id.weike_name).equals(Arrays.asList("Algebra")));

        // Uploaded: the user's own classes on the web disk.
        final MicroClassListFragment uploaded = (MicroClassListFragment) tabs.getChildFragmentManager().getFragments().get(3);
        waitFor("uploaded cards", () -> texts(uploaded.recyclerView, R.id.weike_name).equals(Arrays.asList("MyLesson")));
    }
}
