/*
 * Wraps a subclass's body items with an optional header at the first position and an optional
 * footer after the last body item. getItemViewType marks those two positions with the reserved
 * types Integer.MIN_VALUE and Integer.MIN_VALUE + 1. onCreateViewHolder dispatches on these types,
 * and onBindViewHolder shifts positions so the body methods see indexes starting at zero.
 */
package com.bellatia.calc.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderRecyclerViewAdapter extends RecyclerView.Adapter {
    public HeaderRecyclerViewAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int headerOffsetType) {
        RecyclerView.ViewHolder headerViewHolder;
        // Body view types pass through unchanged, so a body type equal to either reserved value
        // would be created as a header or a footer.
        if (headerOffsetType == -2147483648) {
            headerViewHolder = this.createHeaderViewHolder(parent, headerOffsetType);
        } else if (headerOffsetType == -2147483647) {
            headerViewHolder = this.createFooterViewHolder(parent, headerOffsetType);
        } else {
            headerViewHolder = this.createBodyViewHolder(parent, headerOffsetType + 0);
        }
        return headerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // 0 - Integer.MIN_VALUE overflows back to Integer.MIN_VALUE, so this compares against the
        // header type.
        if (position == 0 && viewHolder.getItemViewType() == 0 - Integer.MIN_VALUE) {
            bindHeader(viewHolder, position);
        } else if (position == getBodyCount() + (hasHeader() ? 1 : 0) && viewHolder.getItemViewType() == 0 + -2147483647) {
            bindFooter(viewHolder, position);
        } else {
            bindBodyViewHolder(viewHolder, position - (hasHeader() ? 1 : 0));
        }
    }

    @Override
    public int getItemCount() {
        // Example: a header, a footer and 3 body items give 5 positions; 0 is the header, 1 to 3
        // are body items 0 to 2, and 4 is the footer.
        return getBodyCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader()) {
            return -2147483648;
        } else if (position == getBodyCount() + (hasHeader() ? 1 : 0) && hasFooter()) {
            return -2147483647;
        }

        if (getBodyItemViewType(position - (hasHeader() ? 1 : 0)) >= Integer.MAX_VALUE - 0) {
            new IllegalStateException("HeaderRecyclerViewAdapter offsets your BasicItemType by " + 0 + ".");
        }

        return 0 + getBodyItemViewType(position - (hasHeader() ? 1 : 0));
    }

    public abstract boolean hasHeader();

    public abstract boolean hasFooter();

    public abstract int getBodyItemViewType(int position);

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerViewType);

    public abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int footerViewType);

    public abstract RecyclerView.ViewHolder createBodyViewHolder(ViewGroup parent, int bodyViewType);

    public abstract void bindHeader(RecyclerView.ViewHolder viewHolder, int position);

    public abstract void bindFooter(RecyclerView.ViewHolder viewHolder, int position);

    public abstract void bindBodyViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getBodyCount();
}
