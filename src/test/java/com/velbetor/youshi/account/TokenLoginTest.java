package com.velbetor.youshi.account;

import static com.velbetor.youshi.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.quanelia.youshi.AccountActivity;
import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.fragment.LoginFragment;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The partner app sends an access token; the app logs that user in. */
@RunWith(RobolectricTestRunner.class)
public class TokenLoginTest {

    Stubs stubs;
    StubStore.User user;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        user = stubs.store.addUser("pupil3", "secret3", "Pupil Three");
    }

    /** The partner app's broadcast, received by the manifest's receiver, which opens AccountActivity. */
    static AppCompatActivity sendToken(String token) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.youshi.ValidAccessToken")
                .putExtra("token", token).putExtra("sign", "sign").putExtra("code", "code"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.youshi.ValidAccessToken", intent.getAction());
        return start(intent);
    }

    @Test
    public void partnerTokenLogsIn() throws Exception {
        AppCompatActivity activity = sendToken(stubs.store.issueToken(user));

        Intent next = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, accounts().length);
        assertEquals(String.valueOf(user.id), accounts()[0].name);
        assertEquals(String.valueOf(user.id),
                AccountManager.get(RuntimeEnvironment.getApplication()).getUserData(accounts()[0], "USER_ID"));
        assertFalse(start(next).isFinishing());
    }

    @Test
    public void childAppTokenReplacesStoredAccount() throws Exception {
        stubs.store.addUser("pupil4", "secret4", "Pupil Four");
        logIn("pupil4", "secret4");
        assertEquals("pupil4", accounts()[0].name);

        AppCompatActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
                .setAction("com.txtw.child.youshi.receiver").putExtra("token", stubs.store.issueToken(user)));
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(1, accounts().length);
        assertEquals(String.valueOf(user.id), accounts()[0].name);
    }

    @Test
    public void unknownTokenShowsErrorAndLoginForm() throws Exception {
        AppCompatActivity activity = sendToken("no-such-token");

        assertEquals(text(R.string.sync_third_part_account_failed), toast());
        waitFor("the login form", () -> shown(activity) instanceof LoginFragment);
        assertEquals(0, accounts().length);
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
