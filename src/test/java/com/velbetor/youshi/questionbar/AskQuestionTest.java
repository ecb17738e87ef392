package com.velbetor.youshi.questionbar;

import static com.velbetor.youshi.questionbar.QuestionBarSupport.signIn;
import static com.velbetor.youshi.questionbar.QuestionBarSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelia.youshi.QuestionUploadActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.QuestionBarMethods;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** G1: ask a question with grade, subject and reward points. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {

    private Stubs stubs;
    private StubStore.User pupil;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        pupil = stubs.store.addUser("pupil", "secret", "小明");
        pupil.points = 20;
        stubs.store.questionBar.subjectsOf(7).put(1, "语文");
        stubs.store.questionBar.subjectsOf(7).put(2, "数学");
        signIn(pupil, "secret");
    }

    private Activity open() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(QuestionUploadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionUploadActivity.class)).setup().get();
        TextView points = activity.findViewById(R.id.pointTextView);
        waitFor("the balance", () -> points.getText().toString().endsWith("20"));
        return activity;
    }

    /** Clicks the option of the picker's grid that shows the text. */
    private static void clickOption(GridView grid, String text) throws InterruptedException {
        waitFor(text, () -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (text.equals(grid.getAdapter().getItem(i))) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (text.equals(grid.getAdapter().getItem(i))) {
                grid.getAdapter().getView(i, null, grid).performClick();
                return;
            }
        }
    }

    private static void chooseSubject(Activity activity, String grade, String subject) throws InterruptedException {
        activity.findViewById(R.id.chooseSubjectBtn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickOption(popup.findViewById(R.id.grade_gridview), grade);
        clickOption(popup.findViewById(R.id.subject_gridview), subject);
    }

    @Test
    public void asksQuestionPayingRewardPoints() throws Exception {
        Activity activity = open();
        chooseSubject(activity, "初一", "数学");
        assertEquals("初一数学", ((Button) activity.findViewById(R.id.chooseSubjectBtn)).getText().toString());
        ((EditText) activity.findViewById(R.id.questionEditText)).setText("方程3x+5=20的解是多少？");
        ((Spinner) activity.findViewById(R.id.point_spinner)).setSelection(2);
        shadowOf(activity).clickMenuItem(R.id.action_submit_question);

        waitFor("the question to be sent", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, stubs.store.questionBar.questions.size());
        QuestionBarMethods.Question question = stubs.store.questionBar.questions.values().iterator().next();
        assertEquals("方程3x+5=20的解是多少？", question.description);
        assertEquals(7, question.gradeId);
        assertEquals(2, question.subjectId);
        assertEquals(10, question.point);
        assertEquals(pupil.id, question.userId);
        assertEquals("", question.imagePath);
        assertEquals(10, pupil.points);
    }
}
