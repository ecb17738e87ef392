/*
 * Background task that zips a lesson folder and then either opens the upload screen or offers the
 * zip by email. onPreExecute shows a progress dialog. doInBackground copies the view assets and
 * the lesson into a per-lesson cache folder, adds a top-level cover, zips that folder's contents
 * and deletes the folder. onPostExecute dismisses the dialog and acts on the Integer that was
 * passed to execute. The zipFile field carries the outcome from the background step to the result
 * step.
 */
package com.velbetor.microlectureworkshop.d;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.quanelia.youshi.MicroClassUploadActivity;
import com.quanelia.zenolib.util.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class UploadTask extends AsyncTask {
    private Context context;
    private String path;
    private ProgressDialog progressDialog;
    /**
     * Optional display name. When it is empty, the lesson folder's name is used in the zip file
     * name and the email subject.
     */
    private String zipName;

    public UploadTask(Context context, String path, String zipName) {
        this.context = context;
        this.path = path;
        this.zipName = zipName;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created once per task, and showResult clears it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.ziping));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    protected Integer doWork(Integer... params) {
        zipAndPrepare();
        // Returns the first execute argument unchanged, so execute needs at least one Integer.
        // That value chooses the action in showResult.
        return params[0];
    }

    protected void showResult(Integer result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // zipFile is null only when zipping threw; in that case nothing is opened.
        if (zipFile == null) {
            return;
        }
        // 0 opens the upload activity with the zip's path and name, 1 offers the zip by email, and
        // any other value only closes the dialog.
        switch (result) {
            case 0:
                context.startActivity(MicroClassUploadActivity.createClassPathIntent(context, zipFile.getAbsolutePath(), zipName));
                break;
            case 1:
                // Size in MB: integer division gives KB, then float division gives MB. For
                // example, 25,000,000 bytes gives 24414 KB and about 23.84 MB, which is over 20,
                // so a toast is shown before the email intent starts anyway.
                float fileSize = zipFile.length() / 1024L / 1024.0F;
                if (fileSize > 20) {
                    showToast(context.getString(R.string.filesizisi) + fileSize + context.getString(R.string.adviceuseemail));
                }
                //启动邮件发送意图
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("application/x-gzip");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(zipName) ? zipFile.getName() : zipName);
                emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.emailcontent));
                Uri uri = Uri.fromFile(zipFile);
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(emailIntent);
                break;
        }
    }

    private File zipFile;

    private void zipAndPrepare() {
        String className = new File(path).getName();
        // The working folder is zipCacheDir plus the last segment of path; for example, path
        // /a/Lesson1 gives .../ZipCache/Lesson1.
        String filePathName = AppUtil.zipCacheDir + className;
        //复制assert文件夹中的view文件夹
        FileHelper.extractViewAssets(context, filePathName);
        //复制路径下的文件
        FileHelper.copyDirectoryTree(AppUtil.zipCacheDir + className + "/view/source", path);

        //prepare cover.jpg
        String coverPath = filePathName + "/view/source/_cover.jpg";
        // If the copied lesson has no top-level _cover.jpg, the cover of the first entry in the
        // sorted page list is recompressed at JPEG quality 30 into that place. With no page
        // folders, or an image that cannot be decoded, no cover is written.
        if (!new File(coverPath).exists()) {
            int[] pages = listPageNumbers(filePathName + "/view/source/");
            try {
                Bitmap bmp = pages.length > 0 ? BitmapFactory.decodeFile(filePathName + "/view/source/" + pages[0] + "/_cover.jpg") : null;
                if (bmp != null) {
                    FileOutputStream fos = new FileOutputStream(new File(coverPath));
                    try {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                    } finally {
                        fos.close();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //begin zip
        zipFile = new File(AppUtil.zipCacheDir, context.getString(R.string.prefix_microclass) + (!TextUtils.isEmpty(zipName) ? zipName : className) + ".zip");
        // Only the working folder's direct children are handed to zipFiles, not the working folder
        // itself.
        File[] files = new File(filePathName).listFiles();
        List<File> fileList = Arrays.asList(files);
        try {
            ZipUtils.zipFiles(fileList, zipFile);
        } catch (IOException e) {
            e.printStackTrace();
            // Cleared so that showResult opens nothing for a failed zip.
            zipFile = null;
        }

        // The zip lies beside the working folder, not inside it, so it survives this delete. The
        // folder is removed whether or not zipping succeeded.
        FileHelper.deleteRecursive(new File(filePathName));
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The task is a raw AsyncTask, so the Object[] is copied into an Integer[]; any
        // non-Integer argument throws ArrayStoreException.
        return doWork(Arrays.copyOf(params, params.length, Integer[].class));
    }

    @Override
    protected void onPostExecute(Object params) {
        showResult((Integer) params);
    }


    public int[] listPageNumbers(String workspace_path) {
        // Returns the numeric names of the subfolders, sorted ascending. A missing folder is
        // created and gives an empty array. A subfolder whose name is not a number keeps the
        // default 0 in its slot, so folders 2, img and 1 give [0, 1, 2].
        int[] ret = null;
        File file = new File(workspace_path);
        if (!file.exists()) {
            file.mkdirs();
            ret = new int[0];
        } else {
            File rootDir = new File(workspace_path);
            String[] tmp = rootDir.list(new DirectoryFilter());
            if (tmp == null) {
                ret = new int[0];
            } else {
                ret = new int[tmp.length];
                for (int i = 0; i < tmp.length; i++) {
                    try {
                        ret[i] = Integer.valueOf(tmp[i]);
                    } catch (Exception e) {
                        //名称不是数字的目录忽略
                    }
                }
                Arrays.sort(ret);
            }
        }
        return (ret);
    }

}
