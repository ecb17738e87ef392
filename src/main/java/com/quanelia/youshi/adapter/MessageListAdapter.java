/*
 * Binds rows of a conversation cursor to ContactViewHolder3 items in a RecyclerView. Each row's
 * messageType column decides how the holder is filled. Chat rows with a positive _id are drawn
 * from contact columns in the same row, while other chat rows query the messages provider for the
 * sender's newest chat message to get a name and avatar. When that query finds nothing, the row's
 * entry is deleted from the merged notes provider during binding.
 */
package com.quanelia.youshi.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageEntry;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.request.common.UserType;
import com.google.common.base.Objects;

public class MessageListAdapter extends CursorRecyclerAdapter {

    public MessageListAdapter(final Context context, final Cursor c) {
        super(context, c);
    }

    /**
     * Inflates list_contact_item against the parent without attaching it; viewType is ignored, so
     * every row uses the same holder type.
     */
    public ContactViewHolder3 createContactViewHolder(final ViewGroup parent, int viewType) {
        return new ContactViewHolder3(context,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contact_item, parent, false));
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder vh, final Cursor c) {
        // The cast relies on every holder coming from onCreateViewHolder, which always returns a
        // ContactViewHolder3.
        final ContactViewHolder3 viewHolder = (ContactViewHolder3) vh;
        bindContactItem(viewHolder, c);
    }

    public void bindContactItem(ContactViewHolder3 viewHolder, final Cursor c) {
        // The messageType column stores a MessageType ordinal, so fromOrdinal maps it back. Column
        // indexes are looked up by name on every bind.
        final MessageType messageType = MessageType.fromOrdinal(c.getInt(c.getColumnIndex("messageType")));
        final String data = c.getString(c.getColumnIndex("message"));
        final String guid = c.getString(c.getColumnIndex("guid"));
        final int unreadCount = c.getInt(c.getColumnIndex("unread_count"));

        // The guid and unread flag are set before the switch so every branch has them. A count of
        // 0 clears any marker left on a recycled holder.
        viewHolder.setGuid(guid);
        viewHolder.setUnread(unreadCount > 0);

        switch (messageType) {
            case system: {
                viewHolder.showSystemMessage();
                break;
            }
            case add: {
                viewHolder.showAddMessage();
                break;
            }
            case group: {
                final String lastName = c.getString(c.getColumnIndex("name"));
                viewHolder.showGroupMessage(lastName, data);
                break;
            }
            case chat: {
                // A positive _id selects the branch that reads contact columns from this row;
                // otherwise the sender details come from their latest chat message, looked up by
                // goalId.
                final int userId = c.getInt(c.getColumnIndex("_id"));
                final int fromId = c.getInt(c.getColumnIndex("goalId"));

                FormatMessage msg = new FormatMessage();
                msg.parse(data);
                MessageEntry msgEntry = msg.getEntry();
                // Both chat branches show this type label of the row's own message as the preview.
                String typeLabel = FormatMessage.getTypeLabel(context, msgEntry);
                if (userId > 0) {
                    viewHolder.avatarView.showTypeOrStatus(true);
                    final String avatarUrl = c.getString(c.getColumnIndex("originAvatarPath"));
                    final String lastName = c.getString(c.getColumnIndex("displayName"));
                    final int contactStatus = c.getInt(c.getColumnIndex("contactStatus"));
                    final boolean isOnline = c.getInt(c.getColumnIndex("isOnline")) > 0;
                    final String genderStr = c.getString(c.getColumnIndex("gender"));
                    // The row counts as male only when gender holds the string "1"; null or any
                    // other value gives false.
                    final boolean isMale = Objects.equal("1", genderStr);

                    final int contactType = c.getInt(c.getColumnIndex("contactType"));
                    UserType userType = UserType.fromCode(contactType);
                    viewHolder.bindChat(userType, lastName, typeLabel, isOnline, contactStatus, avatarUrl, isMale);
                } else {
                    viewHolder.avatarView.showTypeOrStatus(false);
                    final ContentResolver contentResolver = context.getContentResolver();
                    // Asks for chat messages from fromId, sorted by messageTime descending, with
                    // LIMIT 1 appended to the sort clause so at most one row returns.
                    final Cursor cursor = contentResolver.query(
                            MessageTable.messagesUri,
                            null,
                            "fromId=" + fromId + " and messageType=" + MessageType.chat.ordinal(), null,
                            "messageTime desc LIMIT 1");

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            final String msgContent = cursor.getString(cursor.getColumnIndex("message"));
                            String guid1 = cursor.getString(cursor.getColumnIndex("guid"));
                            // The fetched message's guid replaces the row's guid, so a tap passes
                            // it to MessageActivity.
                            viewHolder.setGuid(guid1);
                            msg.parse(msgContent);
                            msgEntry = msg.getEntry();
                            // The parser is reused with the fetched content only for the sender's
                            // name and email. The row shows a normal, offline, male user whose
                            // avatar URL carries the URL-encoded email, and the preview remains
                            // the earlier typeLabel.
                            viewHolder.bindChat(UserType.normal, msgEntry.from, typeLabel,
                                    false, 0, String.format("http://ws.app.example/pages/userhead.aspx?email=%s&quality=1", Uri.encode(msgEntry.email)), true);
                        } else {
                            // No chat message left for this entry: remove it
                            contentResolver.delete(NoteTable.mergeNotesUri, "guid=?", new String[]{guid});
                        }
                        // Closing happens only when the query returned a cursor, after either
                        // branch.
                        cursor.close();
                    }
                }

                break;
            }
        }
    }

    /**
     * Ids are plain positions, so they change when rows shift and do not follow a conversation.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }


}
