/*
 * Scans QR codes from the camera preview. onResume starts scanning: it animates the scan line and
 * opens the camera either at once, when the surface already exists, or later in surfaceCreated.
 * initCamera maps the on-screen crop frame into camera coordinates and creates the
 * CaptureActivityHandler, which decoding reaches through getHandler and the crop getters.
 * handleResult beeps, vibrates and stops scanning, then opens a contact profile for card links or
 * shows the text in a dialog. onPause stops scanning and closes the camera, so every resume
 * reopens it.
 */
package com.quanelia.youshi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velbetor.youshi.R;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;
import com.zbar.lib.decode.InactivityTimer;

import java.io.IOException;

/**
 * 系统模块扫描
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Set to true on every start of scanning; read by playBeepAndVibrate.
     */
    private boolean vibrate;

    private CaptureActivityHandler captureHandler;


    /**
     * True while the preview surface exists; surfaceCreated and surfaceDestroyed keep it current,
     * and startScanning uses it to decide whether to open the camera directly.
     */
    private boolean hasSurface;

    private InactivityTimer activityTimer;

    private MediaPlayer mediaPlayer;

    /**
     * False when the ringer is not in normal mode, which turns off the beep for this scan session.
     */
    private boolean playBeep;

    private TranslateAnimation scanLineAnimation;

    /**
     * The crop fields hold the scan frame in camera pixel coordinates; initCamera writes them and
     * the decode side reads them through the getters.
     */
    private int cropLeft = 0;

    private int cropTop = 0;

    private int cropWidth = 0;

    private int cropHeight = 0;

    private RelativeLayout containerLayout = null;

    private RelativeLayout cropLayout = null;

    boolean enabled = true;

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            // Camera axes are swapped here: width comes from point.y and height from point.x.
            int width = point.y;
            int height = point.x;

            // Multiplying before dividing keeps precision; e.g. with resolution (1920, 1080), a
            // 720×1280 container and a crop frame at left 120, top 300, size 480×480, the results
            // are x=120*1080/720=180, y=300*1920/1280=450, and width and height are both 720.
            // Integer division truncates.
            int x = cropLayout.getLeft() * width / containerLayout.getWidth();
            int y = cropLayout.getTop() * height / containerLayout.getHeight();

            int cropWidth = cropLayout.getWidth() * width / containerLayout.getWidth();
            int cropHeight = cropLayout.getHeight() * height / containerLayout.getHeight();

            setCropLeft(x);
            setCropTop(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // stopScanning sets the handler to null, so each resume after a pause creates a new one
        // here.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this);
        }
    }

    final void startScanning() {
        scanLineAnimation.reset();
        scanLineAnimation.start();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // The push-buffers surface type is ignored by newer platform versions but was required
            // by older ones for camera preview.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // 铃音和震动
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate mode turns off only the beep; vibration stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        // The player is built only once, and only if playBeep is true; it stays null otherwise.
        initBeepSound();
        vibrate = true;
    }

    private void stopScanning() {
        scanLineAnimation.cancel();

        // The handler is shut down before the camera closes. Because of the null check, a second
        // call (handleResult followed by onPause) skips the quit but still calls closeDriver.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        CameraManager.get().closeDriver();
    }


    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // While this screen is shown, the volume keys adjust the music stream that the beep
            // uses.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a load failure the player stays null, so later scans vibrate without a beep.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 当Beep声音播放完时将触发该OnCompletionListener事件
     */
    private final MediaPlayer.OnCompletionListener completionListener = new ReplayOnCompletionListener(this);

    public int getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }

    /**
     * 处理扫描结果：名片二维码打开联系人详情，否则弹窗显示内容。
     */
    public void handleResult(String resultString)
    {
        activityTimer.onActivity();

        // 播放 提示音
        playBeepAndVibrate();

        // Scanning stops before the result is acted on, so the camera is released on both paths;
        // the dialog listeners decide what happens afterwards.
        stopScanning();
        if (resultString.startsWith("http://ws.qrcode.example/pages/mycode.html?userid="))
        {
            // The user id is everything after the last "userid="; e.g. a link ending "?userid=42"
            // gives "42", since 7 is the length of "userid=". Any later parameters stay in the id.
            String userId = resultString.substring(resultString.lastIndexOf("userid=") + 7);
            Intent intent = DstInfoActivity.createContactIntent(this, userId);
            startActivity(intent);
            finish();
        } else
        {

            // For other content the raw text is shown with a cancel button and a "go to see"
            // button that receives the scanned string; cancelling the dialog has its own listener.
            new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setMessage(resultString)
                    .setPositiveButton(R.string.cancel, new CaptureCloseListener(this))
                    .setNegativeButton(R.string.go_to_see, new OpenUrlClickListener(this, resultString))
                    .setOnCancelListener(new CaptureCancelListener(this))
                    .create()
                    .show();
        }

    }

    public int getCropTop() {
        return cropTop;
    }

    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public Handler getHandler() {
        return captureHandler;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for the whole scan session; the flag is set before the content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);

        // CameraManager must be initialised here, before startScanning in onResume calls
        // CameraManager.get().
        CameraManager.init(this);

        hasSurface = false;
        activityTimer = new InactivityTimer(this);

        containerLayout = (RelativeLayout) findViewById(R.id.capture_containter);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);

        ImageView scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        // The scan line does not move horizontally; it moves from 0 to 90% of its parent's height
        // in 1.5 s, reverses, and repeats forever at constant speed.
        scanLineAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        scanLineAnimation.setDuration(1500);
        scanLineAnimation.setRepeatCount(Animation.INFINITE);
        scanLineAnimation.setRepeatMode(Animation.REVERSE);
        scanLineAnimation.setInterpolator(new LinearInterpolator());
        scanLine.setAnimation(scanLineAnimation);

    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer and releases the beep player; the camera was already closed
        // by onPause.
        activityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScanning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScanning();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 取景器初始化
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next startScanning wait for surfaceCreated instead of
        // opening the camera on a destroyed surface.
        hasSurface = false;
    }
}
