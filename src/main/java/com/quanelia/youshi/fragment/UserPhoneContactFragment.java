package com.quanelia.youshi.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.net.NetworkError;
import com.quanelia.zenolib.provider.ZenoContract;
import com.quanelia.zenolib.soap.ZenoCallback;
import com.quanelia.zenolib.soap.ZenoWebClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class UserPhoneContactFragment extends ListFragment implements android.support.v4.app.ar,ZenoCallback{
	/**
	 * Keyed by normalized number; insertion order follows the loader's sort_key order.
	 */
	private static final String[] PHONE_PROJECTION= new String[]{ Contacts._ID, Phone.TYPE, Phone.LABEL, Phone.NUMBER, Contacts.DISPLAY_NAME, "sort_key"};
	private ZenoWebClient webClient=new ZenoWebClient();
	private String phoneNumbers="";
	private SearchView searchView;
	private HashMap contactsByPhone = new LinkedHashMap();
	ArrayList matchedContacts;
	private ArrayList searchResults;
	ContactAdapter adapter;

	@Override
	public android.support.v4.content.p a(int id, Bundle args) {
		// Keeps numbers of at least 11 characters not starting with "0"; dashes and spaces count
		// here, so normalizePhone checks again.
		return new android.support.v4.content.g(k(),
				Phone.CONTENT_URI, PHONE_PROJECTION,
				"length("+Phone.NUMBER+")>=11  and "+Phone.NUMBER+" not like '0%' ", null,
				"sort_key ASC");
	}

	/**
	 * A null or empty cursor keeps the previous data. Rows normalizing to the same number keep the
	 * later contact, but the number is listed twice in phoneNumbers.
	 */
	public void loadContacts(Cursor data) {
		if(data==null||data.getCount()==0) return;
		contactsByPhone.clear();
		phoneNumbers="";
		data.moveToPosition(-1);
		while(data.moveToNext())
		{
			String phone=normalizePhone(data.getString(data.getColumnIndex(Phone.NUMBER)));
			if(!TextUtils.isEmpty(phone))
			{
				phoneNumbers+=phone+",";
				ContactItem contact=new ContactItem(this,
						data.getString(data.getColumnIndex(Phone.DISPLAY_NAME)),
						phone,
						data.getString(data.getColumnIndex("sort_key"))
						);
				contactsByPhone.put(phone, contact);
			}			
		}
		if(phoneNumbers.length()>=1)
		{
			// Drops the trailing comma: "a,b," becomes "a,b". No request is sent when no number
			// survived normalizing.
			phoneNumbers=phoneNumbers.substring(0,phoneNumbers.length()-1);
			webClient.cancel();
			webClient.getUnfriendsList(phoneNumbers);
		}
	}

	@Override
	public void a(android.support.v4.content.p loader) {
	}

	public void handleLoadFinished(android.support.v4.content.p loader, Cursor data) {
		if(r()){            
			a(true);
        }
        else{
       	f(true);
        }
		loadContacts(data);
	}

	@Override
	public void a(android.support.v4.content.p loader, Object data) {
		handleLoadFinished(loader, (Cursor)data);
	}

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu,inflater);
        MenuItem item=menu.add("Search");
        item.setIcon(R.drawable.abc_ic_search_api_mtrl_alpha);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView=new ContactSearchView(this,k());
        searchView.setQueryHint(b(R.string.contacts_search_hint));
        searchView.setOnQueryTextListener(new ContactQueryListener(this));
        searchView.setIconifiedByDefault(false);
        item.setActionView(searchView);
    	
    }


	@Override
	public void onError(NetworkError e) {
		
	}

	/**
	 * An empty query changes nothing, not even the shown list. Each result is matched by phone,
	 * then by altPhone; results matching neither are skipped.
	 */
	@Override
	public void searchContacts(String query) {
		if(TextUtils.isEmpty(query))
		{
			return;
		}
		ContactSearcher searcher = new ContactSearcher(this);
		searchResults = searcher.parse(query);
		if(searchResults != null)
		{
			String userId = AccountManager2.getInstance(k()).getAccount().getUserId();
			for(int i=0;i<searchResults.size();i++)
			{
				MatchResult result=(MatchResult) searchResults.get(i);
				ContactItem item = (ContactItem) contactsByPhone.get(result.phone);
				if(item == null)
					item = (ContactItem) contactsByPhone.get(result.altPhone);
				if(item != null)
				{
					item.registeredUser = result.getRegisteredUser();
					// A local contact for the current user whose email or mobile equals the number
					// sets alreadyContact; it is never cleared.
					Cursor c=k().getContentResolver().query(
							ZenoContract.ContactEntry.buildUri(userId), null,
							"email=? or mobile=?",
							new String[]{item.phone,item.phone},
							null
							);
					if(c!=null&&c.getCount()>0)
					{
						item.alreadyContact=true;
					}
					if(c!=null)
					{
						c.close();
					}
				}
			}
		}
		// Lists every loaded contact in map order, not only matched ones; filterContacts filters
		// this list.
		matchedContacts = new ArrayList();
		for(Object object : contactsByPhone.keySet())
		{
			matchedContacts.add(contactsByPhone.get(object));
		}
		adapter.setContacts(matchedContacts);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing before searchContacts builds matchedContacts; matching is a case-sensitive
	 * substring test.
	 */
	public void filterContacts(String newText) {
		if(matchedContacts==null) return;
		ArrayList results = new ArrayList();
		if(TextUtils.isEmpty(newText))
		{//全部清除显示全部
			results.addAll(matchedContacts);
		}else{//过滤含有newText 结果
			for(int i=0;i<matchedContacts.size();i++)
			{
				ContactItem item=(ContactItem) matchedContacts.get(i);
				if(item.name.contains(newText)
						||item.phone.contains(newText)
						)
				{
					results.add(item);
				}
			}
		}
		adapter.setContacts(results);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Strips dashes and spaces, keeps the last 11 characters and requires a leading "1"; otherwise
	 * returns "", which loadContacts skips. E.g. "+86 138-0013-8000" becomes "+8613800138000",
	 * then "13800138000".
	 */
	public String normalizePhone(String phone) {
		String result= phone.replace("-", "").replace(" ", "");
		if(result.length()<11)
			return "";
		result=result.substring(result.length()-11, result.length());
		if(!result.startsWith("1")) return "";
		return result;
	}

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        a(b(R.string.empty_contact_info));
        c(true);

        adapter = new ContactAdapter(this);
        a(adapter);

        a(false);
        u().a(0, null, this);
        webClient.setCallback(this);
    }
    
    /**
     * Uses the account number when non-empty, else the username. The smsto intent only prefills
     * the user's SMS app; nothing is sent here.
     */
    private void sendInviteSms(String phone)
    {
    	String msg = null;
    	if(!TextUtils.isEmpty(AccountManager2.getInstance(k()).getAccount().getAccountNumber()))
    	{
    		msg = String.format(
    				"我在有师，有师号：%s\n#网上学，必有师# http://www.app.example/download/index.html",
    				AccountManager2.getInstance(k()).getAccount().getAccountNumber()
    				);
    	}else
    	{
    		msg = String.format(
    				"我在有师，用户名：%s\n#网上学，必有师# http://www.app.example/download/index.html",
    				AccountManager2.getInstance(k()).getAccount().getUsername()
    				);
    	}
    	Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"+phone));  
    	sendIntent.putExtra("sms_body", msg);  
    	a(sendIntent); 
    }
}
