/*
 * Shows contact rows from a cursor in a RecyclerView and tracks which contacts are selected, keyed
 * by numeric user id. The CursorRecyclerAdapter base calls onCreateViewHolder and bindViewHolder;
 * binding reads the cursor columns and hands them to ContactViewHolder2.bind, which also attaches
 * the click forwarders that reach the ContactSelectionListener. The listener can then call
 * selectContact to toggle a row under the current selectionMode, and selectById can preselect ids
 * before rows are bound.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;

public class ContactRecyclerAdapter extends CursorRecyclerAdapter
{
  Context context;
  ContactSelectionListener listener;
  // 0: no selection, 1: single selection, 2: multiple selection
  int selectionMode = 0;
  /**
   * Keyed by user id; selectById stores empty UserInfo values, which ContactViewHolder2.bind
   * replaces with the id and name once that row is shown.
   */
  public SparseArray<UserInfo> selectedItems = new SparseArray<>();

  public ContactRecyclerAdapter(Context context, ContactSelectionListener listener)
  {
    // Starts with no cursor; rows appear only once a cursor is supplied through the base class.
    super(context, null);
    this.context = context;
    this.listener = listener;
  }

  /**
   * The position parameter actually receives the view type from onCreateViewHolder; every row uses
   * the same layout.
   */
  public ContactViewHolder2 createItemHolder(ViewGroup parent, int position)
  {
    View view = LayoutInflater.from(context).inflate(R.layout.list_contact_item, parent, false);
    ContactViewHolder2 holder = new ContactViewHolder2(this, view);
    return holder;
  }

  /**
   * set selection mode and clear the current selection
   */
  public void setSelectionMode(int mode)
  {
    selectionMode = mode;
    // Clearing on every mode change means, for example, that two ids picked in mode 2 are not
    // carried into single-selection mode.
    selectedItems.clear();
    notifyDataSetChanged();
  }

  @Override
  public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor)
  {
    bindContact((ContactViewHolder2) holder, cursor);
  }

  /**
   * handle contact click
   *
   * @param holder the clicked contact item
   */
  public void selectContact(ContactViewHolder2 holder)
  {
    UserInfo user = new UserInfo();
    // contactId is the cursor's _id read as a string, so it must parse as an int.
    user.userId = Integer.parseInt(holder.contactId);
    user.fullName = holder.name;
    user.personMessage = holder.message;
    // In mode 1, tapping the selected contact empties the selection and tapping another replaces
    // it; in mode 2 each tap toggles that contact. Mode 0 changes nothing but still redraws.
    switch (selectionMode)
    {
      case 1:
      {
        if (selectedItems.get(user.userId) != null)
        {
          selectedItems.clear();
        }
        else
        {
          selectedItems.clear();
          selectedItems.put(user.userId, user);
        }
        break;
      }
      case 2:
      {
        if (selectedItems.get(user.userId) == null)
        {
          selectedItems.put(user.userId, user);
        }
        else
        {
          selectedItems.remove(user.userId);
        }
      }
    }
    notifyDataSetChanged();
  }

  public void bindContact(ContactViewHolder2 holder, Cursor cursor)
  {
    String contactId = cursor.getString(cursor.getColumnIndex("_id"));
    // Any positive isOnline value counts as online; gender 1 means male and any other value does
    // not.
    boolean isOnline = cursor.getInt(cursor.getColumnIndex("isOnline")) > 0;
    boolean male = cursor.getInt(cursor.getColumnIndex("gender")) == 1;
    String imgPath = cursor.getString(cursor.getColumnIndex("smallAvatarPath"));
    String contactName = cursor.getString(cursor.getColumnIndex("displayName"));
    String msg = cursor.getString(cursor.getColumnIndex("personMessage"));
    UserType contactType = UserType.fromCode(cursor.getInt(cursor.getColumnIndex("contactType")));
    holder.bind(contactId, imgPath, contactName, msg, isOnline, male, contactType);
  }

  /**
   * select item by id
   */
  public void selectById(int userId)
  {
    // No notifyDataSetChanged is called here, so visible rows show the change only after their
    // next bind.
    switch (selectionMode)
    {
      case 1:
      {
        selectedItems.clear();
        selectedItems.put(userId, new UserInfo());
        break;
      }
      case 2:
      {
        selectedItems.put(userId, new UserInfo());
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return createItemHolder(parent, viewType);
  }
}
