/*
 * Runs the chat menu action chosen in the dialog built by MessageLongClickListener. The chosen
 * label is looked up in items and compared with the chat_item strings, so one listener serves
 * every menu array whatever its order. The actions use the long-click listener's message, text and
 * context together with the adapter's fragment, speech handler and synthesizer.
 */
package com.quanelia.youshi.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.ImageEntry;
import com.velbetor.youshi.lib.message.struct_v3.TextEntry;
import com.velbetor.youshi.lib.provider.ChatDataStore;
import com.google.common.base.Objects;
import com.quanelia.youshi.ForwardMessageActivity;
import com.quanelia.youshi.MicroClassRecordActivity;
import com.quanelia.zenolib.util.UrlUtil;

class MessageMenuClickListener implements DialogInterface.OnClickListener {

	final MessageLongClickListener parent;
	final String[] items;
	final View anchorView;

	MessageMenuClickListener(MessageLongClickListener parent, String[] items, View anchorView) {
		this.parent = parent;
		this.items = items;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String item = items[which];
		if (Objects.equal(item, anchorView.getContext().getString(R.string.chat_item_1))) {
			// 转发消息
			parent.adapter.fragment
					.startActivity(ForwardMessageActivity.newIntent(parent.adapter.mContext, parent.text));
		} else if (Objects.equal(item, anchorView.getContext().getString(R.string.chat_item_2))) {
			// 复制文本消息到剪切板
			TextEntry text = (TextEntry) parent.message.getEntry();
			// The cast above needs the message entry to be a TextEntry.
			ClipboardManager manager = (ClipboardManager) anchorView.getContext().getSystemService(
					Context.CLIPBOARD_SERVICE);
			manager.setText(text.text);
		} else if (Objects.equal(item, anchorView.getContext().getString(R.string.chat_item_5))) {
			// 播放消息
			TextEntry text = (TextEntry) parent.message.getEntry();
			// Any speech still queued on ttsHandler is removed and the current synthesizer is
			// stopped and destroyed, so only one message speaks at a time.
			if (parent.adapter.pendingRunnable != null) {
				parent.adapter.ttsHandler.removeCallbacks(parent.adapter.pendingRunnable);
			}
			if (parent.adapter.speechSynthesizer != null) {
				parent.adapter.speechSynthesizer.stopSpeaking();
				parent.adapter.speechSynthesizer.destroy();
			}
			// voice flag: the current user's gender, or the flag passed in, defaulting to true
			boolean emailSpeak = true;
			// Cases: useDefaultFlag false gives true only when the user's gender is "1";
			// useDefaultFlag true with flagOverride false gives flagValue; both true keeps true.
			if (!parent.useDefaultFlag) {
				emailSpeak = "1".equals(parent.adapter.currentUser.getGender()) ? true : false;
			} else {
				if (!parent.flagOverride) {
					emailSpeak = parent.flagValue;
				}
			}
			// The new SpeechPlayer is kept as pendingRunnable so the next play request can cancel
			// it before it runs.
			parent.adapter.pendingRunnable = new SpeechPlayer(parent.adapter, parent.context, text.text, emailSpeak);
			parent.adapter.ttsHandler.post(parent.adapter.pendingRunnable);
		} else if (Objects.equal(item, anchorView.getContext().getString(R.string.chat_item_3))) {
			// The image entry's URL is turned into a local path before it is handed to
			// MicroClassRecordActivity.
			ImageEntry text = (ImageEntry) parent.message.getEntry();
			Intent intent = MicroClassRecordActivity.createIntent(
					parent.adapter.fragment.getActivity(),
					MicroClassRecordActivity.FLAG.CHATMESSAGE, UrlUtil.toPath(text.url));
			// The fragment gets the result under request code 4324, so its result handling must
			// check that same code.
			parent.adapter.fragment.startActivityForResult(intent, 4324);
		} else if (Objects.equal(item, anchorView.getContext().getString(R.string.chat_item_4))) {
			// 删除单个消息
			ChatDataStore.deleteMessageByGuid(parent.context, parent.text);
		}

	}
}
