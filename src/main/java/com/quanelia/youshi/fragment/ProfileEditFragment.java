/*
 * Shows the signed-in account's profile as a column of editable rows and collects edits into
 * friendInfo, which validateInput checks before the save button starts ProfileSaveTask.
 * onViewCreated loads the default account, and showInfo builds the rows in a fixed order. For each
 * row type, createInfoRow picks a text field, the gender radio group or a spinner, then attaches a
 * listener that receives this fragment. School rows read a bundled province and district XML asset
 * and request the district's schools, with requests tagged by this class and cancelled in onStop.
 * The static helpers send single profile fields to the server.
 */
package com.quanelia.youshi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.WebFriendInfo;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.google.common.base.Objects;
import com.quanelia.youshi.model.InfoListItem;
import com.quanelia.youshi.model.ProvinceParser;
import com.quanelia.youshi.view.PDCLinearlayout;
import com.quanelia.zenolib.soap.CommonMethod;
import com.quanelia.zenolib.soap.TeacherAuthRequest;
import com.quanelia.zenolib.util.CompressUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

public class ProfileEditFragment extends Fragment implements View.OnClickListener {
    /**
     * Draft of the values to be saved. createInfoRow seeds it and the row listeners fill it;
     * validateInput reads it.
     */
    WebFriendInfo friendInfo = new WebFriendInfo();
    /**
     * Assigned in onViewCreated and read by createInfoRow for every row, so rows can only be built
     * after it is set.
     */
    ZenoAccount userInfo;
    private LinearLayout infoContainer;

