/*
 * Completes an upload of a zipped micro class started by MicroclassUploadFragment.uploadClass. The
 * reply is split on a comma into a thumbnail value and a path. The zip is moved into the HTTP
 * cache under that path, and the local content row gets the new thumbnail, path and name. The host
 * activity is finished after any non-empty reply.
 */
package com.quanelia.youshi.fragment;

import android.content.ContentValues;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.quanelia.zenolib.provider.ZenoContract;
import com.quanelia.zenolib.util.HttpCache;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

class MicroClassFileUploadListener implements Response.Listener<String> {
    final MicroclassUploadFragment fragment;
    final File file;
    final String fileName;
    /**
     * Holds the id passed to uploadClass, which builds the account part of the content URI. The
     * fragment's own microClassId is appended as the last path segment.
     */
    final String microClassId;

    MicroClassFileUploadListener(MicroclassUploadFragment fragment, File file, String fileName, String microClassId) {
        this.fragment = fragment;
        this.file = file;
        this.fileName = fileName;
        this.microClassId = microClassId;
    }

    @Override
    public void onResponse(String response) {
        this.handleUploadResponse(response);
    }

    public void handleUploadResponse(String response) {
        this.fragment.showProgress(this.fragment.getString(R.string.action_uploading), false);
        if(!TextUtils.isEmpty(response)) {
            String[] thumbnails = response.split(",");
            // Only a reply with exactly two parts updates anything. For "a,b", thumbnails[0] is
            // "a" and thumbnails[1] is "b". Any other non-empty reply goes straight to finishing
            // the activity.
            if(thumbnails != null && thumbnails.length == 2) {
                File rootFile;
                try {
                    rootFile = (new HttpCache(this.fragment.getActivity())).getZipFile(thumbnails[1]);
                    FileUtils.copyFile(this.file, rootFile);
                    // The zip is deleted only after the copy succeeds. An IOException leaves it in
                    // place, and the row is still updated.
                    this.file.delete();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                ContentValues item = new ContentValues();
                item.put("thumbnails", thumbnails[0]);
                item.put("weikepath", thumbnails[1]);
                item.put("file_name", this.fileName);
                this.fragment.getActivity().getContentResolver()
                        .update(ZenoContract.MicroClassEntry.buildAccountUri(this.microClassId).buildUpon()
                                .appendPath(this.fragment.microClassId).build(), item, null, null);
                Toast.makeText(this.fragment.getActivity(), R.string.action_upload_succeed, Toast.LENGTH_SHORT).show();
            }

            this.fragment.getActivity().finish();
        }
    }
}
