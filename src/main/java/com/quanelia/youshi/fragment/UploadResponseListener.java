/*
 * Handles the server's reply to the answer upload from QuestionInfoFragment. It closes the upload
 * dialog first. On the reply "1", it reloads the default page and requests the question info
 * again, so the page and menu show the new answer, then shows a success toast. Any other reply
 * shows a failure toast.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.xuewenbar.XueWenBarRequests;
import com.velbetor.youshi.lib.util.RequestManager;

class UploadResponseListener implements Response.Listener {
        final QuestionInfoFragment fragment;
        final ProgressDialog dialog;

        UploadResponseListener(QuestionInfoFragment frag, ProgressDialog dialog) {
            this.fragment = frag;
            this.dialog = dialog;
        }

        @Override
        public void onResponse(Object o) {
            onUploadResult((String)o);
        }

        public void onUploadResult(String result) {
            // The dialog is dismissed only if it is still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if ("1".equals(result)) {
                // This reloads the same URL that onViewCreated loaded from the arguments.
                fragment.getWebView().loadUrl(fragment.getArguments().getString("com.quanelia.youshi.QuestionInfoFragment.EXTRA_DEFAULT_URL"));
                Request request = XueWenBarRequests.createQuestionRequest(fragment.questionId,
                        fragment, fragment);
                // The class tag matches the first question request, so onStop cancels this one
                // too.
                request.setTag(QuestionInfoFragment.class);
                RequestManager.getInstance(fragment.getContext()).addToRequestQueue(
                        request);
                Toast.makeText(fragment.getActivity(), R.string.uploadSucceed,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getActivity(), R.string.uploadFailed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
