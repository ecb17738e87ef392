package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velbetor.youshi.R;
import com.quanelia.youshi.PicEditActivity;
import com.quanelia.zenolib.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks the prepared image in the background, then opens PicEditActivity on it.
 */
class ImageCompressTask extends AsyncTask<File, Integer, String> {
  final QuestionUploadFragment fragment;
  ProgressDialog progressDialog;

  ImageCompressTask(QuestionUploadFragment fragment) {
    this.fragment = fragment;
    progressDialog = new ProgressDialog(fragment.getActivity());
  }

  /**
   * Works on fragment.imageFile, not the execute arguments. It returns the file's path, even when
   * nothing was rewritten, and null when rewriting the file fails.
   */
  protected String compressImage(File... files) {
    Bitmap bm = BitmapUtils.decodeSampledBitmap(fragment.imageFile.toString(), 1024, 1024);
    String tagPath = fragment.imageFile.getPath();
    if (bm != null) {
      try {
        FileOutputStream out = new FileOutputStream(fragment.imageFile);
        // Overwrites the source file in place. PNG ignores the quality value of 100.
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
      } catch (Exception e) {
        // The file may already be truncated, so the editor is not opened on it
        return null;
      }
    }

    return tagPath;
  }

  protected void onImageReady(String tagPath) {
    super.onPostExecute(tagPath);
    progressDialog.dismiss();
    // The fragment may have been detached while compressing, and starting an activity then would
    // fail.
    if (fragment.isAdded() && tagPath != null) {
      fragment.startActivityForResult(
          new Intent(fragment.getActivity(), PicEditActivity.class).putExtra("filepath", tagPath),
          1234);
    }
  }

  @Override
  protected String doInBackground(File... params) {
    return compressImage(params);
  }

  @Override
  protected void onPostExecute(String tagPath) {
    onImageReady(tagPath);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog.setMessage(fragment.getString(R.string.loading));
    progressDialog.show();
  }
}
