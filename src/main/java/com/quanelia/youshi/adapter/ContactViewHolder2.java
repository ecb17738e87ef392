/*
 * Holds one row of ContactRecyclerAdapter and fills it from values the adapter reads off the
 * cursor. bind stores the id, name and message so selectContact can later build a UserInfo from
 * them. It sets the badge, text and avatar, marks the row selected from the adapter's
 * selectedItems, and attaches the click and long-click forwarders. Selection state is read from
 * the adapter on every bind, so the adapter must redraw rows for a change to show.
 */
package com.quanelia.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;
import com.quanelia.youshi.util.AvatarHelper;
import com.quanelia.youshi.widget.UserAvatarView;

public class ContactViewHolder2 extends RecyclerView.ViewHolder
{
  UserAvatarView avatarView;
  TextView nameView;
  TextView messageView;
  /**
   * These defaults apply before the first bind; contactId stays a string and is parsed to an int
   * wherever it serves as a key.
   */
  public String contactId = "0";
  public String name = "";
  public String message = "";

  final ContactRecyclerAdapter adapter;

  public ContactViewHolder2(ContactRecyclerAdapter adapter, View itemView)
  {
    super(itemView);
    this.adapter = adapter;
    avatarView = (UserAvatarView) itemView.findViewById(R.id.userAvatarView);
    nameView = (TextView) itemView.findViewById(R.id.contact_name);
    messageView = (TextView) itemView.findViewById(R.id.contact_msg);
  }

  public void bind(String id, String avatarPath, String name, String message, boolean isOnline, boolean isMale, UserType type)
  {
    contactId = id;
    this.name = name;
    this.message = message;
    switch (type)
    {
      case normal:
      {
        avatarView.getUserTypeView().setVisibility(View.GONE);
        break;
      }
      case teacher:
      {
        avatarView.getUserTypeView().setVisibility(View.VISIBLE);
        avatarView.setUserType(adapter.context.getString(R.string.certification_teacher));
        break;
      }
      case admin:
      {
        avatarView.getUserTypeView().setVisibility(View.VISIBLE);
        avatarView.setUserType(adapter.context.getString(R.string.certification_admin));
        break;
      }
    }
    nameView.setText(name);
    messageView.setText(message);
    messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    avatarView.setOnLine(isOnline);
    avatarView.setAvatarImage(avatarPath, AvatarHelper.getDefaultAvatarRes(type, isMale));
    // Highlighting applies only in modes 1 and 2; in mode 0 the row's selected state is not
    // touched.
    if (adapter.selectionMode != 0)
    {
      boolean isSelected = adapter.selectedItems.get(Integer.parseInt(id)) != null;
      itemView.setSelected(isSelected);
      if (isSelected)
      {
        UserInfo user = new UserInfo();
        user.userId = Integer.parseInt(id);
        user.fullName = name;
        adapter.selectedItems.put(Integer.parseInt(id), user);
      }
    }

    // New forwarders are attached on each bind and read the holder's current fields at click time.
    itemView.setOnClickListener(new ContactClickListener2(this));
    itemView.setOnLongClickListener(new ContactLongClickListener2(this));
  }
}
