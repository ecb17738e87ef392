package com.velbetor.youshi.micro;

import static com.velbetor.youshi.micro.MicroSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quanelia.youshi.UserExplanationCenterActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.contacts.ContactsHelper;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.stubs.MicQuestionMethods;
import com.velbetor.youshi.stubs.StubStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user centre's totals and its lists of the user's answers and best answers. */
@RunWith(RobolectricTestRunner.class)
public class UserExplanationCenterTest {

    static MicQuestionMethods.Answer answer(MicQuestionMethods.Question q, int userId, boolean best) {
        MicQuestionMethods.Answer a = new MicQuestionMethods.Answer();
        a.userId = userId;
        a.best = best;
        q.answers.add(a);
        return a;
    }

    static int listed(UserExplanationCenterActivity centre) {
        View list = centre.getSupportFragmentManager().findFragmentById(R.id.content_Panel).getView().findViewById(R.id.recyclerView);
        return list == null || ((RecyclerView) list).getAdapter() == null ? -1 : ((RecyclerView) list).getAdapter().getItemCount();
    }

    @Test
    public void totalsAndListsOfOwnAnswers() throws Exception {
        ContactsHelper.start();
        StubStore.User me = MicroSupport.signIn("teacher01", "Teacher Li");
        me.addPoints(10, "注册");
        // The sync after a log-in stores the user's web record, avatar included.
        ContactsHelper.sync(AccountStoreImpl.newInstance(RuntimeEnvironment.getApplication()).getDefaultAccount());
        StubStore.User other = MicroSupport.stubs.store.addUser("teacher02", "pw", "Teacher Zhao");
        MicQuestionMethods.Source paper = MicroSupport.stubs.store.questions.addSource("Unit test 1", 1, true, "1", "2");
        answer(paper.questions.get(0), me.id, true);
        answer(paper.questions.get(1), me.id, false);
        answer(paper.questions.get(1), other.id, false);
        // On the explanation tab, the toolbar's personal-centre item opens the user centre.
        MicroClassTabTest.openTabs().tabLayout.getTabAt(1).select();
        waitFor("log-in experience", () -> me.experience == 1);
        Toolbar toolbar = (Toolbar) MicroClassTabTest.main.findViewById(R.id.toolbar);
        MenuBuilder menu = (MenuBuilder) toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("个人中心".equals(String.valueOf(menu.getItem(i).getTitle()))) {
                menu.performItemAction(menu.getItem(i), 0);
            }
        }
        Intent intent = shadowOf(MicroClassTabTest.main).getNextStartedActivity();
        assertEquals(UserExplanationCenterActivity.class.getName(), intent.getComponent().getClassName());
        final UserExplanationCenterActivity centre = Robolectric.buildActivity(UserExplanationCenterActivity.class, intent).setup().get();
        waitFor("totals", () -> centre.findViewById(R.id.micRB) != null
                && "微讲解 2".equals(((TextView) centre.findViewById(R.id.micRB)).getText().toString()));
        assertEquals("最佳 1", ((TextView) centre.findViewById(R.id.bestRB)).getText().toString());
        // The log-in's experience is not among the credits, which list each change under a header.
        assertEquals("学分 10", ((TextView) centre.findViewById(R.id.lqRB)).getText().toString());
        centre.findViewById(R.id.lqRB).performClick();
        waitFor("credits", () -> listed(centre) == 2);

        centre.findViewById(R.id.micRB).performClick();
        waitFor("own answers", () -> listed(centre) == 2);
        centre.findViewById(R.id.bestRB).performClick();
        waitFor("best answers", () -> listed(centre) == 1);
    }
}
