package com.velbetor.youshi.micro;

import static com.velbetor.youshi.micro.MicroSupport.texts;
import static com.velbetor.youshi.micro.MicroSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.quanelia.youshi.MicroClassPlayerActivity;
import com.quanelia.youshi.MicroClassRecordActivity;
import com.quanelia.youshi.fragment.MicroClassFragment;
import com.quanelia.youshi.fragment.MicroClassTabFragment;
import com.velbetor.microlectureworkshop.PDFFileListActivity;
import com.velbetor.youshi.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F2: record a one-page micro class from the micro-class tabs, find it under "mine" and play it. */
@RunWith(RobolectricTestRunner.class)
public class MicroClassRecordTest {

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void recordStrokesThenPlayThemBack() throws Exception {
        MicroSupport.signIn("pupil01", "Pupil One");
        MicroClassTabFragment tabs = MicroClassTabTest.openTabs();
        final MicroClassFragment mine = (MicroClassFragment) tabs.getChildFragmentManager().getFragments().get(2);
        waitFor("mine tab loaded", () -> mine.adapter.getCursor() != null);
        final int before = mine.adapter.getItemCount();

        // The floating button opens the PDF list, whose "one page" item opens the recorder.
        MicroClassTabTest.main.findViewById(R.id.floatingActionButton).performClick();
        Intent listIntent = shadowOf(MicroClassTabTest.main).getNextStartedActivity();
        assertEquals(PDFFileListActivity.class.getName(), listIntent.getComponent().getClassName());
        PDFFileListActivity list = Robolectric.buildActivity(PDFFileListActivity.class, listIntent).setup().get();
        MicroSupport.idle();
        assertTrue(shadowOf(list).clickMenuItem(R.id.add_onepage));
        Intent recordIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(MicroClassRecordActivity.class.getName(), recordIntent.getComponent().getClassName());

        // Record: a trial stroke taken back, the toolbar's largest pen in red, start, draw a stroke, stop.
        MicroClassRecordActivity recorder = Robolectric.buildActivity(MicroClassRecordActivity.class, recordIntent).setup().get();
        MicroSupport.idle();
        View canvas = recorder.findViewById(R.id.microRecordView);
        touch(canvas, MotionEvent.ACTION_DOWN, 30, 30);
        touch(canvas, MotionEvent.ACTION_UP, 50, 50);
        recorder.findViewById(R.id.record_undo).performClick();
        for (int id : new int[] {R.id.pen_size_list, R.id.pen_color_list}) {
            ListView pens = (ListView) recorder.findViewById(id);
            pens.performItemClick(pens.getChildAt(2), 2, 2);
        }
        recorder.findViewById(R.id.recordButton).performClick();
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(50);
        touch(canvas, MotionEvent.ACTION_MOVE, 60, 40);
        Thread.sleep(50);
        touch(canvas, MotionEvent.ACTION_UP, 120, 80);
        recorder.findViewById(R.id.recordButton).performClick();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String xml = new String(Files.readAllBytes(new File(shadowOf(recorder).getResultIntent()
                .getStringExtra(MicroClassRecordActivity.EXTRA_MICRO_CLASS_PATH), "_draw.xml").toPath()), "UTF-8");
        assertEquals(xml, 1, xml.split("<object ").length - 1);
        assertTrue(xml, xml.contains("size=\"12\" color=\"#E53935\""));

        // The result goes back through the PDF list to the tabs, which store it under "mine".
        shadowOf(list).receiveResult(recordIntent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        assertTrue(list.isFinishing());
        shadowOf(MicroClassTabTest.main).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor("mine card", () -> mine.adapter.getItemCount() == before + 1);

        // Tapping the card (the newest comes first) plays the recorded strokes.
        RecyclerView cards = mine.recyclerView;
        cards.getChildAt(0).findViewById(R.id.weike_base_layout).performClick();
        Intent playIntent = shadowOf(MicroClassTabTest.main).getNextStartedActivity();
        assertEquals(MicroClassPlayerActivity.class.getName(), playIntent.getComponent().getClassName());
        MicroClassPlayerActivity player = Robolectric.buildActivity(MicroClassPlayerActivity.class, playIntent).setup().get();
        MicroSupport.idle();
        assertFalse(player.isFinishing());
        assertTrue(((SeekBar) player.findViewById(R.id.seekBar)).getMax() > 0);
    }
}
