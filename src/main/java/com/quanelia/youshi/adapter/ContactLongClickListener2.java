/*
 * Forwards a long press on a contact row to the adapter's ContactSelectionListener and returns its
 * answer, or false when no listener is set, so the press is not consumed.
 */
package com.quanelia.youshi.adapter;

import android.view.View;

class ContactLongClickListener2 implements View.OnLongClickListener
{
  final ContactViewHolder2 holder;

  ContactLongClickListener2(ContactViewHolder2 contactViewHolder2)
  {
    holder = contactViewHolder2;
  }

  @Override
  public boolean onLongClick(View v)
  {
    return holder.adapter.listener != null ? holder.adapter.listener.onItemLongClick(holder) : false;
  }
}
