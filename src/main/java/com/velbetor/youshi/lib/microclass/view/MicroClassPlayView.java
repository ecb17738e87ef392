package com.velbetor.youshi.lib.microclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageSetParser;
import com.velbetor.youshi.lib.microclass.Pages;
import com.velbetor.youshi.lib.microclass.SubPage;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 微课播放视图：读取微课文件夹（_draw.xml、_background.jpg、_sound.mp3），按播放时间画出图形。
 */
public class MicroClassPlayView extends View {

    private final List<BaseDraw> shapes = new ArrayList<>();

    private Bitmap background;

    private String voicePath = "";

    private long duration;

    private long position;

    public MicroClassPlayView(Context context) {
        super(context);
    }

    public MicroClassPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicroClassPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the micro class in dir. A missing or unreadable page file leaves the view empty.
     */
    public void setupFile(String dir) throws FileNotFoundException {
        shapes.clear();
        background = null;
        duration = 0;
        voicePath = new File(dir, "_sound.mp3").getAbsolutePath();
        File draw = new File(dir, "_draw.xml");
        if (!draw.exists()) {
            postInvalidate();
            throw new FileNotFoundException(draw.getPath());
        }
        try {
            String xml = FileUtils.readFileToString(draw, "UTF-8");
            Pages pages = PageSetParser.parse(getContext(), xml);
            if (pages != null && pages.pages.size() > 0) {
                Page page = pages.pages.valueAt(0);
                String back = page.getContent().url;
                if (!TextUtils.isEmpty(back) && new File(dir, back).exists()) {
                    background = BitmapFactory.decodeFile(new File(dir, back).getAbsolutePath());
                }
                for (int i = 0; i < page.subPages.size(); i++) {
                    SubPage subPage = page.subPages.valueAt(i);
                    for (int j = 0; j < subPage.lines.size(); j++) {
                        BaseDraw shape = subPage.lines.valueAt(j);
                        shapes.add(shape);
                        if (!shape.times.isEmpty()) {
                            duration = Math.max(duration, shape.times.get(shape.times.size() - 1));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        postInvalidate();
    }

    public String getVoicePath() {
        return voicePath;
    }

    /**
     * 图形的最后时间（毫秒）。
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 画出到 position 毫秒为止的图形。
     */
    public void playTo(int position) {
        this.position = position;
        postInvalidate();
    }

    public void seekTo(int position) {
        playTo(position);
    }

    public void reset() {
        position = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        for (int i = 0; i < shapes.size(); i++) {
            shapes.get(i).drawUpTo(canvas, position);
        }
    }
}
