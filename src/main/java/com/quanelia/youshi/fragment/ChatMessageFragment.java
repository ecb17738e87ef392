/*
 * Runs a one-to-one or group chat screen: a list fragment whose messages come from the content
 * provider through a cursor loader, with a bottom bar for text, emoji, voice recording and an add
 * grid. The factory methods store the target id and group flag, which onViewCreated reads before
 * it loads the contact or group row, restores any draft and starts loader 0. The loader query is
 * rebuilt from searchQuery whenever the search text changes or the fragment resumes, and each
 * finished load marks the conversation's unread rows as read. Activity results and upload
 * callbacks become messages through YoushiMsgService, and leaving the view stores unsent text as a
 * draft row.
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.velbetor.youshi.R;
import com.velbetor.youshi.emoji.Emojicon;
import com.fileupload.client.core.FileSender;
import com.fileupload.client.core.FileSenderListener;
import com.fileupload.client.core.UploadResult;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MultipleContactAcitivity;
import com.quanelia.youshi.adapter.AddGridAdapter;
import com.quanelia.youshi.adapter.MessageCursorAdapter;
import com.quanelia.youshi.helper.ColorSchemeExtractor;
import com.quanelia.youshi.helper.DefaultAvatarResolver;
import com.quanelia.youshi.view.MessagePopLayout;
import com.quanelia.youshi.view.RecordCallback;
import com.quanelia.youshi.view.VoiceRecordButton;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.drawable.AvatarDrawable;
import com.quanelia.zenolib.drawable.DrawableUtils;
import com.quanelia.zenolib.model.ColorScheme;
import com.quanelia.zenolib.model.UserAccount;
import com.quanelia.zenolib.provider.GroupMessageUri;
import com.quanelia.zenolib.provider.ZenoContract;
import com.quanelia.zenolib.provider.ZenoContract.ContactEntry;
import com.quanelia.zenolib.provider.ZenoContract.ContactEntry.TYPE;
import com.quanelia.zenolib.provider.ZenoContract.MessageEntry;
import com.quanelia.zenolib.provider.ZenoContract.MessageEntry.CHAT_TYPE;
import com.quanelia.zenolib.provider.ZenoContract.MessageEntry.MSG_STATUS;
import com.quanelia.zenolib.provider.ZenoContract.MessageEntry.MSG_TYPE;
import com.quanelia.zenolib.rootclient.MessageSyncClient;
import com.quanelia.zenolib.rootclient.SyncListener;
import com.quanelia.zenolib.service.YoushiMsgService;
import com.quanelia.zenolib.util.DebugLog;
import com.quanelia.zenolib.util.DisplayUtils;
import com.quanelia.zenolib.util.MessageSender;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * One object receives the loader, click, upload, emoji, text, search, popup-menu and voice-record
 * callbacks, so they all share the fields below; the view fields are set in onCreateView and
 * onViewCreated and are only usable after those run.
 */
