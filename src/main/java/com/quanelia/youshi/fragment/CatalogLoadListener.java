/*
 * Stores the teacher's saved subjects on the fragment as catalog, a map from group id to checked
 * child ids. It installs that same array as the adapter's checked map and redraws the list.
 */
package com.quanelia.youshi.fragment;

import android.util.SparseArray;

import com.android.volley.Response;

class CatalogLoadListener implements Response.Listener<SparseArray> {
    final TeachClassesFragment owner;
    CatalogLoadListener(TeachClassesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(SparseArray result) {
        this.owner.catalog = result;
        this.owner.adapter.setChecked(this.owner.catalog);
        this.owner.adapter.notifyDataSetChanged();

    }
}
