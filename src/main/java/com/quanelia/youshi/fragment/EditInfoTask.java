/*
 * Sends a group edit to the server off the main thread and, on success, copies the new name and
 * description into the local groups table. doInBackground hands the first GroupHeader to
 * RootApi.updateGroup, and an IOException yields null. onPostExecute then acts only while the
 * fragment is still attached. On success it writes info's fields into the row matching destId and
 * belong, then calls the fragment's updateGroupName. Otherwise it shows an edit-failed toast.
 */
package com.quanelia.youshi.fragment;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.provider.BaseColumns;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.GroupHeader;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.root.struct_v3.TimedGroup;

import java.io.IOException;

class EditInfoTask extends AsyncTask<GroupHeader, Void, TimedGroup> {
  
  final GroupInfoFragment fragment;
  final GroupInfo info;
  final String belong;
  
  EditInfoTask(GroupInfoFragment fragment1, GroupInfo info, String use) {
    super();
    this.fragment = fragment1;
    this.info = info;
    this.belong = use;
  }


  /**
   * Only param[0] is used, so extra headers are ignored and an empty argument list throws.
   */
  protected TimedGroup fetchInfo(GroupHeader... param) {
    TimedGroup response=null;
      try {
        response = RootApi.updateGroup(param[0]);
      } catch (IOException e) {
        e.printStackTrace();
      }
      return response;
    }

  protected void showResult(TimedGroup result) {
		super.onPostExecute(result);
		// Skips all UI and database work if the fragment was detached while the request ran,
		// because getActivity would then return null.
		if (fragment.isAdded()) {   
			// A null result and any timestamp other than 1 both count as failure.
			if (result != null && result.timestamp == 1) {
				ContentValues values=new ContentValues();
			    values.put("name", info.groupName);
			    values.put("description", info.groupDescription);
			    String where = BaseColumns._ID + "=" + fragment.destId+" and belong="+belong;
			    fragment.getActivity().getContentResolver().update(GroupTable.groupsUri, values, where,	null);
			  // destId and the current user id are parsed as ints, so a non-numeric id throws
			  // NumberFormatException here.
			  fragment.updateGroupName(belong,Integer.parseInt(fragment.destId),Integer.parseInt(fragment.currentUser.getUserId()),fragment.memberInfoEditText.getText().toString());
			} else {
	          fragment.showToast(R.string.edit_failed);
			}
		}
	}

  @Override
  protected TimedGroup doInBackground(GroupHeader... params) {
    return this.fetchInfo(params);
  }

 @Override
protected void onPostExecute(TimedGroup result) {
	this.showResult(result);
}

}
