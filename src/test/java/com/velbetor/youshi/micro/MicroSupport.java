package com.velbetor.youshi.micro;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.quanelia.zenolib.provider.ZenoProvider;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.Md5Util;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the micro-class tests: a stand-in user stored as the app's account, and waiting. */
final class MicroSupport {

    static Stubs stubs;

    /** Starts the stand-ins, adds a user and stores it as the default account, as LoginPresenter.onAuthenticated does. */
    static StubStore.User signIn(String account, String fullName) throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        stubs = Stubs.start();
        // The provider keeps its database helper in a static field; each test starts on a fresh install.
        ZenoProvider.dbHelper = null;
        StubStore.User user = stubs.store.addUser(account, "secret1", fullName);
        Bundle bundle = new Bundle();
        bundle.putString(ZenoAccountKey.USER_ID.name(), String.valueOf(user.id));
        bundle.putString(ZenoAccountKey.NEED_AUTH.name(), "true");
        AccountStoreImpl.newInstance(RuntimeEnvironment.getApplication())
                .saveAccount(new ZenoAccount(account, Md5Util.digestString("secret1"), bundle));
        return user;
    }

    /** The texts of the views with the given id in the list's shown items. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Picks an item of a micro-class card's menu; the activity that it starts from the main screen. */
    static Intent cardMenuAction(View card, int itemId) throws Exception {
        card.findViewById(R.id.weike_menu_btn).performClick();
        Field popup = card.getClass().getDeclaredField("popupMenu");
        popup.setAccessible(true);
        assertTrue(((PopupMenu) popup.get(card)).getMenu().performIdentifierAction(itemId, 0));
        return shadowOf(MicroClassTabTest.main).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
