/*
 * Renders a captured web page Picture to a bitmap in the background and writes it as a JPEG under
 * the Youshi/WebCacha folder on external storage. It then starts image cropping on the saved file.
 * The activity's progress dialog is shown while this runs. The activity's cropTask is cleared when
 * the task ends, whether or not a file was written.
 */
package com.quanelia.youshi;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.velbetor.youshi.R;
import com.quanelia.youshi.util.AvatarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 保存Web网页快照.
 */
class PictureSaveTask extends AsyncTask<Picture, Object, String> {
    final WeiKeRecordWebCropActivity activity;

    PictureSaveTask(WeiKeRecordWebCropActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created lazily on the activity and then reused, so later saves only show
        // it again.
        if (this.activity.progressDialog == null) {
            this.activity.progressDialog = new ProgressDialog(this.activity);
            this.activity.progressDialog
                    .setMessage(this.activity.getString(R.string.write_file_now));
        }
        this.activity.progressDialog.show();
    }

    @Override
    protected String doInBackground(Picture... params) {
        String fileName = saveToFile(params);
        return fileName;
    }

    @Override
    protected void onPostExecute(String result) {
        handleSavedPath(result);
    }

    /**
     * Limits the bitmap's pixel count to about one sixteenth of the heap's maximum bytes,
     * shrinking only the height. For example, if maxMemory is 32 MB, the limit is 2,097,152. A
     * 1000 by 4000 picture has 4,000,000 pixels, so the scale is about 1.907 and the height
     * becomes 2097. The width stays 1000, and drawing starts at the top, so the lower part of the
     * page is cut off rather than scaled down.
     */
    private Bitmap renderPicture(Picture picture) {
        PictureDrawable drawable = new PictureDrawable(picture);
        // 获取最大内存
        int maxRam = (int) (Runtime.getRuntime().maxMemory() / 16);
        int sw = picture.getWidth();
        int sh = picture.getHeight();
        // 像素总数超过最大内存的1/16时按比例压缩高度.
        float scale = 1;
        if (sw * sh > maxRam) {
            scale = (1.0f * (sw * sh)) / maxRam;
        }
        sh = (int) (sh / scale);
        Bitmap bitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(drawable.getPicture());
        return bitmap;
    }

    /**
     * Returns the written file's absolute path, or null if rendering or writing throws.
     */
    protected String saveToFile(Picture... params) {
        try {
            Bitmap bitmap = renderPicture(params[0]);
            if (bitmap != null) {
                try {
                    File dstFile = new File(Environment.getExternalStorageDirectory()
                            .getAbsoluteFile() + "/Youshi/WebCacha");
                    if (!dstFile.exists()) {
                        dstFile.mkdirs();
                    }
                    String filePath = dstFile.getAbsolutePath()
                            + "/"
                            + System.currentTimeMillis() + ".jpg";
                    OutputStream os = new FileOutputStream(filePath);
                    if (null != os) {
                        // JPEG quality 50 keeps tall page captures small.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
                        os.close();
                    }
                    return filePath;
                } catch (Exception e) {
                    e.printStackTrace();
                } 
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the UI thread. Cropping starts only for a non-empty path that exists on disk, and
     * the activity keeps the file returned by AvatarHelper.
     */
    protected void handleSavedPath(String filePath) {
        this.activity.progressDialog.dismiss();
        this.activity.cropTask = null;
        if (!TextUtils.isEmpty(filePath)) {
            File cropFile = new File(filePath);
            if (cropFile.exists()) {
                this.activity.cropFile = AvatarHelper.startCropImage(
                        this.activity, cropFile, false);
            }
        }
    }

}