public class ChatMessageFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, FileSenderListener,
		EmojiconBackspaceListener, EmojiconClickListener, TextWatcher,
		SearchView.OnCloseListener, SearchView.OnQueryTextListener,
		PopupMenu.OnMenuItemClickListener, RecordCallback {

	/**
	 * Stores the group flag as false explicitly because onViewCreated requires both argument keys
	 * to be present.
	 */
	public static ChatMessageFragment newInstance(String dstId) {
		ChatMessageFragment fragment = new ChatMessageFragment();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_DSTID, dstId);
		bundle.putBoolean(EXTRA_ISGROUP, false);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Same as newInstance but marks dstId as a group id, which switches the provider URIs, the
	 * message type, the title source and the overflow menu items.
	 */
	public static ChatMessageFragment newGroupInstance(String dstId) {
		ChatMessageFragment fragment = new ChatMessageFragment();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_DSTID, dstId);
		bundle.putBoolean(EXTRA_ISGROUP, true);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Replaces any earlier sender with a new one bound to this fragment and requestCode; results
	 * with codes 291 or 294 are later forwarded to it from onActivityResult. A failure to start is
	 * printed and otherwise ignored, and the new sender stays in the field.
	 */
	private void uploadFile(int requestCode) {
		fileSender = new FileSender(this, requestCode);
		fileSender.setListener(this);
		try {
			fileSender.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Argument keys; if either is missing, onViewCreated fails its precondition checks.
	 */
	private static final String EXTRA_DSTID = "com.quanelia.youshi.fragment.ChatMessageFragment.EXTRA_DSTID";
	private static final String EXTRA_ISGROUP = "com.quanelia.youshi.fragment.ChatMessageFragment.EXTRA_ISGROUP";

	/**
	 * Read from the arguments in onViewCreated; chooses contact or group URIs, CHATMSG or GRPMSG,
	 * and the "1"/"0" path segment.
	 */
	boolean isGroup = false;
	/**
	 * Used as a URI path segment and in dstid selections, and parsed as an integer when saving
	 * drafts or syncing history, so those paths need a numeric id.
	 */
	String dstId;
	/**
	 * Null until uploadFile runs; each call replaces it.
	 */
	private FileSender fileSender;
	/**
	 * Shown only while the input has text; updateSendButton swaps it with addButton.
	 */
	private ImageButton sendButton;

	public ImageButton voiceButton;

	public ImageButton keyboardButton;

	public ImageButton faceButton;

	public ImageButton addButton;

	public VoiceRecordButton voiceRecordButton;

	private MessageCursorAdapter adapter;

	GridView addGrid;

	private InputMethodManager inputMethodManager;

	private View divider;
	public EditText inputEditText;

	/**
	 * Read from the group row in loadDstInfo and compared with the signed-in user id to decide
	 * whether the add-member item is shown.
	 */
	private String groupCreator;
	/**
	 * Signed-in account id, set in onViewCreated; every provider URI here is built from it.
	 */
	private String userId;

	/**
	 * Handed to MessageSyncClient when the history-sync menu item is chosen.
	 */
	private SyncListener syncListener = new ContactSyncListener(this);

	/**
	 * Called from onTextChanged on every edit. With a text length of 0 the add button replaces
	 * send, so clearing the box after a send hides send again.
	 */
	private void updateSendButton() {
		if (inputEditText.getText().length() == 0) {
			sendButton.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
		} else {
			sendButton.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendTextBtn:
			// An empty box cannot reach this case because the send button is hidden then; clearing
			// the text afterwards fires onTextChanged and restores the add button.
			YoushiMsgService.sendTextMessage(getActivity(), isGroup, dstId, inputEditText
					.getText().toString());
			inputEditText.setText(null);
			break;
		// All four mode buttons share updateInputMode with keyboard hiding requested.
		case R.id.voiceChatBtn:
			updateInputMode(v, true);
			break;
		case R.id.keyboardChatBtn:
			updateInputMode(v, true);
			break;
		case R.id.chatAddBtn:
			updateInputMode(v, true);
			break;
		case R.id.faceIcon:
			updateInputMode(v, true);
			break;
		default:
			break;
		}
	}
	/**
	 * Derives every bottom panel's visibility from the button that was pressed. For example, the
	 * voice button shows the record and keyboard buttons, hides itself and closes the add and face
	 * grids; the keyboard button reverses that. The add grid toggles, so a second press of the add
	 * button hides it again.
	 */
	private void updateInputMode(View v,boolean showSoftInput) {
		
		addGrid.setVisibility(v.getId() == R.id.chatAddBtn&&addGrid.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
		voiceRecordButton
				.setVisibility(v.getId() == R.id.voiceChatBtn ? View.VISIBLE
						: View.GONE);
		voiceButton
				.setVisibility(v.getId() == R.id.voiceChatBtn ? View.GONE
						: View.VISIBLE);
		keyboardButton.setVisibility(v.getId() == R.id.voiceChatBtn ? View.VISIBLE
						: View.GONE);
		// Only the emoji button can open the face grid; any other button closes it.
		toggleFaceGrid(v.getId()==R.id.faceIcon);
		// Every caller in this file passes true, so the soft keyboard is hidden and the input box
		// loses focus on each mode change.
		if (showSoftInput) {
			inputMethodManager.hideSoftInputFromWindow(
					inputEditText.getWindowToken(), 0);
			inputEditText.clearFocus();
		}
	}

	/**
	 * False always hides the face grid, while true toggles it and hides the soft keyboard when
	 * opening it. getView() must be non-null, so this works only while the view exists.
	 */
	private void toggleFaceGrid(boolean toggleFaceGrid) {
		if (!toggleFaceGrid) {
			getView().findViewById(R.id.faceGrid)
					.setVisibility(View.GONE);
		} else if (getView()
				.findViewById(R.id.faceGrid)
				.getVisibility() == View.GONE) {
			getView().findViewById(R.id.faceGrid).setVisibility(
					View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(
					inputEditText.getWindowToken(), 0);
		} else {
			getView().findViewById(R.id.faceGrid).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Picasso delivers the remote avatar bitmap here; the target is kept in a field so it stays
	 * reachable, and its request is cancelled in onDestroyView.
	 */
	private Target avatarTarget = new AvatarTarget2(this);
	/**
	 * Default contact icon from onViewCreated, replaced in loadDstInfo when the contact has no
	 * avatar path.
	 */
	AvatarDrawable avatarDrawable;

	// Tints the action bar and the input controls with colors taken from the avatar
	private void applyColorScheme(Bitmap bitmap) {
		// A null bitmap leaves every color unchanged. The menu is invalidated right after
		// colorScheme is set, so onCreateOptionsMenu rebuilds its icons with the new iconColor.
		if (bitmap != null) {
			colorScheme = new ColorSchemeExtractor(bitmap).extract();
			getActivity().invalidateOptionsMenu();
			((BaseActivity) getActivity()).getSupportActionBar().b(new ColorDrawable(colorScheme.backgroundColor));
			((AppCompatActivity) getActivity()).getSupportActionBar().c(DrawableUtils.getTintedDrawable(getResources(),
					R.drawable.ic_action_hardware_keyboard_arrow_left,
					colorScheme==null?getResources().getColor(android.R.color.white):colorScheme.iconColor));
			adapter.setColorScheme(colorScheme);
			// One accent color derived from the background tints the input border, the divider and
			// all five input buttons.
			int accentColor = MessagePopLayout.getAccentColor(colorScheme.backgroundColor);
			GradientDrawable drawable = new GradientDrawable();
			// White rounded background with 7dp corners and a 1dp accent stroke, both converted to
			// pixels for the screen density.
			drawable.setCornerRadius((int) DisplayUtils.dpToPx(getActivity(), 7.0F));
			drawable.setColor(Color.WHITE);
			drawable.setStroke((int) DisplayUtils.dpToPx(getActivity(), 1.0F), accentColor);
			inputEditText.setBackgroundDrawable(drawable);
			divider.setBackgroundColor(accentColor);
			sendButton.setImageDrawable(DrawableUtils.getTintedDrawable(getResources(), R.drawable.ic_action_send, accentColor));
			voiceButton.setImageDrawable(DrawableUtils.getTintedDrawable(getResources(),
					R.drawable.ic_action_device_access_mic, accentColor));
			keyboardButton.setImageDrawable(DrawableUtils.getTintedDrawable(getResources(),
					R.drawable.show_keyboard_normal, accentColor));
			addButton.setImageDrawable(DrawableUtils.getTintedDrawable(getResources(), R.drawable.ic_action_plus, accentColor));
			faceButton.setImageDrawable(DrawableUtils.getTintedDrawable(getResources(),
					R.drawable.ic_action_faceicon_normal, accentColor));
			voiceRecordButton.setColorScheme(colorScheme);
			if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity()).getTitleBar().setColorScheme(colorScheme);
			}
		}
	}

	/**
	 * Creates the list adapter and sets the title, subtitle, avatar and colors from the contact or
	 * group row. Every branch assigns adapter, which onLoadFinished, onLoaderReset and
	 * onDestroyView use, so this must run before initLoader.
	 */
	private void loadDstInfo(String dstId) {
		Cursor cursor;
		if (!isGroup) {
			cursor = getActivity().getContentResolver().query(
					ContactEntry.getContentUri(userId).buildUpon().appendPath(dstId).build(),
					null, null, null, null);

			// A missing contact row still gets an adapter, with the flag false, and keeps the
			// default title and colors.
			if (cursor.moveToFirst()) {
				String logoPath = cursor.getString(cursor
						.getColumnIndex("small_avatar_path"));
				String chatName = cursor.getString(cursor
						.getColumnIndex("display_name"));
				String customStatusTextToBeDisplayedWithUsername = cursor
						.getString(cursor
								.getColumnIndex("personmsg"));
				String gender = cursor.getString(cursor
						.getColumnIndex("gender"));
				// A gender value of "1" sets the flag that is passed to both the adapter and
				// DefaultAvatarResolver.
				boolean isFML = Objects.equal("1", gender);
				adapter = new MessageCursorAdapter(this, isGroup, isFML);
				setListAdapter(adapter);
				TYPE user_type = ZenoContract.ContactEntry.TYPE.fromValue(cursor
						.getInt(cursor
								.getColumnIndex("user_type")));
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity()).getTitleBar().setTitle(chatName);
					if (!TextUtils.isEmpty(customStatusTextToBeDisplayedWithUsername)) {
						((BaseActivity) getActivity()).getTitleBar().setSubtitle(
								customStatusTextToBeDisplayedWithUsername);
					}
				}
				// Without an avatar path, a default image is chosen from the user type and the
				// flag, and colors are applied at once. Otherwise colors wait until Picasso hands
				// the bitmap to avatarTarget.
				if (TextUtils.isEmpty(logoPath)) {
					int error = DefaultAvatarResolver.getAvatarRes(user_type, isFML);
					avatarDrawable = new AvatarDrawable(
							BitmapFactory.decodeResource(getResources(), error));
					((AppCompatActivity) getActivity()).getSupportActionBar().a(avatarDrawable);
					applyColorScheme(avatarDrawable.getBitmap());
				} else {
					Picasso.with(getActivity().getApplicationContext()).load(logoPath)
							.into(avatarTarget);
				}
			} else {
				adapter = new MessageCursorAdapter(this, isGroup, false);
				setListAdapter(adapter);
			}
		} else {
			// Groups always pass the flag false. The fixed group icon drives the colors, but only
			// when the group row exists.
			adapter = new MessageCursorAdapter(this, isGroup, false);
			setListAdapter(adapter);
			int error = R.drawable.ic_group_default;
			cursor = getActivity().getContentResolver().query(
					GroupMessageUri.getContentUri(userId).buildUpon()
							.appendPath(dstId).build(), null, null, null, null);
			if (cursor.moveToFirst()) {
				applyColorScheme(new AvatarDrawable(
						BitmapFactory.decodeResource(getResources(), error)).getBitmap());
				String groupName = cursor.getString(cursor
						.getColumnIndex("groupNmae"));
				String customStatusTextToBeDisplayedWithUsername = cursor
						.getString(cursor
								.getColumnIndex("groupDescp"));
				// Stored for the add-member visibility check in onOptionsItemSelected.
				groupCreator = cursor.getString(cursor
						.getColumnIndex("creatBy"));

				if (getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity()).getTitleBar().setTitle(groupName);
					if (!TextUtils.isEmpty(customStatusTextToBeDisplayedWithUsername)) {
						((BaseActivity) getActivity()).getTitleBar().setSubtitle(
								customStatusTextToBeDisplayedWithUsername);
					}
				}
			}
		}
		// Reached by both the contact and the group branch, so the single cursor assigned in
		// either is closed here.
		cursor.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout, gives the emoji fragment this fragment as its emoji and backspace
		// listener for the faceGrid container, and wires every input control back to this
		// fragment.
		View contentView = inflater.inflate(R.layout.fragment_message_list,
				container, false);
		EmojiconsFragment emojiFragment = new EmojiconsFragment();
		emojiFragment.setEmojiconListener(this);
		emojiFragment.setBackspaceListener(this);
		n().beginTransaction()
				.b(R.id.faceGrid, emojiFragment).b();
		faceButton = (ImageButton) contentView.findViewById(R.id.faceIcon);
		faceButton.setOnClickListener(this);
		inputEditText = (EditText) contentView.findViewById(R.id.editText1);
		inputEditText.setOnFocusChangeListener(new EditFocusListener(this));

		divider = contentView.findViewById(R.id.chat_bottom_divier);

		sendButton = (ImageButton) contentView.findViewById(R.id.sendTextBtn);
		voiceButton = (ImageButton) contentView.findViewById(R.id.voiceChatBtn);
		keyboardButton = (ImageButton) contentView.findViewById(R.id.keyboardChatBtn);
		addButton = (ImageButton) contentView.findViewById(R.id.chatAddBtn);
		voiceRecordButton = (VoiceRecordButton) contentView
				.findViewById(R.id.bottom_layout);
		voiceRecordButton.setRecordCallback(this);

		inputEditText.addTextChangedListener(this);
		sendButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		inputMethodManager = (InputMethodManager) contentView.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return contentView;
	}

	/**
	 * Order matters here. userId and the arguments must be read before loadDstInfo and the draft
	 * query, and the adapter created by loadDstInfo must exist before initLoader delivers a
	 * cursor. Missing arguments throw from the Preconditions checks.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userId = AccountManager2.getInstance(getActivity()).getAccount().getUserId();
		setHasOptionsMenu(true);
		Preconditions.checkNotNull(getArguments(), "Wrong Arguments");
		Preconditions.checkArgument(getArguments().containsKey(EXTRA_DSTID));
		Preconditions.checkArgument(getArguments().containsKey(EXTRA_ISGROUP));
		isGroup = getArguments().getBoolean(EXTRA_ISGROUP);
		dstId = getArguments().getString(EXTRA_DSTID);
		avatarDrawable = new AvatarDrawable(BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_default_contact_icon));
		addGrid = (GridView) view.findViewById(R.id.addGrid);
		addGrid.setAdapter(new AddGridAdapter(getActivity(), isGroup));
		addGrid.setOnItemClickListener(itemClickListener);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setSelector(getResources().getDrawable(android.R.color.transparent));
		getListView().setDivider(getResources().getDrawable(android.R.color.transparent));
		loadDstInfo(dstId);
		// Restore a previously saved draft into the input box, then drop it
		Uri uri = MessageEntry.getContentUri(userId).buildUpon().appendPath(dstId)
				.appendPath(isGroup ? "1" : "0").build();
		// Uses the same dstId and group path as the loader and restores only the first Draft row.
		Cursor cursor = getActivity().getContentResolver().query(uri,
				new String[] { "msg_content" },
				"msg_status=" + MSG_STATUS.Draft.ordinal(), null, null);
		if (cursor.moveToFirst()) {
			inputEditText.setText(cursor.getString(0));
			// Drafts for this dstid are deleted once restored, so they are not listed or restored
			// twice; onDestroyView writes a fresh one if text remains.
			getActivity().getContentResolver().delete(
					MessageEntry.getContentUri(userId),
					"msg_status=" + MSG_STATUS.Draft.ordinal() + " and dstid=" + dstId,
					null);
		}
		cursor.close();
		// Loader id 0 is the only loader; search changes and onResume restart this same id.
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * The camera result is uploaded only when this is non-null and the file exists.
	 */
	File cameraFile;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results return here, including those meant for fileSender.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 778: // capture new image
			if (cameraFile != null && cameraFile.exists()) {
				new CameraUploadTask(this).execute();
			}
			break;
		case 2222: // send local image
			// The picked URI is turned into a file path by getPathFromUri; an empty or null path
			// sends nothing.
			Uri uri = data.getData();
			String path = getPathFromUri(getActivity(), uri);
			if(!TextUtils.isEmpty(path)){
				File file = new File(path);
				new FileUploadTask(this).execute(file);
			}

			break;
		case 1234:
			if (data != null && data.hasExtra("filepath")) {
				// The path from the "filepath" extra is sent as a voice message without an
				// existence check, whereas the video case checks first.
				String voicePath = data.getStringExtra("filepath");
				
				YoushiMsgService.sendVoiceMessage(getActivity(), isGroup,
						dstId, voicePath);
			}
			break;
		case 4324:
			if (data != null
					&& data.hasExtra("com.quanelia.youshi.MicroClassRecordActivity.EXTRA_MICROCLASS_PATH")) {
				String vedioPath = data
						.getStringExtra("com.quanelia.youshi.MicroClassRecordActivity.EXTRA_MICROCLASS_PATH");
				File file = new File(vedioPath);
				// Video is sent only if a file exists at the returned path.
				if (file.exists()) {
					YoushiMsgService.sendVideoMessage(getActivity(), isGroup,
							dstId, file.getPath());
				}
			}
			break;
		case 291:
		case 294:
			// Forwarded to the FileSender created in uploadFile, so fileSender must already be set
			// when these codes arrive.
			fileSender.handleResult(requestCode, data);
			break;

		default:
			break;

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unmatched items fall through to the superclass, and its answer is returned.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_detialinfo:
			if (isGroup) {
				startActivity(DstInfoActivity.newGroupIntent(getActivity(), dstId));
			} else {
				startActivity(DstInfoActivity.newContactIntent(getActivity(), dstId));
			}
			getActivity().overridePendingTransition(R.anim.trans_enter,
					R.anim.trans_exit);
			break;
		case R.id.menu_chat_overflow:
			// Anchors the popup to the overflow item's view found in the activity.
			PopupMenu overflowMenu = new PopupMenu(getActivity(),
					getActivity().findViewById(R.id.menu_chat_overflow));
			overflowMenu.inflate(R.menu.chat_message_overflow);
			// Shown only in a group, for its creator, when a creator is known. For example, user
			// "12" in a group created by "12" sees it, while a null or empty creator hides it.
			overflowMenu	
					.getMenu()
					.findItem(R.id.chat_overflow_addMember)
					.setVisible(
							isGroup
									&& Objects
											.equal(AccountManager2
													.getInstance(getActivity())
													.getAccount().getUserId(),
													groupCreator)&&!TextUtils.isEmpty(groupCreator));
			// Create-group appears only in one-to-one chats.
			overflowMenu
					.getMenu()
					.findItem(R.id.chat_overflow_creategroup)
					.setVisible(!isGroup?true:false);

			overflowMenu.setOnMenuItemClickListener(this);
			overflowMenu.show();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.chat_clear_history:
			// Deletes every row whose dstid matches, regardless of status or message type, so
			// drafts go too.
			getActivity().getContentResolver().delete(
					MessageEntry.getContentUri(userId), "dstid=" + dstId, null);
			return true;
		case R.id.chat_overflow_addMember:
			startActivity(MultipleContactAcitivity.newAddMemberIntent(getActivity(), dstId));
			getActivity().overridePendingTransition(R.anim.trans_enter,
					R.anim.trans_exit);
			return true;
		case R.id.chat_overflow_creategroup:
			// A new group starts with the current contact as its only preselected member.
			ArrayList<String> members = new ArrayList<>();
			members.add(dstId);
			startActivity(MultipleContactAcitivity.newCreateGroupIntent(getActivity(), members));
			getActivity().overridePendingTransition(R.anim.trans_enter,
					R.anim.trans_exit);
			return true;
		case R.id.chat_overflow_sync_chathistory:
			UserAccount account = AccountManager2.getInstance(getActivity()).getAccount();
			// The listener on the instance returned by getInstance is replaced with this
			// fragment's syncListener before the request. The user id and dstId are parsed with
			// Integer.parseInt, so a non-numeric value throws NumberFormatException.
			MessageSyncClient syncClient = MessageSyncClient.getInstance().setListener(syncListener);
			// group history is requested with owner id 0
			syncClient.syncHistory(isGroup ? 0 : Integer.parseInt(account.getUserId()),
					Integer.parseInt(dstId),
					isGroup ? MSG_TYPE.GRPMSG : MSG_TYPE.CHATMSG, 0L);
			return true;
		default:
			return false;
		}
	}

	/**
	 * Created again each time the options menu is built; onClose reads its query.
	 */
	private ChatSearchView searchView;

	/**
	 * Null until applyColorScheme receives a bitmap; icon tints fall back to white while it is
	 * null.
	 */
	private ColorScheme colorScheme;

	/**
	 * Null means no filter. onQueryTextChange sets it, and onCreateLoader reads it to choose the
	 * filtered URI.
	 */
	private String searchQuery;

	/**
	 * Runs again after applyColorScheme invalidates the menu, so each icon picks up the current
	 * iconColor, or white before any scheme exists.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.chat_msg_menu, menu);
		menu.findItem(R.id.menu_chat_overflow).setIcon( DrawableUtils.getTintedDrawable(getResources(),R.drawable.ic_action_menu_overflow, colorScheme==null?getResources().getColor(android.R.color.white):colorScheme.iconColor));		
		MenuItem item = menu.findItem(R.id.menu_search);
		item.setIcon(DrawableUtils.getTintedDrawable(getResources(),R.drawable.abc_ic_search_api_mtrl_alpha, colorScheme==null?getResources().getColor(android.R.color.white):colorScheme.iconColor));

		menu.findItem(R.id.menu_detialinfo).setIcon(DrawableUtils.getTintedDrawable(getResources(),isGroup?R.drawable.ic_action_contactinfo:R.drawable.ic_action_social_person_outline,colorScheme==null?getResources().getColor(android.R.color.white):colorScheme.iconColor));

		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// A new search view is created for every menu build, and this fragment listens for its
		// text changes and close.
		searchView = new ChatSearchView(this,getActivity());
		searchView
				.setQueryHint(getString(R.string.messages_search_hint));
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		searchView.setIconifiedByDefault(false);
		item.setActionView(searchView);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// With a query the URI gains a "filter" segment and the encoded text, for example
		// .../dstId/0/filter/hi for "hi" in a contact chat. Rows are sorted by creation time
		// ascending, so the newest message is last.
		Uri uri = null;
		if (searchQuery != null) {
			uri = MessageEntry.getContentUri(userId).buildUpon().appendPath(dstId)
					.appendPath(isGroup ? "1" : "0").appendPath("filter")
					.appendPath(Uri.encode(searchQuery)).build();

		} else {
			uri = MessageEntry.getContentUri(userId).buildUpon().appendPath(dstId)
					.appendPath(isGroup ? "1" : "0").build();
		}
		// skip drafts and messages whose result is -1
		return new CursorLoader(
				getActivity(),
				uri,
				null,
				"msg_status != ? and msg_type=? and (msg_result != ? or msg_result is NULL)",
				new String[]{String.valueOf(MSG_STATUS.Draft
						.ordinal()),
						String.valueOf(isGroup?MSG_TYPE.GRPMSG.ordinal():MSG_TYPE.CHATMSG
								.ordinal()),"-1",
								}, "msg_creattime asc");
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submission to the SearchView; filtering happens on each text
		// change instead.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// An empty string becomes null, so a cleared box means the same as no filter.
		String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
		// Nothing to do if both the current and the new filter are empty
		if (searchQuery == null && newFilter == null) {
			return true;
		}
		// Don't do anything if the new filter is the same as the current filter
		if (searchQuery != null && searchQuery.equals(newFilter)) {
			return true;
		}
		// Updates current filter to new filter
		searchQuery = newFilter;
		// Restarts the loader. This triggers onCreateLoader(), which builds the
		// necessary content Uri from searchQuery.
		getLoaderManager().restartLoader(0, null, this);
		return true;
	}

	@Override
	public boolean onClose() {
		if(!TextUtils.isEmpty(searchView.getQuery())){
			searchView.setQuery(null, true);
		}
		return true;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.b(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		DebugLog.log("zenodev", getClass().getSimpleName() + " onLoadFinished");
		adapter.b(data);
		// Each finished load sets this conversation's UNREAD rows to READ, so keeping the chat
		// open marks arriving messages as read.
		ContentValues cValues = new ContentValues();
		cValues.put("msg_status",
				Integer.valueOf(MSG_STATUS.READ.ordinal()));
		getActivity().getContentResolver().update(
				MessageEntry.getContentUri(userId), cValues,
				"dstid=? and msg_status=?",
				new String[] { dstId,
						String.valueOf(MSG_STATUS.UNREAD.ordinal()) });
	}

	private String logTag = ChatMessageFragment.class.getSimpleName();

	@Override
	public void onFileSent(File file, int requestCode) {
		YoushiMsgService
				.sendRecordMessage(getActivity(), isGroup, dstId, file
						.getPath(), String.valueOf(requestCode));
	}

	@Override
	public void onLog(String message) {
		Log.v(logTag, message);
	}

	@Override
	public void onUploadResult(final UploadResult result) {
		// Runs UploadResultTask on the UI thread; getActivity() must be non-null when the result
		// arrives.
		getActivity().runOnUiThread(new UploadResultTask(this, result));
	}

	@Override
	public void onStarted() {
	}

	/**
	 * Each back press closes one panel, in the order add grid, face grid, voice mode, and returns
	 * true. Only when none is open does it cancel the adapter's static loading task and return
	 * false, leaving back handling to the caller.
	 */
	public boolean onBackPressed() {
		if(addGrid.getVisibility()==View.VISIBLE){
			addGrid.setVisibility(View.GONE);
		}else if (getView() != null
				&& getView()
						.findViewById(R.id.faceGrid)
						.getVisibility() == View.VISIBLE) {
			getView().findViewById(R.id.faceGrid)
					.setVisibility(View.GONE);
		} else if (voiceRecordButton.getVisibility()==View.VISIBLE) {
			// Leaving voice mode goes through the same path as pressing the keyboard button.
			updateInputMode(keyboardButton,true);
		} else {
			if (MessageCursorAdapter.loadingTask != null) {
				MessageCursorAdapter.loadingTask.cancel(true);
				MessageCursorAdapter.loadingTask = null;
			}
			return false;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarting instead of reusing the loader rebuilds the query from the current searchQuery
		// whenever the fragment returns.
		getLoaderManager().restartLoader(0, null, this);
	};

	@Override
	public void onPause() {
		// Only a player that is playing is stopped, released and cleared; a paused or idle one
		// stays in the static field.
		if (MessageCursorAdapter.mediaPlayer != null
				&& MessageCursorAdapter.mediaPlayer.isPlaying()) {
			MessageCursorAdapter.mediaPlayer.stop();
			MessageCursorAdapter.mediaPlayer.release();
			MessageCursorAdapter.mediaPlayer = null;
		}
		super.onPause();
	};

	@Override
	public void onDestroyView() {
		// loadDstInfo assigns adapter on every branch, so it exists once onViewCreated has
		// completed.
		adapter.release();
		if (getActivity() != null) {
			String content = inputEditText.getText().toString();
			// Non-empty text becomes a Draft row with a random id and the current time, which
			// onViewCreated restores next time; empty text deletes any draft for this dstid.
			// Integer.valueOf requires dstId to be numeric.
			if (!TextUtils.isEmpty(content)) {
				// keep the unsent text as a draft message
				MessageSender
				.saveMessage(
						getActivity(),
						userId,
						isGroup ? MSG_TYPE.GRPMSG
								: MSG_TYPE.CHATMSG,

						CHAT_TYPE.TEXT,
						Integer.valueOf(dstId),
						AccountManager2
								.getInstance(getActivity())
								.getAccount().getUserId(),
						false,
						content,
						content,
						UUID.randomUUID().toString(),
						MSG_STATUS.Draft,
						System.currentTimeMillis());
			} else {

				getActivity().getContentResolver().delete(
						MessageEntry.getContentUri(userId),
						"msg_status="
								+ MSG_STATUS.Draft
										.ordinal()
								+ " and dstid=" + dstId,
						null);
			}
		}
		// Cancels any avatar load still pending, so Picasso does not deliver to this view after it
		// is destroyed.
		Picasso.with(getActivity()).cancelRequest(avatarTarget);
		super.onDestroyView();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Also runs for setText calls, such as draft restore and clearing after a send, so the
		// buttons stay in step.
		updateSendButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Editing through EmojiconsFragment changes the text, so onTextChanged updates the send
		// button here too.
		EmojiconsFragment.input(inputEditText, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(inputEditText);
	}
	
	/**
	 * A content URI is queried for the MediaStore DATA column, and the first row's value is
	 * returned; a file URI returns its path. Any other scheme, an empty result or an exception
	 * gives null, and column names are logged verbosely on each content query.
	 */
	public static String getPathFromUri(final Context context, final Uri uri) {
		String ret = null;
	    if ("content".equalsIgnoreCase(uri.getScheme())) {
	            Cursor cursor = null;
	            try {
	        		cursor = context.getContentResolver().query(uri, null, null, null, null);
	    		for (int i = 0; i < cursor.getColumnCount(); i++) {
	    			Log.v(ChatMessageFragment.class.getSimpleName(), cursor.getColumnName(i));
	    		}
	    		// Throws when DATA is absent, and the catch below turns that into a null result.
	    		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    		if (cursor.moveToFirst()) {
	    			return cursor.getString(columnIndex);
	    		}
	            } catch (Exception e) {
	            } finally {
	            	if (cursor != null) {
	            		cursor.close();
	            	}
	            }
	    }
	    else if ("file".equalsIgnoreCase(uri.getScheme())) {
	            return uri.getPath();
	    }

	   
	    return ret;
	}

	/**
	 * Handles taps in the add grid; attached in onViewCreated.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AddItemClickListener(this);

}
