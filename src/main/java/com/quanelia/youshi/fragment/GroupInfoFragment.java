/*
 * Shows one group's details from the local database as four rows: name, description, creator and
 * the user's own member name. A floating button toggles between viewing and editing. Entering edit
 * mode enables the member-name field, and also the name and description fields if the current user
 * is the group's creator. Pressing the button again saves. A creator saves the whole group header
 * through EditInfoTask, while other members only rename themselves through GroupInfoUpdateTask,
 * which then updates the local row and reloads. GroupInfoTextWatcher copies typed name and
 * description into the shared groupInfo, which is what gets saved.
 */
package com.quanelia.youshi.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.root.struct_v3.GroupHeader;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.google.common.base.Objects;
import com.quanelia.youshi.model.InfoListItem;

public class GroupInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Group id as a string from the arguments. It is parsed to int when loading and when renaming.
     */
    String destId;
    /**
     * Set from the query's creator join and compared with the current user's id to grant creator
     * editing.
     */
    private String creatorId;

    ZenoAccount currentUser;
    /**
     * Filled by loadGroupInfo, changed by GroupInfoTextWatcher and read by saveGroupInfo and
     * onClick.
     */
    GroupInfo groupInfo = new GroupInfo();
    /**
     * Stays null until loadGroupInfo finds the group. onClick treats its enabled state as the
     * edit-mode flag.
     */
    EditText memberInfoEditText;

    private FloatingActionButton fab;
    private LinearLayout infoContainer;
    private EditText groupNameEditText, groupDescEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_linearlayout_with_bottom_button, container, false);

        fab = (FloatingActionButton) view.findViewById(R.id.action_fabbutton);
        infoContainer = (LinearLayout) view.findViewById(R.id.base_linearlayout);

        fab.setOnClickListener(this);
        return view;
    }

    /**
     * Inflates one row, hides its edit button and stores the row's EditText in the field for its
     * type; the creator row's field is not kept. The watcher is attached before setText, so the
     * loaded value also passes through onTextChanged and is written back into groupInfo.
     */
    private View createInfoItemView(ViewGroup parent, final InfoListItem item){
        View itemview = LayoutInflater.from(getActivity())
                .inflate(R.layout.list_contactinfo_editable_item, parent, false);
        TextView descTextView = (TextView) itemview.findViewById(R.id.info_desc);
        EditText contentEditText = (EditText) itemview.findViewById(R.id.info_content);
        ImageButton actionBtn = (ImageButton) itemview.findViewById(R.id.action_edit_btn);
        actionBtn.setVisibility(View.GONE);

        switch (item.type){
            case groupname:
                groupNameEditText = contentEditText;
                break;
            case groupdesc:
                groupDescEditText = contentEditText;
                break;
            case memberinfo:
                memberInfoEditText = contentEditText;
        }


        contentEditText.addTextChangedListener(new GroupInfoTextWatcher(this, item));
        contentEditText.setText(item.value);
        descTextView.setText(getString(item.type.stringResId));
        return itemview;
    }

    public static GroupInfoFragment newInstance(String destId) {

        final Bundle args = new Bundle();
        args.putString("EXTRA_DEST_ID", destId);

        GroupInfoFragment fragment = new GroupInfoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The async tasks call this when they finish, possibly after the fragment has been detached.
     * The isAdded check skips the toast in that case.
     */
    void showToast(int id) {
        if (isAdded())
            Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
    }

    /**
     * belong is the current user's numeric id. The task keeps it, together with the new name and
     * ids, for the server call and the later local update.
     */
    final void updateGroupName(String userId, int groupId, int belong, String newName) {
        GroupInfoUpdateTask groupInfoUpdateTask = new GroupInfoUpdateTask(this, newName, userId,
                groupId, belong);
        groupInfoUpdateTask.execute();
    }

    /**
     * Builds the header from groupInfo's current values, so edits made through the text watcher
     * are included.
     */
    private void saveGroupInfo(String userId, GroupInfo groupInfo) {

        GroupHeader groupHeader = new GroupHeader(groupInfo.groupId,
                groupInfo.groupName,
                groupInfo.groupType,
                groupInfo.groupDescription,
                groupInfo.groupFlag);

        new EditInfoTask(this,groupInfo,userId)
                .execute(groupHeader);
    }

    /**
     * The inner query joins groups to groupUsers twice: once to the creator's row, for the creator
     * name and id, and once to the current user's row, for myName. The outer WHERE keeps the group
     * with this id that belongs to this user. Only the first row is used. With no row, the rows
     * already shown stay and the editable fields stay as they were, so onClick does nothing if
     * they were never set.
     */
    void loadGroupInfo(String userId, String destId) {
        String querySQL = "select * " +
                "from (" +
                " SELECT me.name as myName," +
                " groups._id as groupId," +
                " groups.belong," +
                " groups.name," +
                " groups.type," +
                " groups.description," +
                " groups.flag," +
                " groups.maxMember," +
                " groups.creator," +
                " groups.serverId," +
                " groups.groupVersion," +
                " groupUsers.name as userName," +
                " groupUsers._id as creatorId" +
                " FROM groups " +
                " LEFT JOIN groupUsers ON groupUsers.groupId=groups._id " +
                " AND groupUsers.belong=groups.belong AND groupUsers._id=groups.creator" +
                " LEFT JOIN groupUsers as me ON me.groupId=groups._id " +
                " AND me._id=" + userId + " AND me.belong=groups.belong" +
                ") where belong=" + userId + " and groupId=" + destId;

        YoushiDbHelper helper = YoushiDbHelper.getInstance(getContext());
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery(querySQL, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int flag = cursor.getInt(cursor.getColumnIndex("flag"));
                short type = cursor.getShort(cursor.getColumnIndex("type"));
                int maxMember = cursor.getInt(cursor.getColumnIndex("maxMember"));

                String groupName = cursor.getString(cursor.getColumnIndex("name"));
                String groupDesp = cursor.getString(cursor.getColumnIndex("description"));
                // The join is a LEFT JOIN, so this is null when the creator has no member row, and
                // onClick then treats nobody as creator.
                creatorId = cursor.getString(cursor.getColumnIndex("creatorId"));
                String creatorName = cursor.getString(cursor.getColumnIndex("userName"));
                String myName = cursor.getString(cursor.getColumnIndex("myName"));

                // destId must be numeric here, or parseInt throws.
                groupInfo.groupId = Integer.parseInt(destId);
                groupInfo.groupName = groupName;
                groupInfo.groupDescription = groupDesp;
                groupInfo.groupFlag = flag;
                groupInfo.groupType = type;
                groupInfo.maxMember = maxMember;


                // Cleared first so a reload after a rename replaces the four rows instead of
                // appending to them.
                infoContainer.removeAllViews();
                InfoListItem nameInfo = InfoListItem.create(InfoListItem.InfoType.groupname, groupName, true);
                InfoListItem descInfo = InfoListItem.create(InfoListItem.InfoType.groupdesc, groupDesp, true);
                InfoListItem creatorInfo = InfoListItem.create(InfoListItem.InfoType.creatorname, creatorName);
                InfoListItem meInfo = InfoListItem.create(InfoListItem.InfoType.memberinfo, myName, true);

                infoContainer.addView(createInfoItemView(infoContainer, nameInfo));
                infoContainer.addView(createInfoItemView(infoContainer, descInfo));
                infoContainer.addView(createInfoItemView(infoContainer, creatorInfo));
                infoContainer.addView(createInfoItemView(infoContainer, meInfo));
            }

            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        // The member-name field's enabled state is the edit-mode flag: enabled means this press
        // saves. Without the group's rows (loadGroupInfo found no group) the press does nothing.
        if (memberInfoEditText == null)
            return;
        if (memberInfoEditText.isEnabled()) {
            // An empty group name blocks the save and keeps the fields enabled.
            if (TextUtils.isEmpty(groupInfo.groupName)) {
                Toast.makeText(getActivity(), R.string.error_group_name, Toast.LENGTH_SHORT).show();
            } else {
                memberInfoEditText.setEnabled(false);
                // Objects.equal is null-safe, so a null creatorId simply means "not the creator".
                if (Objects.equal(currentUser.getUserId(), creatorId)) {
                    groupNameEditText.setEnabled(false);
                    groupDescEditText.setEnabled(false);
                    saveGroupInfo(currentUser.getUserId(), groupInfo);
                } else {
                    // Non-creators send only their own member name, read straight from the field,
                    // since the text watcher doesn't store it.
                    String newName = memberInfoEditText.getText().toString();
                    updateGroupName(currentUser.getUserId(), Integer.parseInt(destId),
                            Integer.parseInt(currentUser.getUserId()), newName);
                }
                infoContainer.invalidate();
                fab.setImageResource(R.drawable.ic_action_content_edit_white);
            }
        } else {
            // Entering edit mode: the fab icon switches to save, and a second press goes through
            // the save branch above.
            memberInfoEditText.setEnabled(true);
            if (Objects.equal(currentUser.getUserId(), creatorId)) {
                groupNameEditText.setEnabled(true);
                groupDescEditText.setEnabled(true);
            }
            infoContainer.invalidate();
            groupNameEditText.requestFocus();
            fab.setImageResource(R.drawable.ic_action_content_save);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading happens here rather than in onCreateView because it needs the account and the
        // argument, and fills infoContainer, which onCreateView has already bound.
        currentUser = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();
        destId = getArguments().getString("EXTRA_DEST_ID");
        loadGroupInfo(currentUser.getUserId(), destId);
    }

}
