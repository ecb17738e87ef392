/*
 * Uploads the edited profile held in ProfileEditFragment.friendInfo on a background thread while a
 * non-cancellable progress dialog blocks the screen. onPreExecute shows the dialog, and
 * doInBackground runs saveProfile, which sends each field in a fixed order through the fragment's
 * static network helpers and records each accepted value in resultExtras. onPostExecute hands the
 * outcome to onSaveFinished, which writes the accepted values into the stored account. It then
 * either returns the container to info mode and reports success, or reports failure.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.NamedOption;
import com.velbetor.youshi.lib.request.common.SchoolListHandler;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.google.common.base.Objects;

import java.util.ArrayList;

class ProfileSaveTask extends AsyncTask<Void, Integer, Boolean> {

    final ProfileEditFragment fragment;
    private ProgressDialog progressDialog;
    /**
     * Filled on the worker thread and read on the main thread in onSaveFinished. Its keys are
     * ZenoAccountKey names.
     */
    private Bundle resultExtras;


    ProfileSaveTask(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Each step must get "1" back, or a non-empty body for the school, otherwise an exception
     * stops the chain; values accepted before the failure stay in resultExtras. Name and message
     * are sent every time, while gender, inner id, grade and class, and school are sent only when
     * non-empty.
     */
    protected Boolean saveProfile(Void... params) {
        resultExtras = new Bundle();
        boolean ok = false;
        try {
            String result = ProfileEditFragment
                    .fetchUserField(fragment.getContext(), fragment.userInfo.getUserId(),
                            CommonWebClient.UserFiled.NICKNAME,
                            fragment.friendInfo.fullName);
            // Objects.equal accepts a null result, which counts as a failure.
            if (!Objects.equal("1", result)) {
                throw (new Exception("edit failed"));
            } else {
                resultExtras.putString(ZenoAccountKey.FULL_NAME.name(), fragment.friendInfo.fullName);
            }
            result = ProfileEditFragment
                    .fetchUserField(fragment.getContext(), fragment.userInfo.getUserId(),
                            CommonWebClient.UserFiled.PERSONMSG,
                            fragment.friendInfo.personMsg);
            if (!Objects.equal("1", result)) {
                throw (new Exception("edit failed"));
            } else {
                resultExtras.putString(ZenoAccountKey.PERSON_MESSAGE.name(), fragment.friendInfo.personMsg);
            }
            if(!TextUtils.isEmpty(fragment.friendInfo.gender)){
                result = ProfileEditFragment
                        .fetchUserField(fragment.getContext(), fragment.userInfo.getUserId(),
                                CommonWebClient.UserFiled.GENDER,
                                fragment.friendInfo.gender);
                if (!Objects.equal("1", result)) {
                    throw (new Exception("edit failed"));
                } else {
                    resultExtras.putString(ZenoAccountKey.GENDER.name(), fragment.friendInfo.gender);
                }
            }
            if (!TextUtils.isEmpty(fragment.friendInfo.innerId)) {
                result = ProfileEditFragment.setInnerIdRemote(fragment.userInfo.getUserId(), fragment.friendInfo.innerId);
                if (!Objects.equal("1", result)) {
                    throw (new Exception("edit failed"));
                } else {
                    resultExtras.putString(ZenoAccountKey.INNER_ID.name(), fragment.friendInfo.innerId);
                    // Once the inner id is accepted, a follow-up request is queued without
                    // listeners, and its outcome does not affect ok.
                    Request request = CommonWebClient.updateUserExperienceByInnerId(fragment.userInfo.getUserId(), null, null);
                    RequestManager.getInstance(fragment.getActivity()).addToRequestQueue(request);
                }
            }

            // Grade and class are sent together, so setting either one also sends and stores the
            // other's current friendInfo value, which may be null or empty.
            if (!TextUtils.isEmpty(fragment.friendInfo.gradeId) || !TextUtils.isEmpty(fragment.friendInfo.classId)) {
                result = ProfileEditFragment.setGradeAndClass(fragment.userInfo.getUserId(), fragment.friendInfo.gradeId, fragment.friendInfo.classId);
                if (!Objects.equal("1", result)) {
                    throw (new Exception("edit failed"));
                } else {
                    resultExtras.putString(ZenoAccountKey.GRADE_ID.name(), fragment.friendInfo.gradeId);
                    resultExtras.putString(ZenoAccountKey.CLASS_ID.name(), fragment.friendInfo.classId);
                }
            }
            if (!TextUtils.isEmpty(fragment.friendInfo.schoolId)) {
                // The school call returns a school list body instead of "1". Its first entry
                // supplies the website and district id, which are cached along with the chosen id
                // and name.
                String schoolResult = ProfileEditFragment.setSchoolRemote(fragment.userInfo.getUserId(), fragment.friendInfo.schoolId);
                if (TextUtils.isEmpty(schoolResult)) {
                    throw (new Exception("edit failed"));
                } else {
                    SchoolListHandler handler = new SchoolListHandler();
                    handler.parse(schoolResult);
                    ArrayList<NamedOption> list = handler.getSchools();
                    // An empty parsed list still counts as success, but no school fields are
                    // stored.
                    if (list != null && list.size() > 0) {
                        NamedOption schoolItem = list.get(0);
                        resultExtras.putString(ZenoAccountKey.WEBSITE.name(), schoolItem.website);
                        resultExtras.putString(ZenoAccountKey.DISTRICT_ID.name(), schoolItem.districtId);
                        resultExtras.putString(ZenoAccountKey.SCHOOL_ID.name(), fragment.friendInfo.schoolId);
                        resultExtras.putString(ZenoAccountKey.SCHOOL_NAME.name(), fragment.friendInfo.schoolName);
                    }
                }
            }

            // Reached only when every step that was attempted succeeded.
            ok = true;
        } catch (Exception e) {
            // Any failure, network exceptions included, is logged and reported as false instead of
            // being thrown further.
            e.printStackTrace();
        }
        return ok;
    }

    protected void onSaveFinished(Boolean result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Skipped when the fragment was detached during the upload, because the store and the
        // toasts need its activity. In that case nothing is written locally.
        if(fragment.isAdded()) {
            // store whatever fields were saved, even if a later step failed
            ZenoAccount accountInfo = AccountStoreImpl.newInstance(fragment.getActivity()).getDefaultAccountInfo();
            accountInfo.setData(resultExtras);
            AccountStoreImpl.newInstance(fragment.getActivity()).updateAccountInfo(accountInfo);
            if (result) {
                // Only a container parent can switch back to the read-only view; without one, the
                // edit form stays on screen.
                if (fragment.getParentFragment() instanceof ProfileContainerFragment) {
                    ((ProfileContainerFragment) fragment.getParentFragment()).showInfoView();
                }
                Toast.makeText(fragment.getActivity(), R.string.edit_succeed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getActivity(), R.string.edit_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveProfile(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the main thread. Disabling cancel and outside touches keeps the user from
        // dismissing it during the upload.
        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setMessage(fragment.getString(R.string.action_uploading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSaveFinished(result);
    }
}
