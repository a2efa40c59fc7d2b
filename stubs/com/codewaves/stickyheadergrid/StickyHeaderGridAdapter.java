/*
 * Stand-in for StickyHeaderGrid's StickyHeaderGridAdapter (com.codewaves.stickyheadergrid; not served by
 * any registry here): a sectioned RecyclerView adapter. Sections are laid out one after another, each as
 * its header followed by its items; subclasses give the section and item counts and the view holders.
 */
package com.codewaves.stickyheadergrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<StickyHeaderGridAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    /** Adapter position of each section's header; its items follow it. */
    private int[] sectionStarts = new int[0];
    private int itemCount;
    private boolean counted;

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset);

    /** Re-reads the section sizes: RecyclerView asks for the count at the start of every layout. */
    private void countSections() {
        int sections = Math.max(0, getSectionCount());
        int[] starts = new int[sections];
        int position = 0;
        for (int section = 0; section < sections; section++) {
            starts[section] = position;
            position += 1 + Math.max(0, getSectionItemCount(section));
        }
        sectionStarts = starts;
        itemCount = position;
        counted = true;
    }

    private void ensureCounted() {
        if (!counted) countSections();
    }

    @Override
    public int getItemCount() {
        countSections();
        return itemCount;
    }

    /** True when the adapter position holds a section header. */
    boolean isHeaderPosition(int position) {
        ensureCounted();
        if (position < 0 || position >= itemCount) return false;
        return Arrays.binarySearch(sectionStarts, position) >= 0;
    }

    /** The section that the adapter position belongs to (its header or one of its items). */
    public int getAdapterPositionSection(int position) {
        ensureCounted();
        if (position < 0 || position >= itemCount) {
            throw new IndexOutOfBoundsException("Position " + position + " is outside 0.." + (itemCount - 1));
        }
        int found = Arrays.binarySearch(sectionStarts, position);
        return found >= 0 ? found : -found - 2;
    }

    /** The item's index within its section, for an adapter position holding an item of that section. */
    public int getItemSectionOffset(int section, int position) {
        ensureCounted();
        if (section < 0 || section >= sectionStarts.length) {
            throw new IndexOutOfBoundsException("Section " + section + " is outside 0.." + (sectionStarts.length - 1));
        }
        int end = section + 1 < sectionStarts.length ? sectionStarts[section + 1] : itemCount;
        int offset = position - sectionStarts[section] - 1;
        if (offset < 0 || position >= end) {
            throw new IndexOutOfBoundsException("Position " + position + " is not an item of section " + section);
        }
        return offset;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, 0);
        }
        return onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = getAdapterPositionSection(position);
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, getItemSectionOffset(section, position));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
