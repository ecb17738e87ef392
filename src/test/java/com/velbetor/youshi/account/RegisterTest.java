package com.velbetor.youshi.account;

import static com.velbetor.youshi.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;

import com.quanelia.youshi.MainActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register with phone, password and name, then the log-in that follows. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
    }

    static View registerForm(AppCompatActivity start, String phone, String name) {
        View form = shown(start).getView();
        ((RadioButton) form.findViewById(R.id.rb_create)).setChecked(true);
        type(form, R.id.edit_login, phone);
        type(form, R.id.edit_password, "newpass1");
        type(form, R.id.edit_password2, "newpass1");
        type(form, R.id.edit_fullname, name);
        click(form, R.id.btn_submit);
        return form;
    }

    @Test
    public void registerThenLogIn() throws Exception {
        AppCompatActivity start = launch();
        registerForm(start, "13900000001", "Neu");

        Intent next = nextStarted(start);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        StubStore.User user = stubs.store.find("13900000001");
        assertNotNull(user);
        assertEquals("Neu", user.fullName);
        assertNotNull(stubs.store.authenticate("13900000001", StubStore.md5("newpass1")));
        // the password went over TLS
        assertTrue(stubs.web.tlsRequests.contains("ws.service.example/API/common.asmx"));
        assertEquals(1, accounts().length);
        assertEquals("13900000001", accounts()[0].name);
        waitFor("the register points", () -> user.points == 10);
        assertFalse(start(next).isFinishing());
    }

    @Test
    public void takenNumberShowsError() throws Exception {
        stubs.store.addUser("13900000001", "other11", "Old");
        AppCompatActivity start = launch();
        registerForm(start, "13900000001", "Neu");

        assertEquals(text(R.string.new_user_error), toast());
        assertEquals(0, accounts().length);
        assertEquals("Old", stubs.store.find("13900000001").fullName);
    }
}
