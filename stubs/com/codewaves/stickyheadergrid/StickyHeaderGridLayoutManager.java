/*
 * Stand-in for StickyHeaderGrid's StickyHeaderGridLayoutManager (com.codewaves.stickyheadergrid; not served
 * by any registry here): a vertical grid where a StickyHeaderGridAdapter's section headers take a whole
 * row, so every section starts on a new row. Headers scroll with the list (they are not pinned).
 */
package com.codewaves.stickyheadergrid;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderGridLayoutManager extends GridLayoutManager {
    private RecyclerView.Adapter<?> adapter;

    public StickyHeaderGridLayoutManager(int spanCount) {
        // LinearLayoutManager does not use the context; there is none to give here.
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter instanceof StickyHeaderGridAdapter
                        && ((StickyHeaderGridAdapter) adapter).isHeaderPosition(position)) {
                    return getSpanCount();
                }
                return 1;
            }
        });
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        adapter = view.getAdapter();
    }

    @Override
    @SuppressWarnings("rawtypes") // the signature of the overridden method
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        adapter = newAdapter;
    }

    public int getLastVisibleItemPosition() {
        return findLastVisibleItemPosition();
    }
}
