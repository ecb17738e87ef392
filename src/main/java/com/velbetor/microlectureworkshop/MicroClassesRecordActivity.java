package com.velbetor.microlectureworkshop;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFCore;
import com.velbetor.microlectureworkshop.pdflist.PenOptionFragment;
import com.velbetor.microlectureworkshop.pdflist.PenOptionListener;
import com.velbetor.microlectureworkshop.pdflist.PromptDialogFragment;
import com.velbetor.microlectureworkshop.view.DrawView;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.zenolib.provider.ZenoContract;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Records one page of a PDF as a micro class page: the page is the background, the teacher draws
 * on it while the voice is recorded. A saved page lands in the numbered folder of the document's
 * class under files/CACHE_WEIKE/, which the multi-page player and the upload read.
 */
public class MicroClassesRecordActivity extends AppCompatActivity implements View.OnClickListener, PenOptionListener {

    public static final String EXTRA_PDF_PATH_STRING = "MicroClassesRecordActivity.EXTRA_PDF_PATH_STRING";
    public static final String EXTRA_PDF_NAME_STRING = "MicroClassesRecordActivity.EXTRA_PDF_NAME_STRING";
    public static final String EXTRA_PAGE_INT = "MicroClassesRecordActivity.EXTRA_PAGE_INT";
    /**
     * Present when the class folder already exists, so no new class entry is made.
     */
    public static final String EXTRA_DIRNAME_STRING = "MicroClassesRecordActivity.EXTRA_DIRNAME_STRING";

    /** raw recording, deleted after each save or discard */
    String recordPath;
    /** recordings shorter than this many bytes are not saved */
    long minRecordLength = 1024;
    Bitmap background;
    /** the page folder */
    String saveDir;
    /** the page's sound in its folder */
    String audioPath;
    /** the class folder holding the page folders */
    String sourceDir;
    /** the root of all classes, ending with "/" */
    String targetDir;
    /** the class folder's name */
    String uuid;
    boolean saved = false;
    boolean finishAfterSave = false;
    boolean needLogin = false;
    Handler handler = new Handler();
    int elapsedSeconds = 0;
    Runnable recordRunnable = new RecordTimerUpdater(this);

    private DrawView drawView;
    DrawView recordSource;
    private AudioRecorder recorder = new AudioRecorder();
    private String documentName;
    private int page;

    /**
     * page is 1-based.
     */
    public static Intent createRecordIntent(Context context, String path, String name, int page) {
        Intent intent = new Intent(context, MicroClassesRecordActivity.class);
        intent.putExtra(EXTRA_PDF_PATH_STRING, path);
        intent.putExtra(EXTRA_PDF_NAME_STRING, name);
        intent.putExtra(EXTRA_PAGE_INT, page);
        String dirName = classDirName(path);
        if (new File(classRoot(context) + dirName).exists()) {
            intent.putExtra(EXTRA_DIRNAME_STRING, dirName);
        }
        return intent;
    }

    static String classRoot(Context context) {
        return context.getFilesDir() + "/CACHE_WEIKE/";
    }

    /**
     * The same document always gives the same class folder name.
     */
    static String classDirName(String documentPath) {
        return UUID.nameUUIDFromBytes(documentPath.getBytes()).toString();
    }

    /**
     * The class folder of a document; its page folders are named 1, 2, ...
     */
    public static String classDir(Context context, String documentPath) {
        return classRoot(context) + classDirName(documentPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microclasses_record);

        String documentPath = getIntent().getStringExtra(EXTRA_PDF_PATH_STRING);
        documentName = getIntent().getStringExtra(EXTRA_PDF_NAME_STRING);
        page = getIntent().getIntExtra(EXTRA_PAGE_INT, 1);
        targetDir = classRoot(this);
        uuid = getIntent().hasExtra(EXTRA_DIRNAME_STRING) ? getIntent().getStringExtra(EXTRA_DIRNAME_STRING)
                : classDirName(documentPath);
        sourceDir = targetDir + uuid;
        saveDir = sourceDir + "/" + page;
        audioPath = saveDir + "/_sound.mp3";
        recordPath = getCacheDir() + "/record_" + uuid + "_" + page + ".m4a";
        setTitle(String.format(getString(R.string.record_page_title), page));

        drawView = (DrawView) findViewById(R.id.record_draw_view);
        recordSource = drawView;
        findViewById(R.id.recordbtn).setOnClickListener(this);
        findViewById(R.id.record_clear).setOnClickListener(this);

        PenOptionFragment penOption = new PenOptionFragment();
        penOption.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.pen_option_container, penOption).commit();

