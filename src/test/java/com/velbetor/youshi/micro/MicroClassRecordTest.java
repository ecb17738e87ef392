package com.velbetor.youshi.micro;

import static com.velbetor.youshi.micro.MicroSupport.texts;
import static com.velbetor.youshi.micro.MicroSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.quanelia.youshi.MicroClassPlayerActivity;
import com.quanelia.youshi.MicroClassRecordActivity;
import com.quanelia.youshi.fragment.MicroClassFragment;
import com.quanelia.youshi.fragment.MicroClassTabFragment;
import com.jess.ui.TwoWayGridView;
import com.velbetor.microlectureworkshop.MicroClassesPlayActivity;
import com.velbetor.microlectureworkshop.MicroClassesRecordActivity;
import com.velbetor.microlectureworkshop.PDFFileListActivity;
import com.velbetor.microlectureworkshop.PdfImagesActivity;
import com.velbetor.youshi.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Record a one-page micro class from the micro-class tabs, find it under "mine" and play it. */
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
        // The stroke lasts some 2.5 s, long enough to seek in when it plays.
        Thread.sleep(2500);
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
        SeekBar bar = (SeekBar) player.findViewById(R.id.seekBar);
        assertTrue(bar.getMax() > 2000);

        // A tap a fifth into the bar seeks there; the strokes (there is no sound) play on at their pace.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 5f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 5f, bar.getHeight() / 2f);
        MicroSupport.idle();
        int from = bar.getProgress();
        assertTrue(String.valueOf(from), from > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("played 1 s after the seek", from + 1000, bar.getProgress());
    }

    /** A PDF of the given number of pages, in its plainest form. */
    static File writePdf(File file, int pages) throws Exception {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Count ")
                .append(pages).append(" /MediaBox [0 0 300 400] >> endobj\n");
        for (int i = 0; i < pages; i++) {
            pdf.append(i + 3).append(" 0 obj << /Type /Page /Parent 2 0 R >> endobj\n");
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), pdf.append("trailer << /Root 1 0 R >>\n%%EOF\n").toString().getBytes("ISO-8859-1"));
        return file;
    }

    /** A PDF chosen in the list, each page recorded over, the class played page after page. */
    @Test
    public void recordPdfPagesThenPlayThem() throws Exception {
        MicroSupport.signIn("teacher01", "Teacher Wang");
        File pdf = writePdf(new File(Environment.getExternalStorageDirectory(), "Download/fractions.pdf"), 2);
        // The list shows the PDFs that its last scan found; the scan of the device's /mnt/ is held back here.
        RuntimeEnvironment.getApplication().getSharedPreferences("FileListFragment", 0).edit()
                .putStringSet("pdf_paths", Collections.singleton(pdf.getPath())).commit();
        MicroClassTabFragment tabs = MicroClassTabTest.openTabs();
        final MicroClassFragment mine = (MicroClassFragment) tabs.getChildFragmentManager().getFragments().get(2);
        MicroClassTabTest.main.findViewById(R.id.floatingActionButton).performClick();
        Intent listIntent = shadowOf(MicroClassTabTest.main).getNextStartedActivity();
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        PDFFileListActivity list = Robolectric.buildActivity(PDFFileListActivity.class, listIntent).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        ((ListView) list.findViewById(R.id.lvfilelist)).performItemClick(null, 0, 0);
        Intent pagesIntent = shadowOf(list).getNextStartedActivity();
        PdfImagesActivity pages = Robolectric.buildActivity(PdfImagesActivity.class, pagesIntent).setup().get();
        MicroSupport.idle();

        for (int page = 1; page <= 2; page++) {
            ViewGroup pager = (ViewGroup) pages.findViewById(R.id.pdf_viewpager);
            View pageView = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (String.valueOf(pager.getChildAt(i).findViewById(R.id.photobg).getTag()).endsWith("/" + page + "/_cover.jpg")) {
                    pageView = pager.getChildAt(i);
                }
            }
            pageView.findViewById(R.id.recordbtn).performClick();
            Intent recordIntent = shadowOf(pages).getNextStartedActivity();
            MicroClassesRecordActivity recorder = Robolectric.buildActivity(MicroClassesRecordActivity.class, recordIntent).setup().get();
            MicroSupport.idle();
            recorder.findViewById(R.id.recordbtn).performClick();
            MicroSupport.idle();
            // The microphone's recording.
            Files.write(new File((String) ReflectionHelpers.getField(recorder, "recordPath")).toPath(), new byte[4096]);
            View canvas = recorder.findViewById(R.id.record_draw_view);
            touch(canvas, MotionEvent.ACTION_DOWN, 10 * page, 10);
            touch(canvas, MotionEvent.ACTION_UP, 60, 20 * page);
            // Pausing offers save, go on or discard: save.
            recorder.findViewById(R.id.recordbtn).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            waitFor("page " + page + " saved", recorder::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
            shadowOf(pages).receiveResult(recordIntent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
            MicroSupport.idle();
        }
        pages.onBackPressed();
        shadowOf(list).receiveResult(pagesIntent, shadowOf(pages).getResultCode(), null);
        assertTrue(list.isFinishing());

        // The class is among the user's own; its card plays the pages one after the other.
        waitFor("mine card", () -> texts(mine.recyclerView, R.id.weike_name).equals(Arrays.asList("fractions.pdf")));
        mine.recyclerView.getChildAt(0).findViewById(R.id.weike_base_layout).performClick();
        Intent playIntent = shadowOf(MicroClassTabTest.main).getNextStartedActivity();
        assertEquals(MicroClassesPlayActivity.class.getName(), playIntent.getComponent().getClassName());
        // The device's media player: each page's sound lasts 2 s.
        String dir = playIntent.getStringExtra(MicroClassesPlayActivity.EXTRA_DIR_PATH_STRING);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        for (int page = 1; page <= 2; page++) {
            ShadowMediaMetadataRetriever.addMetadata(dir + "/" + page + "/_sound.mp3", MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        }
        MicroClassesPlayActivity player = Robolectric.buildActivity(MicroClassesPlayActivity.class, playIntent).setup().get();
        MicroSupport.idle();
        assertFalse(player.isFinishing());
        assertEquals(2, ((TwoWayGridView) player.findViewById(R.id.allclass)).getAdapter().getCount());
        assertEquals(400, ((SeekBar) player.findViewById(R.id.classprogress)).getMax());
    }
}
