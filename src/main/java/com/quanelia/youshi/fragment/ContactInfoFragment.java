/*
 * Shows a contact's profile as a vertical list of rows, where only a friend's nickname row is
 * built with the edit button shown. The arguments carry either a contact id, which is looked up in
 * the local contacts provider under the default account, or a serialized WebFriendInfo. onResume
 * picks whichever key is present and calls bindInfo to rebuild the rows. Pressing Done on an
 * edited row calls saveNickname, which runs SaveNicknameTask using the account, userId and
 * fullName fields set here.
 */
package com.quanelia.youshi.fragment;

import android.database.Cursor;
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
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.request.common.WebFriendInfo;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.model.InfoListItem;
import com.quanelia.youshi.model.InfoListItem.InfoType;

public class ContactInfoFragment extends Fragment {

    /**
     * Reloaded in every onResume; if there is no default account, nothing is bound.
     */
    ZenoAccount account;

    /**
     * userId is set only on the contact-id path, and fullName only from the provider row, so the
     * WebFriendInfo path binds the full-name row with whatever fullName already holds.
     */
    String userId, fullName;

    /**
     * The LinearLayout found in onCreateView that bindInfo clears and refills.
     */
    private LinearLayout container;

    /**
     * Inflates without attaching, because bindInfo adds the row itself. The edit button is visible
     * only when item.checked is set, and both listeners share the same item, so edit and Done flip
     * the same selected flag.
     */
    private View createEditableItem(ViewGroup parent, final InfoListItem item) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_contactinfo_editable_item, parent, false);
        TextView descView = (TextView) view.findViewById(R.id.info_desc);
        final EditText contentEdit = (EditText) view.findViewById(R.id.info_content);
        ImageButton editButton = (ImageButton) view.findViewById(R.id.action_edit_btn);
        editButton.setVisibility(item.checked ? View.VISIBLE : View.GONE);
        editButton.setOnClickListener(new EditButtonClickListener(this, contentEdit, item));
        contentEdit.setOnEditorActionListener(new EditorActionListener(this, item, contentEdit));
        contentEdit.setText(item.value);
        descView.setText(getString(item.type.stringResId));

        return view;
    }

    /**
     * The two factories store different argument keys; onResume checks EXTRA_USER_ID before
     * EXTRA_USER_XML.
     */
    public static ContactInfoFragment newInstance(final WebFriendInfo friendInfo) {
        ContactInfoFragment fragment = new ContactInfoFragment();
        Bundle data = new Bundle();
        data.putSerializable("EXTRA_USER_XML", friendInfo);
        fragment.setArguments(data);
        return fragment;
    }

    public static ContactInfoFragment newInstance(String userId) {
        ContactInfoFragment fragment = new ContactInfoFragment();
        Bundle data = new Bundle();
        data.putString("EXTRA_USER_ID", userId);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Starts a new SaveNicknameTask for each Done action; nothing prevents several from running at
     * once.
     */
    final void saveNickname(EditText contentEdit, String value, InfoListItem item) {
        new SaveNicknameTask(this, item, contentEdit, value).execute();
    }

    private void bindInfo(boolean isFriend, String nickName, String innerId, String schoolName, String gender, String gradeId, String clsId) {
        // Removes the old rows first because onResume rebinds on every resume; without this, rows
        // would pile up.
        container.removeAllViews();
        container.postInvalidate();

        container.addView(createEditableItem(container, InfoListItem.create(InfoType.fullname, fullName)));

        if (isFriend) {
            container.addView(createEditableItem(container, InfoListItem.create(InfoType.nickname, nickName, true)));
        }

        container.addView(createEditableItem(container, InfoListItem.create(InfoType.innerid, innerId)));
        // Only the gender code "1" maps to man; any other value, including null, shows woman.
        container.addView(createEditableItem(container, InfoListItem.create(InfoType.gender, getString(TextUtils.equals("1", gender) ? R.string.gender_man : R.string.gender_woman))));

        // gradeId is a 1-based index into R.array.grades, so "3" shows the entry at index 2, while
        // an empty value or "0" gives an empty row. A non-numeric value throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(gradeId) && Integer.parseInt(gradeId) != 0) {
            container.addView(createEditableItem(container, InfoListItem.create(InfoType.grade, getResources().getStringArray(R.array.grades)[Integer.parseInt(gradeId) - 1])));
        } else {
            container.addView(createEditableItem(container, InfoListItem.create(InfoType.grade, "")));
        }

        if (!TextUtils.isEmpty(clsId) && Integer.parseInt(clsId) != 0) {
            // A nonzero class id is passed as an int into class_format, so "5" is formatted with
            // 5; an empty value or "0" gives an empty row.
            container.addView(createEditableItem(container, InfoListItem.create(InfoType.classt, getString(R.string.class_format, Integer.parseInt(clsId)))));
        } else {
            container.addView(createEditableItem(container, InfoListItem.create(InfoType.classt, "")));
        }

        container.addView(createEditableItem(container, InfoListItem.create(InfoType.schoolname, schoolName)));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_linearlayout, container, false);
        this.container = (LinearLayout) view.findViewById(R.id.base_linearlayout);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        account = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();

        if (account != null) {
            if (getArguments().containsKey("EXTRA_USER_ID")) {
                userId = getArguments().getString("EXTRA_USER_ID");
                // Matches the contact row by its id and by the account it belongs to, so contacts
                // of other accounts are not shown.
                Cursor cursor = getActivity().getContentResolver().query(ContactTable.contactsUri, null, "_id=" + userId + " and belong=" + account.getUserId(), null, null);
                if (cursor != null) {
                    // With no matching row, nothing is bound and the container keeps whatever rows
                    // it had.
                    if (cursor.moveToFirst()) {
                        fullName = cursor.getString(cursor.getColumnIndex("fullName"));
                        // Passing true adds the editable nickname row, since a provider row is a
                        // stored contact.
                        bindInfo(true,
                                cursor.getString(cursor.getColumnIndex("nickName")),
                                cursor.getString(cursor.getColumnIndex("innerId")),
                                cursor.getString(cursor.getColumnIndex("schoolName")),
                                cursor.getString(cursor.getColumnIndex("gender")),
                                cursor.getString(cursor.getColumnIndex("gradeId")),
                                cursor.getString(cursor.getColumnIndex("classId")));
                    }
                    cursor.close();
                }
            } else if (getArguments().containsKey("EXTRA_USER_XML")) {
                WebFriendInfo info = (WebFriendInfo) getArguments().getSerializable("EXTRA_USER_XML");
                if (info != null) {
                    // Server info is treated as a non-friend, so the empty nickname is never shown
                    // and no row can be edited.
                    bindInfo(false, "",
                            info.innerId,
                            info.schoolName,
                            info.gender,
                            info.gradeId,
                            info.classId);
                }
            }
        }
    }

}
