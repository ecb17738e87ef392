/*
 * Background task that zips a lesson folder and offers the zip by email. It builds a per-lesson
 * cache folder from the view assets and the lesson's files, turns view/_draw.xml into
 * view/source/_draw.js, zips the folder's contents and deletes the folder. The zipFile field
 * carries the result to onPostExecute, which dismisses the progress dialog and starts the send
 * intent.
 */
package com.velbetor.microlectureworkshop.d;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class ZipTask extends AsyncTask {
    private Context context;
    private String path;
    private ProgressDialog progressDialog;
    private String zipName;
    private File zipFile;

    public ZipTask(Context context, String path ,String zipName) {
        this.context = context;
        this.path = path;
        this.zipName = zipName;
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.ziping));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    protected Integer doWork(Integer... params) {
        zipMicroClass();
        // The execute arguments are ignored, and showResult does not branch on the returned 0.
        return 0;
    }

    protected void showResult(Integer result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Null only after a failed zip; no email is offered then.
        if (zipFile == null) {
            return;
        }

        // Size in MB via KB with integer division. For example, 10,485,760 bytes gives 10240 KB,
        // which is exactly 10.0 MB, under the 20 MB warning limit.
        float fileSize = zipFile.length() / 1024L / 1024.0F;
        if (fileSize > 20){
            showToast(context.getString(R.string.filesizisi)+fileSize+context.getString(R.string.adviceuseemail));
        }
        //启动邮件发送意图
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/x-gzip");
        // The subject is zipName when it is given, otherwise the zip file's name.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(zipName) ? zipFile.getName() : zipName);
        emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.emailcontent));
        Uri uri = Uri.fromFile(zipFile);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(emailIntent);
    }
    private void zipMicroClass() {
        String className = new File(path).getName();
        String filePathName = AppUtil.zipCacheDir + className;
        //复制assert文件夹中的view文件夹
        FileHelper.extractViewAssets(context, filePathName);
        //复制资源带zip根目录下
        FileHelper.copyDirectoryTree(AppUtil.zipCacheDir+className+"/view", path);
        //_draw.xml的内容写入js中
        File drawFile = new File(AppUtil.zipCacheDir + className, "view/_draw.xml");
        // The lesson's top-level files are copied straight into view, next to index.html, so
        // _draw.xml is read from there. readLine strips line ends, so the lines are joined without
        // separators and the JavaScript string stays on one line.
        if (drawFile.exists()) {
            try {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(drawFile)));
                while (br.ready()) {
                    sb.append(br.readLine());
                }
                br.close();
                //写入数据
                File dataDir = new File(AppUtil.zipCacheDir+className+"/view/source");
                File f = new File(dataDir, "_draw.js");
                dataDir.mkdirs();
                FileOutputStream output = new FileOutputStream(f);
                // Only backslashes and single quotes need escaping once line breaks are gone; for
                // example, it's \ becomes it\'s \\.
                String outStr = "var mdata ='" + sb.toString().replace("\\", "\\\\").replace("'", "\\'") + "'";
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] bs = outStr.getBytes();
                output.write(bs);
                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //begin zip
        zipFile = new File(AppUtil.zipCacheDir, context.getString(R.string.prefix_microclass) + (!TextUtils.isEmpty(zipName) ? zipName : className)+".zip");
        File[] files = new File(filePathName).listFiles();
        List<File> fileList = Arrays.asList(files);
        try {
            ZipUtils.zipFiles(fileList, zipFile);
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written zip is removed and zipFile is cleared so that showResult does
            // nothing.
            zipFile.delete();
            zipFile = null;
        }

        // The working folder is deleted whether or not zipping succeeded.
        FileHelper.deleteRecursive(new File(filePathName));
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doWork(Arrays.copyOf(params, params.length, Integer[].class));
    }

    @Override
    protected void onPostExecute(Object params) {
        showResult((Integer) params);
    }
}
