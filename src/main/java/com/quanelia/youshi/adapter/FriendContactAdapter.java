/*
 * Shows WebFriendInfo contacts as list rows. Each row has a badge chosen by user type, the full
 * name, a personal message that is hidden when empty, and an avatar. The default avatar image
 * depends on the user type and gender. Row ids are the contacts' numeric userId values.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.request.common.WebFriendInfo;
import com.quanelia.youshi.util.AvatarHelper;
import com.quanelia.youshi.util.BaseListAdapter;
import com.quanelia.youshi.util.ViewHolder;
import com.quanelia.youshi.widget.UserAvatarView;

public class FriendContactAdapter extends BaseListAdapter {

    public FriendContactAdapter(Context context) {
        super(context, null, R.layout.list_contact_item);
    }

    public void bindContact(ViewHolder holder, WebFriendInfo item) {

        // userTypeId must be a numeric string; anything else throws NumberFormatException.
        UserType userType = UserType.fromCode(Integer.parseInt(item.userTypeId));

        UserAvatarView avatarView = (UserAvatarView) holder.findView(R.id.userAvatarView);
        // Each case sets the badge's visibility itself, so a recycled row never keeps the previous
        // contact's badge.
        switch (userType) {
            case normal:
                avatarView.getUserTypeView().setVisibility(View.GONE);
                break;
            case teacher:
                avatarView.getUserTypeView().setVisibility(View.VISIBLE);
                avatarView.getUserTypeView().setText(context.getString(R.string.certification_teacher));
                break;
            case admin:
                avatarView.getUserTypeView().setVisibility(View.VISIBLE);
                avatarView.getUserTypeView().setText(context.getString(R.string.certification_admin));
                break;
        }

        ((TextView) holder.findView(R.id.contact_name)).setText(item.fullName);
        ((TextView) holder.findView(R.id.contact_msg)).setText(item.personMsg);
        // TextUtils.isEmpty is true for null as well as for "", so both hide the message line.
        holder.findView(R.id.contact_msg).setVisibility(TextUtils.isEmpty(item.personMsg) ? View.GONE : View.VISIBLE);

        // Only gender "1" passes true; any other value, null included, passes false.
        avatarView.setAvatarImage(item.smallHeadPicPath, AvatarHelper.getDefaultAvatarRes(userType, "1".equals(item.gender)));
    }

    @Override
    public long getItemId(int position) {
        // userId must parse as an int; for example, "1024" gives the id 1024.
        return Integer.valueOf(((WebFriendInfo) getItem(position)).userId);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, Object data) {
        bindContact(holder, (WebFriendInfo) data);
    }

}
