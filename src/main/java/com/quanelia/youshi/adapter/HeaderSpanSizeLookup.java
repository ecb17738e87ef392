/*
 * Makes each section header fill the whole grid row, while every other item takes one span, by
 * asking the SectionHeaderAdapter whether the position is a header. With a span count of 3, a
 * header takes 3 spans and an item takes 1.
 */
package com.quanelia.youshi.adapter;

import android.support.v7.widget.GridLayoutManager;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final SectionHeaderAdapter adapter;
    final GridLayoutManager layoutManager;

    HeaderSpanSizeLookup(SectionHeaderAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
    }
}
