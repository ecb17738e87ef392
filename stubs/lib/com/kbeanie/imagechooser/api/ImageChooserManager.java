/*
 * Stand-in for the image-chooser library (com.kbeanie.imagechooser), which no package registry serves.
 * choose() starts the system picker (ACTION_PICK, request 291) or the camera (ACTION_IMAGE_CAPTURE into a new file,
 * request 294); submit() turns the returned result into a local file and reports it on a background thread, as the
 * library does.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    private final Activity activity;
    private final Fragment fragment;
    private final int type;
    private ImageChooserListener listener;
    private String capturePath;

    public ImageChooserManager(Activity activity, int type) {
        this.activity = activity;
        this.fragment = null;
        this.type = type;
    }

    public ImageChooserManager(Fragment fragment, int type) {
        this.activity = null;
        this.fragment = fragment;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    private Context context() {
        return activity != null ? activity : fragment.getActivity();
    }

    private File folder() {
        File dir = new File(context().getExternalCacheDir() != null ? context().getExternalCacheDir()
                : context().getCacheDir(), "imagechooser");
        dir.mkdirs();
        return dir;
    }

    /** Starts the picker or the camera; returns the file the camera writes into, or null for the picker. */
    public String choose() throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("ImageChooserListener not set");
        }
        Intent intent;
        if (type == ChooserType.REQUEST_PICK_PICTURE) {
            intent = new Intent(Intent.ACTION_PICK).setType("image/*");
            capturePath = null;
        } else if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            capturePath = new File(folder(), "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
        } else {
            throw new IllegalArgumentException("Cannot choose an image of type " + type);
        }
        if (activity != null) {
            activity.startActivityForResult(intent, type);
        } else {
            fragment.startActivityForResult(intent, type);
        }
        return capturePath;
    }

    /** Hands the result of request 291 or 294 on; the listener is called from a background thread. */
    public void submit(final int requestCode, final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = requestCode == ChooserType.REQUEST_CAPTURE_PICTURE ? capturePath : copy(data);
                    if (path == null || !new File(path).isFile()) {
                        listener.onError("No image was chosen");
                    } else {
                        listener.onImageChosen(new ChosenImage(path));
                    }
                } catch (IOException e) {
                    listener.onError(e.getMessage());
                }
            }
        }).start();
    }

    private String copy(Intent data) throws IOException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(folder(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
