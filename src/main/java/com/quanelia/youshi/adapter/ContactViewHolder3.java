/*
 * Holds the views of one conversation row and fills them in one of four styles: add, chat, group
 * or system message. Each show or bind method records the matching MessageType in messageType and
 * sets the avatar, name and preview line. The system and add styles hide the preview line, while
 * chat and group show it. The guid is set separately through setGuid, and a tap on the top layout
 * opens MessageActivity with whichever guid was stored last, so it must be set before the row is
 * tapped.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageEntry;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.request.common.UserType;
import com.quanelia.youshi.MessageActivity;
import com.quanelia.youshi.util.AvatarHelper;
import com.quanelia.youshi.widget.UserAvatarView;

public class ContactViewHolder3 extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;

    UserAvatarView avatarView;
    View topLayout;
    TextView nameView;
    TextView messageView;

    public MessageType messageType;
    public String guid;

    public ContactViewHolder3(Context context, View v) {
        super(v);
        this.context = context;

        avatarView = (UserAvatarView) v.findViewById(R.id.userAvatarView);
        topLayout = v.findViewById(R.id.top_layout);
        nameView = (TextView) v.findViewById(R.id.contact_name);
        messageView = (TextView) v.findViewById(R.id.contact_msg);
        // Only the top layout gets this listener, so taps elsewhere in the row do not open a
        // conversation.
        topLayout.setOnClickListener(this);
    }

    public void showAddMessage() {
        avatarView.showTypeOrStatus(false);
        messageType = MessageType.add;
        avatarView.setAvatarImage(R.drawable.ic_public_icon);
        nameView.setText(R.string.title_add_message);
        messageView.setVisibility(View.GONE);
    }

    /**
     * The type badge is hidden for normal users and labelled for teachers and admins. A UserType
     * outside these three cases leaves the badge as the previous binding left it, which can show
     * through because holders are recycled.
     */
    public void bindChat(UserType userType, String displayName, String msgBody, boolean isOnline, int status, String avatarUrl, boolean isMale) {
        messageType = MessageType.chat;
        switch (userType) {
            case normal:
                avatarView.getUserTypeView().setVisibility(View.GONE);
                break;
            case teacher:
                avatarView.getUserTypeView().setVisibility(View.VISIBLE);
                avatarView.setUserType(context.getString(R.string.certification_teacher));
                break;
            case admin:
                avatarView.getUserTypeView().setVisibility(View.VISIBLE);
                avatarView.setUserType(context.getString(R.string.certification_admin));
                break;
        }
        nameView.setText(displayName);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(msgBody);
        // The user shows as online only when both conditions hold, so isOnline true with status 0
        // shows offline.
        avatarView.setOnLine(isOnline && status > 0);
        // The default drawable used alongside the URL is chosen from the user type and gender.
        avatarView.setAvatarImage(avatarUrl, AvatarHelper.getDefaultAvatarRes(userType, isMale));
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void showGroupMessage(String groupName, String msgBody) {
        messageType = MessageType.group;
        avatarView.showTypeOrStatus(false);
        avatarView.setAvatarImage(R.drawable.ic_group_default);
        nameView.setText(groupName);
        messageView.setVisibility(View.VISIBLE);
        // The body is parsed as a formatted message, and only its type label is shown rather than
        // the raw text.
        FormatMessage msg = new FormatMessage();
        msg.parse(msgBody);
        MessageEntry msgEntry = msg.getEntry();
        String typeLabel = FormatMessage.getTypeLabel(context, msgEntry);
        messageView.setText(typeLabel);
    }


    public void setUnread(boolean unread) {
        avatarView.setNewMessageVisible(unread);
    }

    public void showSystemMessage() {
        avatarView.showTypeOrStatus(false);
        messageType = MessageType.system;
        avatarView.setAvatarImage(R.drawable.ic_launcher);
        nameView.setText(R.string.title_system_message);
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The top layout is the only view registered with this listener, so it is the only case
        // handled.
        switch (v.getId()) {
            case R.id.top_layout: {
                Intent intent = MessageActivity.createMessageIntent(context, guid);
                context.startActivity(intent);
                break;
            }
        }

    }


}
