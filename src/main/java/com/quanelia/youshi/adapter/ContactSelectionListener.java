/*
 * Callback that the contact list's row forwarders call on a tap or a long press; the long-press
 * result tells whether the press was consumed.
 */
package com.quanelia.youshi.adapter;

/**
 * contact item selection listener
 */
public interface ContactSelectionListener
{
  void onItemClick(ContactViewHolder2 viewHolder);

  boolean onItemLongClick(ContactViewHolder2 viewHolder);
}
