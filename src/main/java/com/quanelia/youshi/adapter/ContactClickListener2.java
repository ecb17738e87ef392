/*
 * Forwards a tap on a contact row to the adapter's ContactSelectionListener, and does nothing when
 * the adapter has no listener.
 */
package com.quanelia.youshi.adapter;

import android.view.View;

class ContactClickListener2 implements View.OnClickListener
{
  final ContactViewHolder2 holder;

  ContactClickListener2(ContactViewHolder2 contactViewHolder2)
  {
    holder = contactViewHolder2;
  }

  @Override
  public void onClick(View v)
  {
    if (holder.adapter.listener != null)
    {
      holder.adapter.listener.onItemClick(holder);
    }
  }
}
