package com.quanelia.youshi;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetor.microlectureworkshop.d.FileHelper;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.microclass.view.MicroClassPlayView;
import com.velbetor.youshi.lib.util.InputView;
import com.quanelia.zenolib.util.HttpCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * 微课播放: plays one micro class folder ("_draw.xml", "_background.jpg", "_sound.mp3"). The
 * source is a folder, a zipped ".wxr" file or a remote URL, which is downloaded first. With a
 * sound file the strokes follow the MediaPlayer, else they run on their own clock.
 */
public class MicroClassPlayerActivity extends BaseActivity implements View.OnClickListener {

    public enum FLAG {
        NORMAL, CHATWEIKE
    }

    public static final String EXTRA_FLAG = "com.quanelia.youshi.MicroClassPlayerActivity.EXTRA_FLAG";
    public static final String EXTRA_NAME = "com.quanelia.youshi.MicroClassPlayerActivity.EXTRA_NAME";
    public static final String EXTRA_TOPIC = "com.quanelia.youshi.MicroClassPlayerActivity.EXTRA_TOPIC";
    public static final String EXTRA_COVER = "com.quanelia.youshi.MicroClassPlayerActivity.EXTRA_COVER";

    /**
     * @param topic the lesson name, or the share uuid of a chat micro class
     */
    public static Intent createIntent(Context context, FLAG flag, String name, Uri uri, String topic, String cover) {
        return new Intent(context, MicroClassPlayerActivity.class)
                .setData(uri)
                .putExtra(EXTRA_FLAG, flag.name())
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_TOPIC, topic)
                .putExtra(EXTRA_COVER, cover);
    }

    public static Intent newIntent(Context context, FLAG flag, String name, Uri uri, String topic, String cover) {
        return createIntent(context, flag, name, uri, topic, cover);
    }

    /**
     * Milliseconds as "mm:ss"; a negative time shows as 00:00.
     */
    public static String formatTime(Context context, long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    View playButton;
    SeekBar seekBar;
    TextView currentTimeView;
    TextView remainingTimeView;
    MicroClassPlayView timeline;
    View controlsView;
    View loadView;

    MediaPlayer mediaPlayer;
    boolean useMediaPlayer;
    int pendingPosition;

    Handler handler = new Handler();
    Runnable progressRunnable = new MicroClassPlayerProgressRunnable(this);
    Runnable hideRunnable = new MicroClassPlayerHideRunnable(this);

    private HttpCache cache;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_micro_class_player;
    }

    @Override
    protected void initViews(Bundle savedInstance) {
        super.initViews(savedInstance);
        playButton = findViewById(R.id.playButton);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        currentTimeView = (TextView) findViewById(R.id.currentTimeView);
        remainingTimeView = (TextView) findViewById(R.id.remainingTimeView);
        timeline = (MicroClassPlayView) findViewById(R.id.draw_convas_view);
        controlsView = findViewById(R.id.fullscreen_content_controls);
        loadView = findViewById(R.id.load_view);

        playButton.setOnClickListener(this);
        timeline.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new MicroClassPlayerSeekListener(this));
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void handleIntent(Intent intent, InputView syncCallback, Bundle savedInstance) {
        String title = intent.getStringExtra(EXTRA_NAME);
        if (TextUtils.isEmpty(title)) {
            title = intent.getStringExtra(EXTRA_TOPIC);
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        Uri uri = intent.getData();
        if (uri == null) {
            finish();
        } else if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
            url = uri.toString();
            cache = new HttpCache(getApplicationContext());
            File unzipped = cache.getUnzipFile(url);
            if (unzipped.exists() && new File(findClassDir(unzipped), "_draw.xml").exists()) {
                onComplete(unzipped);
            } else {
                cache.fetchByType(url, new MicroClassPlayerDownloadListener(this));
            }
        } else {
            onComplete(new File(uri.getPath()));
        }
    }

    /**
     * A folder is played as it is; a file is taken as a zip and unpacked into the cache first.
     */
    void onComplete(File source) {
        loadView.setVisibility(View.GONE);
        try {
            if (source == null || !source.exists()) {
                throw new java.io.FileNotFoundException(String.valueOf(source));
            }
            File dir = source;
            if (!source.isDirectory()) {
                dir = url != null ? cache.getUnzipFile(url)
                        : new File(getCacheDir(), "microclass/" + source.getName());
                dir.mkdirs();
                FileHelper.unzip(dir.getAbsolutePath(), source.getAbsolutePath(), null);
            }
            play(findClassDir(dir));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.filenotFound, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The first folder, depth first in name order, that holds a "_draw.xml": a folder of numbered
     * pages plays its first page, an unpacked archive the page inside it.
     */
    private File findClassDir(File dir) {
        if (new File(dir, "_draw.xml").exists()) {
            return dir;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    File found = findClassDir(child);
                    if (new File(found, "_draw.xml").exists()) {
                        return found;
                    }
                }
            }
        }
        return dir;
    }

    private void play(File dir) throws Exception {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        timeline.reset();
        try {
            timeline.setupFile(dir.getAbsolutePath());
        } catch (FileNotFoundException e) {
            // A class without strokes still plays its sound.
            e.printStackTrace();
        }
        File sound = new File(timeline.getVoicePath());
        useMediaPlayer = sound.exists();
        pendingPosition = 0;
        if (useMediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            FileInputStream fis = new FileInputStream(sound);
            try {
                mediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MicroClassPlayerCompletionListener(this));
            seekBar.setMax(mediaPlayer.getDuration());
            remainingTimeView.setText(formatTime(this, mediaPlayer.getDuration()));
            handler.post(new MicroClassPlayerResumeRunnable(this));
        } else {
            seekBar.setMax((int) timeline.getDuration());
            remainingTimeView.setText(formatTime(this, timeline.getDuration()));
            handler.post(new MicroClassPlayerPauseRunnable(this));
        }
        playButton.setSelected(true);
        scheduleHide(3000);
    }

    private boolean isPlaying() {
        return playButton.isSelected();
    }

    private void pause() {
        handler.removeCallbacks(progressRunnable);
        if (useMediaPlayer && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playButton.setSelected(false);
    }

    private void resume() {
        if (useMediaPlayer) {
            if (mediaPlayer != null) {
                handler.post(new MicroClassPlayerResumeRunnable(this));
                playButton.setSelected(true);
            }
        } else {
            handler.post(new MicroClassPlayerPauseRunnable(this));
            playButton.setSelected(true);
        }
    }

    /**
     * Hides the controls after delay milliseconds; an earlier pending hide is dropped.
     */
    void scheduleHide(int delay) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delay);
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            if (isPlaying()) {
                pause();
            } else {
                resume();
            }
            scheduleHide(3000);
        } else if (v == timeline) {
            if (controlsView.getVisibility() == View.VISIBLE) {
                handler.removeCallbacks(hideRunnable);
                hideRunnable.run();
            } else {
                controlsView.setVisibility(View.VISIBLE);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
                scheduleHide(3000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.info)
                .setMessage(R.string.exit_micro_class_player)
                .setPositiveButton(R.string.Ok, new MicroClassPlayerExitListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timeline != null) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
