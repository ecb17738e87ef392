/*
 * Holds the views of one friend-request row for AddMessageAdapter; AcceptRequestTask hides
 * rootLayout while an accept is pending and shows it again if the accept fails.
 */
package com.quanelia.youshi.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelia.youshi.widget.UserAvatarView;

class RequestViewHolder
{
  final AddMessageAdapter owner;

  RequestViewHolder(AddMessageAdapter addMessageAdapter)
  {
    owner = addMessageAdapter;
  }

  UserAvatarView avatarView;
  TextView nameView;
  TextView statusView;
  TextView messageView;
  Button acceptButton;
  Button refuseButton;

  LinearLayout rootLayout;
}
