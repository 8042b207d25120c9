/*
 * Shows the shopping-bag items and lets the user change each item's quantity through the server.
 * The plus and minus icons read the current quantity from the row's text, compute the new value
 * and pass it with the product key to callWeb. callWeb sends that value with the stored guest
 * token. On success it updates the row's text and sends a local broadcast announcing the cart
 * change. Binding also sets the hosting Main activity's title views, and detaching the adapter
 * stops the image loader and clears the fade-in history.
 */
package com.tallaro.batmandelivers.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.addtocart.PutToCart;
import com.tallaro.batmandelivers.domain.model.addtocart.ResponseOfAddToCart;
import com.tallaro.batmandelivers.domain.model.buy.BuyProductTotalResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.helper.ImageLoader;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Buy extends RecyclerView.Adapter<Buy.BuyViewHolder> {
    private List<BuyProductTotalResponse> data;
    private int rowLayout;
    private FragmentActivity context;
    /**
     * Source of the guest token that callWeb sends with every quantity update.
     */
    private MySingleton myPref;
    ImageLoader imageLoader;

    // Product quantity update
    private String productKey,productQuanitity,token;
    /**
     * Sends the cart-updated intent only within this app's process.
     */
    private LocalBroadcastManager broadcaster;





    public Buy(List<BuyProductTotalResponse> data, int rowLayout, Context context) {
        this.data = data;
        this.rowLayout = rowLayout;
        this.context= (FragmentActivity) context;
        myPref =MySingleton.getInstance(context);
        broadcaster= LocalBroadcastManager.getInstance(context);
        // Loads product images into rows; stopped in onDetachedFromRecyclerView.
        this.imageLoader = new ImageLoader(context);

    }

    @Override
    public BuyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new BuyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BuyViewHolder holder, final int position) {
        // ic_empty is shown while the image loads or when it cannot be loaded.
        imageLoader.displayImage(data.get(position).getProductImage(), R.drawable.ic_empty,holder.productImage);

        holder.productTitleTv.setText(data.get(position).getProductName());
        holder.productModel.setText(data.get(position).getModel());
        // The click handlers read the quantity back from this text, not from data.
        holder.productQuantity.setText(data.get(position).getQuantity());
        holder.productTotal.setText(data.get(position).getTotal());

        holder.addQauntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productKey=data.get(position).getKey();
                // Successful calls update only the text, so repeated taps build on the last
                // confirmed value: with "3" shown, plus sends "4", and a second tap before the
                // reply still sends "4"; parseInt throws NumberFormatException if the text is not
                // an integer.
                productQuanitity=holder.productQuantity.getText().toString();
                int quantity =Integer.parseInt(productQuanitity);
                quantity++;
                callWeb(productKey,quantity+"",holder);

            }
        });


        holder.removeQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productKey=data.get(position).getKey();
                productQuanitity=holder.productQuantity.getText().toString();
                int quantity =Integer.parseInt(productQuanitity);
                // A quantity of 1 never drops to 0 here; the toast tells the user to swipe to
                // delete instead.
                if (quantity>1) {
                    quantity--;
                    callWeb(productKey,quantity+"",holder);
                }
                else {
                    Toast.makeText(context,"Not valid, if you want to delete item: \nSwipe left or right to delete"
                            ,Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((Main)context).title_text.setText("Shopping Bag");
        ((Main)context).subListMenu.setVisibility(View.INVISIBLE);
        ((Main)context).title_sub_item.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of crashing.
        int size;
        try{size=data.size();}
        catch (NullPointerException e){size=0;}
        return  size;
    }

    public static class BuyViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage,addQauntity,removeQuantity;
        TextView productTitleTv,productModel,productQuantity,productTotal;

        public BuyViewHolder(View v) {
            super(v);
            productImage =(ImageView) v. findViewById(R.id.product_buy_image);
            productTitleTv = (TextView) v.findViewById(R.id.product_buy_name);
            productModel = (TextView) v.findViewById(R.id.buy_model_product);

            productQuantity=(TextView) v.findViewById(R.id.buy_product_quantity);
            productTotal=(TextView) v.findViewById(R.id.buy_product_total_price);
            addQauntity=(ImageView) v.findViewById(R.id.buy_product_quantity_plus);
            removeQuantity=(ImageView) v.findViewById(R.id.buy_product_quantity_minus);
        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI loads successfully; later loads of that
     * URI, or loads with a null bitmap, are shown without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every instance of the adapter shares it and image-loader
         * threads can update it safely.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    /**
     * productQuanitity is the new quantity as text, and viewHolder is the row whose text changes
     * on success.
     */
    private void callWeb(final String productKey, final String productQuanitity, final BuyViewHolder viewHolder) {

        // Also overwrites the token field on each call.
        token="Bearer "+myPref.getData(Constant.GUEST_TOKEN);

        PutToCart putToCart = new PutToCart(productKey, productQuanitity);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseOfAddToCart> call = apiService.putRequestQuantitiyToCart(token,putToCart);
        call.enqueue(new Callback<ResponseOfAddToCart>() {
            @Override
            public void onResponse(Call<ResponseOfAddToCart> call, Response<ResponseOfAddToCart> response) {
                Log.e("code", ":" + response.code());
                // Codes outside 200–399 show the server-error message, and the quantity text is
                // left as it was.
                if (response.code()>=200 && response.code()<400) {
                    // contains is a case-sensitive substring test, so any result containing "true"
                    // counts as success.
                    if (response.body().getResult().contains("true")) {
                        // after a scroll the holder may show another product: only its own row changes
                        int shown = viewHolder.getAdapterPosition();
                        if (shown >= 0 && data.get(shown).getKey().equals(productKey))
                            viewHolder.productQuantity.setText(productQuanitity);
                        // Sent only after the server confirms the change, whether or not the row's
                        // text was updated.
                        sendResult("Status: CartUpdated");

                    }
                    else  {

                        // The error text comes from the response body; the quantity shown stays
                        // unchanged.
                        Toast.makeText(context,response.body().getError(),Toast.LENGTH_SHORT).show();;

                    }
                } else {
                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Call<ResponseOfAddToCart> call, Throwable t) {
                // Failures are sorted as in the address calls: network errors, the bad_respond
                // string for IllegalStateException, or else the throwable's own message.
                if (t instanceof IOException) {
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                }
                else if(t instanceof IllegalStateException) {
                    Toast.makeText(context,R.string.bad_respond, Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

        });

    }

    /**
     * Broadcasts on the action "com.tallaro.batmandelivers.domain.Result"; receivers registered
     * for it get the message as a string extra.
     */
    public void sendResult(String message) {
        Intent intent = new Intent("com.tallaro.batmandelivers.domain.Result");
        // With a null message the intent is still sent, just without the extra.
        if(message != null)
            intent.putExtra("com.tallaro.batmandelivers.domain.Message", message);
        broadcaster.sendBroadcast(intent);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clearing the shared list means images fade in again the next time an adapter shows them.
        AnimateFirstDisplayListener.displayedImages.clear();
        try {
            // Any Throwable is caught so a failure stopping the loader cannot interrupt detaching.
            imageLoader.stop();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
