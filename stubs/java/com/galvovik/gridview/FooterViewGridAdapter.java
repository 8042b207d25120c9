// Stand-in for the paging-grid library's FooterViewGridAdapter: wraps a grid's adapter and, while
// the footer is shown, adds one last cell reading "Loading...".
package com.galvovik.gridview;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class FooterViewGridAdapter extends BaseAdapter implements WrapperListAdapter {

    private final ListAdapter wrappedAdapter;
    private boolean footerShown;

    FooterViewGridAdapter(ListAdapter wrappedAdapter, boolean footerShown) {
        this.wrappedAdapter = wrappedAdapter;
        this.footerShown = footerShown;
        wrappedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    void setFooterShown(boolean footerShown) {
        this.footerShown = footerShown;
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        return position == wrappedAdapter.getCount();
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount() + (footerShown ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isFooter(position) ? null : wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isFooter(position) ? -1 : wrappedAdapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer cell is never recycled into, nor taken from, the wrapped adapter's views.
        return isFooter(position) ? AdapterView.ITEM_VIEW_TYPE_IGNORE : wrappedAdapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isFooter(position)) {
            return wrappedAdapter.getView(position, convertView, parent);
        }
        TextView loadingView = new TextView(parent.getContext());
        loadingView.setText("Loading...");
        loadingView.setGravity(Gravity.CENTER);
        return loadingView;
    }
}
