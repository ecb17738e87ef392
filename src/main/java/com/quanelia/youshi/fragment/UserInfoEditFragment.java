/*
 * Builds an editable form of the current account's profile and uploads the edited values to the
 * server. onViewCreated loads the account and calls fillFields, which creates one row per field
 * through createItemView. Each row copies the stored value into the shared userInfo object and
 * attaches a text watcher or spinner listener that writes later edits back into it. When the
 * parent's floating button is clicked, onClick runs validate and then sends userInfo in one
 * AsyncTask through the static set* helpers. On a "success" reply it asks the parent
 * UserInfoOperateFragment to swap back to the read-only view.
 */
package com.quanelia.youshi.fragment;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.google.common.base.Objects;
import com.quanelia.youshi.model.InfoListItem;
import com.quanelia.youshi.model.ProvinceParser;
import com.quanelia.youshi.view.PDCLinearlayout;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.model.School;
import com.quanelia.zenolib.model.ZenoAccountKey;
import com.quanelia.zenolib.soap.CommonMethod;
import com.quanelia.zenolib.soap.ZenoRespone;
import com.quanelia.zenolib.soap.ZenoWebClient;
import com.quanelia.zenolib.util.ResponseUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UserInfoEditFragment extends Fragment implements View.OnClickListener {
    /**
     * Current account, assigned in onViewCreated before any row is built; createItemView reads it
     * for every row, so it must be set first.
     */
    com.quanelia.zenolib.model.Account2 account;
    /**
     * Holds the values that onClick uploads; rows seed it from the account and listeners overwrite
     * it as the user edits.
     */
    com.quanelia.zenolib.net.UserInfo userInfo = new com.quanelia.zenolib.net.UserInfo();
    private LinearLayout contentLayout;
    /**
     * Inflates one row for the given field type and adapts it: text rows stay as an EditText,
     * while gender, school, grade and class hide the text box and show a radio group or spinner
     * instead.
     */
    private View createItemView(ViewGroup container, InfoListItem infoListItem) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_contactinfo_editable_item, container, false);
        TextView infoDesc = (TextView) view.findViewById(R.id.info_desc);
        EditText infoContent = (EditText) view.findViewById(R.id.info_content);
        final ImageButton actionButton = (ImageButton) view.findViewById(R.id.action_edit_btn);
        actionButton.setVisibility(View.GONE);

        // setText runs before the watcher is attached, so filling in the stored value does not
        // fire afterTextChanged; only later user edits reach userInfo.
        infoContent.setText(infoListItem.content);
        infoContent.setTag(infoListItem.type);
        infoDesc.setText(getString(infoListItem.type.value));
        bindTextWatcher(infoContent);
        // Every row except the full-name row copies the stored full name into userInfo, and the
        // same holds for the personal message below, so both fields hold the stored values once
        // fillFields has built the full-name row and at least one other row.
        if(infoListItem.type != InfoListItem.InfoType.fullname)
            userInfo.fullName = account.getFullName();
        if(infoListItem.type != InfoListItem.InfoType.personmessage)
            userInfo.personMessage = account.getPersonMessage();
        // Rows other than email are enabled here; the email row keeps whatever enabled state the
        // layout gives it.
        if(infoListItem.type != InfoListItem.InfoType.email)
            infoContent.setEnabled(true);
        // The mobile number is shown with a hint but cannot be typed into on this form.
        if(infoListItem.type == InfoListItem.InfoType.mobile) {
            infoContent.setHint(R.string.bind_phone_hint);
            infoContent.setEnabled(false);
        }
        if(infoListItem.type == InfoListItem.InfoType.innerid) {
            userInfo.innerId = account.getInnerId();
            // an inner id that is already set cannot be changed
            if(!TextUtils.isEmpty(infoListItem.content)) {
                infoContent.setEnabled(false);
            }
        }
        // Gender uses a radio group instead of text; the stored value "1" selects male, and
        // anything else, including null, selects female.
        if(infoListItem.type == InfoListItem.InfoType.gender) {
            infoContent.setVisibility(View.GONE);
            userInfo.gender = account.getGender();
            RadioGroup rgsex = (RadioGroup) view.findViewById(R.id.rgsex);
            rgsex.setVisibility(View.VISIBLE);
            rgsex.check(Objects.equal(account.getGender(), "1") ? R.id.rdmale : R.id.rdfemale);
            rgsex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Stores "1" for male and "0" for female, the same encoding read above.
                    userInfo.gender = checkedId == R.id.rdmale ? "1" : "0";
                }
            });
        }
        // The school row shows a district picker (PDCLinearlayout) plus a school spinner, and
        // seeds userInfo with the stored school id and name so an unchanged choice is uploaded as
        // is.
        if(infoListItem.type == InfoListItem.InfoType.schoolname) {
            infoContent.setVisibility(View.GONE);
            final Spinner schoolname = (Spinner)view.findViewById(R.id.spgrade);
            schoolname.setVisibility(View.VISIBLE);
            final PDCLinearlayout linearlayout = (PDCLinearlayout) view.findViewById(R.id.PDCLinearlayout);
            view.findViewById(R.id.pdclayout).setVisibility(View.VISIBLE);
            // The stored district id chooses both the preselected district and the district whose
            // schools are fetched first.
            final String provinceId = Account2.getValue(ZenoAccountKey.DISTRICTID, account.getUserData());
            userInfo.schoolId = Account2.getValue(ZenoAccountKey.SCHOOLID, account.getUserData());
            userInfo.schoolName = Account2.getValue(ZenoAccountKey.SCHOOLNAME, account.getUserData());
            loadProvinceList(schoolname, linearlayout, provinceId);
            loadSchools(schoolname, provinceId);
            // reload the schools whenever another district is picked
            linearlayout.getDSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The district spinner's items are pairs whose first element is the district
                    // id passed to the school request.
                    String districtId = ((Pair<String, String>)linearlayout.getDSpinner().getSelectedItem()).first;
                    loadSchools(schoolname, districtId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // Grade is picked from the R.array.grades list; the stored grade is a 1-based number kept
        // as a string.
        if(infoListItem.type == InfoListItem.InfoType.grade) {
            userInfo.grade = account.getGrade();
            infoContent.setVisibility(View.GONE);
            Spinner grade = (Spinner)view.findViewById(R.id.spgrade);
            grade.setVisibility(View.VISIBLE);
            String[] arr = getResources().getStringArray(R.array.grades);
            grade.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_dropdown_item_1line, arr));
            try {
                // Converts the 1-based stored grade to a 0-based spinner index, e.g. "3" selects
                // entry 2; if the stored value is not a number the parse throws, the exception is
                // ignored and the spinner keeps its default selection.
                grade.setSelection(Integer.parseInt(account.getGrade()) - 1, false);
            }catch(Exception e){
            }
            grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Converts back to the 1-based string, e.g. position 0 becomes "1".
                    userInfo.grade = position + 1 + "";
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Class is picked from a fixed list of 100 entries, each formatted with
        // R.string.class_format and the numbers 1 to 100.
        if(infoListItem.type == InfoListItem.InfoType.classt) {
            userInfo.classId = account.getClassId();
            infoContent.setVisibility(View.GONE);
            Spinner clazzs = (Spinner)view.findViewById(R.id.spgrade);
            clazzs.setVisibility(View.VISIBLE);
            String [] arr = new String[100];
            for(int i = 0; i < 100; i++){
                arr[i] = getString(R.string.class_format, (i+1));
            }
            clazzs.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_dropdown_item_1line, arr));
            try {
                // Same 1-based to 0-based mapping as grade, e.g. stored "5" selects the fifth
                // entry at index 4; a non-numeric value is ignored.
                clazzs.setSelection(Integer.parseInt(account.getClassId()) - 1, false);
            }catch(Exception e){
            }
            clazzs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 4 is stored as "5", matching the numbers used to build the list.
                    userInfo.classId = position + 1 + "";
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        return view;
    }
    /**
     * Only an EditText whose tag is an InfoType gets a watcher; the tag set in createItemView says
     * which userInfo field it writes.
     */
    private void bindTextWatcher(EditText infoContent) {
        if(infoContent.getTag() instanceof InfoListItem.InfoType) {
            final InfoListItem.InfoType infoType = (InfoListItem.InfoType) infoContent.getTag();
            infoContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only inner id, full name and personal message are copied; edits in any other
                    // text row never reach userInfo.
                    if (infoType == InfoListItem.InfoType.innerid) {
                        userInfo.innerId = editable.toString();
                    } else if (infoType == InfoListItem.InfoType.fullname) {
                        userInfo.fullName = editable.toString();
                    } else if (infoType == InfoListItem.InfoType.personmessage) {
                        userInfo.personMessage = editable.toString();
                    }
                }
            });
        }
    }
    /**
     * Reads the bundled province/city/district XML asset, parses it and hands the list to the
     * picker together with the account's stored district id so it can preselect it.
     */
    private void loadProvinceList(final Spinner spinner, final PDCLinearlayout linearlayout, final String code) {
        try {
            AssetManager am = getActivity().getAssets();
            InputStream is = am.open("utility_Province_City_District_List.xml");
            ProvinceParser parser = new ProvinceParser();
            try {
                // The stream is closed in the finally block whether reading or parsing succeeds or
                // throws.
                linearlayout.setCountryProvinceList(parser.parseProvinces(readStream(is)),
                        Account2.getValue(ZenoAccountKey.DISTRICTID, account.getUserData()));
            } finally {
                is.close();
            }
        }catch(IOException ie) {
            // If the asset cannot be opened or read, the district picker is hidden and the rest of
            // the form still works.
            linearlayout.setVisibility(View.GONE);
        }
    }
    /**
     * Fetches the schools of one district asynchronously and fills the spinner when the callback
     * arrives; an empty or null district id sends no request and leaves the spinner unchanged.
     */
    private void loadSchools(final Spinner spinner, String pcode) {
        if(!TextUtils.isEmpty(pcode)){
            ZenoWebClient.newInstance().setCallback(new ZenoWebClient.DataCallback<ZenoRespone<List<School>>>() {
                @Override
                public void onCallback(final ZenoRespone<List<School>> data) {
                    // A null response or a null item list hides the spinner; an empty list yields
                    // a spinner with no entries.
                    if(data != null && data.items != null) {
                        String[] items = new String[data.items.size()];
                        for(int i = 0; i < items.length; i++) {
                            School school = data.items.get(i);
                            items[i] = school.schoolname;
                        }
                        spinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_dropdown_item_1line, items));
                        // Preselects the school whose id matches userInfo.schoolId and falls back
                        // to the first entry when there is no match or no stored id.
                        int index = 0;
                        if(!TextUtils.isEmpty(userInfo.schoolId)) {
                            for(int i = 0; i < items.length; i++) {
                                School school = data.items.get(i);
                                if(school.schoolid.equals(userInfo.schoolId)) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                        // Passing false selects without animation; the listener is attached
                        // afterwards.
                        spinner.setSelection(index, false);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The callback's item list is captured, so a spinner position maps
                                // straight to the school at the same index in that response.
                                userInfo.schoolId = data.items.get(position).schoolid;
                                userInfo.schoolName = data.items.get(position).schoolname;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    }else {
                        spinner.setVisibility(View.GONE);
                    }
                }
            }).getDistrictSchools(pcode);
        }
    }
    /**
     * Clears the layout and builds the rows in a fixed order: name, message, email, mobile, inner
     * id, gender, grade, class, school. Because createItemView seeds userInfo from the account,
     * every row must be built before onClick can upload.
     */
    private void fillFields(final com.quanelia.zenolib.model.Account2 account) {
        contentLayout.removeAllViews();
        contentLayout.addView(createItemView(contentLayout,
                InfoListItem.create(InfoListItem.InfoType.fullname, account.getFullName())));
        contentLayout.addView(createItemView(contentLayout,
                InfoListItem.create(InfoListItem.InfoType.personmessage, account.getPersonMessage())));
        contentLayout.addView(createItemView(contentLayout,
                InfoListItem.create(InfoListItem.InfoType.email, account.getEmail())));
        contentLayout.addView(createItemView(contentLayout,
                InfoListItem.create(InfoListItem.InfoType.mobile, account.getMobile())));
        contentLayout.addView(createItemView(contentLayout,
                InfoListItem.create(InfoListItem.InfoType.innerid, account.getInnerId())));
        contentLayout.addView(createItemView(contentLayout,
                InfoListItem.create(InfoListItem.InfoType.gender,
                        getString(TextUtils.equals("1", account.getGender()) ? R.string.gender_man : R.string.gender_woman))));

        String grade = account.getGrade();
        // A grade of "0" or an empty grade counts as unset and gives an empty value; otherwise the
        // number indexes R.array.grades from 1, e.g. "2" shows grades[1].
        if (!TextUtils.isEmpty(grade) && Integer.parseInt(grade) != 0) {
            String[] grades = getResources().getStringArray(R.array.grades);
            contentLayout.addView(createItemView(contentLayout,
                    InfoListItem.create(InfoListItem.InfoType.grade, grades[Integer.parseInt(grade) - 1])));
        } else {
            contentLayout.addView(createItemView(contentLayout,
                    InfoListItem.create(InfoListItem.InfoType.grade, new String())));
        }

        // As with grade, an empty class id or "0" gives an empty value.
        String clazz = account.getClassId();
        if(!TextUtils.isEmpty(clazz) && Integer.parseInt(clazz) != 0){
            contentLayout.addView(createItemView(contentLayout,
                    InfoListItem.create(InfoListItem.InfoType.classt, getString(R.string.class_format,
                            Integer.parseInt(clazz) - 1))));
        }else {
            contentLayout.addView(createItemView(contentLayout,
                    InfoListItem.create(InfoListItem.InfoType.classt, new String())));
        }

        // The school row is built last; its picker starts the asset load and the network fetch.
        contentLayout.addView(createItemView(contentLayout,
                InfoListItem.create(InfoListItem.InfoType.schoolname, account.getSchoolName())));
    }
    /**
     * Sends one named profile field as the "afield"/"avalue" pair through the SET_USER_INFO call,
     * passing token as the first verifyMobile argument, and returns the reply parsed or raw as the
     * method requires. It blocks on the network, so it runs only in the AsyncTask.
     */
    private static String setUserField(final String token, final ZenoWebClient.UserFiled filed,
                                              final String value) {
        Map<String, String> values = new HashMap<String, String>(2);

        values.put("afield", filed.getValue());
        values.put("avalue", value);
        final String result = ZenoWebClient.newInstance()
                .verifyMobile(token, null, null, null)
                .call(
                        CommonMethod.SET_USER_INFO.getAction(),
                        CommonMethod.SET_USER_INFO.getMethodName(),
                        values
                );
        return CommonMethod.SET_USER_INFO.needsParse() ?ResponseUtil.parseResponse(result) : result;

    }

    /**
     * Sends grade and class ids together in one SET_USER_GRADE_AND_CLASS call; the values are the
     * 1-based strings produced by the spinners.
     */
    private static String setGradeAndClass(String token, String grade, String clazz) {
        Map<String, String> values = new HashMap<String, String>(2);
        values.put("gradeid", grade);
        values.put("classid", clazz);

        final String str = ZenoWebClient.newInstance()
                .verifyMobile(token, null, null, null)
                .call(
                        CommonMethod.SET_USER_GRADE_AND_CLASS.getAction(),
                        CommonMethod.SET_USER_GRADE_AND_CLASS.getMethodName(),
                        values
                );
        return CommonMethod.SET_USER_GRADE_AND_CLASS.needsParse() ? ResponseUtil.parseResponse(str) : str;

    }
    /**
     * Sends the inner id through its own SET_USER_INNERID call, built the same way as
     * setUserField.
     */
    static String setInnerId(String token, String innerId) {
        Map<String, String> values = new HashMap<String, String>(1);
        values.put("innerid", innerId);

        final String str =  ZenoWebClient.newInstance()
                .verifyMobile(token, null, null, null)
                .call(CommonMethod.SET_USER_INNERID.getAction(), CommonMethod.SET_USER_INNERID.getMethodName(), values);

        return CommonMethod.SET_USER_INNERID.needsParse() ? ResponseUtil.parseResponse(str) : str;

    }
    /**
     * Sends only the school id; the school name held in userInfo is not part of this request.
     */
    static String setSchoolId(String token, String schoolId) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("schoolid", schoolId);

        final String str =  ZenoWebClient.newInstance()
                .verifyMobile(token, null, null, null)
                .call(CommonMethod.SET_USER_SCHOOL.getAction(), CommonMethod.SET_USER_SCHOOL.getMethodName(), values);

        return CommonMethod.SET_USER_SCHOOL.needsParse() ? ResponseUtil.parseResponse(str) : str;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_linearlayout, container, false);
    }
    /**
     * Copies the stream one byte at a time until read returns -1, then decodes all bytes with the
     * platform's default charset.
     */
    public String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i = is.read();
        while(i != -1) {
            bo.write(i);
            i = is.read();
        }
        return bo.toString();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = (LinearLayout) view.findViewById(R.id.base_linearlayout);
        // The account must be loaded here before fillFields, because createItemView reads the
        // field on every row.
        account = AccountManager2.getInstance(getActivity()).getCurrentAccount();
        fillFields(account);
    }
    /**
     * Checks the fields in order and stops at the first failure, so at most one toast appears;
     * returns true only if all checks pass.
     */
    public boolean validate() {
        boolean c = true;
        if (TextUtils.isEmpty(userInfo.fullName)) {
            Toast.makeText(getActivity(), R.string.error_fullname_empty, Toast.LENGTH_SHORT).show();
            c = false;
        } else if(!Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9_]+$").matcher(userInfo.fullName).matches()) {
            Toast.makeText(getActivity(), R.string.error_fullname_space, Toast.LENGTH_SHORT).show();
            c = false;
        } else if(!TextUtils.isEmpty(userInfo.personMessage) && userInfo.personMessage.length()>30) {
            Toast.makeText(getActivity(), R.string.error_person_msg_length, Toast.LENGTH_SHORT).show();
            c = false;
        } else if(!TextUtils.isEmpty(userInfo.innerId)) {
            // An empty inner id is not checked. A non-empty one must start with a letter followed
            // by 5 to 19 letters, digits, underscores or hyphens, i.e. 6 to 20 characters:
            // "a12345" passes, "a1234" and "1abcde" fail.
            if(!Pattern.compile("^[a-zA-Z]{1}([a-zA-Z0-9]|[_-]){5,19}$").matcher(userInfo.innerId).matches()) {
                Toast.makeText(getActivity(), R.string.innerid_nomath, Toast.LENGTH_LONG).show();
                c = false;
            }
        }
        return c;
    }
    @Override
    public void onClick(View v) {
        // The parent UserInfoOperateFragment forwards its floating button click here, so the
        // fabbutton id is the only case.
        switch (v.getId()) {
            case R.id.fabbutton:
                if (validate()) {
                    // uploads all edited fields in one background task
                    new AsyncTask<Void, Integer, String>() {
                        @Override
                        protected String doInBackground(Void... voids) {
                            try {
                                // The user id is passed as the token for every call, and the six
                                // requests run one after another on the background thread.
                                setUserField(account.getUserId(), ZenoWebClient.UserFiled.FULL_NAME, userInfo.fullName);
                                setUserField(account.getUserId(), ZenoWebClient.UserFiled.PERSONMSG, userInfo.personMessage);
                                setInnerId(account.getUserId(), userInfo.innerId);
                                setUserField(account.getUserId(), ZenoWebClient.UserFiled.USERGENDER, userInfo.gender);
                                setGradeAndClass(account.getUserId(), userInfo.grade, userInfo.classId);
                                // Only the school request's reply decides success; replies of the
                                // earlier calls are ignored.
                                return setSchoolId(account.getUserId(), userInfo.schoolId);
                            } catch (Exception e) {
                                // Any exception from any request turns into null, which
                                // onPostExecute reports as a failure.
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            // Stops if the fragment has been detached while the upload ran, since
                            // there is no activity to show a toast on.
                            if(getActivity() == null) return;
                            // Success means the reply text contains "success"; on success the
                            // parent, which must be a UserInfoOperateFragment for the cast to
                            // hold, swaps back to the read-only view.
                            if(s == null || !s.contains("success")) {
                                Toast.makeText(getActivity(), R.string.failed, Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
                                ((UserInfoOperateFragment)getParentFragment()).showEditFragment();
                            }
                        }
                    }.execute();
                }
                break;
        }


    }
}
