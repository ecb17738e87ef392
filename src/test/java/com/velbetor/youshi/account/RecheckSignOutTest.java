package com.velbetor.youshi.account;

import static com.velbetor.youshi.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.quanelia.youshi.AccountActivity;
import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.fragment.LoginFragment;
import com.quanelia.youshi.fragment.SideSettingFragment;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** A stored account is checked again with the root server on start; sign out from the settings section. */
@RunWith(RobolectricTestRunner.class)
public class RecheckSignOutTest {

    Stubs stubs;
    StubStore.User user;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        user = stubs.store.addUser("pupil5", "secret5", "Pupil Five");
        logIn("pupil5", "secret5");
    }

    /** The next start from the launcher: the stored account goes straight to MainActivity, which checks it. */
    static MainActivity restart() throws Exception {
        AppCompatActivity start = launch();
        Intent next = nextStarted(start);
        assertEquals("com.quanelia.youshi.MainActivity.EXTRA_NEED_AUTH", next.getAction());
        return start(next);
    }

    @Test
    public void validAccountStaysThenSignsOut() throws Exception {
        MainActivity main = restart();
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(main.isFinishing());
        assertEquals(1, accounts().length);

        NavigationView navigation = (NavigationView) main.findViewById(R.id.navigation_view);
        main.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_setting));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof SideSettingFragment);
        click(shown(main).getView(), R.id.btn_sign_out);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.ok), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = nextStarted(main);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(AccountStoreImpl.newInstance(RuntimeEnvironment.getApplication()).getDefaultAccount());
        assertEquals(MessageService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        AppCompatActivity start = launch();
        assertTrue(shown(start) instanceof LoginFragment);

        // the login screen goes to the background and comes back; the stored account still fills its password
        ActivityController<AccountActivity> login = Robolectric.buildActivity(AccountActivity.class, next).setup();
        login.pause().stop().restart().resume();
        type(shown(login.get()).getView(), R.id.edit_login, "pupil5");
        assertEquals("secret5", ((TextView) shown(login.get()).getView().findViewById(R.id.edit_password)).getText().toString());
    }

    @Test
    public void rejectedAccountIsLoggedOut() throws Exception {
        user.md5Password = StubStore.md5("changed");
        MainActivity main = restart();

        Intent next = nextStarted(main);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(text(R.string.user_auth_failed_title), toast());
        assertTrue(main.isFinishing());
        assertEquals(0, accounts().length);
    }
}
