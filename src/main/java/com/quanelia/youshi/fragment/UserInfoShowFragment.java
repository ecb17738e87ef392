/*
 * Shows the current account's profile as a read-only list of rows, one per field, built in the
 * same order and with the same row layout as the edit form. onViewCreated loads the account and
 * calls fillFields, which clears the layout and adds a row through createItemView for each field.
 * Grade and class numbers are turned into display text here; gender "1" reads as man and anything
 * else as woman.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.model.InfoListItem;
import com.quanelia.zenolib.accounts.AccountManager2;

public class UserInfoShowFragment extends Fragment {
    private com.quanelia.zenolib.model.Account2 account;

    private LinearLayout contentLayout;

    /**
     * Inflates one row, sets its label from the field type and its value text; only the mobile row
     * shows the action button and gets the phone hint.
     */
    private View createItemView(ViewGroup container, InfoListItem infoListItem) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_contactinfo_editable_item, container, false);
        TextView infoDesc = (TextView) view.findViewById(R.id.info_desc);
        EditText infoContent = (EditText) view.findViewById(R.id.info_content);
        final ImageButton actionButton = (ImageButton) view.findViewById(R.id.action_edit_btn);
        // Visibility is set here and again in the branches below with the same result: visible for
        // mobile, gone otherwise.
        actionButton.setVisibility(InfoListItem.InfoType.mobile == infoListItem.type ? View.VISIBLE : View.GONE);
        if(InfoListItem.InfoType.mobile == infoListItem.type) {
            infoContent.setHint(R.string.bind_phone_hint);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else {
            actionButton.setVisibility(View.GONE);
        }
        infoContent.setText(infoListItem.content);
        infoDesc.setText(getString(infoListItem.type.value));

        return view;
    }
    /**
     * Rows always appear in this order: name, message, email, mobile, inner id, gender, grade,
     * class, school.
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
        // A stored grade of "0" or an empty grade shows an empty value; otherwise the number is
        // 1-based into R.array.grades, e.g. "3" shows grades[2].
        if (!TextUtils.isEmpty(grade) && Integer.parseInt(grade) != 0) {
            String[] grades = getResources().getStringArray(R.array.grades);
            contentLayout.addView(createItemView(contentLayout,
                    InfoListItem.create(InfoListItem.InfoType.grade, grades[Integer.parseInt(grade) - 1])));
        } else {
            contentLayout.addView(createItemView(contentLayout,
                    InfoListItem.create(InfoListItem.InfoType.grade, new String())));
        }

        String clazz = account.getClassId();
        // An unset class shows empty text; otherwise the stored number is formatted directly, e.g.
        // "5" gives class_format with 5.
        if(!TextUtils.isEmpty(clazz) && Integer.parseInt(clazz) != 0){
            contentLayout.addView(createItemView(contentLayout,
                    InfoListItem.create(InfoListItem.InfoType.classt, getString(R.string.class_format, Integer.parseInt(clazz)))));
        }else {
            contentLayout.addView(createItemView(contentLayout,
                    InfoListItem.create(InfoListItem.InfoType.classt, new String())));
        }

        contentLayout.addView(createItemView(contentLayout,
                InfoListItem.create(InfoListItem.InfoType.schoolname, account.getSchoolName())));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_linearlayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = (LinearLayout) view.findViewById(R.id.base_linearlayout);
        // The account must be loaded before fillFields reads it.
        account = AccountManager2.getInstance(getActivity()).getCurrentAccount();
        fillFields(account);
    }
}
