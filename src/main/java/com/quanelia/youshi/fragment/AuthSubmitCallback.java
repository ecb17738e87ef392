package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.net.NetworkError;
import com.quanelia.zenolib.soap.SoapCallback;

/**
 * Ends TeacherAuthFragment's submit: closes its dialog and tells the outcome. The server answers
 * "1" when it took the form; otherwise the form may be submitted again.
 */
class AuthSubmitCallback implements SoapCallback {
    final TeacherAuthFragment fragment;
    final ProgressDialog dialog;

    AuthSubmitCallback(TeacherAuthFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String response) {
        dialog.dismiss();
        if ("1".equals(response)) {
            fragment.showToast(fragment.getString(R.string.action_upload_succeed));
        } else {
            onError(NetworkError.UNKNOWN);
        }
    }

    @Override
    public void onError(NetworkError reason) {
        dialog.dismiss();
        fragment.isSubmitting = false;
        fragment.showToast(fragment.getString(R.string.action_upload_failed));
    }
}
