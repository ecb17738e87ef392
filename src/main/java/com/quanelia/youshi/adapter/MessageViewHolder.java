/*
 * Plain holder for the views of one chat message row; listeners and image targets write into
 * popLayout and voiceImage.
 */
package com.quanelia.youshi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.quanelia.youshi.view.ChatVoiceImageView;
import com.quanelia.youshi.view.MessagePopLayout;

public class MessageViewHolder {
    ImageView avatar, statusIcon;
    TextView timeText, contentText, nameText, infoText;
    MessagePopLayout popLayout;
    ChatVoiceImageView voiceImage;
}
