/*
 * Lists orders: each bound row shows the date with the order id, the status, the product count and
 * the total, and a tap on the row asks Main to switch to MyOrderDetails for that order id. The
 * list, layout and context come from the constructor, and this class never modifies the list.
 */
package com.tallaro.batmandelivers.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.order.OrderListSubResponse;
import com.tallaro.batmandelivers.presenter.helper.Network;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.fragment.MyOrderDetails;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.HomeViewHolder> {
    private List<OrderListSubResponse> data;
    private int rowLayout;
    private Network network;
    private MySingleton myPref;
    private ProgressDialog progressDialog;
    private String product_id;
    private FragmentActivity context;


    public OrderListAdapter(List<OrderListSubResponse> data, int rowLayout, Context context) {
        this.data = data;
        this.rowLayout = rowLayout;
        // Throws ClassCastException unless the context is a FragmentActivity; the click handler
        // further casts it to Main, so in practice it must be a Main activity.
        this.context = (FragmentActivity) context;
        network = new Network();
        myPref = MySingleton.getInstance(context);

    }


    @Override
    public OrderListAdapter.HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new OrderListAdapter.HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, final int position) {

        // Builds the label by concatenation: a date text d and order id 42 give "d(ID42)", with no
        // space before the parenthesis.
        holder.orderName.setText(data.get(position).getDate_added() + "(ID" + data.get(position).getOrder_id() + ")");
        holder.orderStatus.setText(data.get(position).getStatus());
        holder.orderQuantitiy.setText(data.get(position).getProducts());
        holder.orderTotal.setText(data.get(position).getTotal());

        // Each bind replaces the row's listener, so a recycled holder opens the order of the row
        // it now shows.
        holder.orderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Main) context).switchContent(MyOrderDetails.createInstance(), data.get(position).getOrder_id());
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list throws here, unlike MyOrderDetailList.
        return data.size();
    }


    public static class HomeViewHolder extends RecyclerView.ViewHolder {

        TextView orderName, orderStatus, orderQuantitiy, orderTotal;
        private LinearLayout orderList;

        public HomeViewHolder(View v) {
            super(v);

            orderName = (TextView) v.findViewById(R.id.order_list_name_details);
            orderStatus = (TextView) v.findViewById(R.id.order_list_status);
            orderQuantitiy = (TextView) v.findViewById(R.id.order_list_quantity);
            orderTotal = (TextView) v.findViewById(R.id.order_list_amount);
            // The whole row layout is the tap target for opening the order.
            orderList = (LinearLayout) v.findViewById(R.id.linearLayout_order_list);
        }
    }

}
