/*
 * Captures the whiteboard, packs it into a compressed temp file and uploads that file by FTP into
 * a folder named by getTodayDate. It then caches the JPEG locally under a key made from the
 * resulting HTTP URL and hands that URL to InteractiveClassActivity to share. onPreExecute runs on
 * the UI thread and captures the view into the bitmap field, upload runs in the background, and
 * handleResult clears fragment.uploadTask. Progress arrives two ways: the compression loop
 * publishes two values, and the FTP listener publishes one through postProgress. showProgress
 * tells the two apart by array length.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.TextMessage;
import com.google.common.io.LittleEndianDataInputStream;
import com.quanelia.youshi.InteractiveClassActivity;
import com.quanelia.zenolib.util.BitmapUtils;
import com.quanelia.zenolib.util.FtpUploader;
import com.quanelia.zenolib.util.HttpCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

class UploadImageTask extends AsyncTask<Void,Float,String>{

    final OperateWhiteBoardFragment fragment;
    ProgressDialog progressDialog;
    Bitmap bitmap;


    UploadImageTask(OperateWhiteBoardFragment frag) {
        this.fragment = frag;
        this.progressDialog = new ProgressDialog(fragment.getActivity());
    }

    protected String upload(Void[] params){
        try {
            // Each run gets a fresh random name. It is used for the JPEG entry in the header and
            // for the remote .zip name.
            final String fileName = UUID.randomUUID().toString();

            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);

            // This is the size of the JPEG, used as the denominator of the compression percentage.
            final int totalbyte = bos.toByteArray().length;

            final InputStream bis = new ByteArrayInputStream(bos.toByteArray());

            final byte[] bytes = bos.toByteArray();
            // The temp file always has the same name in the cache dir, and any old copy is deleted
            // first. onClick keeps a second task from starting while one is running.
            final File zipFile = new File(fragment.getActivity().getCacheDir(),"temp.tmp");
            if (zipFile.exists()) {
                zipFile.delete();
            }
            final FileOutputStream fos = new FileOutputStream(zipFile);
            try {

            long numbyte = 0L;
            byte[] buffer = new byte[1024];
            // A header record is written uncompressed before the deflated data. It holds the entry
            // name with ".jpg", a one-byte field and the JPEG length.
            TextMessage top = new TextMessage(fileName + ".jpg",
                    (byte) 1, bytes.length);
            fos.write(top.serialize());

            // 用DeflaterOutputStream对象实现对文件的压缩
            Deflater deflater = new Deflater(8, false);
            DeflaterOutputStream dos = new DeflaterOutputStream(fos,
                    deflater);

            int r = 0;

            while ((r = bis.read(buffer)) != -1) {
                numbyte += r;
                dos.write(buffer, 0, r);
                // The long division happens before the conversion to float, so the percentage is
                // always whole. For example, 512 of 2048 bytes gives 25.
                float res = 100L*numbyte / totalbyte;
                String format = new DecimalFormat("##0.00").format(res);//取小数点后两位
                // Two values are published, which makes showProgress use the compressing message
                // with the second value.
                this.publishProgress(0f,Float.valueOf(format));
            }
            dos.flush();
            dos.close();
            // Closing the stream does not end a Deflater that was passed in, so it is ended here
            // to free its native memory.
            deflater.end();
            } finally {
                fos.close();
            }
            final FtpUploader uploader = new FtpUploader();
            String foldName = OperateWhiteBoardFragment.getTodayDate();
            // The remote file lands in the date folder as the UUID plus ".zip". Upload progress
            // comes back through UploadProgressListener.
            boolean result = uploader.setProgressListener(new UploadProgressListener(this))
                    .upload(new LittleEndianDataInputStream(
                    new FileInputStream(zipFile)), zipFile.length(), foldName, fileName + ".zip");
            if (result) {
                String filepath = String
                        .format("ftp://files.school.example:21/UploadDataDir/%s/%s.zip",
                                foldName, fileName);
                filepath = filepath.replace("school.example:21",
                        "school.example").replace("ftp://", "http://");
                // The cache key is the Base64 of the HTTP URL. The raw JPEG bytes are stored under
                // it, not the archive.
                File picFile = HttpCache
                        .getInstance(fragment.getActivity())
                        .getVoiceFile(
                                Base64.encodeToString(filepath.getBytes(),
                                        Base64.DEFAULT));
                final FileOutputStream file_fos = new FileOutputStream(
                        picFile);
                try {
                file_fos.write(bytes);
                file_fos.flush();
                } finally {
                file_fos.close();
                }
                // Only a successful upload reaches this line. A false result or any exception
                // yields null.
                return filepath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // lets the upload progress callback publish progress from outside this task
    void postProgress(float progress){
        // A one-element array selects the uploading message in showProgress.
        publishProgress(progress);
    }

    protected void handleResult(String s){
            super.onPostExecute(s);
            // Cleared first, so the user can start another save whether this one worked or not.
            fragment.uploadTask = null;
            progressDialog.dismiss();
            if(!TextUtils.isEmpty(s)){
                if(fragment.getActivity() instanceof InteractiveClassActivity){
                    ((InteractiveClassActivity)fragment.getActivity()).sharePic(s);
                    // After sharing, the whiteboard is removed at once. With any other host,
                    // nothing is shared and the fragment stays.
                    fragment.getFragmentManager().popBackStackImmediate();
                }
            }else{
                // On failure the record view is enabled again, its record flag is cleared and it
                // is redrawn, so the user can retry.
                fragment.recordView.setEnabled(true);
                fragment.recordView.setRecord(false);
                fragment.recordView.postInvalidate();
            }
    }



    protected void showProgress(Float[] progress){
            super.onProgressUpdate(progress);
        // Two values come from the compression loop and one from the FTP listener. Each is shown
        // as a whole percentage after the resource text.
        if(progress.length==2){
            progressDialog.setMessage(String.format(fragment.getString(R.string.action_ziping)+"%d%%",progress[1].intValue()));
        }else{
            progressDialog.setMessage(String.format(fragment.getString(R.string.action_uploading)+"%d%%",progress[0].intValue()));
        }

    }

    @Override
    protected String doInBackground(Void... params) {
        return upload(params);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResult(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(fragment.getString(R.string.action_uploading));
        progressDialog.show();
        fragment.recordView.setRecordTime(System.currentTimeMillis());

        // The view is captured here on the UI thread. The background work only reads this bitmap.
        bitmap = BitmapUtils.getViewBitmap(fragment.recordView);

    }

    @Override
    protected void onProgressUpdate(Float[] values) {
        showProgress(values);
    }
}
