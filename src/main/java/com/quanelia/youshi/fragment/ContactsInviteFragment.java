/*
 * Lists the phone's contacts that have mobile-like numbers so the user can invite them by SMS. A
 * CursorLoader started in onActivityCreated queries the phone data table sorted by sort key.
 * onLoadFinished shows the list and passes the cursor to loadContacts, which normalizes each
 * number, fills contactsByNumber and sends the comma-joined numbers to the server through
 * listUnfriends with a ContactLookupListener. The search view in the options menu narrows the
 * adapter through filterContacts, which does nothing until allContacts is set. Lookup requests are
 * tagged with this class, so a reload or onStop cancels the pending ones.
 */
package com.quanelia.youshi.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ContactsInviteFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks {

    /**
     * Holds the normalized numbers joined by commas, rebuilt on each load; the trailing comma is
     * removed before the numbers are sent as one lookup request.
     */
    private String phoneList = "";
    /**
     * Keyed by normalized number in insertion order, which follows the loader's sort_key order.
     * When two rows share a number, only the contact from the last row is kept.
     */
    HashMap<String, Contact> contactsByNumber = new LinkedHashMap<String, Contact>();
    ArrayList allContacts;
    ArrayList filteredContacts;
    ContactAdapter adapter;
    private SearchView searchView;
    /**
     * Column order matters, because onCreateLoader reads PROJECTION[3] as the number column and
     * PROJECTION[5] as the sort key.
     */
    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            "sort_key"};

    /**
     * Builds the invitation text with the account's inner id when it has one and with the account
     * name otherwise. It then opens an SMS composer addressed to the given number with that text
     * prefilled, and the user still has to send it.
     */
    final void sendInviteSms(String reciever) {
        String content;
        if (!TextUtils.isEmpty(AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getInnerId())) {
            content = String.format("我在有师，有师号：%s\n#网上学，必有师# http://www.app-download.example/download/index.html",
                    AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getInnerId());
        } else {
            content = String.format("我在有师，用户名：%s\n#网上学，必有师# http://www.app-download.example/download/index.html",
                    AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getAccountName());
        }

        // The smsto: scheme carries the recipient, and the sms_body extra supplies the text for
        // messaging apps.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"
                + reciever));
        //sms content
        smsIntent.putExtra("sms_body", content);
        startActivity(smsIntent);
    }

    /**
     * A null or empty cursor leaves the previous contacts and request untouched.
     */
    public void loadContacts(Cursor data) {
        if (data == null || data.getCount() == 0)
            return;
        String phoneNumber;
        String displayName;
        String sortKey = "";
        // Both accumulators are reset so that a reload replaces the earlier results instead of
        // appending to them.
        contactsByNumber.clear();
        phoneList = "";
        // Rewinding to before the first row lets the loop start at row 0 even if the loader
        // delivers a cursor that has already been read.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            phoneNumber = normalizePhone(data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            // Numbers that normalize to "" are skipped entirely, so they are neither listed nor
            // looked up.
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneList += phoneNumber + ",";
                displayName = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                sortKey = data.getString(data.getColumnIndex("sort_key"));
                Contact contactItem = new Contact(this, displayName, phoneNumber, sortKey);
                contactsByNumber.put(phoneNumber, contactItem);
            }
        }
        // A non-empty list means at least one number passed normalization.
        if (phoneList.length() >= 1) {
            // drop the trailing comma and look up the collected numbers
            phoneList = phoneList.substring(0, phoneList.length() - 1);
            // Earlier tagged requests are cancelled first, so only the newest lookup delivers to
            // ContactLookupListener.
            RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(ContactsInviteFragment.class);
            Request request = CommonWebClient.listUnfriends(phoneList, new ContactLookupListener(this), null);
            request.setTag(ContactsInviteFragment.class);
            RequestManager.getInstance(getContext()).addToRequestQueue(request);
        }
    }

    /**
     * Reveals the list, animating only when the fragment is resumed, and then parses the cursor.
     */
    public void showContactsAfterLoad(Loader loader, Cursor data) {
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
        loadContacts(data);
    }

    /**
     * A contact matches when the constraint is a case-sensitive substring of its display name or
     * its account field. An empty constraint copies the whole list. The result replaces the
     * adapter's data, and allContacts itself is never changed.
     */
    public void filterContacts(String constraint) {
        if (allContacts != null) {
            ArrayList newContacts = new ArrayList();
            if (TextUtils.isEmpty(constraint)) {
                newContacts.addAll(allContacts);
            } else {
                for (int i = 0; i < allContacts.size(); i++) {
                    Contact contact = (Contact) allContacts.get(i);
                    if (contact.displayName.contains(constraint) || contact.account.contains(constraint)) {
                        newContacts.add(contact);
                    }
                }
            }
            adapter.setContacts(newContacts);
            adapter.notifyDataSetChanged();
        }
    }

    // Keeps the last 11 digits if they look like a mobile number, otherwise returns "".
    public String normalizePhone(String originName2) {
        // For example, "+86 138-0013-8000" loses its dashes and spaces to become the 14-character
        // "+8613800138000". Its last 11 characters, "13800138000", start with 1 and are returned.
        // "010-1234" shrinks to 7 characters and yields "".
        String numberStr = originName2.replace("-", "");
        numberStr = numberStr.replace(" ", "");
        if (numberStr.length() < 11) {
            numberStr = "";
        } else {
            numberStr = numberStr.substring(numberStr.length() - 11, numberStr.length());
            if (!numberStr.startsWith("1")) {
                numberStr = "";
            }
        }
        return numberStr;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This text is shown while the adapter is empty.
        setEmptyText(getString(R.string.empty_contact_info));
        // Without this call onCreateOptionsMenu is never invoked, and the search item would be
        // missing.
        setHasOptionsMenu(true);
        adapter = new ContactAdapter(this);
        setListAdapter(adapter);
        // Hides the list behind a progress indicator until showContactsAfterLoad reveals it.
        setListShown(false);
        // Uses loader id 0 with this fragment as the callbacks; initLoader reuses an existing
        // loader instead of starting a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The selection keeps rows whose data1 (the number column) has at least 11 characters and
        // does not start with 0, sorted by sort key ascending. normalizePhone still checks each
        // number, because separators count toward this length.
        return new CursorLoader(getActivity(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION,
                "length(data1)>=11 " + " and " + PROJECTION[3] + " not like '0%' ",
                null, PROJECTION[5] + " ASC");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.add("Search");
        searchItem.setIcon(R.drawable.abc_ic_search_api_mtrl_alpha);
        // Collapsing the action view lets the search box expand from the icon and fold back, and
        // folding back triggers ContactSearchView's query clearing.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = new ContactSearchView(this, getActivity());
        searchView.setQueryHint(getString(R.string.contacts_search_hint));
        searchView.setOnQueryTextListener(new ContactSearchQueryListener(this));
        // Not iconified, so the expanded action view shows the text field directly.
        searchView.setIconifiedByDefault(false);
        searchItem.setActionView(searchView);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showContactsAfterLoad(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling on stop keeps a late lookup response from arriving after the fragment has
        // left the screen.
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(ContactsInviteFragment.class);
    }

}
