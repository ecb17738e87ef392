/*
 * Shows the stored account's profile as a vertical list of label and value rows, read from
 * AccountStoreImpl when the view is created. populateItems rebuilds the container in a fixed order
 * and turns the gender, grade and class codes into display text. createItemView inflates one row
 * for each InfoListItem. Only the mobile row shows an edit button, which opens the mobile-binding
 * screen through BindMobileClickListener.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.model.InfoListItem;

public class ProfileInfoFragment extends Fragment {

    private LinearLayout container;
    private ZenoAccount accountInfo;


    public ProfileInfoFragment() {
    }


    /**
     * Inflates without attaching to the parent, so the caller adds the row itself. The label comes
     * from the item type's string resource and the text from item.value.
     */
    private View createItemView(ViewGroup parent, InfoListItem item) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.list_contactinfo_editable_item, parent, false);
        TextView descView = (TextView) itemView.findViewById(R.id.info_desc);
        EditText editView = (EditText) itemView.findViewById(R.id.info_content);
        ImageButton editAction = (ImageButton) itemView.findViewById(R.id.action_edit_btn);
        editAction.setVisibility(InfoListItem.InfoType.mobile == item.type ? View.VISIBLE : View.GONE);
        // A mobile row shows the bind hint when its value is empty and gets a button to bind a
        // number; every other row hides the button.
        if (InfoListItem.InfoType.mobile == item.type) {
            editView.setHint(R.string.bind_phone_hint);
            editAction.setVisibility(View.VISIBLE);
            editAction.setOnClickListener(new BindMobileClickListener(this));
        } else {
            editAction.setVisibility(View.GONE);
        }
        editView.setText(item.value);
        descView.setText(getString(item.type.stringResId));
        return itemView;
    }

    private void populateItems(ZenoAccount accountInfo) {
        // Clearing first keeps rows from doubling when the view is built again.
        container.removeAllViews();
        container.addView(createItemView(container, InfoListItem.create(InfoListItem.InfoType.fullname, accountInfo.getFullName())));
        container.addView(createItemView(container, InfoListItem.create(InfoListItem.InfoType.personmessage, accountInfo.getPersonMessage())));
        container.addView(createItemView(container, InfoListItem.create(InfoListItem.InfoType.email, accountInfo.getEmail())));
        container.addView(createItemView(container, InfoListItem.create(InfoListItem.InfoType.mobile, accountInfo.getMobile())));
        container.addView(createItemView(container, InfoListItem.create(InfoListItem.InfoType.innerid, accountInfo.getInnerId())));
        // gender;
        container.addView(createItemView(container, InfoListItem.create(InfoListItem.InfoType.gender, getString(TextUtils.equals("1", accountInfo.getGender()) ? R.string.gender_man : R.string.gender_woman))));

        // As with gender above, where only "1" shows as man and any other value, empty included,
        // shows as woman, codes are mapped to text. Grade codes are 1-based indexes into
        // R.array.grades, so gradeId "3" shows the third entry. An empty or "0" grade gives a
        // blank value, but the row still appears.
        String gradeId = accountInfo.getGradeId();
        if (!TextUtils.isEmpty(gradeId) && Integer.parseInt(gradeId) != 0) {
            container.addView(createItemView(container, InfoListItem.create(InfoListItem.InfoType.grade, getResources().getStringArray(R.array.grades)[Integer.parseInt(gradeId) - 1])));
        } else {
            container.addView(createItemView(container, InfoListItem.create(InfoListItem.InfoType.grade, new String())));
        }

        // A class id is shown as a number through R.string.class_format, and an empty or "0" id
        // leaves the value blank.
        String classId = accountInfo.getClassId();
        if (!TextUtils.isEmpty(classId) && Integer.parseInt(classId) != 0) {
            container.addView(createItemView(container, InfoListItem.create(InfoListItem.InfoType.classt, getString(R.string.class_format, Integer.parseInt(classId)))));
        } else {
            container.addView(createItemView(container, InfoListItem.create(InfoListItem.InfoType.classt, new String())));
        }
        container.addView(createItemView(container, InfoListItem.create(InfoListItem.InfoType.schoolname, accountInfo.getSchoolName())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.simple_linearlayout, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = (LinearLayout) view.findViewById(R.id.base_linearlayout);
        // The account is read once for each view creation, so values saved while the edit form was
        // open show when the container swaps in a new instance.
        accountInfo = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();
        populateItems(accountInfo);
    }
}
