/*
 * Holds the views of one ContactTreeAdapter child row; newChildView fills the fields and sets the
 * holder as the view tag, and bindChildView reads it back.
 */
package com.quanelia.youshi.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.quanelia.youshi.widget.UserAvatarView;

final class ContactItemHolder
{
  final ContactTreeAdapter owner;

  ContactItemHolder(ContactTreeAdapter contactTreeAdapter)
  {
    owner = contactTreeAdapter;
  }

  UserAvatarView avatarView;
  TextView nameView;
  TextView messageView;
  CheckBox checkBox;
}
