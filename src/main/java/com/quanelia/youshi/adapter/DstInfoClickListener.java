/*
 * Opens the member info screen for one chat participant when its view is clicked. The intent is
 * built from the stored id and display name and launched from the adapter's context.
 */
package com.quanelia.youshi.adapter;

import android.view.View;

import com.quanelia.youshi.DstInfoActivity;

class DstInfoClickListener implements View.OnClickListener {
    final MessageCursorAdapter adapter;
    final String dstId;
    final String dstName;

    DstInfoClickListener(MessageCursorAdapter adapter, String dstId, String dstName) {
        this.adapter = adapter;
        this.dstId = dstId;
        this.dstName = dstName;
    }

    @Override
    public void onClick(View view) {
        adapter.mContext.startActivity(DstInfoActivity.createGroupMemberIntent(adapter.mContext, dstId, dstName));
    }
}