    /**
     * Inflates one row for an item and adapts it to the item's type. More than one of the checks
     * below can apply to the same row, and they run in the order written.
     */
    private View createInfoRow(ViewGroup container, InfoListItem infoListItem) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.list_contactinfo_editable_item, container, false);
        TextView infoDescView = (TextView) rootView.findViewById(R.id.info_desc);
        EditText infoContentView = (EditText) rootView.findViewById(R.id.info_content);
        ImageButton actionButton = (ImageButton) rootView.findViewById(R.id.action_edit_btn);
        actionButton.setVisibility(View.GONE);
        // The type is stored as the tag before bindTextWatcher runs, because that method only
        // attaches a watcher when the tag is an InfoType. The text is set before the watcher is
        // added, so this initial value does not reach it.
        infoContentView.setText(infoListItem.value);
        infoContentView.setTag(infoListItem.type);
        infoDescView.setText(getString(infoListItem.type.stringResId));
        bindTextWatcher(infoContentView);
        // Every row except the full name row resets fullName from the account, and every row
        // except the personal message row resets personMsg. Because showInfo builds more rows
        // after each of those two, both fields end up holding the account values before any edit.
        if (infoListItem.type != InfoListItem.InfoType.fullname)
            friendInfo.fullName = userInfo.getFullName();
        if (infoListItem.type != InfoListItem.InfoType.personmessage)
            friendInfo.personMsg = userInfo.getPersonMessage();
        // Every row except email is enabled here, while the email row keeps whatever enabled state
        // the layout gives it. The mobile row is disabled again just below.
        if (infoListItem.type != InfoListItem.InfoType.email)
            infoContentView.setEnabled(true);
        if (infoListItem.type == InfoListItem.InfoType.mobile) {
            infoContentView.setHint(R.string.bind_phone_hint);
            infoContentView.setEnabled(false);
        }
        // An inner id that already has a value is locked. An empty one stays editable.
        if (infoListItem.type == InfoListItem.InfoType.innerid) {
            if (!TextUtils.isEmpty(infoListItem.value))
                infoContentView.setEnabled(false);
        }
        if (infoListItem.type == InfoListItem.InfoType.gender) {
            infoContentView.setVisibility(View.GONE);
            friendInfo.gender = userInfo.getGender();
            RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.rgsex);
            radioGroup.setVisibility(View.VISIBLE);
            // Only a stored gender of exactly "1" checks rdmale; null, "0" or any other value
            // checks rdfemale. The check happens before the listener is attached, so this initial
            // selection does not write to friendInfo.
            radioGroup.check(Objects.equal(userInfo.getGender(), "1") ? R.id.rdmale : R.id.rdfemale);
            radioGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));
        }
        if (infoListItem.type == InfoListItem.InfoType.schoolname) {
            infoContentView.setVisibility(View.GONE);
            Spinner schoolSpinner = (Spinner) rootView.findViewById(R.id.spgrade);
            schoolSpinner.setVisibility(View.VISIBLE);
            final PDCLinearlayout pdcLinearlayout = (PDCLinearlayout) rootView.findViewById(R.id.PDCLinearlayout);
            rootView.findViewById(R.id.pdclayout).setVisibility(View.VISIBLE);
            // District, school id and school name are read from the account data by their
            // ZenoAccount keys, and the school id and name seed friendInfo.
            String districtId = ZenoAccount.getValue(ZenoAccountKey.DISTRICT_ID, userInfo.getData());
            friendInfo.schoolId = ZenoAccount.getValue(ZenoAccountKey.SCHOOL_ID, userInfo.getData());
            friendInfo.schoolName = ZenoAccount.getValue(ZenoAccountKey.SCHOOL_NAME, userInfo.getData());
            loadDistricts(schoolSpinner, pdcLinearlayout, districtId);
            // loadSchools sends nothing when the stored district id is empty or null.
            loadSchools(schoolSpinner, districtId);
            pdcLinearlayout.getDSpinner().setOnItemSelectedListener(new DistrictSpinnerListener(this, schoolSpinner, pdcLinearlayout));
        }
        if (infoListItem.type == InfoListItem.InfoType.grade) {
            friendInfo.gradeId = userInfo.getGradeId();
            infoContentView.setVisibility(View.GONE);
            Spinner schoolSpinner = (Spinner) rootView.findViewById(R.id.spgrade);
            schoolSpinner.setVisibility(View.VISIBLE);

            // Position p in the grades array stands for grade id p+1. For example, a stored grade
            // id of "3" selects position 2.
            String[] grades = getResources().getStringArray(R.array.grades);
            ArrayAdapter<String> gradeAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_dropdown_item_1line, grades);
            schoolSpinner.setAdapter(gradeAdapter);
            try {
                // A null or non-numeric id makes parseInt throw, and the catch leaves the
                // spinner's default selection in place.
                int position = Integer.parseInt(userInfo.getGradeId()) - 1;
                schoolSpinner.setSelection(position, false);
            } catch (Exception e) {
                // no valid grade stored: keep the default selection
            }
            schoolSpinner.setOnItemSelectedListener(new GradeSpinnerListener(this));
        }
        if (infoListItem.type == InfoListItem.InfoType.classt) {
            friendInfo.classId = userInfo.getClassId();
            infoContentView.setVisibility(View.GONE);
            Spinner schoolSpinner = (Spinner) rootView.findViewById(R.id.spgrade);
            schoolSpinner.setVisibility(View.VISIBLE);
            // A fixed list of 100 labels built from class_format for classes 1 to 100. Class id n
            // maps to position n-1, so id "12" selects position 11.
            String[] classes = new String[100];
            for (int i = 0; i < classes.length; i++) {
                classes[i] = getString(R.string.class_format, (1 + i));
            }
            ArrayAdapter<String> classAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_dropdown_item_1line, classes);
            schoolSpinner.setAdapter(classAdapter);
            try {
                int position = Integer.parseInt(userInfo.getClassId()) - 1;
                schoolSpinner.setSelection(position, false);
            } catch (Exception e) {
                // no valid class stored: keep the default selection
            }
            schoolSpinner.setOnItemSelectedListener(new ClassSpinnerListener(this));
        }
        return rootView;
    }

    private void bindTextWatcher(EditText infoContentView) {
        // The instanceof test is also false for a null tag, so such a field gets no watcher.
        if (infoContentView.getTag() instanceof InfoListItem.InfoType) {
            InfoListItem.InfoType infoType = (InfoListItem.InfoType) infoContentView.getTag();
            infoContentView.addTextChangedListener(new InfoTextWatcher(this, infoType));
        }
    }

    /**
     * Parses the province, city and district XML asset into the custom layout, preselecting the
     * account's district. If the asset cannot be opened or read, the whole district picker is
     * hidden. The finally block closes the stream on both paths.
     */
    private void loadDistricts(Spinner schoolSpinner, PDCLinearlayout pdcLinearlayout, final String districtId) {
        InputStream mInputStream = null;
        try {
            mInputStream = this.getActivity().getAssets().open("utility_Province_City_District_List.xml");
            pdcLinearlayout.setCountryProvinceList(new ProvinceParser().parseProvinces(readStream(mInputStream)),
                    ZenoAccount.getValue(ZenoAccountKey.DISTRICT_ID, userInfo.getData()));
        } catch (IOException e) {
            pdcLinearlayout.setVisibility(View.GONE);
        } finally {
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * An empty or null district id returns at once, leaving the spinner unchanged. Otherwise the
     * request is tagged with this class so that onStop cancels it.
     */
    void loadSchools(Spinner schoolSpinner, String districtId) {
        if (TextUtils.isEmpty(districtId))
            return;
        Request request = CommonWebClient.getDistrictSchools(districtId,
                new SchoolListCallback(this, schoolSpinner),
                new SchoolLoadErrorCallback(this, schoolSpinner));
        request.setTag(ProfileEditFragment.class);
        RequestManager.getInstance(getContext()).addToRequestQueue(request);
    }

    private void showInfo(ZenoAccount info) {
        // Clearing first means a repeated call replaces the rows instead of appending a second
        // set.
        infoContainer.removeAllViews();
        infoContainer.addView(createInfoRow(infoContainer, InfoListItem.create(InfoListItem.InfoType.fullname, info.getFullName())));
        infoContainer.addView(createInfoRow(infoContainer, InfoListItem.create(InfoListItem.InfoType.personmessage, info.getPersonMessage())));
        infoContainer.addView(createInfoRow(infoContainer, InfoListItem.create(InfoListItem.InfoType.email, info.getEmail())));
        infoContainer.addView(createInfoRow(infoContainer, InfoListItem.create(InfoListItem.InfoType.mobile, info.getMobile())));
        infoContainer.addView(createInfoRow(infoContainer, InfoListItem.create(InfoListItem.InfoType.innerid, info.getInnerId())));
        // The gender row is given a text label, but createInfoRow hides the text field for this
        // type and drives the radio group from the account instead.
        infoContainer.addView(createInfoRow(infoContainer, InfoListItem.create(InfoListItem.InfoType.gender, getString(TextUtils.equals("1", info.getGender()) ? R.string.gender_man : R.string.gender_woman))));
        String gradeId = info.getGradeId();
        // A gradeId of "3" shows grades[2], the same off-by-one mapping the spinner uses. An empty
        // id or "0" gives an empty value.
        if (!TextUtils.isEmpty(gradeId) && (Integer.parseInt(gradeId) != 0)) {
            infoContainer.addView(createInfoRow(infoContainer, InfoListItem.create(InfoListItem.InfoType.grade, getResources().getStringArray(R.array.grades)[Integer.parseInt(gradeId) - 1])));
        } else {
            infoContainer.addView(createInfoRow(infoContainer, InfoListItem.create(InfoListItem.InfoType.grade, new String())));
        }
        String classId = info.getClassId();
        // A class id of "7" is shown through class_format with the number 7. An empty id or "0"
        // gives an empty value.
        if (!TextUtils.isEmpty(classId) && Integer.parseInt(classId) != 0) {
            infoContainer.addView(createInfoRow(infoContainer, InfoListItem.create(InfoListItem.InfoType.classt, getString(R.string.class_format, Integer.parseInt(classId)))));
        } else {
            infoContainer.addView(createInfoRow(infoContainer, InfoListItem.create(InfoListItem.InfoType.classt, new String())));
        }

        // The school row comes last. Its text field is hidden, and its spinner is filled by
        // loadSchools.
        infoContainer.addView(createInfoRow(infoContainer, InfoListItem.create(InfoListItem.InfoType.schoolname, info.getSchoolName())));
    }

    /**
     * Queues a setUserInfo request that uses the future as both its listener and its error
     * listener, then waits on get until one of them fires. get has no timeout, so the calling
     * thread is held until Volley delivers, and an error surfaces as ExecutionException.
     */
    static String fetchUserField(Context context, String userId, CommonWebClient.UserFiled userField, String remoteField)
            throws InterruptedException, ExecutionException {
        RequestFuture<String> future = RequestFuture.newFuture();
        Request request = CommonWebClient.setUserInfo(userId, userField, remoteField, future, future);
        RequestManager.getInstance(context).addToRequestQueue(request);
        return future.get();
    }

    /**
     * Sends the grade and class ids as the gradeid and classid parameters of a SOAP call
     * authenticated with userId. The reply is decompressed only when the method descriptor marks
     * its replies as compressed.
     */
    static String setGradeAndClass(String userId, String gradeId, String classId) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("gradeid", gradeId);
        params.put("classid", classId);
        String result = TeacherAuthRequest.newInstance()
                .setAuthParams(userId, null, null, null)
                .invokeSoap(CommonMethod.SET_USER_GRADE_AND_CLASS.getEndpoint(),
                        CommonMethod.SET_USER_GRADE_AND_CLASS.getMethodName(), params);
        return CommonMethod.SET_USER_GRADE_AND_CLASS.isCompressed() ? CompressUtils.decompress(result) : result;
    }


    /**
     * Same pattern as setGradeAndClass, with a single innerid parameter.
     */
    static String setInnerIdRemote(String userId, String inner) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("innerid", inner);
        String result = TeacherAuthRequest.newInstance()
                .setAuthParams(userId, null, null, null)
                .invokeSoap(CommonMethod.SET_USER_INNERID.getEndpoint(),
                        CommonMethod.SET_USER_INNERID.getMethodName(), params);
        return CommonMethod.SET_USER_INNERID.isCompressed() ? CompressUtils.decompress(result) : result;
    }


    /**
     * Same pattern as setGradeAndClass, sending the school id under schoolid.
     */
    static String setSchoolRemote(String userId, String school) {
        HashMap<String, String> params = new HashMap<>();
        params.put("schoolid", school);
        String result = TeacherAuthRequest.newInstance()
                .setAuthParams(userId, null, null, null)
                .invokeSoap(CommonMethod.SET_USER_SCHOOL.getEndpoint(),
                        CommonMethod.SET_USER_SCHOOL.getMethodName(), params);
        return CommonMethod.SET_USER_SCHOOL.isCompressed() ? CompressUtils.decompress(result) : result;
    }

    /**
     * Reads one byte at a time until read returns -1. ByteArrayOutputStream.toString() then
     * decodes the bytes with the platform default charset. This method does not close the stream.
     */
    public String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i = is.read();
        while (i != -1) {
            bo.write(i);
            i = is.read();
        }
        return bo.toString();
    }

    /**
     * The checks run in order and only the first failure is reported, as a toast. The method
     * returns true only when every check passes.
     */
    public boolean validateInput() {
        if (TextUtils.isEmpty(friendInfo.fullName)) {
            Toast.makeText(getActivity(), R.string.error_fullname_empty, Toast.LENGTH_SHORT).show();
        } else if (!Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9_]+$").matcher(friendInfo.fullName).matches()) {
            Toast.makeText(getActivity(), R.string.error_fullname_space, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(friendInfo.personMsg) && friendInfo.personMsg.length() > 30) {
            Toast.makeText(getActivity(), R.string.error_person_msg_length, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(friendInfo.innerId) && !Pattern.compile("^[a-zA-Z]{1}([a-zA-Z0-9]|[_-]){5,19}$").matcher(friendInfo.innerId).matches()) {
            Toast.makeText(getActivity(), R.string.innerid_nomath, Toast.LENGTH_LONG).show();
        } else
            return true;
        return false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingActionButton:
                // The save task starts only after every validation check has passed.
                if (validateInput())
                    new ProfileSaveTask(this).execute();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the empty container is inflated here; rows are added in onViewCreated.
        return inflater.inflate(R.layout.simple_linearlayout, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the queued school list requests tagged with this class, so Volley does not
        // deliver them to a stopped fragment.
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(ProfileEditFragment.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoContainer = (LinearLayout) view.findViewById(R.id.base_linearlayout);
        // userInfo must be assigned before showInfo runs, because createInfoRow reads it for every
        // row.
        userInfo = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();
        showInfo(userInfo);
    }
}
