/*
 * Shows the products of one order in a RecyclerView: each bound row gets the product image through
 * the shared ImageLoader and its name, seller, quantity and total as text, all read from the list
 * passed to the constructor.
 */
package com.tallaro.batmandelivers.view.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.model.myorder.MyOrderProductsResponse;

import java.util.List;

public class MyOrderDetailList extends RecyclerView.Adapter<MyOrderDetailList.BuyViewHolder> {
    ImageLoader imageLoader;
    private List<MyOrderProductsResponse> data;
    private int rowLayout;
    private FragmentActivity context;


    public MyOrderDetailList(List<MyOrderProductsResponse> data, int rowLayout, Context context) {
        this.data = data;
        this.rowLayout = rowLayout;
        // Throws ClassCastException unless the given context is a FragmentActivity.
        this.context = (FragmentActivity) context;
        imageLoader = ImageLoader.getInstance();

    }


    @Override
    public MyOrderDetailList.BuyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout parameters but not attached, since RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new MyOrderDetailList.BuyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BuyViewHolder holder, final int position) {

        Log.e("productBuy", data.get(position).getName());
        // Loaded asynchronously with the loader's default options, not the scaled options used by
        // HomeCatAdapter.
        imageLoader.displayImage(data.get(position).getImage(), holder.productImage);
        holder.productTitleTv.setText(data.get(position).getName());
        holder.productSoldby.setText(data.get(position).getSeller_name());
        holder.productQuantity.setText(data.get(position).getQuantity());
        holder.productTotal.setText(data.get(position).getTotal());


    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing, so the list simply shows empty.
        try {
            return data.size();
        } catch (NullPointerException e) {
            return 0;
        }

    }


    public static class BuyViewHolder extends RecyclerView.ViewHolder {

        ImageView productImage;
        TextView productTitleTv;
        TextView productQuantity, productSoldby, productTotal;

        /**
         * Views are looked up once per inflated row and reused on every bind.
         */
        public BuyViewHolder(View v) {
            super(v);


            productImage = (ImageView) v.findViewById(R.id.myorder_details_image);
            productTitleTv = (TextView) v.findViewById(R.id.myorder_details_name);
            productSoldby = (TextView) v.findViewById(R.id.myorder_details_sold_by);
            productQuantity = (TextView) v.findViewById(R.id.myorder_details_quantity);
            productTotal = (TextView) v.findViewById(R.id.myorder_details_total_price);


        }
    }

}
