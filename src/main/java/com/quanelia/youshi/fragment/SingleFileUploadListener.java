/*
 * Completes an upload started by MicroclassUploadFragment for a file given by path.
 */
package com.quanelia.youshi.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.quanelia.zenolib.util.HttpCache;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

class SingleFileUploadListener implements Response.Listener<String> {
    final MicroclassUploadFragment fragment;

    SingleFileUploadListener(MicroclassUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        this.handleUploadResponse(response);
    }

    public void handleUploadResponse(String response) {
        this.fragment.showProgress(this.fragment.getString(R.string.action_uploading), false);
        // A non-empty reply is used as the cache key. The file at microClassPath is copied into
        // the HTTP cache under that key, the source is deleted, and a success toast is shown. If
        // the copy fails, the source is kept.
        if(!TextUtils.isEmpty(response)) {
            try {
                FileUtils.copyFile(new File(this.fragment.microClassPath), (new HttpCache(this.fragment.getActivity())).getZipFile(response));
                (new File(this.fragment.microClassPath)).delete();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Toast.makeText(this.fragment.getActivity(), R.string.action_upload_succeed, Toast.LENGTH_SHORT).show();
        }

        // The activity is finished for any reply, including an empty one, which gets no toast.
        this.fragment.getActivity().finish();
    }
}
