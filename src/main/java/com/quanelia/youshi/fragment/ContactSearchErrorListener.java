/*
 * After a failed contact search, ends the loading state by showing the list again and restores the
 * search hint as the empty-list text; the adapter's items are left as they were.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class ContactSearchErrorListener
        implements Response.ErrorListener {
    final ContactSearchFragment fragment;

    ContactSearchErrorListener(ContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.setListShown(true);
        fragment.setEmptyText(fragment.getString(R.string.search_contact_hint));
    }
}
