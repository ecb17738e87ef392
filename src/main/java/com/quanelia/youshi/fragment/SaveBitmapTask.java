/*
 * Captures the fragment's image view as a bitmap and writes it as a JPEG at quality 100 to
 * fragment.imageFile off the UI thread. On success it returns the file's path to the calling
 * activity and finishes it. The capture happens in onPreExecute because it reads the view on the
 * UI thread; doInBackground only compresses and writes the bitmap field set there. A progress
 * dialog that cannot be cancelled stays up for the whole run.
 */
package com.quanelia.youshi.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.util.BitmapUtils;

import java.io.FileOutputStream;

class SaveBitmapTask extends AsyncTask<Void,Void,Bitmap>{

    final PicEditColorChangeFragment fragment;
    ProgressDialog progressDialog;
    Bitmap bitmap ;

    SaveBitmapTask(PicEditColorChangeFragment frag) {
        this.fragment = frag;
        this.progressDialog = new ProgressDialog(fragment.getActivity());
    }

    protected Bitmap saveBitmap(Void[] voids){
        try{
            // A null capture and a failed write both end with null, which onSaveResult treats as
            // failure.
            if(bitmap!=null){
                    final FileOutputStream fos = new FileOutputStream(
                            fragment.imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // The returned bitmap only signals success to onSaveResult.
                    return bitmap;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    protected void onSaveResult(Bitmap bitmap){
        super.onPostExecute(bitmap);
        progressDialog.dismiss();
        // On failure the dialog closes, and the activity stays open with no message.
        if (null != bitmap) {
            // The caller gets the saved file's absolute path under the extra "filepath".
            fragment.getActivity().setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("filepath", fragment.imageFile
                            .getAbsolutePath()));
            fragment.getActivity().finish();
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return saveBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        onSaveResult(bitmap);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setCancelable(false);
        progressDialog.setMessage(fragment.getString(R.string.loading));
        progressDialog.show();
        bitmap = BitmapUtils.getViewBitmap(fragment.imageView);
    }
}
