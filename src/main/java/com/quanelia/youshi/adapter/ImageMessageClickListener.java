/*
 * Reacts to a tap on a chat message according to its entry type. An image tap reads every stored
 * message with the same goal and message type in time order, collects their image URLs and opens a
 * photo browser at the tapped image. A file opens a preview, a micro class opens one of two
 * players, and a voice entry plays through the adapter. Other types do nothing.
 */
package com.quanelia.youshi.adapter;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.velbetor.microlectureworkshop.MicroClassesPlayActivity;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.ImageEntry;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.MicroClassEntry;
import com.velbetor.youshi.lib.message.struct_v3.VoiceEntry;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.quanelia.youshi.FilePreviewActivity;
import com.quanelia.youshi.MicroClassPlayerActivity;
import com.quanelia.youshi.PhotoBrowserActivity;
import com.quanelia.zenolib.util.UrlUtil;

class ImageMessageClickListener implements View.OnClickListener {
    final MessageCursorAdapter adapter;
    final FormatMessage message;
    final MessageViewHolder holder;
    final String guid;
    final String goalId;
    final MessageType messageType;

    ImageMessageClickListener(MessageCursorAdapter adapter, FormatMessage message, MessageViewHolder holder, String guid, String goalId, MessageType messageType) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
        this.guid = guid;
        this.goalId = goalId;
        this.messageType = messageType;
    }

    @Override
    public void onClick(View view) {
        switch (message.getEntry().type) {
            case image:
                Cursor cursor = adapter.mContext.getContentResolver().query(MessageTable.messagesUri,
                        new String[]{"guid", "message"},
                        "goalId=? and messageType=?",
                        new String[]{String.valueOf(goalId), String.valueOf(messageType.ordinal())},
                        "messageTime asc");
                // Keys run 0, 1, 2 and so on because each put uses the current size, so the map
                // acts as an ordered list of image URLs.
                SparseArray<String> paths = new SparseArray<>();
                if (cursor != null) {
                    int index = 0;
                    while (cursor.moveToNext()) {
                        String messageId = cursor.getString(cursor.getColumnIndex("guid"));
                        String entryJson = cursor.getString(cursor.getColumnIndex("message"));
                        FormatMessage formatMessage = new FormatMessage();
                        formatMessage.parse(entryJson);
                        if (formatMessage.getEntry().type == FormatMessage.MessageEntryType.image) {
                            ImageEntry entry = (ImageEntry) formatMessage.getEntry();
                            Uri uri = Uri.parse(entry.url);
                            // Only URLs whose scheme starts with "http" (http or https) go through
                            // UrlUtil.resolveUrl. Local paths and values without a scheme are kept
                            // as stored.
                            if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
                                entry.url = UrlUtil.resolveUrl(entry.url);
                            }
                            // The index is read before the put, so it is the key the tapped image
                            // is about to get. Example: with two earlier images, size is 2, the
                            // tapped image is stored at key 2, and the browser opens at 2. Rows
                            // that are not images never take a position.
                            if (TextUtils.equals(messageId, guid))
                                index = paths.size();
                            paths.put(paths.size(), entry.url);
                        }
                    }
                    // If no row matches the tapped guid, index stays 0 and the browser opens at
                    // the first image.
                    adapter.mContext.startActivity(PhotoBrowserActivity.createIntent(adapter.mContext, paths, index));
                    cursor.close();
                }
                break;
            case file:
                adapter.mContext.startActivity(FilePreviewActivity.newIntent(adapter.mContext, guid));
                break;
            case microClass:
                MicroClassEntry microClassEntry = (MicroClassEntry) message.getEntry();
                if (!TextUtils.isEmpty(microClassEntry.weikeUrl)) {
                    // Single-page entries play in the in-app player, started from the adapter's
                    // fragment with request code 4324 so the fragment gets the result. Other modes
                    // open the URL player without a result. Entries with an empty URL are ignored.
                    if (microClassEntry.mode == FormatMessage.Mode.SinglePage) {
                        String uuid = microClassEntry.uuid;
                        String cover = microClassEntry.coverUrl;
                        adapter.fragment.startActivityForResult(MicroClassPlayerActivity.createIntent(view.getContext(),
                                MicroClassPlayerActivity.FLAG.CHATWEIKE,
                                null, Uri.parse(microClassEntry.weikeUrl), uuid, cover),
                                4324);
                    } else {
                        view.getContext().startActivity(MicroClassesPlayActivity.
                                createUrlIntent(view.getContext(), microClassEntry
                                        .coverUrl, microClassEntry.weikeUrl));
                    }

                }
                break;

            case voice:
                VoiceEntry entry = (VoiceEntry) message.getEntry();
                MessageCursorAdapter.playVoice(holder.voiceImage, guid, entry.url);
                break;
            default:
                break;
        }
    }
}
