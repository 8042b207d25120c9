/*
 * Backs a paged product grid from the inherited items list: getView inflates a new row on every
 * call, fills in name, price, out-of-stock badge, wishlist star and image, and attaches three
 * click handlers. The star picks callWishService or callDelWishPostService from the item's current
 * wishlist flag, and each success callback writes the new flag back into items and sets the star,
 * so later clicks and redraws match the server. The bag button posts the product to the cart
 * through callWeb and, on success, has Main refresh. Click handlers set the shared product_id
 * field just before the wishlist calls read it, and image loading uses the options built once in
 * the constructor.
 */
package com.tallaro.batmandelivers.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.galvovik.gridview.PagingBaseAdapter;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.addtocart.AddtoCart;
import com.tallaro.batmandelivers.domain.model.addtocart.ResponseOfAddToCart;
import com.tallaro.batmandelivers.domain.model.home.HomeResponse;
import com.tallaro.batmandelivers.domain.model.home.HomeSubCategoryResponse;
import com.tallaro.batmandelivers.domain.model.wishlist.DelWishResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.fragment.ProductDetailsFragment;
import com.varunest.sparkbutton.SparkButton;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeCatAdapter extends PagingBaseAdapter<HomeSubCategoryResponse> {

    Context context;
    public static String status = "0";
    ImageLoader imageLoader;
    /**
     * Holds the id of the most recently clicked product; the star and image handlers set it, and
     * both wishlist request methods read it instead of taking it as a parameter, so it must be
     * assigned before either is called.
     */
    private String product_id;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;
    private BitmapFactory.Options resizeOptions;
    private MySingleton myPref;
    /**
     * Layout resource inflated for every row; it must contain every view id looked up in getView,
     * or the setText and listener calls throw a NullPointerException.
     */
    int res;

    public HomeCatAdapter(Context ctx, int res) {
        this.context = ctx;
        resizeOptions = new BitmapFactory.Options();
        this.res=res;
        imageLoader = ImageLoader.getInstance();
        myPref = MySingleton.getInstance(context);
        // One listener instance serves all rows; AnimateFirstDisplayListener holds the fade-once
        // rule.
        animateFirstListener = new AnimateFirstDisplayListener();

        // Shows the launcher icon while loading, ic_empty for a null or empty URI and ic_error on
        // failure; results are cached in memory and on disk, and EXIF orientation is applied so a
        // rotated photo is shown upright.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .decodingOptions(resizeOptions).postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {

                        // Every decoded image is resized to exactly 300 by 300 pixels without
                        // filtering and without keeping its aspect ratio, so a 600 by 400 source
                        // is displayed as 300 by 300.
                        return Bitmap.createScaledBitmap(bmp, 300,300, false);
                    }
                }).build();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HomeSubCategoryResponse getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when items are inserted
        // or removed.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is discarded and a fresh row is inflated on every call, so nothing from a
        // previous item carries over; that is why only the out-of-stock case sets visibility, as
        // the badge otherwise keeps the layout's default.
        final ViewHolder holder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the row's own layout parameters from XML are not resolved against the
        // parent.
        convertView = mInflater.inflate(res, null);
        holder.nameTV = (TextView) convertView.findViewById(R.id.cat_name_tv);
        holder.priceTv = (TextView) convertView.findViewById(R.id.cat_price_tv);
        holder.itemIv = (ImageView) convertView.findViewById(R.id.cat_home_iv);
        holder.wishIv = (SparkButton) convertView.findViewById(R.id.cat_wish_iv);
        holder.addToBag = (SparkButton) convertView.findViewById(R.id.cat_add_to_cart_iv);
        holder.outOfStock=(ImageView)convertView.findViewById(R.id.cat_home_out_off_stock);


        // The name is parsed as HTML, so markup and entities in it render as formatted text rather
        // than appearing literally.
        holder.nameTV.setText(Html.fromHtml(items.get(position).getName()));
        holder.priceTv.setText(items.get(position).getPrice());

        String wish=items.get(position).getWishlist();

        // Case-sensitive substring test: a status equal to or containing "Out Of Stock" shows the
        // badge, while "out of stock" does not.
        if(items.get(position).getStock_status().contains("Out Of Stock"))
        {
            holder.outOfStock.setVisibility(View.VISIBLE);
        }

        // Only "0" leaves the star unchecked; any other string shows it checked.
        if(wish.equals("0"))
        {
            holder.wishIv.setChecked(false);
        }else{
            holder.wishIv.setChecked(true);
        }



        ImageLoader.getInstance()
                .displayImage(items.get(position).getImage(), holder.itemIv, options, animateFirstListener);

        // Reads the flag from items at click time rather than the bind-time wish variable, so a
        // flag updated by an earlier success callback selects the opposite request on the next
        // click.
        holder.wishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation plays at once, before the server answers; the checked state itself
                // changes only in the success callback.
                holder.wishIv.playAnimation();
                // Assigned first because both wishlist request methods build their request from
                // this field.
                product_id=items.get(position).getId_product();
                if(items.get(position).getWishlist().equals("1"))
                {
                    callDelWishPostService(holder,position);

                }else{
                    callWishService(holder,position);
                }

            }
        });


        holder.addToBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the id straight to callWeb, which does not use product_id.
                callWeb(items.get(position).getId_product());

            }
        });

        holder.itemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // context must be a Main activity or the cast throws ClassCastException; the
                // product id is handed to Main to open the details screen.
                product_id=items.get(position).getId_product();
                Log.e("home cat product_id11",":"+product_id);
                ((Main)context).switchContent(ProductDetailsFragment.createInstance(), product_id);


            }
        });

        return convertView;
    }

    /**
     * Plain bag of one row's views for the closures in getView; it is not stored as a view tag or
     * reused across calls.
     */
    private class ViewHolder {
        private TextView nameTV,priceTv;
        private ImageView itemIv,outOfStock;
        private SparkButton wishIv,addToBag;
    }





    /**
     * Adds product_id to the wishlist with the guest token as bearer credentials. A reply whose
     * success field is "true" in any case marks items[pos] with "1" and checks the star; a false
     * success shows the server's error text, and bad status codes or transport failures show a
     * toast.
     */
    private void callWishService(final ViewHolder holder,final int pos) {
        String token = myPref.getData(Constant.GUEST_TOKEN);
        // Sent as the authorization value "Bearer " followed by the stored guest token.
        String Bearer = "Bearer " + token;
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<HomeResponse> call = apiService.wishPost(Bearer, product_id);

        call.enqueue(new Callback<HomeResponse>() {
            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                Log.e("code", ":" + response.code());

                // Codes 200 to 399 reach the body check; for example 404 or 500 shows server_error
                // instead.
                if (response.code() < 200 || response.code() >= 400) {
                    try {
                        Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {

                        // Updating the model makes the next star click choose the delete request
                        // and keeps a redrawn row checked.
                        items.get(pos).setWishlist("1");
                        holder.wishIv.setChecked(true);

                    } else {
                        Toast.makeText(context, response.body().getError(), Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {

                // IOException covers connection failures; IllegalStateException shows bad_respond,
                // and anything else shows its own message.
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
     * Mirror of callWishService for removal: on success items[pos] gets "0" and the star is
     * unchecked, with the same status and failure handling.
     */
    private void callDelWishPostService(final ViewHolder holder,final int pos) {
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String Bearer = "Bearer " + token;
        Log.e("del token",":"+product_id);
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<DelWishResponse> call = apiService.deleteWishPost(Bearer, product_id);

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

                        // Setting "0" makes the next click send an add request and a redraw show
                        // the star unchecked.
                        items.get(pos).setWishlist("0");
                        holder.wishIv.setChecked(false);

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
     * Adds one product to the cart. A result containing "true" anywhere makes Main refresh through
     * callService. Status codes outside 200–399 show the server-error message.
     */
    private void callWeb(String id_product) {
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String Bearer = "Bearer " + token;
        // The request body is built from the product id alone.
        AddtoCart addToCart = new AddtoCart(id_product);
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseOfAddToCart> call = apiService.postRequestAddToCart(Bearer, addToCart);

        call.enqueue(new Callback<ResponseOfAddToCart>() {
            @Override
            public void onResponse(Call<ResponseOfAddToCart> call, Response<ResponseOfAddToCart> response) {

                // Same 200 to 399 window as the wishlist calls, but the toast here is not wrapped
                // in a try.
                if (response.code() < 200 || response.code() >= 400) {
                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (response.body().getResult().contains("true")) {


                        ((Main) context).callService();

                    } else {
                        Toast.makeText(context, response.body().getError(), Toast.LENGTH_SHORT).show();
                    }


                }
            }

            @Override
            public void onFailure(Call<ResponseOfAddToCart> call, Throwable t) {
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
     * Fades an image in only the first time its URI finishes loading. The list is static, so it is
     * shared by every adapter instance for the life of the process, and the synchronized wrapper
     * puts each single add or contains call under a lock.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was decoded, so there is no fade and no record.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Linear scan; entries are never removed, so the list grows by one for each
                // distinct URI shown.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade; later completions for the same URI, such as from cache while
                    // scrolling, appear without it.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
