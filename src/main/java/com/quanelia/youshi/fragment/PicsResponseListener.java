/*
 * Fills AuthenPicsFragment's grid with the certification pictures returned by the server.
 */
package com.quanelia.youshi.fragment;

import android.widget.LinearLayout;

import com.android.volley.Response;
import com.velbetor.youshi.R;

import java.util.ArrayList;

class PicsResponseListener implements Response.Listener<ArrayList> {
    final AuthenPicsFragment fragment;

    PicsResponseListener(AuthenPicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ArrayList response) {
        this.showPics(response);
    }

    public void showPics(ArrayList files) {

        // A null or empty list leaves the grid and adapter as they were.
        if(files != null && !files.isEmpty()) {
            // All pictures sit in one row. The width is the count times (card width plus major
            // spacing), so 3 pictures take 3 × (card + spacing) pixels, and -1 is MATCH_PARENT for
            // the height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(files.size() * (this.fragment.getActivity().getResources().getDimensionPixelSize(R.dimen.card_width) + this.fragment.getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_major)), -1);
            this.fragment.gridView.setNumColumns(files.size());
            this.fragment.gridView.setLayoutParams(params);
            // A new adapter is stored on the fragment each time, replacing any earlier one.
            this.fragment.gridAdapter = new PicsGridAdapter(this.fragment);
            this.fragment.gridAdapter.setItems(files);
            this.fragment.gridView.setAdapter(this.fragment.gridAdapter);
        }
    }

}
