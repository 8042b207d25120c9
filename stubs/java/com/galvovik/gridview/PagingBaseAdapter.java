// Stand-in for the paging-grid library's PagingBaseAdapter: a BaseAdapter over a list of items that
// grows page by page (addMoreItems) and can be emptied (removeAllItems).
package com.galvovik.gridview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBaseAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();

    public void addMoreItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
