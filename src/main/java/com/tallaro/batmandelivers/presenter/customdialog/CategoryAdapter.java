/*
 * Renders each category as a row showing its HTML-formatted name and its product count in
 * parentheses, reading straight from the list passed to the constructor.
 */
package com.tallaro.batmandelivers.presenter.customdialog;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.model.home.HomeSubResponse;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the caller's list appear on the next redraw, and getCount
     * follows its size.
     */
    public List<HomeSubResponse> list;
    Context context;
    int layoutResourceId;
    public Resources res;
    ImageLoader imageLoader;

    public CategoryAdapter(Context activity, int layoutResourceId,
                               List<HomeSubResponse> list) {
        context = activity;
        this.list = list;
        this.layoutResourceId = layoutResourceId;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position as an Integer rather than the HomeSubResponse. Callers that need the
     * entry index into list themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a new row from layoutResourceId instead of reusing convertView. The name
     * goes through Html.fromHtml, and a product count of 12 is shown as "(12)".
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(layoutResourceId, null);
        holder.nameTV = (TextView) view.findViewById(R.id.home_spinn_tv);
        holder.countTv=(TextView) view.findViewById(R.id.home_spinn_count);
        holder.nameTV.setText(Html.fromHtml(list.get(position).getName()));
        holder.countTv.setText("("+list.get(position).getProduct_count()+")");

        return view;
    }

    private class ViewHolder {
        public TextView nameTV,countTv;
    }

}
