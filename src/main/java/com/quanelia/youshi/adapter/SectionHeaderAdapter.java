/*
 * Wraps another RecyclerView adapter and inserts section header rows among its items. setSections
 * turns each header's position in the wrapped adapter into an outer position and stores it in a
 * SparseArray keyed by that outer position. Every later call checks that array to tell a header
 * from an item and maps item positions back with toWrappedPosition. View types are shifted up by
 * one so that 0 stays free for headers. A WrapperDataObserver keeps headersEnabled in step with
 * whether the wrapped adapter has items. The RecyclerView must already have a GridLayoutManager
 * when this adapter is built.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public class SectionHeaderAdapter extends RecyclerView.Adapter {

    /**
     * When false, getItemCount returns 0, which hides the headers as well as the items.
     */
    boolean headersEnabled = true;

    RecyclerView.Adapter wrappedAdapter;

    /**
     * Keys are outer positions and are added in rising order, so valueAt walks the headers from
     * top to bottom.
     */
    private SparseArray<SectionItem> sections = new SparseArray<>();
    private LayoutInflater inflater;
    private int headerLayoutRes;
    private int headerTextId;
    private final Context context;
    private RecyclerView recyclerView;

    public SectionHeaderAdapter(Context context, int headerLayoutRes, int headerTextId, RecyclerView recyclerView, RecyclerView.Adapter wrappedAdapter) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.headerLayoutRes = headerLayoutRes;
        this.headerTextId = headerTextId;
        this.wrappedAdapter = wrappedAdapter;

        this.context = context;
        this.recyclerView = recyclerView;

        this.wrappedAdapter.registerAdapterDataObserver(new WrapperDataObserver(this));

        // The cast throws unless the RecyclerView already uses a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this, layoutManager));
    }

    /**
     * Subtracts the number of headers at or above the position. With headers at outer positions 0
     * and 4, position 6 maps to 4 and position 3 maps to 2. A header position maps to -1.
     */
    public int toWrappedPosition(int position) {
        if (isHeaderPosition(position)) {
            return -1;
        } else {
            int sectionsBefore = 0;
            for (int i = 0; i < sections.size(); i++) {
                SectionItem s = sections.valueAt(i);

                if (s.position <= position) {
                    // The count goes down, so adding it to the position removes one slot for each
                    // earlier header.
                    sectionsBefore--;
                } else {
                    // Because sections are sorted, no need to check all sections
                    break;
                }
            }
            return position + sectionsBefore;
        }
    }

    /**
     * With sorted original positions 0 and 3, the outer positions become 0 and 4, because each
     * header pushes every later one down by one. Two sections with the same original position
     * become back-to-back headers. The caller's array is sorted in place, and its items get their
     * position fields set.
     */
    public void setSections(SectionItem[] sections) {
        this.sections.clear();

        // Sorting must come first, because the offset counts only the headers placed before this
        // one.
        Arrays.sort(sections, new SectionPositionComparator(this));

        // Original position is the position of the header within wrapped adapter.
        // Position is the position of the header within this adapter. It
        // will be equal to or greater than original position.
        int both = 0;
        for (SectionItem section : sections) {
            section.position = section.originalPosition + both;
            this.sections.append(section.position, section);
            both++;
        }

        notifyDataSetChanged();
    }

    public boolean isHeaderPosition(int position) {
        return this.sections.get(position) != null;
    }

    @Override
    public int getItemCount() {
        // For example, 10 wrapped items plus 2 headers give a count of 12.
        return headersEnabled ? wrappedAdapter.getItemCount() + this.sections.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header index, and items keep their
        // wrapped ids.
        return isHeaderPosition(position) ?
                Integer.MAX_VALUE - this.sections.indexOfKey(position) :
                wrappedAdapter.getItemId(toWrappedPosition(position));
    }


    @Override
    public int getItemViewType(final int position) {
        // The +1 here is undone by the -1 in onCreateViewHolder.
        return isHeaderPosition(position) ? 0 : wrappedAdapter.getItemViewType(toWrappedPosition(position)) + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) holder;
            headerViewHolder.titleView.setText(sections.get(position).title);
        } else {
            wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(headerLayoutRes, parent, false);
            return new SectionHeaderViewHolder(view, headerTextId);
        } else {
            // The view type was raised by one in getItemViewType, so this restores the wrapped
            // adapter's own type.
            return wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
        }
    }
}
