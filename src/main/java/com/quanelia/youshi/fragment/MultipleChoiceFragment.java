/*
 * Lets the user pick several friends from the local contact list and start a new group from that
 * choice, and holds two static helpers that copy a contact or a group header into local group
 * tables. Setup in a(View, Bundle) reads the bundle, pre-checks contacts in
 * contactAdapter.checkedItems (given destination ids, or every current member of a group), then
 * calls u().a. a(int, Bundle) builds the contact query, and the resulting cursor is handed to the
 * adapter. List taps toggle entries in checkedItems, except existing group members. createGroup
 * shows a progress dialog and asks RootClientManager to create the group, with createGroupCallback
 * receiving the result; onCreateGroupFailed and onCreateGroupSucceed close that dialog.
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.adapter.ContactChoiceAdapter;
import com.quanelia.youshi.floatingactionbutton.ActionButtonController;
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;
import com.quanelia.youshi.fragment.base.BaseFloatActionListFragment;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.provider.GroupMemberUri;
import com.quanelia.zenolib.provider.GroupMessageUri;
import com.quanelia.zenolib.provider.ZenoContract;
import com.quanelia.zenolib.rootclient.GroupHeader;
import com.quanelia.zenolib.rootclient.GroupRecord;
import com.quanelia.zenolib.rootclient.RootClientManager;
import com.quanelia.zenolib.rootclient.SyncListener;
import com.quanelia.zenolib.service.YoushiMsgService;
import com.quanelia.zenolib.util.PinyinIndexer;

import java.util.ArrayList;

public class MultipleChoiceFragment extends BaseFloatActionListFragment implements android.support.v7.widget.aq,
		android.support.v7.widget.ar,android.support.v4.app.ar{

	/**
	 * Only a non-null list puts a bundle with the destination id list under the DSTID key into g;
	 * with null, this method passes no bundle at all.
	 */
	public static MultipleChoiceFragment createWithDstIds(
			ArrayList dstIdsList) {
		
		MultipleChoiceFragment uf=new MultipleChoiceFragment();
		if(dstIdsList!=null){
			Bundle args=new Bundle();
			args.putStringArrayList("com.quanelia.youshi.MultipleChoiceFragment.EXTRA_DSTID_ARRAY", dstIdsList);
			uf.g(args);
		}
		return uf;
	}
	
	/**
	 * Inserts the given contact as a member of the given group into the local group member table.
	 * @param context
	 * @param userId
	 * @param contactId
	 * @param groupId
	 */
	@SuppressLint("DefaultLocale") 
	public static void insertSelfContact(Context context,String userId,int contactId,int groupId){
		Account2 acc=AccountManager2.getInstance(context).getAccount();
		// When contactId is the signed-in user's own id, the row is built from the account rather
		// than from a contact lookup: status, schoolid and head_pic_status are fixed at 0,
		// isonline at 1, and no classid is written.
		if(Objects.equal(String.valueOf(contactId), acc.getUserId())){
			ContentValues values=new ContentValues();
			values.put("_id",contactId);
			values.put("groupid", groupId);
			values.put("fullname", acc.getFullName());
			values.put("showname", acc.getFullName());
			values.put("personmsg", acc.getPersonalMessage());
			values.put("status", 0);
			values.put("innerid", acc.getInnerId());
			values.put("isonline", 1);
			values.put("gender", acc.getGender());
			values.put("gradeid", acc.getGradeId());
			values.put("schoolid", 0);
			values.put("schoolname", acc.getSchoolName());
			values.put("head_pic_status", 0);
			values.put("origin_head_pic_path",acc.getAvatarPath());
			values.put("small_head_pic_path", acc.getAvatarPath());
			values.put("display_name", acc.getFullName());
			// book_label is the upper-cased PinyinIndexer text, and sort_key is its first
			// character, or "#" when it is empty. Unlike insertGroupRecord, a first character that
			// is not a letter is kept as it is.
			String fullPinyin=PinyinIndexer.getInstance().toIndexText(acc.getFullName(), 3);
			String label=fullPinyin.toUpperCase();
			values.put("book_label",label);
			values.put("sort_key", (TextUtils.isEmpty(label)) ? String.valueOf("#") : String.valueOf(label.charAt(0)).toUpperCase());
			context.getContentResolver().insert(GroupMemberUri.buildContentUri(userId), values);
			
		}else{
			// Any other contact is read from its own contact URI, and its columns are copied
			// across, with display_name also used as showname and the avatar paths used as the
			// head picture paths. If the contact row is missing, nothing is inserted.
			Uri url=ZenoContract.ContactEntry.buildContentUri(userId).buildUpon().appendPath(String.valueOf(contactId)).build();
			Cursor cur=context.getContentResolver().query(url, null,null, null, null);
			if(cur.moveToFirst()){
				ContentValues values=new ContentValues();
				values.put("_id", contactId);
				values.put("groupid", groupId);
				values.put("fullname", cur.getString(cur.getColumnIndex("fullname")));
				values.put("showname",cur.getString(cur.getColumnIndex("display_name")));
				values.put("personmsg", cur.getString(cur.getColumnIndex("personmsg")));
				values.put("status", cur.getString(cur.getColumnIndex("status")));
				values.put("innerid", cur.getString(cur.getColumnIndex("innerid")));
				values.put("isonline",cur.getString(cur.getColumnIndex("isonline")));
				values.put("gender", cur.getString(cur.getColumnIndex("gender")));
				values.put("gradeid", cur.getString(cur.getColumnIndex("gradeid")));
				values.put("classid", cur.getString(cur.getColumnIndex("classid")));
				values.put("schoolid",cur.getString(cur.getColumnIndex("schoolid")));
				values.put("schoolname", cur.getString(cur.getColumnIndex("schoolname")));
				values.put("head_pic_status",cur.getString(cur.getColumnIndex("head_pic_status")));
				values.put("origin_head_pic_path",cur.getString(cur.getColumnIndex("origin_avatar_path")));
				values.put("small_head_pic_path", cur.getString(cur.getColumnIndex("small_avatar_path")));
				values.put("display_name", cur.getString(cur.getColumnIndex("display_name")));
				values.put("book_label", cur.getString(cur.getColumnIndex("book_label")));
				values.put("sort_key", cur.getString(cur.getColumnIndex("sort_key")));
				
				context.getContentResolver().insert(GroupMemberUri.buildContentUri(userId), values);
				
			}
			// The cursor is closed whether or not a row was found.
			cur.close();
		}
		
	}
	
	@SuppressLint("DefaultLocale") 
	public static void insertGroupRecord(Context context,String userId,GroupHeader header){
		GroupRecord rec=new GroupRecord();
		rec.id=header.getId();
		rec.name = header.getName();
		rec.type = header.getType();
		rec.description = header.getDescription();
		rec.flags = header.getFlags();
		rec.maxMember = header.getMaxMember();
		rec.createdBy = header.getCreatedBy();
		// Key
		String fullPinyin=PinyinIndexer.getInstance().toIndexText(rec.name, 3);
		rec.bookLabel = fullPinyin.toUpperCase();
		// SectionKey
		rec.sortKey = (TextUtils.isEmpty(rec.bookLabel)) ? String.valueOf("#") : String.valueOf(rec.bookLabel.charAt(0)).toUpperCase();
		// The sort key falls back to "#" when the label is empty or starts with something other
		// than an ASCII letter, e.g. a label "3D" gives "#" while "ZH" gives "Z".
		char target=rec.sortKey.charAt(0);
		if ((target < 'A' || target > 'Z') && (target < 'a' || target > 'z')) {
			rec.sortKey = "#";
		}
		// The GroupRecord fields become one row inserted under GroupMessageUri for userId.
		ContentValues val=new ContentValues();
		val.put("_id", rec.id);
		val.put("groupNmae", rec.name);
		val.put("groupDescp", rec.description);
		val.put("groupTp", rec.type);
		val.put("groupFlags", rec.flags);
		val.put("maxMember", rec.maxMember);
		val.put("creatBy", rec.createdBy);
		val.put("sort_key", rec.sortKey);
		val.put("book_label", rec.bookLabel);
		
		context.getContentResolver().insert(GroupMessageUri.buildContentUri(userId),val);
	}
	
	private SearchView searchView;
	private ActionButtonController scrollListener=null;

	ContactChoiceAdapter contactAdapter;
	String groupId;
	String userId;
	/**
	 * Holds the ids of members already in the group, as strings, in group mode; taps on these rows
	 * are ignored.
	 */
	ArrayList<String> existingIds = new ArrayList<String>();
	boolean isGroupMode=false;
	int pendingCount=0;
	/**
	 * Null means no filter, because empty search text is stored as null.
	 */
	private String searchQuery;
	

	@Override
	public boolean a(String newText) {
		return true;
	}
	@Override
	public boolean d_() {
		// A non-empty query is cleared with submit set, so the query listener sees the empty text.
		if (!TextUtils.isEmpty(searchView.getQuery())) {
			searchView.setQuery(null, true);
		}
		return true;
	}
	@Override
	public boolean b(String query) {
		// Empty text and null count as the same filter, and an unchanged filter returns early
		// without querying again.
		String newFilter = !TextUtils.isEmpty(query) ? query : null;
		// Don't do anything if the filter hasn't actually changed.
		if (searchQuery == null && newFilter == null) {
			return true;
		}
		if (searchQuery != null && searchQuery.equals(newFilter)) {
			return true;
		}
		searchQuery = newFilter;
		// The new searchQuery is what a(int, Bundle) reads to choose between the filter URI and
		// the full contact URI.
		u().b(0, null, this);
		return true;
	}
	@SuppressLint("InlinedApi")
	@Override
	public void a(Menu menu, MenuInflater inflater) {
		
		// When the host is a BaseActivity whose drawerLayout returns true for f(Gravity.LEFT), no
		// search item is added.
		if(k() instanceof BaseActivity){
			BaseActivity activty=(BaseActivity)k();
			if(activty.drawerLayout!=null&&activty.drawerLayout.f(Gravity.LEFT)){
				return;
			}
		}

		MenuItem searchItem = menu.add("Search");
		searchItem.setIcon(R.drawable.abc_ic_search_api_mtrl_alpha);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		// This fragment is registered as both the query-text listener and the close listener, and
		// the field is shown expanded rather than as an icon.
		searchView = new ContactSearchView(this, k());

		searchView.setQueryHint(b(R.string.contacts_search_hint));
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		searchView.setIconifiedByDefault(false);
		searchItem.setActionView(searchView);

	}
	@Override
	public void g() {
		// The button, the scroll controller and the list's scroll listener are all released before
		// super.g, so a later setup builds a fresh controller.
		floatActionButton=null;
		scrollListener=null;
		c().setOnScrollListener(null);
		super.g();
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		
		// userId has to be set here, because both the contact URIs below and a(int, Bundle) build
		// on it. The bundle must hold the DSTID key or the GROUPID key, or checkArgument throws.
		this.userId=AccountManager2.getInstance(k()).getAccount().getUserId();
		Preconditions.checkNotNull(j());
		
		Preconditions.checkArgument(j().containsKey("com.quanelia.youshi.MultipleChoiceFragment.EXTRA_DSTID_ARRAY")||j().containsKey("com.quanelia.youshi.MultipleChoiceFragment.EXTRA_GROUPID"));
		
		c(true);
		progressDialog=new ProgressDialog(k());
		
		floatActionButton=(FloatingActionButton) view.findViewById(R.id.fabbutton);
		contactAdapter=new ContactChoiceAdapter(k());
		floatActionButton.setDrawable(l().getDrawable(R.drawable.ic_action_content_save));
		
		floatActionButton.setOnClickListener(new CreateGroupClickListener(this));
		
		if(scrollListener==null) scrollListener=new ActionButtonController(k()
				.getApplicationContext(), floatActionButton);
		

		c().setOnScrollListener(scrollListener);
		c().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		a(contactAdapter);
		
		// Each destination id that exists as a contact is pre-checked, keyed by its parsed int id,
		// and ids with no contact row are skipped. Both blocks run when both keys are present.
		if(j().containsKey("com.quanelia.youshi.MultipleChoiceFragment.EXTRA_DSTID_ARRAY")){
			ArrayList list=j().getStringArrayList("com.quanelia.youshi.MultipleChoiceFragment.EXTRA_DSTID_ARRAY");
			for(Object userId:list){
				Uri url=ZenoContract.ContactEntry.buildContentUri(this.userId).buildUpon().appendPath((String)userId).build();
				Cursor cur=k().getContentResolver().query(url, null,null, null, null);
				if(cur.moveToFirst()){
					String fullName=cur.getString(cur.getColumnIndex("display_name"));
					contactAdapter.checkedItems.put(Integer.parseInt((String) userId), fullName);
				}
				cur.close();
			}
		}
		
		// In group mode every current member is pre-checked and recorded in existingIds, so
		// a(ListView, ...) refuses to toggle it.
		if(j().containsKey("com.quanelia.youshi.MultipleChoiceFragment.EXTRA_GROUPID")){
			isGroupMode=true;
			this.groupId=j().getString("com.quanelia.youshi.MultipleChoiceFragment.EXTRA_GROUPID");
			Uri url=GroupMemberUri.buildContentUri(this.userId).buildUpon().appendPath(this.groupId).build();
			Cursor cur=k().getContentResolver().query(url, null,null, null, null);
			while(cur.moveToNext()){
				int id=cur.getInt(cur.getColumnIndex("_id"));
				String dispName=cur.getString(cur.getColumnIndex("display_name"));
				contactAdapter.checkedItems.put(id, dispName);
				existingIds.add(String.valueOf(id));
			}
			cur.close();
			
		}
		
		// This is called only after checkedItems is filled.
		u().a(0, null, this);
		
	}

	@Override
	public void a(ListView l, View v, int position, long id) {
		super.a(l, v, position, id);
		int userId= contactAdapter.getContactId(position);
		//如果是代表现有成员不能修改
		if(isGroupMode&&existingIds.contains(String.valueOf(userId)))
			return;
		// The checkbox is toggled by hand and checkedItems is kept in step with it, keyed by
		// contact id rather than by list position.
		CheckBox checkBox=(CheckBox) v.findViewById(R.id.contact_checkBox);
		if(checkBox!=null){
			checkBox.setChecked(!checkBox.isChecked());
			if (checkBox.isChecked()){
				contactAdapter.checkedItems.put(contactAdapter.getContactId(position), contactAdapter.getDisplayName(position));
			}else{
				contactAdapter.checkedItems.delete(contactAdapter.getContactId(position));
			}
			contactAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public android.support.v4.content.p a(int id, Bundle args) {
		
		Uri baseUri;
		// Only rows with isfriend=1 are returned. With a search, the URL-encoded text is appended
		// to the filter URI. Rows are sorted online first, then by user_type descending, then by
		// book_label.
		if (searchQuery!=null) {
			baseUri = Uri.withAppendedPath(ZenoContract.ContactEntry.buildFilterUri(userId),
					Uri.encode(searchQuery));
			
		} else {
			baseUri = ZenoContract.ContactEntry.buildContentUri(userId);
		}
		return new android.support.v4.content.g(k(), baseUri,
				ContactChoiceAdapter.PROJECTION,
				"isfriend=?",
				new String[] { String.valueOf(1) },
				"isonline desc ,user_type desc ,book_label asc");
		
	}

	@Override
	public void a(android.support.v4.content.p loader) {
		contactAdapter.b(null);
	}

	@Override
	public void a(android.support.v4.content.p loader, Object data) {
		// Casts the generic data to a Cursor and forwards it to the typed overload.
		a(loader,(Cursor)data);
	}
	public void a(android.support.v4.content.p loader,
			Cursor cursor) {
		contactAdapter.b(cursor);
		if (r()) {
			a(true);
		} else {
			f(true);
		}

		// The empty-list text is shown only when no search filter is active.
		if (searchQuery == null) {
			a(a(R.string.empty_contact_info));
		} else {
			a((CharSequence) null);
		}

	}
	
	void createGroup(SparseArray<String> selectedMembers){
		progressDialog.setMessage(b(R.string.creating_newgroup));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		// The group name starts with the creator's full name and gets ",name" for each selected
		// member while the total stays within 20 characters. It stops at the first name that does
		// not fit, e.g. "Li" plus ",Wang" gives 7, and a following 14-character name needs 22 and
		// ends the loop. SparseArray values come in ascending id order.
		StringBuffer sb=new StringBuffer(AccountManager2.getInstance(k()).getAccount().getFullName());
		for(int i=0;i<selectedMembers.size();i++){
			int currentCount=sb.length();
			if(currentCount+selectedMembers.valueAt(i).length()+1>20){
				break;
			}else{
				sb.append(",");
				sb.append(selectedMembers.valueAt(i));
			}
		}
		// The creator id is parsed from the account userId, and the result goes to
		// createGroupCallback.
		RootClientManager.getInstance().setListener(createGroupCallback).createGroup(sb.toString(), null, Integer.parseInt(AccountManager2.getInstance(k()).getAccount().getUserId()));
	}
	
	ProgressDialog progressDialog;
	/**
	 * The callback is built at field initialisation with a reference to this fragment.
	 */
	SyncListener createGroupCallback=new CreateGroupCallback(this);
	
	public static MultipleChoiceFragment createWithGroupId(String groupId){
		MultipleChoiceFragment sf = new MultipleChoiceFragment();
		Bundle args = new Bundle();
		args.putString("com.quanelia.youshi.MultipleChoiceFragment.EXTRA_GROUPID", groupId);
		sf.g(args);
		return sf;
	}
	
	/**
	 * The dialog is dismissed in every case; the toast appears only when p() returns true.
	 */
	final void onCreateGroupFailed(){
		if(progressDialog.isShowing())progressDialog.dismiss();
	    if(p())Toast.makeText(k(), R.string.creating_newgroup_failed, Toast.LENGTH_SHORT).show();
	}
	void onCreateGroupSucceed(int groupId){
		
		if(progressDialog.isShowing())progressDialog.dismiss();
		if(p()){
			// startGroupInfoChange is called with the new group id before the success toast.
			YoushiMsgService.startGroupInfoChange(k(), groupId);
			Toast.makeText(k(), R.string.creating_newgroup_succeed, Toast.LENGTH_SHORT).show();
		}
	
	}

}
