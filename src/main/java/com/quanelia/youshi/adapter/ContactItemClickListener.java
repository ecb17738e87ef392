/*
 * Handles taps on child rows of ContactTreeAdapter by flipping the row's check box and updating
 * the adapter's shared selectedIds and selectedNames maps. In multi-select mode the id is simply
 * added or removed. In single-select mode, picking a group clears everything chosen before, while
 * picking a contact drops selected groups but keeps other contacts.
 */
package com.quanelia.youshi.adapter;

import android.view.View;

class ContactItemClickListener implements View.OnClickListener
{
  final ContactTreeAdapter adapter;
  final ContactItemHolder holder;
  final int contactId;
  final boolean isGroup;
  final String name;

  ContactItemClickListener(ContactTreeAdapter treeAdapter, ContactItemHolder itemHolder, int contactId,
                           boolean isGroup, String name)
  {
    adapter = treeAdapter;
    holder = itemHolder;
    this.contactId = contactId;
    this.isGroup = isGroup;
    this.name = name;
  }

  @Override
  public void onClick(View v)
  {
    // The box is toggled first, and its new state decides below whether the id is added or
    // removed.
    holder.checkBox.setChecked(!holder.checkBox.isChecked());

    if (adapter.multiSelect)
    {
      if (holder.checkBox.isChecked())
      {
        adapter.selectedIds.put(contactId, isGroup);
      }
      else
      {
        adapter.selectedIds.delete(contactId);
      }
    }
    else
    {
      //single choice
      if (holder.checkBox.isChecked())
      {
        if (isGroup)
        {
          // Choosing a group while anything is selected clears both maps and redraws, so the other
          // rows' boxes uncheck.
          if (adapter.selectedIds.size() > 0)
          {
            adapter.selectedIds.clear();
            adapter.selectedNames.clear();
            adapter.notifyDataSetChanged();
          }
        }
        else
        {
          if (adapter.selectedIds.size() > 0)
          {
            for (int i = 0; i < adapter.selectedIds.size(); i++)
            {
              // Only entries whose value is true, meaning groups, are removed here, so contacts
              // chosen earlier stay selected.
              if (adapter.selectedIds.valueAt(i))
              {
                adapter.selectedIds.delete(adapter.selectedIds.keyAt(i));
                adapter.notifyDataSetChanged();
              }
            }
          }
          adapter.selectedNames.put(contactId, name);
        }
        // The stored value records whether the id is a group; the loop above reads it back.
        adapter.selectedIds.put(contactId, isGroup);
      }
      else
      {
        adapter.selectedNames.delete(contactId);
        adapter.selectedIds.delete(contactId);
      }
    }
  }
}
