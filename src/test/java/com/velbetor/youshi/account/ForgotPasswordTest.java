package com.velbetor.youshi.account;

import static com.velbetor.youshi.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;

import com.quanelia.youshi.AccountActivity;
import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.fragment.ForgotPasswordFragment;
import com.quanelia.youshi.fragment.LoginFragment;
import com.quanelia.youshi.fragment.SetPasswordFragment;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;

/** Forgot password: a code is sent to the phone and verified, then a new password is set. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    static final String PHONE = "13900000002";
    Stubs stubs;
    StubStore.User user;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        user = stubs.store.addUser(PHONE, "oldpass1", "Pupil Two");
        user.mobile = PHONE;
    }

    /** Opens the forgot-password screen from the login form and types the phone number. */
    static View codeForm(AppCompatActivity start) throws Exception {
        ((RadioButton) shown(start).getView().findViewById(R.id.rb_getpwd)).setChecked(true);
        AccountSteps.waitFor("the forgot-password screen", () -> shown(start) instanceof ForgotPasswordFragment);
        View form = shown(start).getView();
        type(form, R.id.find_user_pass_email, PHONE);
        return form;
    }

    /** Opens the forgot-password screen from the login form and asks for a code. */
    static View askCode(AppCompatActivity start) throws Exception {
        View form = codeForm(start);
        click(form, R.id.getVcode_btn);
        waitFor("the code sent", () -> !form.findViewById(R.id.getVcode_btn).isEnabled());
        return form;
    }

    @Test
    public void verifyCodeThenSetNewPasswordAndLogIn() throws Exception {
        AppCompatActivity start = launch();
        View form = askCode(start);
        assertNotNull(stubs.store.verifyCode(PHONE));
        type(form, R.id.find_user_pass_vcode, stubs.store.verifyCode(PHONE));
        click(form, R.id.commitBtn);
        waitFor("the set-password screen", () -> shown(start) instanceof SetPasswordFragment);

        View set = shown(start).getView();
        type(set, R.id.edit_password, "newpass2");
        type(set, R.id.edit_repassword, "newpass2");
        click(set, R.id.floatingActionButton);
        assertEquals(text(R.string.edit_succeed), toast());
        assertEquals(StubStore.md5("newpass2"), user.md5Password);
        // the code and the new password went over TLS
        assertTrue(stubs.web.tlsRequests.contains("ws.service.example/API/common.asmx"));

        // The screen goes back to the code form; one more Back leads to the login form, which takes the new password.
        waitFor("the code form", () -> shown(start) instanceof ForgotPasswordFragment);
        start.onBackPressed();
        Fragment login = shown(start);
        assertTrue(String.valueOf(login), login instanceof LoginFragment);
        type(login.getView(), R.id.edit_login, PHONE);
        type(login.getView(), R.id.edit_password, "newpass2");
        click(login.getView(), R.id.btn_submit);
        assertEquals(MainActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        AppCompatActivity start = launch();
        View form = askCode(start);
        String wrong = stubs.store.verifyCode(PHONE).equals("000000") ? "111111" : "000000";
        type(form, R.id.find_user_pass_vcode, wrong);
        click(form, R.id.commitBtn);

        assertEquals(text(R.string.error_vcode), toast());
        assertTrue(shown(start) instanceof ForgotPasswordFragment);
        assertEquals(StubStore.md5("oldpass1"), user.md5Password);
        assertFalse(start.isFinishing());
    }

    @Test
    public void screenLeftWhileCodeIsAskedCanAskAgain() throws Exception {
        ActivityController<AccountActivity> screen = Robolectric.buildActivity(AccountActivity.class).setup();
        View form = codeForm(screen.get());
        assertTrue(form.findViewById(R.id.getVcode_btn).performClick());
        screen.pause().stop().restart().resume(); // left and returned to before the reply is handled

        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        click(form, R.id.getVcode_btn);
        waitFor("the code sent", () -> !form.findViewById(R.id.getVcode_btn).isEnabled());
        assertNotNull(stubs.store.verifyCode(PHONE));
    }
}
