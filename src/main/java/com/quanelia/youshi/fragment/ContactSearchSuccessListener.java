/*
 * Shows the result list of a contact search. The empty text switches to the no-result message, so
 * an empty reply reads as nothing found, and the raw list from the request goes into the
 * fragment's adapter.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.velbetor.youshi.R;

import java.util.ArrayList;

class ContactSearchSuccessListener
        implements Response.Listener {
    final ContactSearchFragment fragment;

    ContactSearchSuccessListener(ContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object t) {
        showResults((ArrayList) t);
    }

    public void showResults(ArrayList results) {
        fragment.setEmptyText(fragment.getString(R.string.empty_result));
        fragment.setListShown(true);
        fragment.adapter.setItems(results);
    }
}