        ZenoAccount account = AccountStoreImpl.newInstance(this).getDefaultAccountInfo();
        if (account == null) {
            needLogin = true;
            showCloseDialog(R.string.record_need_login, R.array.record_login_items);
            return;
        }
        MuPDFCore core = null;
        try {
            core = new MuPDFCore(this, documentPath);
            PointF size = core.getPageSize(page - 1);
            float scale = Math.min(1f, 1280f / Math.max(size.x, size.y));
            int w = (int) (size.x * scale);
            int h = (int) (size.y * scale);
            background = core.drawPage(page - 1, w, h, 0, 0, w, h);
            drawView.setBackgroundBitmap(background);
        } catch (Exception e) {
            e.printStackTrace();
            showCloseDialog(R.string.record_page_error, R.array.record_close_items);
        } finally {
            if (core != null) {
                core.onDestroy();
            }
        }
    }

    private void showCloseDialog(int title, int items) {
        new AlertDialog.Builder(this).setTitle(title).setCancelable(false)
                .setItems(items, new AccountDialogClickListener(this)).show();
    }

    DrawView getDrawView() {
        return drawView;
    }

    AudioRecorder getRecorder() {
        return recorder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordbtn:
                if (background == null) {
                    break;
                }
                if (!recorder.isRecording()) {
                    handler.post(new RecordReadyPoller(this));
                } else {
                    recorder.pause();
                    drawView.setRecord(false);
                    new AlertDialog.Builder(this).setTitle(R.string.record_paused)
                            .setItems(R.array.record_choice_items, new DialogChoiceListener(this))
                            .setOnCancelListener(new DialogCancelListener(this)).show();
                }
                break;
            case R.id.record_clear:
                PromptDialogFragment clear = PromptDialogFragment.newInstance(2, null,
                        getString(R.string.record_clear_prompt), null, null);
                clear.setListener(new RecordStateAdapter(this));
                clear.show(getSupportFragmentManager(), "clear");
                break;
        }
    }

    /**
     * Starts the voice and the stroke clock together; the drawing of an earlier take is dropped.
     */
    void startRecording() {
        try {
            recorder.start(recordPath);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.record_start_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        drawView.resetRecord();
        drawView.setRecord(true);
        elapsedSeconds = 0;
        ((TextView) findViewById(R.id.timeround)).setText("00:00");
        findViewById(R.id.recordbtn).removeCallbacks(recordRunnable);
        findViewById(R.id.timeround).postDelayed(recordRunnable, 1000L);
        ((ImageView) findViewById(R.id.recordbtn)).setImageResource(R.drawable.ic_action_av_pause);
    }

    void saveRecording() {
        finishAfterSave = true;
        handler.post(new SaveStarter(this));
    }

    void resumeRecording() {
        recorder.resume();
        drawView.setRecord(true);
    }

    void discardRecording() {
        recorder.stop();
        drawView.setRecord(false);
        findViewById(R.id.recordbtn).removeCallbacks(recordRunnable);
        new DeleteRecordingTask(this).execute();
    }

    /**
     * The class cover is written with the first page, or whenever the class has none yet.
     */
    boolean shouldCopyCover() {
        return page == 1 || !new File(targetDir + uuid + "/_cover.jpg").exists();
    }

    /**
     * Adds the class to the user's own micro classes as a multi-page class.
     */
    void createClassEntry() {
        ZenoAccount account = AccountStoreImpl.newInstance(this).getDefaultAccountInfo();
        File dir = new File(sourceDir);
        ContentValues values = new ContentValues();
        values.put("book_label", "");
        values.put("sort_key", "");
        values.put("thumbnails", Uri.fromFile(new File(dir, "_cover.jpg")).toString());
        values.put("file_name", documentName == null ? "" : documentName);
        values.put("create_time", System.currentTimeMillis());
        values.put("microclass_flag", 1);
        values.put("file_mode", 1);
        values.put("uuid", uuid);
        values.put("fullname", account.getFullName());
        values.put("weikepath", Uri.fromFile(dir).toString());
        getContentResolver().insert(ZenoContract.MicroClassEntry.buildAccountUri(account.getUserId()), values);
    }

    /**
     * May be called from the save thread.
     */
    void showThumbnail(final Bitmap thumbnail) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (thumbnail != null) {
                    ((ImageView) findViewById(R.id.record_thumbnail)).setImageBitmap(thumbnail);
                }
            }
        });
    }

    void onSaved() {
        Toast.makeText(this, R.string.record_saved, Toast.LENGTH_SHORT).show();
    }

    /**
     * After a save that does not close the screen, the page can be recorded again.
     */
    void resumeAfterSave() {
        findViewById(R.id.recordbtn).removeCallbacks(recordRunnable);
        ((ImageView) findViewById(R.id.recordbtn)).setImageResource(R.drawable.rerecordbtn);
    }

    @Override
    public void onBackPressed() {
        if (recorder.isRecording()) {
            recorder.pause();
            drawView.setRecord(false);
            PromptDialogFragment prompt = PromptDialogFragment.newInstance(1, null,
                    getString(R.string.record_discard_prompt), null, null);
            prompt.setListener(new RecordStateListener(this));
            prompt.show(getSupportFragmentManager(), "discard");
        } else {
            if (saved) {
                setResult(RESULT_OK, new Intent().putExtra("uuid", uuid));
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        findViewById(R.id.recordbtn).removeCallbacks(recordRunnable);
        recorder.stop();
        super.onDestroy();
    }

    @Override
    public void onColorSelected(int color) {
        drawView.setPaintColor(color);
    }

    @Override
    public void onWidthSelected(float width) {
        drawView.setPaintWidth(width);
    }

    @Override
    public void onStyleSelected(int style) {
        drawView.setPaintStyle(style);
    }
}
