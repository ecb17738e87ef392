/*
 * Implements a chat input bar: a text field with send, voice, keyboard, emoji and add buttons, an
 * attachment grid, an emoji grid and a voice record button. Sent text, grid picks and finished
 * voice recordings go to a PickerCallback set through setChatCallBack. The child views come from
 * the layout inflated in the constructor but are only looked up in onFinishInflate, so the fields
 * stay null until that has run. Panel buttons route through switchInputMode, which sets which
 * panel shows and hides the soft keyboard, and handleBackPress closes those panels one at a time.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.ColorScheme;
import com.quanelia.youshi.adapter.ChatBottomPopAdapter;
import com.quanelia.youshi.view.MessagePopLayout;
import com.quanelia.youshi.view.VoiceRecordButton;
import com.quanelia.youshi.view.VoiceRecordListener;
import com.quanelia.zenolib.drawable.TintedBitmapDrawable;
import com.quanelia.zenolib.util.DensityUtil;

import java.io.File;

public class ChatHelperLayout extends RelativeLayout implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, VoiceRecordListener {
	/**
	 * Receives outgoing text, add-grid selections and recorded voice files; it is used without a
	 * null check, so it must be set before any of those events can happen.
	 */
	private PickerCallback chatCallback;
	private EditText editText;
	private View bottomDivider;
	private ImageButton sendButton, voiceButton, keyboardButton, addButton, faceButton;
	private GridView addGrid;
	private VoiceRecordButton recordButton;

	private InputMethodManager inputMethodManager;

	/**
	 * Selects the add grid's adapter content; onFinishInflate builds the adapter with the value at
	 * that moment (false unless set earlier), so setIsGroup rebuilds it once the grid exists.
	 */
	private boolean isGroup;

	public ChatHelperLayout(Context context) {
		this(context, null);
	}

	public ChatHelperLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatHelperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.layout_chat_helper, this);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Closes one open panel per back press, checking the add grid, then the emoji grid, then voice
	 * mode, and returns true when it consumed the press. Voice mode is left by treating the press
	 * as a keyboard button click; false means nothing was open and the caller should handle back
	 * itself.
	 */
	public boolean handleBackPress() {
		if (addGrid.getVisibility() == View.VISIBLE) {
			addGrid.setVisibility(View.GONE);
			return true;
		}
		if (findViewById(R.id.faceGrid).getVisibility() == View.VISIBLE) {
			findViewById(R.id.faceGrid).setVisibility(View.GONE);
			return true;
		}
		if (recordButton.getVisibility() == View.VISIBLE) {
			switchInputMode(keyboardButton, true);
			return true;
		} else
			return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public EditText getEditText() {
		return editText;
	}

	@Override
	public void onClick(View v) {
		// Voice, keyboard, emoji and add all go to switchInputMode, which decides by the clicked
		// view's id. Send passes the current text to the callback and then clears the field, and
		// that clear fires onTextChanged, which swaps the send button back to the add button.
		switch (v.getId()) {
		case R.id.voiceChatBtn:
			switchInputMode(v, true);
			break;
		case R.id.keyboardChatBtn:
			switchInputMode(v, true);
			break;
		case R.id.faceIcon:
			switchInputMode(v, true);
			break;
		case R.id.sendTextBtn:
			chatCallback.sendText(editText.getText().toString());
			editText.setText(null);
			break;
		case R.id.chatAddBtn:
			switchInputMode(v, true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addGrid = (GridView) findViewById(R.id.addGrid);
		// Built with isGroup as it stands now; setIsGroup replaces this adapter later.
		addGrid.setAdapter(new ChatBottomPopAdapter(getContext(), isGroup));
		addGrid.setOnItemClickListener(this);

		faceButton = (ImageButton) findViewById(R.id.faceIcon);
		faceButton.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.editText1);

		editText.setOnFocusChangeListener(new ChatHelperFocusListener(this));

		bottomDivider = findViewById(R.id.chat_bottom_divier);

		sendButton = (ImageButton) findViewById(R.id.sendTextBtn);
		voiceButton = (ImageButton) findViewById(R.id.voiceChatBtn);
		keyboardButton = (ImageButton) findViewById(R.id.keyboardChatBtn);
		addButton = (ImageButton) findViewById(R.id.chatAddBtn);
		recordButton = (VoiceRecordButton) findViewById(R.id.recordButton);
		recordButton.setRecordCallback(this);

		editText.addTextChangedListener(this);
		sendButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		// Kept for hiding the soft keyboard in switchInputMode and toggleFaceGrid.
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid is hidden before forwarding, so the picker closes whatever the callback then
		// does.
		addGrid.setVisibility(View.GONE);
		chatCallback.onItemClick(parent, view, position, id);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Show the send button only while there is text; otherwise show the add button
		if (editText.getText().length() == 0) {
			sendButton.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
		} else {
			sendButton.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRecordStart() {
	}

	public void setChatCallBack(PickerCallback callback) {
		chatCallback = callback;
	}

	public void setIsGroup(boolean isGroup) {
		this.isGroup = isGroup;
		if (addGrid != null)
			addGrid.setAdapter(new ChatBottomPopAdapter(getContext(), isGroup));
	}

	/**
	 * With enable false the emoji grid is hidden; with true its visibility flips, and opening it
	 * also hides the keyboard so the grid takes its place. For example, two emoji clicks in a row
	 * first show the grid and then hide it.
	 */
	private void toggleFaceGrid(boolean enable) {
		if (enable == false) {
			findViewById(R.id.faceGrid).setVisibility(View.GONE);
		} else {
			if (findViewById(R.id.faceGrid).getVisibility() == View.GONE) {
				findViewById(R.id.faceGrid).setVisibility(View.VISIBLE);
				inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			} else {
				findViewById(R.id.faceGrid).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Derives every panel state from the clicked view. The add button toggles the add grid, and
	 * any other view closes it. Only the voice button shows the record and keyboard buttons and
	 * hides the voice button; any other view restores text mode. The emoji button toggles the
	 * emoji grid, and any other view closes it. Clicking add while in voice mode therefore also
	 * returns to text mode.
	 */
	void switchInputMode(View v, boolean hideKeyboard) {
		if (v.getId() == R.id.chatAddBtn) {
			addGrid.setVisibility(addGrid.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
		} else
			addGrid.setVisibility(View.GONE);

		recordButton.setVisibility(v.getId() == R.id.voiceChatBtn ? View.VISIBLE : View.GONE);
		voiceButton.setVisibility(v.getId() == R.id.voiceChatBtn ? View.GONE : View.VISIBLE);
		keyboardButton.setVisibility(v.getId() == R.id.voiceChatBtn ? View.VISIBLE : View.GONE);

		toggleFaceGrid(v.getId() == R.id.faceIcon);
		if (hideKeyboard) {
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			editText.clearFocus();
		}
	}

	/**
	 * Does nothing until onFinishInflate has found the views, with editText as the check.
	 * Otherwise it tints the field border, the divider and each button icon with the darkened main
	 * color. The field gets a white rounded background with a 7 dp corner radius and a 1 dp
	 * stroke, both converted to pixels for the screen density.
	 */
	public void applyColorScheme(ColorScheme colorScheme) {
		if (editText != null) {
			int color = MessagePopLayout.darkenColor(colorScheme.mainColor);
			GradientDrawable background = new GradientDrawable();
			background.setCornerRadius((int) DensityUtil.dpToPx(getContext(), 7));
			background.setColor(Color.WHITE);
			background.setStroke((int) DensityUtil.dpToPx(getContext(), 1), color);
			editText.setBackgroundDrawable(background);
			bottomDivider.setBackgroundColor(color);
			sendButton.setImageDrawable(TintedBitmapDrawable.fromColor(getResources(), R.drawable.ic_action_send, color));
			voiceButton.setImageDrawable(TintedBitmapDrawable.fromColor(getResources(), R.drawable.ic_action_device_access_mic, color));
			keyboardButton.setImageDrawable(TintedBitmapDrawable.fromColor(getResources(), R.drawable.show_keyboard_normal, color));
			addButton.setImageDrawable(TintedBitmapDrawable.fromColor(getResources(), R.drawable.ic_action_plus, color));
			faceButton.setImageDrawable(TintedBitmapDrawable.fromColor(getResources(), R.drawable.ic_action_faceicon_normal, color));

			recordButton.setColorScheme(colorScheme);
		}

	}

	/**
	 * Forwards the recorded file and its duration unchanged; onRecordStart does nothing.
	 */
	@Override
	public void onRecordFinished(File file, int duration) {
		chatCallback.onFileReady(file, duration);
	}
}
