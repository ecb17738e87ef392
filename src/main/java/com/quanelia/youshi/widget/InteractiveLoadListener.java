/*
 * Download listener that drives the page view's progress dialog. Starting shows the dialog with a
 * loading message, and each progress call appends the percentage. Completion clears the page
 * view's loading flag and dismisses the dialog.
 */
package com.quanelia.youshi.widget;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.util.DownloadListener;

import java.io.File;

class InteractiveLoadListener implements DownloadListener {

    final InteractiveClassPageView pageView;

    InteractiveLoadListener(InteractiveClassPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onProgress(int percentage) {
        pageView.progressDialog
                .setMessage(pageView.getContext().getString(R.string.isloading) + percentage + "%");
    }

    @Override
    public void onComplete(File localFile) {
        pageView.loading = false;
        pageView.progressDialog.dismiss();
        // A null or missing file only closes the dialog, and no back image is loaded.
        if (localFile != null && localFile.exists()) {
            pageView.loadBackImage(localFile);
        }
    }

    @Override
    public void onStart() {
        pageView.progressDialog.setMessage(pageView.getContext().getString(R.string.isloading));
        pageView.progressDialog.show();
    }
}
