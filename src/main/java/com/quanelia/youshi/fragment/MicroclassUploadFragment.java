/*
 * Collects a name, grade and subject for a micro class and uploads it to the web disk. It uploads
 * either a file already at a given path or a zip built from a stored micro class record. The
 * arguments choose the mode: one newInstance gives a record id, the other a path and default name.
 * onViewCreated fills the grade spinner from a resource array and loads subjects for grade 1, and
 * each grade pick reloads them through GradeSelectedListener. uploadClass needs the view to exist.
 * Response listeners close the dialog and finish the activity, error listeners only close it and
 * toast, and onStop cancels tagged requests.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.webdisk.WebDiskRequests;
import com.velbetor.youshi.lib.util.RequestManager;
import com.google.common.base.Preconditions;
import com.quanelia.zenolib.provider.ZenoContract;
import com.quanelia.zenolib.soap.TeacherAuthRequest;
import com.quanelia.zenolib.util.ZipUtils;
import com.quanelia.zenolib.util.HttpCache;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

public class MicroclassUploadFragment extends Fragment {

    private static final String EXTRA_MICROCLASS_ID = "com.quanelia.youshi.fragment.MicroclassUploadFragment.EXTRA_MICROCLASS_ID";
    private static final String EXTRA_MICRO_CLASS_PATH = "com.quanelia.youshi.fragment.MicroClassUploadActivity.EXTRA_MICRO_CLASS_PATH";
    private static final String EXTRA_MICROCLASS_NAME = "com.quanelia.youshi.fragment.MicroClassUploadActivity.EXTRA_MICROCLASS_NAME";
    /**
     * Set from the arguments in onViewCreated and package-visible so the upload listeners can read
     * it.
     */
    String microClassId;
    String microClassPath;
    private Spinner gradeSpinner;
    private EditText nameEdit;
    /**
     * Package-visible because GradesResponseListener and SubjectsResponseListener swap its
     * adapter.
     */
    Spinner subjectSpinner;
    /**
     * Holds subject names keyed by subject id. The response listeners replace the whole array.
     */
    SparseArray subjects = new SparseArray();
    private ProgressDialog progressDialog;

    public MicroclassUploadFragment() {
    }

    public static MicroclassUploadFragment newInstance(String microClassId) {
        Bundle bundle = new Bundle();
        bundle.putString(MicroclassUploadFragment.EXTRA_MICROCLASS_ID, microClassId);
        MicroclassUploadFragment fragment = new MicroclassUploadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MicroclassUploadFragment newInstance(String microClassPath, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(MicroclassUploadFragment.EXTRA_MICRO_CLASS_PATH, microClassPath);
        bundle.putString(MicroclassUploadFragment.EXTRA_MICROCLASS_NAME, name);
        MicroclassUploadFragment fragment = new MicroclassUploadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the dialog once, non-cancelable, with the first message given. Later calls only show
     * or dismiss it, so a different str is ignored after the first call.
     */
    void showProgress(String str, boolean isShowing) {
        if(this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.getActivity());
            this.progressDialog.setMessage(str);
            this.progressDialog.setCancelable(false);
        }

        if(isShowing) {
            this.progressDialog.show();
        } else {
            this.progressDialog.dismiss();
        }

    }

    private void uploadFile(String name) {
        // The random uuid is sent as the last field of the description.
        String uuid = UUID.randomUUID().toString();
        Request request;
        // The dialog opens before encoding, which is why the catch block must dismiss it.
        this.showProgress(this.getString(R.string.action_uploading), true);

        try {
            // The description joins the subject id, grade number, name and uuid, each followed by
            // the same separator, then a fixed suffix. The grade number is the spinner position
            // plus one, so the first grade sends 1, matching the keys built in onViewCreated.
            request = WebDiskRequests.createUploadZipCcRequest(AccountStoreImpl.newInstance(this.getActivity()).getDefaultAccountInfo().getUserId(),
                    TeacherAuthRequest.encodeFileToBase64(this.microClassPath),
                    String.format("%s@^@%d@^@%s@^@%s@^@", new Object[]{String.valueOf(this.subjectSpinner.getSelectedItemId()), Integer.valueOf(this.gradeSpinner.getSelectedItemPosition() + 1), name, uuid}) + "wxr",
                    new SingleFileUploadListener(this), new SingleFileUploadErrorListener(this));
            request.setTag(MicroclassUploadFragment.class);
            RequestManager.getInstance(this.getContext()).addToRequestQueue(request);
        } catch (Exception e) {
            // The dialog is dismissed and a toast reports the failure.
            this.showProgress(this.getString(R.string.action_upload_failed), false);
            e.printStackTrace();
            Toast.makeText(this.getActivity(), R.string.action_upload_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * An empty name shows an error on the field and stops; the error is cleared first so an old
     * message does not linger. With a path from the arguments, that file is uploaded. Otherwise
     * the record under id and microClassId is read, the files in its folder are zipped into the
     * cache under its uuid, and the zip is uploaded.
     */
    public void uploadClass(String id) {
        String name = this.nameEdit.getText().toString();
        this.nameEdit.setError(null);
        if(TextUtils.isEmpty(name)) {
            this.nameEdit.setError(this.getString(R.string.error_field_required));
            this.nameEdit.requestFocus();
        } else if(!TextUtils.isEmpty(this.microClassPath)) {
            this.uploadFile(name);
        } else {
            Cursor cursor = this.getActivity().getContentResolver().query(ZenoContract.MicroClassEntry.buildAccountUri(id).buildUpon().appendPath(this.microClassId).build(), null, null, null, null);
            // If no row matches, nothing is uploaded and no dialog or toast is shown.
            if(cursor.moveToFirst()) {
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String weikePath = cursor.getString(cursor.getColumnIndex("weikepath"));
                File zipFile = (new HttpCache(this.getActivity())).getZipFile(uuid);

                try {
                    // weikepath is parsed as a URI and only its path part is used. listFiles
                    // returns only the folder's direct entries.
                    ZipUtils.zipFiles(Arrays.asList((new File(Uri.parse(weikePath).getPath())).listFiles()), zipFile);
                    // The dialog opens only after zipping, so the catch's dismiss covers failures
                    // in both the zip step and the request step.
                    this.showProgress(this.getString(R.string.action_uploading), true);
                    Request request = WebDiskRequests.createUploadZipRequest(AccountStoreImpl.newInstance(this.getActivity()).getDefaultAccountInfo().getUserId(),
                            TeacherAuthRequest.encodeFileToBase64(zipFile.getAbsolutePath()),
                            String.format("%s@^@%d@^@%s@^@%s@^@", new Object[]{String.valueOf(this.subjectSpinner.getSelectedItemId()), Integer.valueOf(this.gradeSpinner.getSelectedItemPosition() + 1), name, uuid}) + "wxr",
                            new MicroClassFileUploadListener(this, zipFile, name, id),
                            new MicroClassFileUploadErrorListener(this));
                    request.setTag(MicroclassUploadFragment.class);
                    RequestManager.getInstance(this.getContext()).addToRequestQueue(request);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    this.showProgress(this.getString(R.string.action_uploading), false);
                    Toast.makeText(this.getActivity(), R.string.action_upload_failed, Toast.LENGTH_SHORT).show();
                }
            }

            // The cursor is closed whether or not a row was found.
            cursor.close();


        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_localclass_upload, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the subject and upload requests tagged with this class. A cancelled request
        // delivers no callback, so the dialog is dismissed here as well.
        RequestManager.getInstance(this.getContext())
                .getRequestQueue().cancelAll(MicroclassUploadFragment.class);
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.nameEdit = (EditText) view.findViewById(R.id.editText1);
        // Arguments are required. checkNotNull throws NullPointerException when the fragment was
        // created without newInstance.
        Preconditions.checkNotNull(this.getArguments());
        this.microClassId = this.getArguments().getString(MicroclassUploadFragment.EXTRA_MICROCLASS_ID);
        this.microClassPath = this.getArguments().getString(MicroclassUploadFragment.EXTRA_MICRO_CLASS_PATH);
        if(this.getArguments().containsKey(MicroclassUploadFragment.EXTRA_MICROCLASS_NAME)) {
            this.nameEdit.setText(this.getArguments().getString(MicroclassUploadFragment.EXTRA_MICROCLASS_NAME));
        }

        this.gradeSpinner = (Spinner) view.findViewById(R.id.spinner1);
        this.subjectSpinner = (Spinner) view.findViewById(R.id.spinner2);
        SparseArray grades = new SparseArray();
        String[] gradesName = this.getResources().getStringArray(R.array.grades);

        // Keys start at 1, so the first name in R.array.grades gets key 1. SparseStringAdapter
        // exposes these keys as item ids, and GradeSelectedListener sends them as the grade id.
        for(int request = 1; request <= gradesName.length; ++request) {
            grades.put(request, gradesName[request - 1]);
        }

        this.gradeSpinner.setAdapter(new SparseStringAdapter(grades));
        this.gradeSpinner.setOnItemSelectedListener(new GradeSelectedListener(this));
        // Subjects for grade 1 are loaded up front to match the first grade shown.
        Request request1 = CommonWebClient.getSubjectListByGradeId("1", new SubjectsResponseListener(this), new SubjectsErrorListener(this));
        request1.setTag(MicroclassUploadFragment.class);
        RequestManager.getInstance(this.getContext()).addToRequestQueue(request1);
    }
}
