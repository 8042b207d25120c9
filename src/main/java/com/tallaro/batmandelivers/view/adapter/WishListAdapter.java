/*
 * Shows the wishlist in a RecyclerView: each row has name, price, thumbnail, a tap area that opens
 * product details through Main, and a delete star. The star stores the product id in the shared
 * product_id field and calls callDelWishPostService, which captures the row object before the
 * request; on a success reply the row is found again and removed through removeAt, counter drops
 * by one and Main's sub-title shows the new count. counter starts at the list size at construction
 * and changes only on these deletions.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.wishlist.DelWishResponse;
import com.tallaro.batmandelivers.domain.model.wishlist.WishListSubResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.fragment.ProductDetailsFragment;
import com.varunest.sparkbutton.SparkButton;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.HomeViewHolder> {
    ImageLoader imageLoader;
    private List<WishListSubResponse> data;
    private int rowLayout;
    private FragmentActivity context;
    /**
     * Number shown in Main's sub-title; for example a list of 5 with two successful deletions
     * shows "3 items".
     */
    int counter;
    private MySingleton myPref;
    /**
     * Set by the delete click just before callDelWishPostService reads it to build the request, so
     * each request carries the id of the click that started it.
     */
    private String product_id;


    public WishListAdapter(List<WishListSubResponse> data, int rowLayout, Context context) {
        this.data = data;
        this.rowLayout = rowLayout;
        this.context = (FragmentActivity) context;
        imageLoader = ImageLoader.getInstance();
        myPref = MySingleton.getInstance(context);
        // data must not be null; size() throws here otherwise.
        counter = data.size();

    }


    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, final int position) {

        holder.nameTv.setText(data.get(position).getName());
        holder.priceTv.setText(data.get(position).getPrice());
        // The thumbnail URL is loaded with the loader's default options.
        imageLoader.displayImage(data.get(position).getThumb(), holder.imageIv);


        holder.deletrWishImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays immediately, before the server answers; the row disappears only on a
                // success reply.
                holder.deletrWishImv.playAnimation();

                // Must precede the request call, which reads this field instead of a parameter.
                product_id=data.get(position).getProduct_id();
                Log.e("dkp product id",":"+product_id);
                // The position is the one captured at bind time. removeAt's range refresh keeps it
                // current for the rows that follow; the reply removes the row wherever it is then.
                callDelWishPostService(position);
            }
        });

        // The detail area passes the product id to Main, so context must be a Main activity.
        holder.wishDetailRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main)context).switchContent(ProductDetailsFragment.createInstance(), data.get(position).getProduct_id());
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Deletes product_id from the wishlist with the guest token as bearer credentials. A reply
     * with status 200 to 399 and success "true" in any case removes the row and updates the count;
     * other codes, a false success or a transport failure show a toast and leave the row in place.
     */
    private void callDelWishPostService(final int position) {
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String Bearer = "Bearer " + token;
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The id is bound into the Call here, so a later click that changes product_id does not
        // affect this request.
        Call<DelWishResponse> call = apiService.deleteWishPost(Bearer, product_id);
        // rows removed by earlier replies move this one up, so it is found again at reply time
        final Object row = data.get(position);

        call.enqueue(new Callback<DelWishResponse>() {
            @Override
            public void onResponse(Call<DelWishResponse> call, Response<DelWishResponse> response) {
                Log.e("code", ":" + response.code());

                if (response.code() < 200 || response.code() >= 400) {
                    try {
                        Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {

                        // Example: rows 1 and 3 are deleted in quick succession and row 1's reply
                        // arrives first; row 3's object is then at index 2, which indexOf returns
                        // and removeAt removes.
                        removeAt(data.indexOf(row));
                        // counter is decremented apart from data, so it equals the row count only
                        // while every removal goes through this path.
                        counter--;
                        ((Main)context).title_sub_item.setText(counter +" items");
                        ((Main)context).title_sub_item.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(context, response.body().getError(), Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFailure(Call<DelWishResponse> call, Throwable t) {

                if (t instanceof IOException) {
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                } else if (t instanceof IllegalStateException) {
                    Toast.makeText(context, R.string.bad_respond, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Removes from the list before notifying, because RecyclerView reads the new count while
     * animating; the range change rebinds the rows after it so their listeners capture the shifted
     * positions.
     */
    public void removeAt(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size());
    }


    /**
     * Views are looked up once per inflated row and reused on every bind.
     */
    public static class HomeViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv,priceTv;
        ImageView imageIv;
        RelativeLayout wishDetailRl;
        SparkButton deletrWishImv;


        public HomeViewHolder(View v) {
            super(v);
            nameTv = (TextView) v.findViewById(R.id.wish_name_tv);
            priceTv = (TextView) v.findViewById(R.id.wish_price_tv);
            imageIv = (ImageView) v.findViewById(R.id.wish_image_iv);
            wishDetailRl = (RelativeLayout) v.findViewById(R.id.wish_detail_rl);
            deletrWishImv = (SparkButton) v.findViewById(R.id.wish_delete_iv);


        }
    }

}
