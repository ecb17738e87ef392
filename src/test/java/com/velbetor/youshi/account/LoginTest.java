package com.velbetor.youshi.account;

import static com.velbetor.youshi.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quanelia.youshi.MainActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Log in with name and password from the start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        stubs.store.addUser("pupil1", "secret1", "Pupil One");
    }

    @Test
    public void loginSavesAccountStartsServicesAndOpensMain() throws Exception {
        AppCompatActivity start = launch();
        View form = shown(start).getView();
        type(form, R.id.edit_login, "pupil1");
        type(form, R.id.edit_password, "secret1");
        click(form, R.id.btn_submit);

        Intent next = nextStarted(start);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertEquals(1, accounts().length);
        assertEquals("pupil1", accounts()[0].name);
        assertEquals(String.valueOf(stubs.store.find("pupil1").id),
                AccountManager.get(RuntimeEnvironment.getApplication()).getUserData(accounts()[0], "USER_ID"));
        assertEquals(MessageService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(GroupService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        MainActivity main = start(next);
        assertFalse(main.isFinishing());
        // The services run: the message service binds the stand-in message server; the user has no groups.
        Robolectric.buildService(MessageService.class).create();
        Robolectric.buildService(GroupService.class).create();
        waitFor("the group list loaded", () -> logged("GroupService", "刷新自己的群表"));
        waitFor("the message server bound", () -> logged("MessageService", "绑定消息服务器成功"));
        assertFalse(main.isFinishing());
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void partnerAccountLogsInThroughAccountCheck() throws Exception {
        StubStore.User user = stubs.store.find("pupil1");
        user.partnerAccount = "lw1";
        user.partnerMd5Password = StubStore.md5("lwpass1");

        assertEquals(MainActivity.class.getName(), logIn("lw1", "lwpass1").getComponent().getClassName());
        assertEquals(String.valueOf(user.id),
                AccountManager.get(RuntimeEnvironment.getApplication()).getUserData(accounts()[0], "USER_ID"));
    }

    @Test
    public void wrongPasswordShowsError() throws Exception {
        AppCompatActivity start = launch();
        View form = shown(start).getView();
        type(form, R.id.edit_login, "pupil1");
        type(form, R.id.edit_password, "wrong1");
        click(form, R.id.btn_submit);

        assertEquals(text(R.string.bad_auth), toast());
        assertEquals(0, accounts().length);
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        assertFalse(start.isFinishing());
    }
}
