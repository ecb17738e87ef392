/*
 * Shows download progress in the given dialog and, when the download ends, makes the file openable
 * only if it exists and its MD5 digest equals the entry's md5; otherwise it shows a failure toast.
 * On success it enables the open button and sets the fragment's fileUri, which
 * FilePreviewFragment.onClick later opens. Once the fragment is detached from its activity,
 * progress and completion are ignored.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.Button;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FileEntry;
import com.velbetor.youshi.lib.util.Md5Util;
import com.quanelia.zenolib.util.DownloadListener;

import java.io.File;

class FileDownloadCallback implements DownloadListener{

    final ProgressDialog progressDialog;
    final FilePreviewFragment fragment;
    final FileEntry messageEntry;
    final  Button openButton;

    FileDownloadCallback(FilePreviewFragment fragment,ProgressDialog progressDialog,FileEntry messageEntry,Button openButton){
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.messageEntry = messageEntry;
        this.openButton = openButton;
    }

    /**
     * 下载开始.
     */
    @Override
    public void onStart() {
        progressDialog.setMessage(fragment.getString(R.string.isloading));
        progressDialog.show();
    }

    /**
     * 获得下载完成百分比.
     *
     * @param percent 百分比.
     */
    @Override
    public void onProgress(int percent) {
        // fragment.getString needs an attached fragment, so late progress after leaving the screen
        // is dropped.
        if(fragment.isAdded()){ //Fragment 仍关联着 activity
            progressDialog.setMessage(fragment.getString(R.string.isloading) + percent + "%");
        }
    }

    /**
     * 下载完成.
     *
     * @param file 下载的文件.
     */
    @Override
    public void onComplete(File file) {
        if(fragment.isAdded()){
            progressDialog.dismiss();
            // A file that was written but whose digest differs from messageEntry.md5 counts as a
            // failed download.
            if(file != null && file.exists() && messageEntry.md5.equals(Md5Util.digestFile(file))){
                openButton.setEnabled(true);
                openButton.setBackgroundColor(fragment.getResources().getColor(R.color.colorPrimary));
                fragment.fileUri = Uri.fromFile(file);
            }else{
                Toast.makeText(
                        fragment.getActivity(), R.string.file_download_failed, Toast.LENGTH_SHORT
                ).show();
            }
        }
    }
}
