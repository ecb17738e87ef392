/*
 * Writes a bitmap as a JPEG into the activity's saveDir in the background, then reports the
 * outcome with a toast on the UI thread. The Boolean result carries three cases: true when the
 * file was written and passed to insertImage, false when a file of that name already exists, and
 * null when any exception was thrown.
 */
package com.quanelia.youshi;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把图片保存到本地。
 * 没有对存储卡的状态做判断。
 */
class SaveBitmapTask extends AsyncTask<Void, Void, Boolean> {

  private final PhotoBrowserActivity activity;
  final String fileName;
  final Bitmap bitmap;

  SaveBitmapTask(PhotoBrowserActivity activity, String fileName, Bitmap bitmap) {
    super();
    this.activity = activity;
    this.fileName = fileName;
    this.bitmap = bitmap;
  }

  @Override
  protected Boolean doInBackground(Void... params) {

    try {
      if (!activity.saveDir.exists()) {
        activity.saveDir.mkdirs();
      }

      // The name gets a .jpg suffix, and an existing file is never overwritten.
      File file = new File(activity.saveDir, fileName + ".jpg");
      if (file.exists()) {
        return false;
      } else {
        file.createNewFile();
        FileOutputStream outputStream = new FileOutputStream(file);
        // Quality 100 is the highest JPEG setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.flush();
        outputStream.close();

        // insertImage runs only after the stream is flushed and closed, so it gets the complete
        // file.
        PhotoBrowserActivity.insertImage(activity, fileName, file.toString());
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    super.onPostExecute(result);
    onSaveResult(result);
  }

  protected void onSaveResult(Boolean result) {
    if (result == null) {
      Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
    } else {
      if (result) {
        Toast.makeText(activity, "图片已保存", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(activity, "图片已存在", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
