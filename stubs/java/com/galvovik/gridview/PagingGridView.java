// Stand-in for the paging-grid library's PagingGridView: a GridView that, while more items are to
// come, shows a loading cell after its items and, once scrolled to its end, asks its
// Pagingable for the next page. onFinishLoading appends the page to the wrapped PagingBaseAdapter.
package com.galvovik.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.List;

public class PagingGridView extends GridView {

    private FooterViewGridAdapter footerAdapter;
    private Pagingable pagingableListener;
    private boolean hasMoreItems;
    private boolean loading;

    public PagingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The loading cell alone is no end of a page: the first page is fetched by the
                // grid's owner, so the grid only asks for more once it shows items.
                if (hasMoreItems && !loading && totalItemCount > 1
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    /** Wraps the adapter in a FooterViewGridAdapter, which getAdapter() then returns. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        footerAdapter = new FooterViewGridAdapter(adapter, hasMoreItems);
        super.setAdapter(footerAdapter);
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        if (footerAdapter != null) {
            footerAdapter.setFooterShown(hasMoreItems);
        }
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    /** Ends the current load; newItems, if any, are appended to the wrapped PagingBaseAdapter. */
    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems) {
        loading = false;
        setHasMoreItems(hasMoreItems);
        if (newItems != null) {
            ((PagingBaseAdapter<Object>) footerAdapter.getWrappedAdapter()).addMoreItems((List<Object>) newItems);
        }
    }

    public interface Pagingable {
        void onLoadMoreItems();
    }
}
