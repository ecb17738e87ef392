/*
 * Shows one conversation, either with a contact or with a group, for the default account, and
 * sends text, voice, images, files and recordings into it. Factory methods put the target id and
 * group flag into the arguments, and onCreate reads them together with the account's user id.
 * onViewCreated builds the adapter, fills the header and starts the loader. Each load swaps the
 * cursor into the adapter and marks that conversation's unread rows as read. Attachment screens
 * are started with request codes, and onActivityResult matches those same codes to pass each
 * result on to MessageCleanup.
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.emoji.Emojicon;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage.Mode;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.MessageTable.Status;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;
import com.velbetor.youshi.lib.util.ColorScheme;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.google.common.base.Objects;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MicroClassRecordActivity;
import com.quanelia.youshi.MicroClassRecordActivity.FLAG;
import com.quanelia.youshi.adapter.ChatBottomPopAdapter;
import com.quanelia.youshi.adapter.MessageCursorAdapter;
import com.quanelia.youshi.util.AvatarHelper;
import com.quanelia.youshi.util.PaletteGenerator;
import com.quanelia.youshi.view.MessagePopLayout;
import com.quanelia.youshi.widget.ChatHelperLayout;
import com.quanelia.youshi.widget.PickerCallback;
import com.quanelia.zenolib.drawable.TintedBitmapDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

/**
 * Receives callbacks from the message loader, the image chooser library, the child
 * EmojiconsFragment and the ChatHelperLayout; onCreateView registers the last two.
 */
