/*
 * Runs the confirm action of the conversation creator off the UI thread while a blocking progress
 * dialog is shown. With a non-zero choice type, it asks GroupService to add the selected users to
 * an existing group. Otherwise it creates a group through RootApi, stores it locally and sends a
 * creation message to the creator. It then registers every member, sends each selected user an
 * add-member message, and opens the group chat. onGroupCreated then dismisses the dialog, shows a
 * toast in create mode and finishes the activity on success.
 */
package com.quanelia.youshi;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageGroup.GroupMessageType;
import com.velbetor.youshi.lib.message.struct_v3.GroupMessage;
import com.velbetor.youshi.lib.provider.ChatDataStore;
import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.GroupHeader;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.root.struct_v3.GroupRecord;
import com.velbetor.youshi.lib.root.struct_v3.Peer;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建会话任务.
 */
class CreateGroupTask extends AsyncTask<Void, Void, Boolean> {
    final ConversationClickListener listener;

    /**
     * The current account's user id, parsed once here and used as sender and creator in every
     * request. A non-numeric id makes the constructor throw NumberFormatException.
     */
    final int userId;

    ProgressDialog progressDialog;

    CreateGroupTask(ConversationClickListener listener) {
        this.listener = listener;
        // The dialog is built here with the activity so that onPreExecute can configure and show
        // it before the background work starts.
        this.progressDialog = new ProgressDialog(this.listener.activity);
        this.userId = Integer
                .parseInt(this.listener.activity.currentAccount.getUserId());
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return createGroup(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onGroupCreated(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.setMessage(this.listener.activity
                .getString(R.string.create_conversation_title));
        // The dialog can't be dismissed by back press or an outside touch, so it stays up until
        // onGroupCreated dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Returns true when the requested work was done or handed off, and false when group creation
     * or member registration fails or any exception is thrown.
     */
    protected Boolean createGroup(Void... params) {
        try {
            // 进行添加联系人的操作
            if (listener.activity.choiceType != 0) {
                // This branch adds the selected user ids to the existing group whose id is parsed
                // from dstIdArray. The service does the work, so true only means the request was
                // started.
                ArrayList<Integer> addUsers = new ArrayList<>();
                for (int i = 0; i < this.listener.activity.adapter.selectedItems
                        .size(); i++) {
                    addUsers.add(this.listener.activity.adapter.selectedItems.valueAt(i)
                            .userId);
                }
                // 开启后台服务，添加用户.
                listener.activity.startService(GroupService.addMembersIntent(
                        this.listener.activity,
                        Integer.parseInt(this.listener.activity.dstIdArray),
                        addUsers));
                return true;
            }
            // 首先创建群组，然后将本身和其它用户加至群组中
            StringBuilder sb = new StringBuilder(
                    this.listener.activity.currentAccount.getDisplayName());
            // Builds the group name from the creator's display name and the selected names, joined
            // by commas, keeping it within 20 characters. For example, "Ann" plus "Bob" gives 3 +
            // 3 + 1 = 7, so the name becomes "Ann,Bob". The loop stops at the first name that
            // would pass 20, and later shorter names are not tried.
            for (int i = 0; i < this.listener.activity.adapter.selectedItems
                    .size(); i++) {
                String userFullName = this.listener.activity.adapter.selectedItems
                        .valueAt(i).fullName;
                if ((sb.length() + userFullName
                        .length()) + 1 > 20) {
                    break;
                }
                sb.append(",").append(userFullName);
            }
            String groupName = sb.toString();
            // The header goes out with id 0. From here on, the returned record's recordVersion is
            // used as the group id, and a value of 0 or less falls through to return false.
            GroupHeader gh = new GroupHeader(0, groupName, (short) 0, "", 0);
            GroupRecord gr = RootApi.newGroup(this.userId, gh);
            if (gr.recordVersion > 0) {
                GroupInfo gi = new GroupInfo(gr.recordVersion, groupName,
                        (short) 0, "", 0);
                SparseArray<GroupInfo> groupInfoMap = new SparseArray<GroupInfo>();
                groupInfoMap.put(gi.groupId, gi);
                // The group is saved to the local database first, and the groups URI is then
                // notified so that observers reload their group lists.
                ChatDataStore
                        .insertGroup(YoushiDbHelper.getInstance(
                                this.listener.activity).getWritableDatabase(),
                                gi,
                                Integer.valueOf(this.listener.activity.currentAccount
                                        .getUserId()));
                this.listener.activity.getContentResolver().notifyChange(
                        GroupTable.groupsUri, null);
                // 将用户加进去
                List<Peer> peers = new ArrayList<Peer>();
                // The creator is the first peer and is passed 1 as the third argument, while
                // selected users are passed 0.
                peers.add(new Peer(this.userId,
                        this.listener.activity.currentAccount.getDisplayName(), 1, 0));
                GroupMessage gm = new GroupMessage(
                        GroupMessageType.create,
                        this.listener.activity.currentAccount.getDisplayName(),
                        gr.recordVersion, groupName,
                        this.listener.activity.currentAccount.getAvatarUrl(),
                        String.format("您创建了群组:%s", groupName), true);
                // The creation notice is sent from the creator to the creator.
                MessageCleanup
                        .sendMessage(this.listener.activity, this.userId,
                                this.userId, gm);
                for (int i = 0; i < this.listener.activity.adapter.selectedItems
                        .size(); i++) {
                    int uid = this.listener.activity.adapter.selectedItems
                            .valueAt(i).userId;
                    String fullName = this.listener.activity.adapter.selectedItems
                            .valueAt(i).fullName;
                    peers.add(new Peer(uid, fullName, 0, 0));
                }
                // Members count as added only when the returned timestamp is positive.
                Boolean added = RootApi.addGroupMembers(
                        gr.recordVersion, peers).timestamp > 0L;
                // When member registration fails, the group row and the creation message already
                // exist, and only the member messages, the chat screen and the service start are
                // skipped.
                if (!added) {
                    return false;
                }
                // Each selected user gets their own add-member message, sent from the creator's
                // id.
                for (int i = 0; i < this.listener.activity.adapter.selectedItems
                        .size(); i++) {
                    int uid = this.listener.activity.adapter.selectedItems
                            .valueAt(i).userId;
                    GroupMessage addMemberMessage = new GroupMessage(
                            GroupMessageType.addmember,
                            this.listener.activity.currentAccount.getDisplayName(),
                            gr.recordVersion, groupName,
                            this.listener.activity.currentAccount.getAvatarUrl(),
                            String.format("%s 将你添加到群组:%s",
                                    this.listener.activity.currentAccount.getDisplayName(),
                                    groupName), true);
                    MessageCleanup
                            .sendMessage(this.listener.activity, this.userId, uid,
                                    addMemberMessage);
                }
                // 跳转至群聊界面
                this.listener.activity.startActivity(MessageActivity
                        .createGroupIntent(this.listener.activity, gr.recordVersion));
                // 通知群组服务
                listener.activity.startService(GroupService
                        .newGroupIntent(this.listener.activity, gr.recordVersion));
                return true;
            }
        } catch (Exception e) {
            // Any exception, including a NumberFormatException from parsing an id, is logged, and
            // the method returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on the UI thread with the background result. The dialog is always dismissed if it is
     * showing, but the toast and finish are skipped once the activity is already finishing.
     */
    protected void onGroupCreated(Boolean result) {
        super.onPostExecute(result);
        if (this.progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!this.listener.activity.isFinishing()) {
            if (result) {
                // 创建群成功
                if (this.listener.activity.choiceType == 0) {
                    Toast.makeText(this.listener.activity,
                            R.string.creating_newgroup_succeed,
                            Toast.LENGTH_SHORT).show();
                }
                this.listener.activity.finish();
            } else {
                // 创建群失败
                if (this.listener.activity.choiceType == 0) {
                    Toast.makeText(this.listener.activity,
                            R.string.creating_newgroup_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
