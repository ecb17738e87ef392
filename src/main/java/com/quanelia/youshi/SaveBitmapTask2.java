package com.quanelia.youshi;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

class SaveBitmapTask2 extends AsyncTask<File, Void, String> {
  ProgressDialog progressDialog;

  final InteractiveClassActivity activity;
  
  SaveBitmapTask2(InteractiveClassActivity a){
    this.activity = a;
    this.progressDialog = new ProgressDialog(activity); 
  }

  /**
   * The fs arguments are not read; activity.imageFile is used instead. It is overwritten as a PNG
   * of at most about 1024x1024.
   */
  protected String saveBitmap(File... fs) {

    Bitmap bmp = BitmapUtils.decodeSampledBitmap(activity.imageFile.toString(), 1024, 1024);
    String path =activity.imageFile.getPath();
    if (bmp != null) {
      try {
        FileOutputStream fos = new FileOutputStream(activity.imageFile);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();
      } catch (Exception e) {
      }
    }

    // The path is returned even if decoding or writing failed, so the board always gets the file,
    // possibly unchanged.
    return path;
  }

  protected void handleSavedBitmap(String result) {
    super.onPostExecute(result);
    // Dismissed before sharing so the dialog is gone when the share UI opens.
    progressDialog.dismiss();
    // the picture opens on the board, whose save uploads it to the file host and shares its URL
    activity.showPicFragment(result);
  }
  
  @Override
  protected String doInBackground(File... fs) {
    return saveBitmap(fs);
  }

  @Override
  protected void onPostExecute(String result) {
    handleSavedBitmap(result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog.setMessage(activity.getString(R.string.loading));
    progressDialog.show();
  }
}
