/*
 * Shows one contact's profile as a vertical stack of titled rows read from the local contacts
 * provider. On each resume, when a current account exists, it takes the contact id from the
 * fragment arguments, queries that contact under the account's contacts URI, and rebuilds the rows
 * in a fixed order. Each row pairs a title with an EditText holding the value and an edit button
 * shown only for editable items. Click and editor-action handling go to separate listener objects
 * that receive this fragment, the item and the text field.
 */
package com.quanelia.youshi.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.google.common.base.Preconditions;
import com.quanelia.youshi.model.InfoListItem;
import com.quanelia.youshi.model.InfoListItem.InfoType;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.provider.ZenoContract;
import com.quanelia.zenolib.rootclient.RootClientManager;

public class ContactInfoShowFragment extends Fragment{
	private LinearLayout baseLayout;
	String userId;
	String fullName;
	private boolean isFriend;
	Account2 account;
	
	/**
	 * The id travels in the argument Bundle under a fully qualified key, which onResume requires
	 * to be present.
	 */
	public static ContactInfoShowFragment newInstance(String userId){
		ContactInfoShowFragment f = new ContactInfoShowFragment();
		Bundle args = new Bundle();
		args.putString("com.quanelia.youshi.fragment.ContactInfoShowFragment.EXTRA_USERID", userId);
		f.setArguments(args);
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.simple_linearlayout, container,false);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Missing arguments or a missing id key throw here instead of loading with a null id.
		Preconditions.checkNotNull(getArguments());
		Preconditions.checkArgument(getArguments().containsKey("com.quanelia.youshi.fragment.ContactInfoShowFragment.EXTRA_USERID"));
		account = AccountManager2.getInstance(getActivity()).getCurrentAccount();
		// With no current account nothing is queried and the layout stays empty.
		if(account!=null){
			View contentView = getView();
			baseLayout = (LinearLayout)contentView.findViewById(R.id.base_linearlayout);
			userId = getArguments().getString("com.quanelia.youshi.fragment.ContactInfoShowFragment.EXTRA_USERID");
			// Because this runs on every resume, the provider is queried again each time and its
			// current data replaces the rows shown before.
			loadContactInfo(userId);
		}
	}
	/**
	 * Each call inflates a fresh row that is not attached to the parent; the caller adds it. When
	 * the item is not editable the edit button is GONE and takes no space, but listeners are still
	 * attached to both controls.
	 */
	private View createInfoView(ViewGroup parent,InfoListItem listItem){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_contactinfo_editable_item, parent,false);
		TextView infoTitleView = (TextView) view.findViewById(R.id.info_desc);
		final EditText infoContentView = (EditText) view.findViewById(R.id.info_content);
		ImageButton editButton = (ImageButton)view.findViewById(R.id.action_edit_btn);
		editButton.setVisibility(listItem.editable?View.VISIBLE:View.GONE);
		editButton.setOnClickListener(new ContactInfoEditClickListener(this, infoContentView, listItem));
		infoContentView.setOnEditorActionListener(new ContactInfoEditorActionListener(this, listItem, infoContentView));
		infoContentView.setText(listItem.content);
		infoTitleView.setText(getString(listItem.type.titleResId));
		return view;
	}
	
	
	private void updateRemoteInfo(final EditText view,final String infoValue,final InfoListItem infoItem){
		
		ContactInfoUpdateCallback callback = new ContactInfoUpdateCallback(this, view, infoValue, infoItem);
		
		RootClientManager.getInstance().setCallback(callback).updateUserInfo(
				Integer.parseInt(account.getUserId()), 
				Integer.parseInt(userId),
				infoValue, null, 0);
	}
	private void loadContactInfo(String friendId){
		// Appending the contact id as a last path segment to the account's contacts URI narrows
		// the query to one contact.
		Cursor  cursor= getActivity().getContentResolver().query(
				ZenoContract.ContactEntry.buildContactsUri(account.getUserId()).buildUpon().appendPath(friendId).build(),
				null, null, null, null);
		// Only the first row is read; if the cursor is empty the old rows stay and nothing is
		// added.
		if(cursor.moveToFirst()){
			fullName = cursor.getString(cursor.getColumnIndex("fullname"));
			isFriend = cursor.getInt(cursor.getColumnIndex("isfriend"))==1;
			String nickName = cursor.getString(cursor.getColumnIndex("nickname"));
			String innerId = cursor.getString(cursor.getColumnIndex("innerid"));
			String schoolName = cursor.getString(cursor.getColumnIndex("schoolname"));
			String gender = cursor.getString(cursor.getColumnIndex("gender"));
			String grade = cursor.getString(cursor.getColumnIndex("gradeid"));
			String class_t = cursor.getString(cursor.getColumnIndex("classid"));
			// Old rows are removed first, so repeated resumes do not stack duplicate rows.
			baseLayout.removeAllViews();
			baseLayout.postInvalidate();
			InfoListItem item;
			// full name item
			item = InfoListItem.create(InfoType.fullname, fullName);
			baseLayout.addView(createInfoView(baseLayout, item));
			
			// The nickname row is added only for friends, and it is the only row here built
			// through the three-argument create with true.
			if(isFriend){
				item = InfoListItem.create(InfoType.nickname, nickName,true);
				baseLayout.addView(createInfoView(baseLayout, item));
			}
			// innerid item
			item = InfoListItem.create(InfoType.innerid, innerId);
			baseLayout.addView(createInfoView(baseLayout, item));
			
			// gender item
			item = InfoListItem.create(InfoType.gender, getString(TextUtils.equals("1", gender)?R.string.gender_man:R.string.gender_woman));
			// The gender text is chosen by exact match: "1" gives the man string, and any other
			// value, including null or "0", gives the woman string.
			baseLayout.addView(createInfoView(baseLayout, item));
			
			// An empty, null or "0" grade gives a blank row. Any other value indexes the grades
			// array from one, so "3" shows grades[2]. A non-numeric grade makes parseInt throw
			// NumberFormatException.
			if(TextUtils.isEmpty(grade) || Integer.parseInt(grade)==0){
				// grade item
				item = InfoListItem.create(InfoType.grade, new String());
				baseLayout.addView(createInfoView(baseLayout, item));
			}else{
				item = InfoListItem.create(InfoType.grade, getResources().getStringArray(R.array.grades)[Integer.parseInt(grade)-1]);
				baseLayout.addView(createInfoView(baseLayout, item));
			}
			// Class follows the same rule as grade: empty, null or "0" shows blank, while "5" is
			// formatted through class_format with the integer 5.
			if(TextUtils.isEmpty(class_t) || Integer.parseInt(class_t)==0){
				//class_t item
				item = InfoListItem.create(InfoType.classt, new String());
				baseLayout.addView(createInfoView(baseLayout, item));
			}else{
				item = InfoListItem.create(InfoType.classt, getString(R.string.class_format, Integer.parseInt(class_t)));
				baseLayout.addView(createInfoView(baseLayout, item));
			}
			// school item
			item = InfoListItem.create(InfoType.schoolname, schoolName);
			baseLayout.addView(createInfoView(baseLayout, item));
		}
		// The cursor is closed whether or not a row was found.
		cursor.close();
	}
	private void showToast(int resourceId){
		Toast.makeText(getActivity(), resourceId, Toast.LENGTH_SHORT).show();
	}
}
