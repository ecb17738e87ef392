/*
 * Runs after the avatar upload succeeds. From the returned path it derives small and original
 * head-picture paths. It writes both into the default account's stored data and updates the same
 * two columns in the user's group-member row through the content resolver. It then shows a success
 * toast.
 */
package com.quanelia.youshi.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.quanelia.zenolib.provider.GroupMemberContract;
import com.quanelia.zenolib.util.AvatarPathUtil;

class UploadSuccessListener implements Response.Listener<String> {

    final AvatarUploadTask task;

    UploadSuccessListener(final AvatarUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
        handleUploadResult(response);
    }

    public void handleUploadResult(String path) {
        // 更新上传后的头像信息到account manager
        Bundle data = new Bundle();
        // The same response path yields both the small and the original path through
        // AvatarPathUtil.
        data.putString(ZenoAccountKey.SMALL_HEAD_PIC_PATH.name(),
                AvatarPathUtil.getSmallPath(path));
        data.putString(ZenoAccountKey.ORIGIN_HEAD_PIC_PATH.name(),
                AvatarPathUtil.getOriginPath(path));
        // 更新数据库中的account信息
        AccountStoreImpl accountStore = AccountStoreImpl
                .newInstance(task.fragment.getActivity());
        ZenoAccount userAccount = accountStore.getDefaultAccountInfo();
        // The user id read here names both the group-member URI and its selection below.
        String userId = userAccount.getUserId();
        userAccount.setData(data);
                accountStore.updateAccountInfo(userAccount);
        // grab an instance of the ContentResolver
        ContentResolver resolver = task.fragment.getActivity()
                .getContentResolver();
                // Define an object to contain the new values to update
                ContentValues mNewValues = new ContentValues();
                // These column names must match the group-member table's columns for the update to
                // change anything.
                mNewValues.put("origin_head_pic_path",
                AvatarPathUtil.getOriginPath(path));

        mNewValues.put("small_head_pic_path",
                AvatarPathUtil.getSmallPath(path));

        // The URI and the selection both use the user id, so only this user's own member row is
        // targeted.
        resolver.update(GroupMemberContract.buildGroupMemberUri(userId),
                mNewValues, "_id=" + userId, null);

        Toast.makeText(task.fragment.getActivity(), R.string.uploadSucceed,
                Toast.LENGTH_SHORT).show();
    }
}
