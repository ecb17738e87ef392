/*
 * Stand-in for TwoWayGridView (com.jess.ui), which no package registry serves: one horizontally scrolling row of
 * the adapter's views. A tap reports the item to the OnItemClickListener; scrolling reports the visible range.
 */
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class TwoWayGridView extends TwoWayAbsListView {

    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(i, null, row);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(TwoWayGridView.this, view, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(view);
        }
        reportScroll();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /** Scrolls so that the item at position is the first one shown. */
    public void setSelection(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < row.getChildCount()) {
                    scrollTo(row.getChildAt(position).getLeft(), 0);
                }
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportScroll();
    }

    public int getFirstVisiblePosition() {
        return visibleRange()[0];
    }

    public int getLastVisiblePosition() {
        return visibleRange()[0] + visibleRange()[1] - 1;
    }

    /** The first item shown and how many are shown. */
    private int[] visibleRange() {
        int first = -1, visible = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child.getRight() > getScrollX() && child.getLeft() < getScrollX() + getWidth()) {
                if (first < 0) {
                    first = i;
                }
                visible++;
            }
        }
        return new int[] {Math.max(first, 0), visible};
    }

    private void reportScroll() {
        if (onScrollListener != null) {
            int[] range = visibleRange();
            onScrollListener.onScroll(this, range[0], range[1], row.getChildCount());
        }
    }
}
