package com.velbetor.youshi.account;

import static com.velbetor.youshi.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;

import com.quanelia.youshi.ResetPasswordActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Change the password of the logged-in account (ResetPasswordActivity with ChangePasswordFragment). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    Stubs stubs;
    StubStore.User user;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        user = stubs.store.addUser("pupil6", "secret6", "Pupil Six");
        user.partnerAccount = "lw6";
        user.partnerMd5Password = StubStore.md5("secret6");
        logIn("pupil6", "secret6");
    }

    static ResetPasswordActivity change(String old, String password) throws Exception {
        ResetPasswordActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class));
        View form = shown(activity).getView();
        type(form, R.id.edit_old_password, old);
        type(form, R.id.edit_password, password);
        type(form, R.id.edit_repassword, password);
        click(activity.getWindow().getDecorView(), R.id.floatingActionButton);
        return activity;
    }

    @Test
    public void changePassword() throws Exception {
        ResetPasswordActivity activity = change("secret6", "better66");

        assertEquals(text(R.string.edit_succeed), toast());
        assertTrue(activity.isFinishing());
        assertEquals(StubStore.md5("better66"), user.md5Password);
        assertEquals("better66", AccountManager.get(RuntimeEnvironment.getApplication()).getPassword(accounts()[0]));
        waitFor("the partner password", () -> StubStore.md5("better66").equals(user.partnerMd5Password));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        ResetPasswordActivity activity = change("notmine", "better66");

        assertEquals(text(R.string.old_pwd_error), toast());
        assertFalse(activity.isFinishing());
        assertEquals(StubStore.md5("secret6"), user.md5Password);
    }
}
