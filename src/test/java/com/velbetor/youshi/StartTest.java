package com.velbetor.youshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quanelia.youshi.AccountActivity;
import com.quanelia.youshi.fragment.LoginFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher entry opens AccountActivity, which shows the login form when no account is stored. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Resolves the activity that the launcher starts, as Android does, from the manifest's MAIN/LAUNCHER entry. */
    static Intent launcherIntent() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        return intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    static AppCompatActivity launch() throws ClassNotFoundException {
        Intent intent = launcherIntent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherShowsLoginForm() throws Exception {
        AppCompatActivity activity = launch();
        assertEquals(AccountActivity.class, activity.getClass());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        assertTrue(String.valueOf(shown), shown instanceof LoginFragment);
        View form = shown.getView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.edit_login).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.edit_password).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.edit_fullname).getVisibility());
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
    }
}
