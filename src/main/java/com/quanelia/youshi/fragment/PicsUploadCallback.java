/*
 * Reports the result of a certificate submission from AuthenPicsFragment with a toast. It clears
 * the fragment's uploading flag on both success and error, so the next tap can submit again.
 */
package com.quanelia.youshi.fragment;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.net.NetworkError;
import com.quanelia.zenolib.soap.SoapCallback;

class PicsUploadCallback implements SoapCallback {
    final AuthenPicsFragment fragment;

    PicsUploadCallback(AuthenPicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(NetworkError error) {
        this.fragment.showToast(this.fragment.getString(R.string.action_upload_failed));
        this.fragment.uploading = false;
    }

    @Override
    public void onSuccess(String response) {
        this.fragment.showToast(this.fragment.getString(R.string.action_upload_succeed));
        this.fragment.uploading = false;
    }
}