public class ChatFragment extends ListFragment implements LoaderCallbacks, ImageChooserListener,
		OnBackspaceListener, OnEmojiconSelectedListener, PickerCallback {

	private String tag = ChatFragment.class.getSimpleName();

	/**
	 * Chooses between MessageType.group and MessageType.chat in every query and send, and between
	 * GroupTable and ContactTable in loadHeader; ChatOverflowListener reads it directly.
	 */
	boolean isGroup = false;

	// 可以是联系人/大厅
	String dstId;
	/**
	 * Taken from the arguments, fullName and email are used only when the contact id has no row in
	 * the contact table.
	 */
	private String fullName;
	private String email;
	/**
	 * Group creator read in loadHeader; the overflow menu compares it with the current user id to
	 * decide whether to show add-member.
	 */
	private String creator;

	/** 会话对象是否在联系人表中 */
	private boolean isContact = true;

	/**
	 * User id of the default account, kept as a string: it is joined into every "belong="
	 * selection and parsed with Integer.parseInt when sending.
	 */
	String ownerId;

	/**
	 * Stays null until applyAvatarTheme runs, and until then the menu icons fall back to white.
	 */
	private ColorScheme palette;

	/** 会话对象的默认头像 */
	Bitmap avatarBitmap, defaultAvatar;

	private InputMethodManager inputMethodManager;

	/** 图片选择 */
	private ImageChooserManager imageChooser;
	/** 临时文件存放路径 */
	File tempFile;

	/**
	 * Default account loaded in onCreate; its full name and email are attached to every outgoing
	 * message.
	 */
	ZenoAccount account;

	/**
	 * Found in onCreateView; it owns the text field used by the emoji callbacks and decides first
	 * whether a back press is consumed.
	 */
	private ChatHelperLayout chatHelper;

	/**
	 * Empty public constructor needed so the system can recreate the fragment; all state comes
	 * back through the argument Bundle.
	 */
	public ChatFragment() {
	}

	/**
	 * Contact chat without a fallback name or email, so loadHeader shows the unknown-name string
	 * if the contact row is missing.
	 */
	public static ChatFragment newInstance(int dstId) {
		ChatFragment fragment = new ChatFragment();
		Bundle args = new Bundle();
		args.putInt("EXTRA_DST_ID", dstId);
		args.putBoolean("EXTRA_IS_GROUP", false);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Contact chat whose name and email let loadHeader build a header and a remote avatar request
	 * when the id is not in the contact table.
	 */
	public static ChatFragment newInstance(int dstId, String fullName, String email) {
		ChatFragment fragment = new ChatFragment();
		Bundle args = new Bundle();
		args.putInt("EXTRA_DST_ID", dstId);
		args.putBoolean("EXTRA_IS_GROUP", false);
		args.putString("EXTRA_FULL_NAME", fullName);
		args.putString("EXTRA_EMAIL", email);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Returns a local path for content or file URIs, or null for other schemes, a null or empty
	 * cursor, or when the provider lacks the DATA column.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		String result = null;

		// For content URIs every column is queried and the MediaStore DATA column is read from the
		// first row only.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					(null),
					(null), (null), (null));

			if (cursor != null) {
				try {
					// getColumnIndex returns -1 when the provider has no DATA column, so that case
					// leaves result null.
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (columnIndex >= 0 && cursor.moveToFirst()) {
						result = cursor.getString(columnIndex);
					}
				} finally {
					// Closing in finally releases the cursor even when reading the column throws.
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// A file URI's path is already a filesystem path.
			result = uri.getPath();
		}
		return result;
	}

	/**
	 * Picasso keeps targets only weakly, so this field holds the target alive for the load started
	 * in loadHeader and lets onDestroyView cancel that same request.
	 */
	private Target avatarTarget = new BitmapLoadTarget(this);

	/**
	 * Derives a ColorScheme from the avatar bitmap and applies it to the menu icons, action bar,
	 * up arrow, status bar, message adapter and chat helper; a null bitmap changes nothing.
	 * palette is assigned before invalidateOptionsMenu so that onCreateOptionsMenu tints with the
	 * new foreground color. The method calls getActivity() and uses adapter and chatHelper, so it
	 * must run while attached and after onViewCreated has created the adapter.
	 */
	void applyAvatarTheme(Bitmap resource) {

		if (resource != null) {
			ColorScheme newPalette = new PaletteGenerator(resource).getPalette();
			this.palette = newPalette;
			getActivity().invalidateOptionsMenu();

			// The darker shade is used only for the status bar; the action bar keeps the plain
			// background color.
			int newColor = MessagePopLayout.darkenColor(newPalette.backgroundColor);

			if (getActivity() instanceof BaseActivity) {
				BaseActivity activity = (BaseActivity) getActivity();
				ActionBar ab = ((BaseActivity) getActivity()).getSupportActionBar();
				if (ab != null) {
					ab.setBackgroundDrawable(new ColorDrawable(newPalette.backgroundColor));
					ab.setHomeAsUpIndicator(TintedBitmapDrawable.fromColor(
							getResources(),
							R.drawable.ic_action_hardware_keyboard_arrow_left,
							this.palette == null ? getResources().getColor(
									android.R.color.white) : this.palette.foregroundColor));
					ab.invalidateOptionsMenu();
					activity.syncUi.applyColorScheme(newPalette);

					// Window.setStatusBarColor exists only from API 21.
					if (Build.VERSION.SDK_INT >= 21) {
						getActivity().getWindow().setStatusBarColor(
								newColor);
					}
				}
			}

			adapter.setColorTheme(newPalette);
			chatHelper.applyColorScheme(newPalette);
		}
	}

	/**
	 * With the group flag set, loadHeader reads GroupTable and all queries and sends use
	 * MessageType.group.
	 */
	public static ChatFragment newGroupInstance(int dstId) {
		ChatFragment fragment = new ChatFragment();
		Bundle args = new Bundle();
		args.putInt("EXTRA_DST_ID", dstId);
		args.putBoolean("EXTRA_IS_GROUP", true);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 从图库或拍照中选择照片
	 */
	@SuppressWarnings("deprecation")
	private void startImageChooser(int requestCode) {
		// Builds a new manager for each request: photo items use code 291 and camera items 294.
		// onActivityResult submits the result to the same manager. A failure to launch is only
		// printed.
		imageChooser = new ImageChooserManager(this,
				requestCode);
		imageChooser.setImageChooserListener(this);
		try {
			// 开始选择
			imageChooser.choose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the header row matching both the id and ownerId. A found contact gets a default avatar
	 * chosen from its user type and whether gender equals 1. A missing contact sets isContact to
	 * false, uses fullName or the unknown-name string, and asks for a remote avatar built from the
	 * URI-encoded email. A found group supplies name, description, creator and the group default
	 * avatar. A missing group finishes the activity.
	 */
	private void loadHeader(String id) {
		String displayName = "";
		String personMessage = "";
		String imagePath = "";

		if (!isGroup) {
			Cursor cursor = getActivity().getContentResolver().query(ContactTable.contactsUri, null,
					"_id=" + id + " and belong=" + ownerId, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {

					imagePath = cursor.getString(cursor.getColumnIndex("smallAvatarPath"));
					displayName = cursor.getString(cursor.getColumnIndex("displayName"));
					personMessage = cursor.getString(cursor.getColumnIndex("personMessage"));
					int gender = cursor.getInt(cursor.getColumnIndex("gender"));
					UserType userType = UserType.fromCode(cursor.getInt(cursor
							.getColumnIndex("contactType")));

					avatarBitmap = defaultAvatar = BitmapFactory.decodeResource(getResources(),
							AvatarHelper.getDefaultAvatarRes(userType, gender == 1));
				} else {
					// isContact false hides the create-group item in the overflow popup.
					isContact = false;

					displayName = TextUtils.isEmpty(fullName) ? getString(R.string.unknowName)
							: fullName;
					avatarBitmap = defaultAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.ic_boy);

					imagePath = String.format("http://avatars.example/pages/userhead.aspx?email=%s&quality=1", Uri.encode(email));
					personMessage = "";
				}
				cursor.close();
			}
			// If the query returned a null cursor, imagePath is still empty and avatarBitmap is
			// still null, so applyAvatarTheme does nothing.
			if (TextUtils.isEmpty(imagePath)) {
				applyAvatarTheme(avatarBitmap);
			} else {
				// Asynchronous: the theme is applied later through avatarTarget, not in this call.
				Picasso.with(getActivity()).load(imagePath).into(avatarTarget);
			}
		} else {
			Cursor cursor = getActivity().getContentResolver().query(GroupTable.groupsUri, null,
					"_id=" + id + " and belong=" + ownerId, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					displayName = cursor.getString(cursor
							.getColumnIndex("name"));
					personMessage = cursor.getString(cursor
							.getColumnIndex("description"));
					creator = cursor.getString(cursor
							.getColumnIndex("creator"));

					avatarBitmap = defaultAvatar = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_group_default);

					applyAvatarTheme(avatarBitmap);
				} else {
					getActivity().finish();
				}
				cursor.close();
			}
		}

		// The title is set even when no row was found, in which case it is empty; the subtitle is
		// set only when there is a message or description.
		if (getActivity() instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) getActivity();
			activity.syncUi.setTitle(displayName);
			if (!TextUtils.isEmpty(personMessage)) {
				activity.syncUi.setSubtitle(personMessage);
			}
		}
	}

	/**
	 * Called for each finished load. It swaps the cursor into the adapter, then sets messageStatus
	 * to read directly in the database for this conversation's unread rows. A direct
	 * SQLiteDatabase update sends no content notification, so the four URIs are notified by hand,
	 * and only when a row changed. If the loader watches one of them, the reload finds no unread
	 * rows, affected is 0, and no further notification follows.
	 */
	public void onMessagesLoaded(Loader loader, Cursor data) {

		if (adapter != null) {
			adapter.swapCursor(data);
		}

		// update messages unread count to 0
		ContentValues values = new ContentValues();
		values.put("messageStatus",
				Status.read.ordinal());

		SQLiteDatabase db = YoushiDbHelper.getInstance(getContext())
				.getWritableDatabase();
		// Example: ownerId "5", a contact chat and dstId "12" give "belong=5 and messageType=<chat
		// ordinal> and goalId=12 and messageStatus=<unRead ordinal>".
		int affected = db.update("messages",
				values,
				"belong=" + ownerId + " and "
						+ "messageType="
						+ (isGroup ? MessageType.group.ordinal() : MessageType.chat.ordinal())
						+ " and "
						+ "goalId=" + dstId + " and "
						+ "messageStatus="
						+ Status.unRead.ordinal(), null);
		if (affected > 0) {
			getContext().getContentResolver().notifyChange(NoteTable.mergeNotesUri, null);
			getContext().getContentResolver().notifyChange(NoteTable.notesUri, null);
			getContext().getContentResolver().notifyChange(MessageTable.mergeMessagesUri,
					null);
			getContext().getContentResolver().notifyChange(MessageTable.messagesUri, null);
		}
	}

	/**
	 * The emoji panel's backspace deletes from the chat helper's text field.
	 */
	@Override
	public void onBackspaceClick(View v) {
		EmojiconsFragment.sendBackspace(chatHelper.getEditText());
	}

	/**
	 * Dispatches on the icon resource of the tapped item, not its position. Photo and camera start
	 * the chooser with codes 291 and 294, record expects 4324, the file picker expects 2222, and
	 * the board item runs CreateMeetingTask.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChatBottomPopAdapter adapter = (ChatBottomPopAdapter) parent.getAdapter();
		switch (adapter.getIcon(position)) {
			case R.drawable.chat_pop_photo_item_back:

				startImageChooser(291);
				break;
			case R.drawable.chat_pop_camera_item_back:
				startImageChooser(294);
				break;
			case R.drawable.chat_pop_record_item_back:
				startActivityForResult(
						MicroClassRecordActivity.newIntent(
								getActivity(), FLAG.CHATMESSAGE),
						4324);
				break;
			case R.drawable.chat_pop_board_item_back:
				new CreateMeetingTask(this).execute(new Void[0]);
				break;
			case R.drawable.chat_pop_file_item_back:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				try {
					startActivityForResult(
							Intent.createChooser(
									intent,
									getString(R.string.desc_choose_file)),
							2222);
				} catch (ActivityNotFoundException ex) {

					Toast.makeText(getActivity(),
							getString(R.string.no_file_explore_info),
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onEmojiconSelected(Emojicon emojicon) {

		EmojiconsFragment.inputEmojicon(chatHelper.getEditText(), emojicon);
	}

	/**
	 * Starts cropping the picked original and stores the returned file in tempFile; the 778 branch
	 * of onActivityResult compresses it only if it exists.
	 */
	@Override
	public void onImageChosen(ChosenImage image) {
		tempFile = AvatarHelper.startCropImage(this, new File(image.getFilePathOriginal()), false);
	}

	/**
	 * Sends the recorded file from the chat helper as a voice message, passing the helper's type
	 * value through unchanged.
	 */
	@Override
	public void onFileReady(File result, int type) {
		MessageCleanup.sendVoice(
				getActivity(), account.getFullName(), account.getEmail(),
				isGroup ? MessageType.group : MessageType.chat,
				Integer.parseInt(ownerId), Integer.parseInt(dstId),
				result, type);
	}

	/** 图片选择出错时回调 */
	@Override
	public void onError(String message) {
		Log.v(tag, message);
	}

	/**
	 * Returns true when the chat helper consumed the back press, for example by closing a panel.
	 * Otherwise it cancels the adapter's shared loading task and returns false, so the caller goes
	 * ahead with its normal back handling.
	 */
	public boolean cancelPlayback() {
		boolean result = true;

		// do we currently have a menu visible, make sure we hide that if
		// so
		// on return press
		if (!chatHelper.handleBackPress()) {
			if (MessageCursorAdapter.loadingTask != null) {
				MessageCursorAdapter.loadingTask.cancel(true);
				MessageCursorAdapter.loadingTask = null;
			}
			result = false;
		}
		return result;
	}

	@Override
	public void sendText(String content) {
		MessageCleanup.sendText(getContext(), account.getFullName(),
				account.getEmail(), isGroup ? MessageType.group : MessageType.chat,
				Integer.parseInt(ownerId), Integer.parseInt(dstId), content);
	}

	/**
	 * Created in onViewCreated and released in onDestroyView.
	 */
	private MessageCursorAdapter adapter;

	/**
	 * Only RESULT_OK is handled. The image path is a chain: 291 or 294 go to the chooser, then
	 * onImageChosen crops, 778 compresses in ImageCompressTask2, and that opens PicEditActivity,
	 * whose 1234 result is sent as an image. 2222 sends a picked file and 4324 sends a recorded
	 * class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
				case 294:
				case 291:
					// Fields are not saved across recreation, so the manager is rebuilt with the
					// same request code when the fragment was recreated while the picker was open.
					if (imageChooser == null) {
						imageChooser = new ImageChooserManager(this, requestCode);
						imageChooser.setImageChooserListener(this);
					}
					imageChooser.submit(
							requestCode, resultIntent);
					break;
				case 778:
					// 裁剪完成后压缩并进入图片编辑
					if (tempFile != null && tempFile.exists()) {
						new ImageCompressTask2(this).execute(new File[0]);

					}
					break;
				case 1234:
					if (resultIntent != null && resultIntent.hasExtra("filepath")) {
						String path = resultIntent.getStringExtra("filepath");
						MessageCleanup.sendImage(
								getContext(), account.getFullName(), account
										.getEmail(), isGroup ? MessageType.group
										: MessageType.chat, Integer.parseInt(ownerId), Integer
										.parseInt(dstId),
								new File(path));
					}
					break;
				case 2222:
					Uri uri = resultIntent.getData();
					// getPathFromUri yields null for other schemes or providers without a DATA
					// column, and then nothing is sent.
					String filePath = getPathFromUri(getActivity(), uri);
					if (!TextUtils.isEmpty(filePath)) {
						MessageCleanup.sendFile(
								getActivity(), account.getFullName(), account.getEmail(),
								isGroup ? MessageType.group : MessageType.chat,
								Integer.parseInt(ownerId), Integer.parseInt(dstId),
								new File(filePath));
					}
					break;
				case 4324:
					if (resultIntent != null && resultIntent.hasExtra("EXTRA_MICRO_CLASS_PATH")) {
						File file = new File(resultIntent
								.getStringExtra("EXTRA_MICRO_CLASS_PATH"));
						MessageCleanup.sendMicroClass(
								getActivity(), account.getFullName(), account.getEmail(),
								isGroup ? MessageType.group : MessageType.chat,
								Integer.parseInt(ownerId), Integer.parseInt(dstId),
								file, Mode.SinglePage);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Must run before onViewCreated, because the header and loader selections use ownerId and
	 * dstId. A missing EXTRA_DST_ID reads as 0.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();
		ownerId = account.getUserId();

		setHasOptionsMenu(true);

		dstId = String.valueOf(getArguments().getInt(
				"EXTRA_DST_ID"));
		fullName = getArguments().getString("EXTRA_FULL_NAME");
		email = getArguments().getString("EXTRA_EMAIL");
		isGroup = getArguments().getBoolean("EXTRA_IS_GROUP", false);
	}

	/**
	 * Selects every message of this conversation for this owner from the merged URI, oldest first,
	 * so new messages appear at the end of the list.
	 */
	@Override
	public Loader onCreateLoader(int arg0, Bundle ags1) {
		String sortOrder = "messageTime asc";
		String selection = "belong=" + ownerId + " and "
				+ "messageType" + "="
				+ (isGroup ? MessageType.group.ordinal() : MessageType.chat.ordinal())
				+ " and " + "goalId" + "="
				+ dstId;

		CursorLoader loader = new CursorLoader(
				getActivity(),
				MessageTable.mergeMessagesUri, null,
				selection, null, sortOrder);
		return loader;

	}

	/**
	 * Runs again after each invalidateOptionsMenu from applyAvatarTheme, tinting both icons with
	 * the palette's foreground color, or white while palette is null.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(
				R.menu.chat_msg_menu, menu);
		menu.findItem(R.id.menu_chat_overflow).setIcon(
				TintedBitmapDrawable.fromColor(getResources(),
						R.drawable.ic_action_menu_overflow, palette == null ? getResources()
								.getColor(
										android.R.color.
												white)
								: palette.foregroundColor));
		menu.findItem(R.id.menu_detialinfo).setIcon(
				TintedBitmapDrawable.fromColor(getResources(),
						R.drawable.ic_action_social_person_outline, palette == null ? getResources()
								.getColor(
										android.R.color.
												white)
								: palette.foregroundColor));
	}

	/**
	 * Uses replace rather than add for the emoji child fragment, so a recreated view does not
	 * stack a second one in faceGrid.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_list, container, false);

		EmojiconsFragment emojiFrag = new EmojiconsFragment();
		emojiFrag.setBackspaceListener(this);
		emojiFrag.setEmojiconListener(this);

		getChildFragmentManager().beginTransaction().replace(R.id.faceGrid, emojiFrag).commit();

		chatHelper = (ChatHelperLayout) view.findViewById(R.id.chatHelperLayout);
		chatHelper.setIsGroup(isGroup);
		chatHelper.setChatCallBack(this);

		this.inputMethodManager = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		return view;
	}

	@Override
	public void onDestroyView() {

		if (adapter != null) {
			adapter.release();
		}
		// Cancelling stops a late avatar load from theming a destroyed view.
		Picasso.with(getActivity()).cancelRequest(avatarTarget);
		super.onDestroyView();
	}

	/**
	 * Raw LoaderCallbacks deliver an Object, which is the Cursor from the CursorLoader.
	 */
	@Override
	public void onLoadFinished(Loader arg0, Object arg1) {
		onMessagesLoaded(arg0, (Cursor) arg1);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the cursor from the adapter before the loader closes it.
		adapter.swapCursor(null);
	}

	/**
	 * Returns true for the two items handled here. Add-member is shown only in a group whose
	 * non-empty creator equals the current user id. Create-group is shown only in a contact chat
	 * whose target is still in the contact table.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.menu_detialinfo:
				if (isGroup) {
					startActivity(DstInfoActivity.createGroupIntent(getActivity(), dstId));
				} else {
					startActivity(DstInfoActivity.createContactIntent(getActivity(), dstId));
				}
				break;
			case R.id.menu_chat_overflow:
				View cmAnchor = getActivity().findViewById(R.id.menu_chat_overflow);
				PopupMenu popup = new PopupMenu(getActivity(), cmAnchor);
				// inflate menu res to the popup
				popup.inflate(R.menu.chat_message_overflow);
				popup.getMenu().findItem(R.id.chat_overflow_addMember)
						.setVisible(
								isGroup
										&& Objects
												.equal(
														AccountStoreImpl
																.newInstance(
																		getActivity())
																.getDefaultAccountInfo()
																.getUserId(), creator)
										&& !TextUtils.isEmpty(creator));
				// item cannot be chosen if dstContact has been deleted in
				// contact list
				popup.getMenu().findItem(
						R.id.chat_overflow_creategroup).setVisible(
						isGroup ? false : isContact);

				popup.setOnMenuItemClickListener(new ChatOverflowListener(this));
				// show the popup on the screen
				popup.show();

				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onPause() {
		// The media player is shared through a static field on the adapter; stopping and nulling
		// it keeps audio from playing after the screen is left, since a released player cannot be
		// reused.
		if (MessageCursorAdapter.mediaPlayer != null && MessageCursorAdapter.mediaPlayer.isPlaying()) {
			MessageCursorAdapter.mediaPlayer.stop();
			MessageCursorAdapter.mediaPlayer.release();
			MessageCursorAdapter.mediaPlayer = null;
		}

		super.onPause();
	}

	/**
	 * Restarts the loader so each return to the screen runs the query again. It then reads this
	 * conversation's unread rows only to log every column under "chatdebug", or logs one line when
	 * there are none; no data is changed.
	 */
	@Override
	public void onResume() {
		super.onResume();

		getLoaderManager().restartLoader(0, null, this);

		Cursor cursor = getContext().getContentResolver().query(MessageTable.messagesUri, null,
				"belong=" + ownerId + " and " + "messageType" + "="
						+ (isGroup ? MessageType.group.ordinal() : MessageType.chat.ordinal())
						+ " and " + "goalId" + "=" + dstId +
						" and " + "messageStatus"
						+ "=" + Status.unRead.ordinal(), null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					for (int i = 0; i < cursor.getColumnCount(); i++) {

						Log.e("chatdebug", cursor.getColumnName(i) + "-->" + cursor.getString(i));

					}

				} while (cursor.moveToNext());

			} else
				Log.e("chatdebug", dstId + "---->没有未读消息～～～");
			cursor.close();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter must exist before loadHeader, because applyAvatarTheme calls
		// adapter.setColorTheme.
		adapter = new MessageCursorAdapter(this);
		setListAdapter(adapter);

		getListView().setCacheColorHint(0);
		getListView().setSelector(
				getResources().getDrawable(android.R.color.transparent));
		getListView().setDivider(
				getResources().getDrawable(android.R.color.transparent));

		// init header
		loadHeader(dstId);

		getLoaderManager().initLoader(0, null, this);

	}
}
