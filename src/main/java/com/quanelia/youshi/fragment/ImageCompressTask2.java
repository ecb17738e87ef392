/*
 * Compresses the cropped image in the background and then opens the picture editor for it. All
 * file state comes from the fragment's tempFile, which is overwritten in place as a PNG. A
 * progress dialog is shown from onPreExecute until openEditor. The editor is started for request
 * code 1234, which ChatFragment handles by sending the edited image.
 */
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

 class ImageCompressTask2 extends AsyncTask {

    ProgressDialog dialog;

    final ChatFragment fragment;

    ImageCompressTask2(ChatFragment fragment) {
        this.fragment = fragment;
        this.dialog = new ProgressDialog(fragment.getActivity());
    }

    @Override
    protected String doInBackground(Object[] params) {
        String compressedPath = compressImage((File[]) params);
        return compressedPath;
    }

    protected void onPostExecute(Object result) {
        openEditor((String) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage(fragment.getString(R.string.loading));
        dialog.show();
    }



    /**
     * Decodes tempFile down-sampled for a 960 by 960 bound and ignores the passed array, which is
     * empty. If decoding fails, the uncompressed path is still returned. If writing fails, null is
     * returned and no editor opens.
     */
    protected  String compressImage(File[] imagePath) {
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(fragment.tempFile.toString(), 960, 960);
        String path = fragment.tempFile.getPath();

        if (bitmap != null) {
            try {
                // Bitmap to File
                FileOutputStream fos = new FileOutputStream(fragment.tempFile);
                // PNG ignores the quality value, so 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception ex) {
                path = null;
            }
        }

        return path;
    }

    /**
     * The dialog is dismissed before the isAdded check, so it closes even if the fragment has
     * already been detached.
     */
    protected void openEditor(String path) {
        super.onPostExecute(path);

        dialog.dismiss();

        if (fragment.isAdded()) {

            if (path != null) {
                Intent i = new Intent(fragment.getActivity(), PicEditActivity.class);
                i.putExtra("filepath", path);
                fragment.startActivityForResult(i, 1234);
            }
        }
    }
}
