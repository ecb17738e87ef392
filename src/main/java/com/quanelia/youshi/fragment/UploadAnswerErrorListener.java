package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

/**
 * Network or server failure of the answer upload closes the dialog. It shows the same toast as a
 * reply other than "1".
 */
class UploadAnswerErrorListener implements Response.ErrorListener {
        final QuestionInfoFragment fragment;
        final ProgressDialog dialog;

        UploadAnswerErrorListener(QuestionInfoFragment frag, ProgressDialog dialog) {
            this.fragment = frag;
            this.dialog = dialog;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(fragment.getActivity(), R.string.uploadFailed,
                    Toast.LENGTH_SHORT).show();
        }
    }
