package com.velbetor.youshi.account;

import static com.velbetor.youshi.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;

import com.quanelia.youshi.BindMobileActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bind a mobile number to the logged-in account with a code sent to it. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {

    static final String PHONE = "13900000007";

    @Test
    public void bindMobile() throws Exception {
        Stubs stubs = Stubs.start();
        StubStore.User user = stubs.store.addUser("pupil7", "secret7", "Pupil Seven");
        logIn("pupil7", "secret7");

        BindMobileActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class));
        View form = shown(activity).getView();
        type(form, R.id.find_user_pass_email, PHONE);
        click(form, R.id.getVcode_btn);
        waitFor("the code sent", () -> stubs.store.verifyCode(PHONE) != null);
        type(form, R.id.find_user_pass_vcode, stubs.store.verifyCode(PHONE));
        click(form, R.id.commitBtn);

        assertEquals(text(R.string.uploadSucceed), toast());
        assertTrue(activity.isFinishing());
        assertEquals(PHONE, user.mobile);
        assertEquals(PHONE, AccountManager.get(RuntimeEnvironment.getApplication()).getUserData(accounts()[0], "MOBILE"));
        waitFor("the activation points", () -> user.points == 10);
    }
}
