/*
 * Shows one group's name, description, creator name and the current user's name in the group as
 * labelled edit rows, and saves changes to them. Setup reads the group row and two member rows
 * from the content provider into groupData and builds one row per field, while text watchers keep
 * groupData.name and groupData.description in step with their fields. The floating button switches
 * between edit and save mode. When the current user created the group, saving sends groupData
 * through RootClientManager first, and GroupUpdateListener writes the local group row and member
 * name only after a zero result; for anyone else only the member name is written, on an AsyncTask.
 */
package com.quanelia.youshi.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;
import com.quanelia.youshi.model.InfoListItem;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.provider.GroupMemberUri;
import com.quanelia.zenolib.provider.GroupMessageUri;
import com.quanelia.zenolib.rootclient.GroupInfo;
import com.quanelia.zenolib.rootclient.RootClientManager;
import com.quanelia.zenolib.rootclient.SyncListener;

import java.lang.ref.WeakReference;

public class GroupInfoCardFragment extends Fragment implements View.OnClickListener {
    private FloatingActionButton editFab;
    com.quanelia.zenolib.model.Account2 currentUser;
    String destId;
    /**
     * One instance is shared by the text watchers, the remote modify call and GroupUpdateListener,
     * so the listener sees any edits made after the save was sent.
     */
    GroupInfo groupData=new GroupInfo();
    private EditText groupNameEdit;
    private EditText groupDescEdit;
    /**
     * Stays null unless loadGroupInfo found a member row for the current user; onClick returns at
     * once while it is null, and its enabled state is the edit/save mode flag.
     */
    EditText memberInfoEdit;
    /**
     * Compared with the current user id in onClick to decide whether the group fields may be
     * edited and which save path runs.
     */
    private String creatorId;
    /**
     * Set when a member-name write starts and set back to null in its onPostExecute.
     */
    AsyncTask saveTask;
    private ContentResolver appResolver;
    /**
     * Inflates one row and hides its action button. The row's EditText is kept in the matching
     * field for name, description and member info, so onClick can enable or disable it later; for
     * any other type, such as creatorname, the EditText is not kept anywhere.
     */
    private View createInfoItemView(ViewGroup parent,final InfoListItem item)
    {
        LayoutInflater inflater= LayoutInflater.from(k());
        View infoItemView=inflater.inflate(R.layout.list_contactinfo_editable_item,parent,false);
        TextView infoDesc=(TextView)infoItemView.findViewById(R.id.info_desc);
        EditText infoContentEdt=(EditText)infoItemView.findViewById(R.id.info_content);
        ImageButton actionButton=(ImageButton)infoItemView.findViewById(R.id.action_edit_btn);
        actionButton.setVisibility(View.GONE);
        switch (item.type)
        {
            case groupname:groupNameEdit=infoContentEdt;break;
            case groupdesc:groupDescEdit=infoContentEdt;break;
            case memberinfo:memberInfoEdit=infoContentEdt;break;
            default:break;
        }
        // Copies edits only for name and description into groupData; the member name is not
        // tracked here and is read from memberInfoEdit's text when saving.
        TextWatcher textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (item.type)
                {
                    case groupname:
                        groupData.name=s.toString();
                        break;
                    case groupdesc:
                        groupData.description=s.toString();
                        break;
                    default:
                        break;
                }
            }
        };
        // The watcher is attached before setText, so the initial text also passes through
        // afterTextChanged and writes the loaded value back into groupData unchanged.
        infoContentEdt.addTextChangedListener(textWatcher);
        infoContentEdt.setText(item.content);
        infoDesc.setText(b(item.type.titleResId));
        return infoItemView;
    }
    /**
     * The argument key must match the one checked in a(View, Bundle); a fragment built without it
     * fails there with IllegalArgumentException.
     */
    public static GroupInfoCardFragment newInstance(String destId)
    {
        GroupInfoCardFragment fragment = new GroupInfoCardFragment();
        Bundle args=new Bundle();
        args.putString("com.quanelia.youshi.fragment.GroupInfoShowFragment\u3002EXTRA_DESTID",destId);
        fragment.g(args);
        return fragment;
    }
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.single_linearlayout_with_bottom_button,container,false);
    }
    private LinearLayout infoContainer;
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        editFab=(FloatingActionButton)view.findViewById(R.id.action_fabbutton);
        editFab.setOnClickListener(this);
        Bundle args=j();
        // Guava Preconditions throw NullPointerException or IllegalArgumentException here, so a
        // missing bundle or key fails immediately rather than leaving destId null.
        Preconditions.checkNotNull(args);
        Preconditions.checkArgument(args.containsKey("com.quanelia.youshi.fragment.GroupInfoShowFragment\u3002EXTRA_DESTID"));
        currentUser= AccountManager2.getInstance(k()).getCurrentAccount();
        // Kept in a field so the background task and GroupUpdateListener can reach the resolver
        // without calling k() again.
        appResolver=k().getApplicationContext().getContentResolver();
        Preconditions.checkNotNull(currentUser);
        infoContainer=(LinearLayout)view.findViewById(R.id.base_linearlayout);
        destId=args.getString("com.quanelia.youshi.fragment.GroupInfoShowFragment\u3002EXTRA_DESTID");
        // Runs the provider queries on the calling thread before returning.
        loadGroupInfo(currentUser.getUserId(),destId);
    }
    /**
     * Writes memberInfo into the showname column of one member row, off the calling thread. The
     * URI is the member URI for mZenoNumber with groupId and memberid appended: for user "1005" in
     * group 42 that is the member URI for "1005" plus "/42/1005".
     */
    private void updateGroup(final String mZenoNumber,final int groupId,final int memberid,final String memberInfo)
    {
        saveTask=new AsyncTask<Void,Void,Void>()
        {

            @Override
            protected Void doInBackground(Void... params) {
                // A task cancelled before it starts skips the write entirely.
                if(isCancelled())
                    return null;
                ContentValues values=new ContentValues();
                values.put("showname",memberInfo);
                Uri destUri=GroupMemberUri.getContentUri(mZenoNumber).buildUpon().appendPath(String.valueOf(groupId)).appendPath(String.valueOf(memberid)).build();
                appResolver.update(destUri,values,null,null);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                saveTask=null;
                super.onPostExecute(aVoid);
            }
        };
        saveTask.execute(new Void[0]);
    }
    /**
     * Registers a fresh GroupUpdateListener on the RootClientManager instance before calling
     * modifyGroup, so the result of this request reaches that listener; the listener gets the same
     * groupData object, not a copy of its fields.
     */
    private void updateGroupRemote(String mZenoNumber,GroupInfo groupData)
    {
        SyncListener syncListener=new GroupUpdateListener(this,groupData,mZenoNumber);
        RootClientManager.getInstance().setListener(syncListener).modifyGroup(groupData.id, groupData.name, groupData.type, groupData.description, groupData.flags, groupData.maxMember);
    }
    /**
     * Reads the group row for destId, fills groupData, then rebuilds the rows: name, description,
     * the creator name if one was found, and the member name if the current user has a member row.
     * When the group query finds nothing, the container and groupData are left as they were.
     */
    private void loadGroupInfo(String mZenoNumber,String destId)
    {
        ContentResolver contentResolver=k().getContentResolver();
        Uri groupUri=GroupMessageUri.getContentUri(mZenoNumber).buildUpon().appendPath(destId).build();
        Cursor retCursor=contentResolver.query(groupUri,null,null,null,null);
        if(retCursor.moveToFirst())
        {
            int id=retCursor.getInt(retCursor.getColumnIndex("_id"));
            int flags=retCursor.getInt(retCursor.getColumnIndex("groupFlags"));
            short kind=retCursor.getShort(retCursor.getColumnIndex("groupTp"));
            int maxCount=retCursor.getInt(retCursor.getColumnIndex("maxMember"));
            String groupName=retCursor.getString(retCursor.getColumnIndex("groupNmae"));
            String groupDesc=retCursor.getString(retCursor.getColumnIndex("groupDescp"));
            // Also stored in the field so onClick can tell whether the current user is the
            // creator.
            creatorId=retCursor.getString(retCursor.getColumnIndex("creatBy"));
            //get creator name
            Cursor creatorCursor=k().getContentResolver().query(GroupMemberUri.getContentUri(mZenoNumber).buildUpon().appendPath(destId).appendPath(creatorId).build(),new String[]{"display_name"},null,null,null);
            groupData.id=id;
            groupData.name=groupName;
            groupData.description=groupDesc;
            groupData.flags=flags;
            groupData.type=kind;
            groupData.maxMember=maxCount;
            // Starts empty, so a missing creator member row leaves it empty and the creator row is
            // skipped further down.
            String creatorName=new String();
            if(creatorCursor.moveToFirst())
            {
                creatorName=creatorCursor.getString(0);
            }
            creatorCursor.close();
            // Clearing first means a repeated load replaces the rows instead of adding a second
            // set.
            infoContainer.removeAllViews();
            infoContainer.addView(createInfoItemView(infoContainer,InfoListItem.create(InfoListItem.InfoType.groupname,groupName,true)));
            infoContainer.addView(createInfoItemView(infoContainer,InfoListItem.create(InfoListItem.InfoType.groupdesc,groupDesc,true)));
            if(!TextUtils.isEmpty(creatorName))
            infoContainer.addView(createInfoItemView(infoContainer,InfoListItem.create(InfoListItem.InfoType.creatorname,creatorName)));
            //get member info
            Cursor memberCursor=k().getContentResolver().query(GroupMemberUri.getContentUri(mZenoNumber).buildUpon().appendPath(this.destId).appendPath(currentUser.getUserId()).build(),new String[]{"showname"},null,null,null);
            // Without this row memberInfoEdit is never assigned, which leaves the floating button
            // with no effect.
            if(memberCursor.moveToFirst())
            {
                infoContainer.addView(createInfoItemView(infoContainer,InfoListItem.create(InfoListItem.InfoType.memberinfo,memberCursor.getString(0),true)));
            }
            memberCursor.close();
        }
        retCursor.close();
    }
    /**
     * Skips the toast when k() returns null, since GroupUpdateListener can call this after the
     * fragment has moved on.
     */
    private void showToast(int resId)
    {
        if(k()!=null)
            Toast.makeText(k(),resId,Toast.LENGTH_SHORT).show();
    }

    /**
     * A click while memberInfoEdit is enabled saves; a click while it is disabled enters edit
     * mode. For example, a creator clicks once to enable all three fields and get the save icon,
     * then clicks again: an empty name shows an error and stays in edit mode, otherwise the fields
     * are disabled and the remote save starts.
     */
    @Override
    public void onClick(View v) {
        if(memberInfoEdit==null)
            return;
        if(memberInfoEdit.isEnabled())
        {
            // This checks groupData.name for every user, not only for the creator who can change
            // it.
            if(TextUtils.isEmpty(groupData.name))
            {
                Toast.makeText(k(),R.string.error_group_name,Toast.LENGTH_SHORT).show();
                return;
            }
            memberInfoEdit.setEnabled(false);
            // In the creator path the member name is not written here; GroupUpdateListener writes
            // it only after the remote call reports success.
            if(Objects.equal(currentUser.getUserId(),creatorId))
            {
                groupNameEdit.setEnabled(false);
                groupDescEdit.setEnabled(false);
                updateGroupRemote(currentUser.getUserId(),groupData);
            }
            else
                updateGroup(currentUser.getUserId(),Integer.parseInt(destId),Integer.parseInt(currentUser.getUserId()),memberInfoEdit.getText().toString());
            infoContainer.invalidate();
            ((FloatingActionButton)v).setDrawable(l().getDrawable(R.drawable.ic_action_content_edit_white));
        }
        else
        {
            // Only the creator gets the name and description fields enabled; other users can
            // change just their own member name.
            memberInfoEdit.setEnabled(true);
            if(Objects.equal(currentUser.getUserId(), creatorId))
            {
                groupNameEdit.setEnabled(true);
                groupDescEdit.setEnabled(true);
            }
            infoContainer.invalidate();
            groupNameEdit.requestFocus();
            ((FloatingActionButton)v).setDrawable(l().getDrawable(R.drawable.ic_action_content_save));
        }
    }
    /**
     * Holds the fragment through a WeakReference so a pending remote call does not keep it alive;
     * if the fragment has been collected, the result is ignored. groupData is the fragment's own
     * instance, passed in by updateGroupRemote.
     */
    private static class GroupUpdateListener implements SyncListener
    {
        private final WeakReference<GroupInfoCardFragment> cardFragmentWeakReference;
        private final GroupInfo groupData;
        private final String mZenoNumber;
        public GroupUpdateListener(GroupInfoCardFragment fragment, GroupInfo groupData,String zenoNumber) {
            this.cardFragmentWeakReference=new WeakReference<GroupInfoCardFragment>(fragment);
            this.groupData=groupData;
            this.mZenoNumber=zenoNumber;
        }

        @Override
        public void onChange(int cmd, Object data) {
        }

        @Override
        public void onFinished(int cmd, int optCode) {
            GroupInfoCardFragment fragment=cardFragmentWeakReference.get();
            if(fragment==null)
                return ;
            // optCode 0 means success. The saved fields are mirrored into the group row, then the
            // member name is stored. Any other code tells the user the edit failed and clears
            // groupData.name, so the next save is refused by the empty-name check until the name
            // field changes again.
            if(optCode==0)
            {
                ContentValues updateValues=new ContentValues();
                updateValues.put("groupNmae",this.groupData.name);
                updateValues.put("groupDescp",this.groupData.description);
                updateValues.put("groupFlags",this.groupData.flags);
                updateValues.put("groupTp",this.groupData.type);
                updateValues.put("maxMember",this.groupData.maxMember);
                Uri editUri=GroupMessageUri.getContentUri(this.mZenoNumber).buildUpon().appendPath(String.valueOf(this.groupData.id)).build();
                fragment.appResolver.update(editUri, updateValues, null, null);
                // Uses groupData.id as the group id in the member URI, while the non-creator path
                // parses destId.
                fragment.updateGroup(fragment.currentUser.getUserId(),this.groupData.id, Integer.parseInt(fragment.currentUser.getUserId()), fragment.memberInfoEdit.getText().toString());
            }
            else
            {
                fragment.groupData.name="";
                fragment.showToast(R.string.edit_failed);
            }
        }

        @Override
        public void onSyncFinished(int argc, int optCode) {
        }
    }
}
