/*
 * Leaves a group in the background after delete is picked on a contact row. doInBackground asks
 * the server to remove the current account's user id from the group; on success onPostExecute
 * shows a toast, starts GroupService to remove the group, saves a local quit notice and deletes
 * the group's local chat data. State arrives through the listener, holder and adapter chain.
 */
package com.quanelia.youshi.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageGroup.GroupMessageType;
import com.velbetor.youshi.lib.message.struct_v3.GroupMessage;
import com.velbetor.youshi.lib.provider.ChatDataStore;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.UserIdList;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class QuitGroupTask extends AsyncTask<Void, Void, UserIdList> {
	final DeleteDialogListener parent;
	ProgressDialog progressDialog;
	IOException error;

	QuitGroupTask(DeleteDialogListener parent) {
		this.parent = parent;
		// Created here with the adapter's context, shown in onPreExecute and dismissed in
		// onPostExecute, so it spans the server call.
		progressDialog = new ProgressDialog(parent.parent.holder.adapter.context);
	}

	@Override
	protected UserIdList doInBackground(Void... params) {
		UserIdList result = null;
		try {
			List<Integer> userIdList = new ArrayList<Integer>();
			userIdList.add(Integer.parseInt(parent.parent.holder.adapter.account.getUserId()));
			// position holds the group id set by ContactViewHolder.bind, and the list carries only
			// the current user.
			result = RootApi.removeGroupMembers(parent.parent.position, userIdList);
		} catch (IOException e) {
			e.printStackTrace();
			// The exception is kept so onPostExecute can decide whether to show the failure toast.
			error = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(UserIdList result) {
		super.onPostExecute(result);
		progressDialog.dismiss();

		if (parent.parent.holder.adapter.context != null) {
			// Success needs both a result and a positive timestamp; a null result or a timestamp
			// of 0 with no IOException shows nothing at all.
			if (result != null && result.timestamp > 0) {
				Toast.makeText(parent.parent.holder.adapter.context, R.string.deleteSucceed, Toast.LENGTH_SHORT).show();
				parent.parent.holder.adapter.context.startService(GroupService.removeGroupIntent(
						parent.parent.holder.adapter.context, parent.parent.position));

				// The notice puts the account's full name first and the group name inside the
				// parentheses.
				String messageText = String.format("%s已退出群( %s )",
						parent.parent.holder.adapter.account.getFullName(), parent.parent.name);
				GroupMessage message = new GroupMessage(GroupMessageType.quit,
						parent.parent.holder.adapter.account.getFullName(), parent.parent.position, parent.parent.name,
						parent.parent.holder.adapter.account.getEmail(), messageText, true);
				// The current user id is passed as both id arguments.
				MessageCleanup.saveMessage(parent.parent.holder.adapter.context,
						Integer.parseInt(parent.parent.holder.adapter.account.getUserId()),
						Integer.parseInt(parent.parent.holder.adapter.account.getUserId()), message);
				ChatDataStore.deleteGroup(parent.parent.holder.adapter.context, parent.parent.position,
						Integer.parseInt(parent.parent.holder.adapter.account.getUserId()));
			} else if (error != null) {
				Toast.makeText(parent.parent.holder.adapter.context, R.string.exit_group_failed, Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage(parent.parent.holder.adapter.context.getString(R.string.isoperating));
		progressDialog.show();
	}

}
