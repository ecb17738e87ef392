/*
 * Lets the user pick friends from a multi-select contact list to start a conversation. Two intent
 * builders choose the mode: type 0 passes a list of contact ids to preselect, and type 1 passes a
 * group id whose members are left out of the list. initList reads the mode, builds the adapter and
 * computes the exclusion clause before starting the loader, because onCreateLoader appends that
 * clause to its friend query. The floating button is shown while something is selected, and
 * ConversationClickListener handles its click.
 */
package com.quanelia.youshi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.quanelia.youshi.adapter.ContactRecyclerAdapter;
import com.quanelia.youshi.adapter.ContactSelectionListener;
import com.quanelia.youshi.adapter.ContactViewHolder2;

import java.util.ArrayList;

/**
 * 建立会话的Activity，需要选择参与人
 */
public class CreateConversationActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks, ContactSelectionListener {

	public static final String TAG = CreateConversationActivity.class
			.getSimpleName();

	private FloatingActionButton fabButton;

	/**
	 * 0 selects the preselect mode and 1 the group mode; it stays 0 when the intent has no
	 * CHOICE_TYPE.
	 */
	int choiceType = 0;

	/**
	 * Type 1: DST_ID_ARRAY holds one group id as a string, which initList puts into the
	 * group-member query.
	 */
	public static Intent createIntentForIds(Context context,
			String dstIdArray) {
		Intent intent = new Intent(context, CreateConversationActivity.class);
		intent.putExtra("CHOICE_TYPE", 1);
		intent.putExtra("DST_ID_ARRAY", dstIdArray);
		return intent;
	}

	/**
	 * Type 0: DST_ID_ARRAY holds an integer list of contact ids to mark as selected.
	 */
	public static Intent createIntentForIdList(Context context,
			ArrayList<Integer> idList) {
		Intent intent = new Intent(context, CreateConversationActivity.class);
		intent.putExtra("CHOICE_TYPE", 0);
		intent.putIntegerArrayListExtra("DST_ID_ARRAY", idList);
		return intent;
	}

	/**
	 * Empty by default, so without group members the loader query gets no extra filter.
	 */
	private String excludeClause = "";

	private void initList() {
		RecyclerView listView = (RecyclerView) findViewById(R.id.recyclerView);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);

		adapter = new ContactRecyclerAdapter(this, this);
		adapter.setSelectionMode(2);
		listView.setLayoutManager(layoutManager);
		listView.setAdapter(adapter);
		if (getIntent().hasExtra("CHOICE_TYPE")) {
			choiceType = getIntent().getIntExtra("CHOICE_TYPE", 0);
		}
		// Each id is marked as selected before the loader delivers a cursor, and the button is
		// updated to match.
		if (choiceType == 0 && getIntent().hasExtra("DST_ID_ARRAY")) {
			ArrayList<Integer> contactIds = getIntent()
					.getIntegerArrayListExtra("DST_ID_ARRAY");
			for (int i = 0; i < contactIds.size(); i++) {
				adapter.selectById(contactIds.get(i));
			}
			adapter.notifyDataSetChanged();
			updateFabVisibility();
		} else {
			// This branch also runs for type 0 without an id list, where dstIdArray is then null.
			dstIdArray = getIntent().getStringExtra("DST_ID_ARRAY");

			// Reads the members of this group stored for the current account; both values are
			// concatenated directly into the selection.
			Cursor cursor = getContentResolver()
					.query(GroupUserTable.groupUsersUri,
							null,
							"groupId=" + dstIdArray
									+ " and belong="
									+ currentAccount.getUserId(), null, null);

			if (cursor != null) {
				StringBuffer excludeIds = new StringBuffer();
				// Each member adds " and _id!=N"; e.g. members 5 and 9 give " and _id!=5 and
				// _id!=9", which appends directly to the base selection in onCreateLoader.
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor
							.getColumnIndex("_id"));
					excludeIds.append(" and ");
					excludeIds.append("_id!=" + id);
				}
				excludeClause = excludeIds.toString();
				cursor.close();
			}
		}
		// Started only after excludeClause is final, since onCreateLoader reads it.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	String dstIdArray;

	ContactRecyclerAdapter adapter;

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_action_hardware_keyboard_arrow_left);
		toolbar.setTitle(R.string.create_conversation_title);
		toolbar.setNavigationOnClickListener(new ConversationCloseListener(
				this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_create_conversation;
	}

	/**
	 * In both modes the result is the same: the button is shown when at least one item is selected
	 * and hidden otherwise.
	 */
	private void updateFabVisibility() {
		if (adapter.selectedItems.size() > 0) {
			if (choiceType == 0) {
				if (adapter.selectedItems.size() > 0) {
					fabButton.show();
				} else {
					fabButton.hide();
				}
			} else {
				fabButton.show();
			}
		} else {
			fabButton.hide();
		}
	}

	@Override
	protected void initViews(Bundle savedInstance) {
		super.initViews(savedInstance);

		initToolbar();
		// The button is looked up before initList, because initList can call updateFabVisibility,
		// which uses it.
		fabButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
		fabButton.hide();
		initList();
		fabButton.setOnClickListener(new ConversationClickListener(this));
	}

	public void onCursorLoaded(Loader loader, Cursor data) {
		adapter.changeCursor(data);
	}

	@Override
	public void onItemClick(ContactViewHolder2 holder) {
		adapter.selectContact(holder);
		updateFabVisibility();
	}

	@Override
	public boolean onItemLongClick(ContactViewHolder2 holder) {
		return false;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Selects friends of the current account, without the excluded ids, sorted by
		// contactStatus descending and then bookLabel ascending.
		return new CursorLoader(this, ContactTable.contactsUri, null,
				"isFriend=1 and belong="
						+ currentAccount.getUserId() + excludeClause,null,
				"contactStatus desc ,bookLabel asc");
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onCursorLoaded(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {

		// On reset the adapter drops its cursor so it no longer points to data the loader is
		// releasing.
		adapter.changeCursor((Cursor) null);
	}
}
