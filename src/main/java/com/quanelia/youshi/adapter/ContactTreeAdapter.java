/*
 * Builds a two-level expandable contact picker from cursors. Each top-level row comes from the
 * cursor passed in, and its _id picks the children: 0 loads the account's groups and any other
 * value loads its friends. Child rows get a ContactItemClickListener that edits the public
 * selectedIds and selectedNames maps, and bindChildView checks each box from selectedIds, so the
 * selection survives view recycling. The default account is read once in the constructor and
 * scopes both child queries.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.util.AvatarHelper;
import com.quanelia.youshi.widget.UserAvatarView;

public class ContactTreeAdapter extends CursorTreeAdapter
{
  private Context context;
  private ZenoAccount accountInfo;
  /**
   * Maps a selected id to true for a group and false for a contact.
   */
  public SparseBooleanArray selectedIds = new SparseBooleanArray();
  /**
   * Raw SparseArray of display names for selected contacts; only the click listener's
   * single-select branch writes to it.
   */
  public SparseArray selectedNames = new SparseArray();
  boolean multiSelect;

  public ContactTreeAdapter(Cursor cursor, Context context, boolean multiSelect)
  {
    // Passing true asks CursorTreeAdapter to requery its cursors when their content changes.
    super(cursor, context, true);
    this.context = context;
    this.accountInfo = AccountStoreImpl.newInstance(context).getDefaultAccountInfo();
    this.multiSelect = multiSelect;
  }

  @Override
  protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild)
  {
    ContactItemHolder holder = (ContactItemHolder) view.getTag();
    int id = cursor.getInt(cursor.getColumnIndex("_id"));
    // group rows have no email column
    boolean isGroup = cursor.getColumnIndex("email") == -1;
    String name = cursor.getString(cursor.getColumnIndex(isGroup ? "name" : "displayName"));
    // A new listener is set on every bind, because a recycled view may now show a different id.
    view.setOnClickListener(new ContactItemClickListener(this, holder, id, isGroup, name));

    // The box is set in both branches; otherwise a recycled view would keep the checked state of
    // the row it showed before.
    if (selectedIds.indexOfKey(id) >= 0)
    {
      ((ContactItemHolder) view.getTag()).checkBox.setChecked(true);
    }
    else
    {
      ((ContactItemHolder) view.getTag()).checkBox.setChecked(false);
    }
    if (isGroup)
    {
      holder.avatarView.showTypeOrStatus(false);
      holder.avatarView.setAvatarImage(R.drawable.ic_group_default);
      String groupName = cursor.getString(cursor.getColumnIndex("name"));
      String message = cursor.getString(cursor.getColumnIndex("description"));
      holder.nameView.setText(groupName);
      holder.messageView.setText(message);
      holder.messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
    else
    {
      holder.avatarView.showTypeOrStatus(false);
      String imgPath = cursor.getString(cursor.getColumnIndex("smallAvatarPath"));
      String contactName = cursor.getString(cursor.getColumnIndex("displayName"));
      String msg = cursor.getString(cursor.getColumnIndex("personMessage"));
      boolean male = cursor.getInt(cursor.getColumnIndex("gender")) == 1;
      boolean isOnline = cursor.getInt(cursor.getColumnIndex("isOnline")) > 0;
      int contactStatus = cursor.getInt(cursor.getColumnIndex("contactStatus"));
      UserType contactType = UserType.fromCode(cursor.getInt(cursor.getColumnIndex("contactType")));
      // Only these three types change the badge's visibility.
      switch (contactType)
      {
        case normal:
        {
          holder.avatarView.getUserTypeView().setVisibility(View.GONE);
          break;
        }
        case teacher:
        {
          holder.avatarView.getUserTypeView().setVisibility(View.VISIBLE);
          holder.avatarView.setUserType(context.getString(R.string.certification_teacher));
          break;
        }
        case admin:
        {
          holder.avatarView.getUserTypeView().setVisibility(View.VISIBLE);
          holder.avatarView.setUserType(context.getString(R.string.certification_admin));
          break;
        }
      }
      holder.nameView.setText(contactName);
      holder.messageView.setText(msg);
      holder.messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
      // The online indicator is shown only when isOnline is positive and contactStatus is above
      // zero.
      holder.avatarView.setOnLine(isOnline && contactStatus > 0);
      holder.avatarView.setAvatarImage(imgPath, AvatarHelper.getDefaultAvatarRes(contactType, male));
    }
  }

  @Override
  protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded)
  {
    TextView textView = (TextView) view.findViewById(android.R.id.text1);
    // The group cursor is read by position: column 0 is the _id that getChildrenCursor also reads,
    // and column 1 is the label.
    textView.setText(cursor.getString(1));
    textView.setTextColor(isExpanded ? context.getResources().getColor(R.color.colorPrimary) : Color.BLACK);
    ImageView iconView = (ImageView) view.findViewById(android.R.id.icon);
    // An _id of 0 shows the group icon and 1 the contact icon, matching the two child queries;
    // other ids leave the icon unchanged.
    switch (cursor.getInt(0))
    {
      case 0:
      {
        iconView.setImageResource(R.drawable.ic_expandlist_group);
        break;
      }
      case 1:
      {
        iconView.setImageResource(R.drawable.ic_expandlist_contact);
        break;
      }
    }
    iconView.setColorFilter(isExpanded ? context.getResources().getColor(R.color.colorPrimary) : context.getResources().getColor(R.color.grey_45));

    ((ImageView) view.findViewById(R.id.indicator)).setImageResource(isExpanded ? R.drawable.ic_action_navigation_expand : R.drawable.ic_action_navigation_collapse);
  }

  @Override
  protected Cursor getChildrenCursor(Cursor cursor)
  {
    // The account id is concatenated into both selections; contacts are sorted by contactStatus
    // descending, then bookLabel ascending.
    if (cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)) == 0)
    {
      //group
      return context.getContentResolver().query(GroupTable.groupsUri,
          null,
          "belong=" + accountInfo.getUserId(),
          null, null);
    }
    else
    {
      //contact
      return context.getContentResolver().query(ContactTable.contactsUri, null,
          "isFriend=1 and belong=" + accountInfo.getUserId(), null, "contactStatus desc ,bookLabel asc");
    }
  }

  @Override
  public int getGroupCount()
  {
    // Returns 0 while no top-level cursor is set.
    return getCursor() == null ? 0 : getCursor().getCount();
  }

  @Override
  protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent)
  {
    // The holder is created once per inflated view and reused through the view tag.
    View view = LayoutInflater.from(context).inflate(R.layout.list_contact_choice_item, parent, false);
    ContactItemHolder holder = new ContactItemHolder(this);
    holder.avatarView = (UserAvatarView) view.findViewById(R.id.userAvatarView);
    holder.nameView = (TextView) view.findViewById(R.id.contact_name);
    holder.messageView = (TextView) view.findViewById(R.id.contact_msg);
    holder.checkBox = (CheckBox) view.findViewById(R.id.contact_checkBox);
    view.setTag(holder);
    return view;
  }

  @Override
  protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent)
  {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_expandlistview_group_view,
        parent, false);
    return view;
  }
}
