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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.quanelia.youshi.PicEditActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.Stubs;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Edit a picture (original, grey, black and white; draw; save). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicEditTest {

    private File picture;

    @Before
    public void setUp() throws Exception {
        signIn(Stubs.start().store.addUser("pupil", "secret", "小明"), "secret");
        picture = writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "question.jpg"),
                400, 300, Color.rgb(200, 40, 40));
    }

    /** Opens the editor as ImageCompressTask does for a question's picture. */
    private Activity open() {
        return Robolectric.buildActivity(PicEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PicEditActivity.class)
                        .putExtra("filepath", picture.getPath())).setup().visible().get();
    }

    private static void choose(Activity activity, int tile) throws InterruptedException {
        View view = activity.findViewById(tile);
        view.performClick();
        waitFor("the filter", view::isSelected);
    }

    private static void pick(GridView grid, Object item) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (item.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
            }
        }
    }

    /** Draws a horizontal stroke across the lower quarter of the view. */
    private static void drawStroke(View view) {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() * 0.75f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int x = 10; x < view.getWidth() - 5; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, view.getWidth() - 5, y, 0));
    }

    private static Bitmap save(Activity activity) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitFor("the picture to be saved", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("filepath"));
    }

    private static void assertColor(int expected, int actual) {
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), distance < 60);
    }

    @Test
    public void savesBlackAndWhitePictureWithDrawing() throws Exception {
        Activity activity = open();
        choose(activity, R.id.tv2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seek_bar).getVisibility());
        pick(activity.findViewById(R.id.pencolorGridview), "#E53935");
        pick(activity.findViewById(R.id.pensizeGridview), 12);
        drawStroke(activity.findViewById(R.id.src_imageView));

        Bitmap saved = save(activity);
        assertEquals(picture.getPath(), shadowOf(activity).getResultIntent().getStringExtra("filepath"));
        int w = saved.getWidth(), h = saved.getHeight();
        assertColor(Color.BLACK, saved.getPixel(w / 4, h / 4));
        assertColor(Color.WHITE, saved.getPixel(w * 3 / 4, h / 4));
        assertColor(0xFFE53935, saved.getPixel(w / 2, h * 3 / 4));
    }

    @Test
    public void lowerThresholdWhitensAndUndoClearsDrawing() throws Exception {
        Activity activity = open();
        choose(activity, R.id.tv2);
        SeekBar threshold = activity.findViewById(R.id.seek_bar);
        shadowOf(Looper.getMainLooper()).idle();
        float left = threshold.getPaddingLeft();
        float width = threshold.getWidth() - threshold.getPaddingLeft() - threshold.getPaddingRight();
        long time = SystemClock.uptimeMillis();
        float y = threshold.getHeight() / 2f;
        threshold.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, left + width * 300 / 765, y, 0));
        threshold.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, left + width * 252 / 765, y, 0));
        threshold.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, left + width * 252 / 765, y, 0));
        assertEquals(0, threshold.getProgress() % 5);
        assertTrue(String.valueOf(threshold.getProgress()), threshold.getProgress() < 280);
        drawStroke(activity.findViewById(R.id.src_imageView));
        activity.findViewById(R.id.replyBtn).performClick();

        Bitmap saved = save(activity);
        assertColor(Color.WHITE, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 4));
        assertColor(Color.WHITE, saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() * 3 / 4));
    }

    @Test
    public void savesGreyPicture() throws Exception {
        Activity activity = open();
        choose(activity, R.id.tv1);
        assertEquals(View.GONE, activity.findViewById(R.id.seek_bar).getVisibility());
        Bitmap saved = save(activity);
        assertColor(Color.rgb(200, 200, 200), saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 4));
        assertColor(Color.WHITE, saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 4));
    }
}
