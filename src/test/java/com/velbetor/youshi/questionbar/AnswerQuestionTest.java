package com.velbetor.youshi.questionbar;

import static com.velbetor.youshi.questionbar.QuestionBarSupport.signIn;
import static com.velbetor.youshi.questionbar.QuestionBarSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quanelia.youshi.MicroClassRecordActivity;
import com.quanelia.youshi.PreviewWebActivity;
import com.quanelia.youshi.QuestionUploadActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.stubs.QuestionBarMethods;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

/** View a question of the question bar and answer it with a recorded micro class. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerQuestionTest {

    private Stubs stubs;
    private StubStore.User teacher;
    private QuestionBarMethods.Question question;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        StubStore.User pupil = stubs.store.addUser("pupil", "secret", "小明");
        teacher = stubs.store.addUser("teacher", "secret", "王老师");
        stubs.store.home.subjectsOf(7).put(2, "数学");
        question = new QuestionBarMethods.Question();
        question.userId = pupil.id;
        question.gradeId = 7;
        question.subjectId = 2;
        question.point = 10;
        question.type = "0";
        question.title = "";
        question.description = "3x+5=20, x=?";
        question.createDate = "2026-12-01 08:00:00";
        stubs.store.questionBar.add(question);
        signIn(teacher, "secret");
    }

    /** Opens the question as the question bar's open:url= link does. */
    private ActivityController<PreviewWebActivity> open() {
        String url = "http://questions.example/mobile/index/detail?qid=" + question.id;
        return Robolectric.buildActivity(PreviewWebActivity.class,
                PreviewWebActivity.createIntent(RuntimeEnvironment.getApplication(), String.valueOf(question.id), url))
                .setup().visible();
    }

    @Test
    public void answersOpenQuestionWithMicroClass() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream(); // the question comes with a picture
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        question.imagePath = "/upload/question/" + question.id + ".png";
        stubs.web.put("questions.example", question.imagePath, png.toByteArray());
        ActivityController<PreviewWebActivity> screen = open();
        Activity activity = screen.get();
        waitFor("the answer action", () -> activity.findViewById(R.id.action_answer_question) != null);
        activity.findViewById(R.id.action_answer_question).performClick();

        Intent record = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MicroClassRecordActivity.class.getName(), record.getComponent().getClassName());
        assertTrue(record.getExtras().toString(), record.getExtras().toString().contains("3x+5=20, x=?"));
        Activity recorder = Robolectric.buildActivity(MicroClassRecordActivity.class, record).setup().visible().get();
        View board = recorder.findViewById(R.id.microRecordView);
        waitFor("the question's picture on the board", () -> {
            Bitmap shown = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
            board.draw(new Canvas(shown));
            int[] pixels = new int[shown.getWidth() * shown.getHeight()];
            shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
            return java.util.Arrays.stream(pixels).anyMatch(pixel -> pixel == Color.RED);
        });
        recorder.findViewById(R.id.recordButton).performClick();
        recorder.findViewById(R.id.recordButton).performClick();
        waitFor("the recording", recorder::isFinishing);
        File recorded = new File(shadowOf(recorder).getResultIntent().getStringExtra(MicroClassRecordActivity.EXTRA_MICRO_CLASS_PATH));
        Set<String> files = new HashSet<>(java.util.Arrays.asList(recorded.list()));
        shadowOf(activity).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        screen.pause().stop().restart().resume(); // left and returned to before the upload's reply is handled

        waitFor("the answer to be stored", () -> !question.answers.isEmpty());
        waitFor("the upload to be confirmed", () -> activity.getString(R.string.uploadSucceed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        QuestionBarMethods.Answer answer = question.answers.get(0);
        assertEquals(teacher.id, answer.userId);
        assertEquals("wxr", answer.extension);
        Set<String> entries = new HashSet<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(answer.file))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        assertTrue(files.toString(), files.contains("_draw.xml"));
        assertEquals(files, entries);
    }

    @Test
    public void answerToQuestionSolvedMeanwhileFails() throws Exception {
        Activity activity = open().get();
        waitFor("the answer action", () -> activity.findViewById(R.id.action_answer_question) != null);
        activity.findViewById(R.id.action_answer_question).performClick();
        Intent record = shadowOf(activity).getNextStartedActivityForResult().intent;
        question.status = "1";
        File recorded = new File(activity.getCacheDir(), "recorded");
        recorded.mkdirs();
        Files.write(new File(recorded, "_draw.xml").toPath(), "<pages/>".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra(MicroClassRecordActivity.EXTRA_MICRO_CLASS_PATH, recorded.getAbsolutePath()));

        waitFor("the refusal", () -> activity.getString(R.string.uploadFailed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(question.answers.isEmpty());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myQuestionsPageAsksAndReloads() throws Exception {
        String title = RuntimeEnvironment.getApplication().getString(R.string.description_mine_questionbar);
        Activity activity = Robolectric.buildActivity(PreviewWebActivity.class, PreviewWebActivity.createTitledIntent(title,
                RuntimeEnvironment.getApplication(), "http://questions.example/mobile/index/mylist?user=" + teacher.id))
                .setup().visible().get();
        Fragment shown = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        View fab = activity.findViewById(R.id.floatingActionButton);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();

        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QuestionUploadActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(shown, ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_main));
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void solvedQuestionOffersNoAnswer() throws Exception {
        question.status = "1";
        AtomicBoolean read = new AtomicBoolean();
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .addRequestFinishedListener(request -> read.set(true));
        Activity activity = open().get();
        waitFor("the question to be read", read::get);
        assertNull(activity.findViewById(R.id.action_answer_question));
    }
}
