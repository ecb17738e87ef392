package com.velbetor.youshi.questionbar;

import static com.velbetor.youshi.questionbar.QuestionBarSupport.signIn;
import static com.velbetor.youshi.questionbar.QuestionBarSupport.waitFor;
import static com.velbetor.youshi.questionbar.QuestionBarSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelia.youshi.PicEditActivity;
import com.quanelia.youshi.QuestionUploadActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.QuestionBarMethods;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Ask a question with grade, subject and reward points. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskQuestionTest {

    private Stubs stubs;
    private StubStore.User pupil;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        pupil = stubs.store.addUser("pupil", "secret", "小明");
        pupil.points = 20;
        stubs.store.home.subjectsOf(7).put(1, "语文");
        stubs.store.home.subjectsOf(7).put(2, "数学");
        signIn(pupil, "secret");
    }

    private Activity open() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(QuestionUploadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionUploadActivity.class)).setup().get();
        TextView points = activity.findViewById(R.id.pointTextView);
        String balance = String.valueOf(pupil.points);
        waitFor("the balance", () -> points.getText().toString().endsWith("：" + balance));
        return activity;
    }

    /** Clicks the option of the picker's grid that shows the text. */
    private static void clickOption(GridView grid, String text) throws InterruptedException {
        waitFor(text, () -> optionView(grid, text) != null);
        optionView(grid, text).performClick();
    }

    private static View optionView(GridView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text.equals(((TextView) grid.getChildAt(i)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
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

    private static void assertToast(Activity activity, int text) throws InterruptedException {
        waitFor(activity.getString(text), () -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusesIncompleteQuestionAndRewardAboveBalance() throws Exception {
        pupil.points = 5;
        Activity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_submit_question);
        assertToast(activity, R.string.add_subject_and_grade);
        chooseSubject(activity, "初一", "数学");
        shadowOf(activity).clickMenuItem(R.id.action_submit_question);
        assertToast(activity, R.string.error_question_descption);

        Spinner reward = activity.findViewById(R.id.point_spinner);
        reward.setSelection(2);
        assertToast(activity, R.string.error_point);
        waitFor("the reward to fall back to none", () -> reward.getSelectedItemPosition() == 0);
        assertTrue(stubs.store.questionBar.questions.isEmpty());
        assertEquals(5, pupil.points);
    }

    /** Answers the activity's last started intent for a result, as the started app would. */
    private static Intent answer(Activity activity, String action, Intent data) throws InterruptedException {
        waitFor(action, () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction() != null ? started.getAction() : started.getComponent().getClassName());
        if (data != null) {
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        }
        return started;
    }

    /** A question may be its picture alone, with no text. */
    @Test
    public void asksQuestionWithOnlyAnEditedPicture() throws Exception {
        Activity activity = open();
        chooseSubject(activity, "初一", "语文");
        activity.findViewById(R.id.cameraButton).performClick();
        ListView menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.action_pic_btn) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
            }
        }
        File picked = writePicture(new File(activity.getCacheDir(), "picked.jpg"), 1200, 900, Color.RED);
        answer(activity, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = answer(activity, "com.android.camera.action.CROP", null);
        assertEquals(Uri.fromFile(picked), crop.getData());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(cropped.getPath()), 1000, 800, Color.BLUE);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Intent edit = answer(activity, PicEditActivity.class.getName(), null);

        Activity editor = Robolectric.buildActivity(PicEditActivity.class, edit).setup().visible().get();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        waitFor("the edited picture", editor::isFinishing);
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_pic_layout).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_submit_question);
        waitFor("the question to be sent", activity::isFinishing);
        QuestionBarMethods.Question question = stubs.store.questionBar.questions.values().iterator().next();
        assertEquals("", question.description);
        assertEquals(1, question.subjectId);
        assertTrue(question.imagePath, question.imagePath.endsWith(".jpg"));
        assertEquals(20, pupil.points);
        HttpURLConnection image = (HttpURLConnection) new URL("http://questions.example" + question.imagePath).openConnection();
        Bitmap sent = BitmapFactory.decodeStream(image.getInputStream());
        assertTrue(sent.getWidth() <= 480);
        int pixel = sent.getPixel(sent.getWidth() / 4, sent.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
