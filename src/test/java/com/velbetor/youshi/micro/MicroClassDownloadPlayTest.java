package com.velbetor.youshi.micro;

import static com.velbetor.youshi.micro.MicroSupport.texts;
import static com.velbetor.youshi.micro.MicroSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.quanelia.youshi.ForwardMessageActivity;
import com.quanelia.youshi.MicroClassPlayerActivity;
import com.quanelia.youshi.MicroClassRecordActivity;
import com.quanelia.youshi.fragment.MicroClassFragment;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.MicroClassMethods;
import com.velbetor.youshi.stubs.StubStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A recommended class is downloaded from the web host and played. */
@RunWith(RobolectricTestRunner.class)
public class MicroClassDownloadPlayTest {

    /** Records one stroke with the app's recorder and packs the folder as the web disk stores it. */
    static byte[] recordedZip() throws Exception {
        Intent intent = MicroClassRecordActivity.newIntent(RuntimeEnvironment.getApplication(), MicroClassRecordActivity.FLAG.CHATMESSAGE);
        MicroClassRecordActivity recorder = Robolectric.buildActivity(MicroClassRecordActivity.class, intent).setup().get();
        MicroSupport.idle();
        recorder.findViewById(R.id.recordButton).performClick();
        View canvas = recorder.findViewById(R.id.microRecordView);
        MicroClassRecordTest.touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(50);
        MicroClassRecordTest.touch(canvas, MotionEvent.ACTION_UP, 90, 70);
        recorder.findViewById(R.id.recordButton).performClick();
        File dir = new File(shadowOf(recorder).getResultIntent().getStringExtra(MicroClassRecordActivity.EXTRA_MICRO_CLASS_PATH));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void recommendedClassDownloadsAndPlays() throws Exception {
        MicroSupport.signIn("pupil01", "Pupil One");
        StubStore.User teacher = MicroSupport.stubs.store.addUser("teacher01", "pw", "Teacher Wang");
        MicroSupport.stubs.store.micro.add(teacher.id, "Fractions", recordedZip(), true);
        final MicroClassFragment recommended = (MicroClassFragment) MicroClassTabTest.openTabs().getChildFragmentManager().getFragments().get(0);
        waitFor("recommended card", () -> texts(recommended.recyclerView, R.id.weike_name).size() == 1);

        ((RecyclerView) recommended.recyclerView).getChildAt(0).findViewById(R.id.weike_base_layout).performClick();
        Intent playIntent = shadowOf(MicroClassTabTest.main).getNextStartedActivity();
        assertEquals(MicroClassPlayerActivity.class.getName(), playIntent.getComponent().getClassName());
        final MicroClassPlayerActivity player = Robolectric.buildActivity(MicroClassPlayerActivity.class, playIntent).setup().get();
        waitFor("downloaded strokes", () -> ((SeekBar) player.findViewById(R.id.seekBar)).getMax() > 0);
        assertEquals("Fractions", player.getTitle().toString());
    }

    @Test
    public void classAtPathWithoutExtensionPlaysAndForwards() throws Exception {
        MicroSupport.signIn("pupil01", "Pupil One");
        StubStore.User teacher = MicroSupport.stubs.store.addUser("teacher01", "pw", "Teacher Wang");
        // A lesson the server names by its id alone: no extension after the last '/'.
        MicroClassMethods.MicroClass lesson = new MicroClassMethods.MicroClass() {
            @Override
            public String weikeUrl() {
                return "http://" + MicroClassMethods.FILES_HOST + "/lessons/1234";
            }
        };
        lesson.ownerId = teacher.id;
        lesson.name = "Fractions";
        lesson.key = "1234";
        lesson.recommended = true;
        MicroSupport.stubs.store.micro.classes.add(lesson);
        MicroSupport.stubs.web.put(MicroClassMethods.FILES_HOST, "/lessons/1234", recordedZip());
        final MicroClassFragment recommended = (MicroClassFragment) MicroClassTabTest.openTabs().getChildFragmentManager().getFragments().get(0);
        waitFor("recommended card", () -> texts(recommended.recyclerView, R.id.weike_name).size() == 1);

        // Tapped, the whole last segment is its topic and the player plays it.
        View card = ((RecyclerView) recommended.recyclerView).getChildAt(0);
        card.findViewById(R.id.weike_base_layout).performClick();
        Intent playIntent = shadowOf(MicroClassTabTest.main).getNextStartedActivity();
        assertEquals(MicroClassPlayerActivity.class.getName(), playIntent.getComponent().getClassName());
        assertEquals("1234", playIntent.getStringExtra(MicroClassPlayerActivity.EXTRA_TOPIC));
        final MicroClassPlayerActivity player = Robolectric.buildActivity(MicroClassPlayerActivity.class, playIntent).setup().get();
        waitFor("downloaded strokes", () -> ((SeekBar) player.findViewById(R.id.seekBar)).getMax() > 0);
        assertEquals("Fractions", player.getTitle().toString());

        // Its menu's Forward opens the forward screen with that name as the share id.
        Intent forward = MicroSupport.cardMenuAction(card, R.id.action_forward_btn);
        assertEquals(ForwardMessageActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("1234", forward.getStringExtra("EXTRA_MICRO_CLASS_SHARE_UUID"));
    }
}
