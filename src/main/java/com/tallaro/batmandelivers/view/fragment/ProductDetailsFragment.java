/*
 * Loads one product's details from the server by the id passed in the fragment arguments, then
 * fills in the image slider or single image, the name, the prices, the description, the discount
 * label, the wishlist heart and the size and colour choice rows. onCreateView binds the views,
 * starts the details request and attaches the button listeners, and each listener that reads the
 * product does nothing until a successful reply sets product. Size and colour rows are built by
 * inflateEditRow, which records the option value ids that the tapped labels stand for. The
 * add-to-cart and buy requests send those ids. Every request sends the guest token from
 * MySingleton with a "Bearer " prefix.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.addtocart.AddtoCart;
import com.tallaro.batmandelivers.domain.model.addtocart.ResponseOfAddToCart;
import com.tallaro.batmandelivers.domain.model.category.CategoryMain;
import com.tallaro.batmandelivers.domain.model.category.CustomProductSize;
import com.tallaro.batmandelivers.domain.model.category.CustomProductSizeColor;
import com.tallaro.batmandelivers.domain.model.home.HomeResponse;
import com.tallaro.batmandelivers.domain.model.home.HomeSubCategoryResponse;
import com.tallaro.batmandelivers.domain.model.wishlist.DelWishResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;
import com.varunest.sparkbutton.SparkButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductDetailsFragment extends Fragment {
    /**
     * mContainerForSize and mContainerForColor receive the rows that inflateEditRow builds.
     * LinearLayoutSize and LinearLayoutColor are the whole size and colour sections, which
     * setUpData hides when the product has no matching option.
     */
    private LinearLayout productAddToCart, mContainerForSize, mContainerForColor, LinearLayoutSize, LinearLayoutColor;
    private LinearLayout productBuy;
    ImageLoader imageLoader;
    private String pId, pName, pPrice, pDetails;
    private MySingleton myPref;
    private SliderLayout mDemoSlider;
    private TextView productName, productPrice, productSpecialPrice, productDetails, morePlus, discount;
    private ImageView productImage;
    /**
     * True while size rows are being built and false while colour rows are being built.
     * inflateEditRow reads it to pick the container.
     */
    private boolean addingSizeRows;
    /**
     * Replaced with the product's image list in homeBannerView.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * optionValForSize and optionValForColor hold the product_option_id of the size and colour
     * options, and the cart requests use them as map keys. optionValIdSize and optionValIdColor
     * hold the option value ids chosen by label taps and are the map values. All four stay null
     * until set.
     */
    String optionValForSize = null, optionValForColor = null, optionValIdSize = null, optionValIdColor = null;
    /**
     * Every size and colour label built so far. A tap walks its own group to highlight the
     * matching label and reset the others.
     */
    List<TextView> sizeLabels = new ArrayList<>();
    List<TextView> colorLabels = new ArrayList<>();
    private String token;
    private String productId;
    /**
     * Null until setUpData runs. After that it is "1" or "0", and the wishlist responses keep it
     * up to date.
     */
    private String wishlistState;
    SparkButton product_details_wishlist_iv;
    /**
     * Set only by a successful details response, and read by setUpData, the button listeners and
     * the label taps.
     */
    protected HomeSubCategoryResponse product;
    /**
     * Built again on every add-to-cart or buy tap and sent as the options of the AddtoCart body.
     */
    HashMap<String, String> option;
    private String pdiscount;

    public ProductDetailsFragment() {
    }

    /**
     * Sets no arguments. The caller must put the product id under Constant.extraFragBundle,
     * because getDetailsAboutProducts reads it from getArguments.
     */
    public static ProductDetailsFragment createInstance() {
        return new ProductDetailsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first: the request needs myPref and the listeners need the bound
        // views.
        View root = inflater.inflate(R.layout.fragment_product_view_details, container, false);
        initView(root);
        getDetailsAboutProducts();
        listener();
        return root;
    }

    private void getDetailsAboutProducts() {
        // Main.openDialog shows a dialog that every branch of the reply closes through
        // Main.closeDialog.
        Main.openDialog();
        // Kept in a field because the cart and wishlist requests later send the same id.
        productId = getArguments().getString(Constant.extraFragBundle);
        token = "Bearer " + myPref.getData(Constant.GUEST_TOKEN);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CategoryMain> call = apiService.getsubProductDetails(token, productId);
        call.enqueue(new Callback<CategoryMain>() {
            @Override
            public void onResponse(@NonNull Call<CategoryMain> call, @NonNull Response<CategoryMain> response) {
                if (getActivity() == null) return; // the screen was left before the reply
                // Status codes 200 to 399 are read; any other code shows the server-error message.
                if (response.code() >= 200 && response.code() < 400) {
                    // An HTTP success can still carry a false success flag. In that case the
                    // server's error text is shown and the screen stays unfilled.
                    if (response.body().isSuccess()) {
                        // product is read by the button listeners, so tapping a button before this
                        // response arrives finds it unset.
                        product = response.body().getData();
                        // The views are filled before the dialog closes, so the user never sees
                        // the empty layout without the dialog over it.
                        setUpData();
                        Main.closeDialog();
                    } else {

                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                        Main.closeDialog();
                    }
                } else {
                    Main.closeDialog();
                    Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CategoryMain> call, @NonNull Throwable t) {

                Main.closeDialog();
                if (getActivity() == null) return; // the screen was left before the reply
                Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Wires the wishlist heart, add-to-cart and buy buttons. Each one checks that the details have
     * arrived before it acts.
     */
    private void listener() {
        product_details_wishlist_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wishlistState == null) return; // the details have not come
                product_details_wishlist_iv.playAnimation();
                // wishlistState is "1" when the product is on the wishlist and "0" when it is not. It is
                // set in setUpData and in the wishlist responses.
                if (!wishlistState.equalsIgnoreCase("1")) {
                    // Not on the wishlist, so this adds it. The remove branch below runs when the
                    // state is "1".
                    callWishPostService();
                } else {
                    callDelWishPostService();
                }
            }
        });
        productAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product == null) return; // the details have not come

                // A fresh map on every tap, so a failed or earlier selection never carries over
                // into the next request.
                option = new HashMap<String, String>();
                // A product with options needs a chosen size first. optionValIdSize is null until
                // a label tap matches a value of the first option, so isEmpty throws and the catch
                // shows the same prompt as an empty id. The colour pair is added as it stands,
                // even if still null.
                if (product.getOptions().size() != 0) {
                    try {
                        if (!optionValIdSize.isEmpty()) {
                            option.put(optionValForSize, optionValIdSize);
                            option.put(optionValForColor, optionValIdColor);
                            callWeb();
                        } else {
                            Toast.makeText(getActivity(), "Please select option", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Please select option", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // No options, so the request goes out with an empty option map.
                    callWeb();
                }
            }
        });

        productBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (product == null) return; // the details have not come
                // Same option checks as add-to-cart. The only difference is that success opens the
                // shopping bag.
                option = new HashMap<String, String>();
                if (product.getOptions().size() != 0) {
                    try {
                        if (!optionValIdSize.isEmpty()) {

                            option.put(optionValForSize, optionValIdSize);
                            option.put(optionValForColor, optionValIdColor);
                            callWebAndNextPage();
                        } else {
                            Toast.makeText(getActivity(), "Please select option", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Please select option", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    callWebAndNextPage();
                }
            }
        });

    }

    /**
     * Posts AddtoCart with productId, the fixed string "1" and the option map. On success it shows
     * a toast and asks Main to run callService.
     */
    private void callWeb() {
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        AddtoCart addToCart = new AddtoCart(productId, "1", option);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseOfAddToCart> call = apiService.postRequestAddToCart(bearer, addToCart);
        call.enqueue(new Callback<ResponseOfAddToCart>() {
            @Override
            public void onResponse(@NonNull Call<ResponseOfAddToCart> call, @NonNull Response<ResponseOfAddToCart> response) {
                if (response.code() >= 200 && response.code() < 400) {
                    // Success means the result string contains "true". A code outside 200 to 399
                    // shows nothing at all.
                    if (response.body().getResult().contains("true")) {

                        Toast.makeText(getActivity(), "Added Success", Toast.LENGTH_SHORT).show();
                        ((Main) getActivity()).callService();
                    } else {

                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseOfAddToCart> call, @NonNull Throwable t) {
                // IOException counts as no network, IllegalStateException shows the bad-response
                // message, and anything else shows its own message. The try only prints an
                // exception thrown while showing the toast.
                try {
                    if (t instanceof IOException) {
                        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                    } else if (t instanceof IllegalStateException) {
                        Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the same cart request as callWeb, but on success it replaces the content with
     * ShoppingBag through Main.switchContent and passes productId along.
     */
    private void callWebAndNextPage() {
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        // Logs productId under the tag "post token".
        Log.e("post token", ":" + productId);
        AddtoCart addToCart = new AddtoCart(productId, "1", option);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseOfAddToCart> call = apiService.postRequestAddToCart(bearer, addToCart);
        call.enqueue(new Callback<ResponseOfAddToCart>() {
            @Override
            public void onResponse(@NonNull Call<ResponseOfAddToCart> call, @NonNull Response<ResponseOfAddToCart> response) {
                if (response.code() >= 200 && response.code() < 400) {
                    if (response.body().getResult().contains("true")) {
                        ((Main) getActivity()).switchContent(ShoppingBag.createInstance(), productId);

                    } else {

                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseOfAddToCart> call, @NonNull Throwable t) {
                try {
                    if (t instanceof IOException) {
                        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                    } else if (t instanceof IllegalStateException) {
                        Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Needs product to be set, so only the successful details reply calls it. Also sets the Main
     * title to the product name.
     */
    private void setUpData() {
        homeBannerView();
        // The wishlist flag is a string that holds "1" when the product is on the wishlist. The
        // heart and wishlistState start from it.
        if (product.getWishlist().contains("1")) {
            wishlistState = "1";
            product_details_wishlist_iv.setChecked(true);
        } else {
            wishlistState = "0";
            product_details_wishlist_iv.setChecked(false);
        }
        productName.setText(product.getName());
        ((Main) getActivity()).title_text.setText(product.getName());
        // An empty special price shows the regular price alone and hides the old-price view.
        // Otherwise the special price goes in the main view and the regular price is shown struck
        // through, so a special "8.00" with a price "10.00" shows 8.00 above a struck 10.00.
        String specialPrice = product.getSpecial_formated();
        if (specialPrice.length() == 0) {
            productPrice.setText(product.getPrice_formated());
            productSpecialPrice.setVisibility(View.GONE);
        } else {
            productPrice.setText(product.getSpecial_formated());
            productSpecialPrice.setText(product.getPrice_formated());
            productSpecialPrice.setPaintFlags(productSpecialPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Html.fromHtml turns the description's markup into styled text.
        productDetails.setText(Html.fromHtml(product.getDescription()));
        // Only whether the discounts list is empty is used here, to show or hide the discount
        // label. Its contents are not displayed.
        if (product.getDiscounts().size() == 0) {
            discount.setVisibility(View.GONE);
        } else {
            discount.setVisibility(View.VISIBLE);
        }
        // The expand button is wired only when the description text is over 100 characters. A tap
        // sets both the max lines and the lines to the current line count and then hides the
        // button.
        if (productDetails.getText().length() > 100) {
            morePlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productDetails.setMaxLines(productDetails.getLineCount());
                    productDetails.setLines(productDetails.getLineCount());
                    morePlus.setVisibility(View.GONE);
                }
            });
        } else {
            morePlus.setVisibility(View.GONE);
        }
        // The first option counts as size if its name contains "Size". The colour option is index
        // 1, or index 0 when there is only one option. For [Size, Color] size comes from 0 and
        // colour from 1. For [Color] the size check fails, the size section is hidden and colour
        // comes from 0.
        if (product.getOptions().size() !=0) {
            try {
                if (product.getOptions().get(0).getName().contains("Size")) {
                    optionValForSize =product.getOptions().get(0).getProduct_option_id();
                    // addingSizeRows must be true before inflateEditRow runs, because that method adds each
                    // row to the size container only while addingSizeRows is true.
                    addingSizeRows = true;
                    for (int i = 0; i <product.getOptions().get(0).getOption_value().size(); i++) {
                        inflateEditRow(product.getOptions().get(0).getOption_value().get(i).getName());
                    }
                } else {
                    LinearLayoutSize.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
                LinearLayoutSize.setVisibility(View.GONE);
                e.printStackTrace();
            }
            try {
                int colorIndex;
                // Falls back to index 0 for single-option products, so that option is checked as
                // both size and colour.
                if (product.getOptions().size()<2){colorIndex=0;}else {colorIndex=1;}
                if (product.getOptions().get(colorIndex).getName().contains("Color")) {
                    optionValForColor = product.getOptions().get(colorIndex).getProduct_option_id();
                    // Setting addingSizeRows to false sends the following rows to the colour container. For
                    // this reason the size rows must be built first.
                    addingSizeRows = false;
                    for (int i = 0; i <product.getOptions().get(colorIndex).getOption_value().size(); i++) {
                        inflateEditRow(product.getOptions().get(colorIndex).getOption_value().get(i).getName());
                    }
                } else {
                    LinearLayoutColor.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
                LinearLayoutColor.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            LinearLayoutSize.setVisibility(View.GONE);
            LinearLayoutColor.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty first image URL selects the slider with one slide per URL. Otherwise the slider
     * is hidden and the single image view loads product.getImage through ImageLoader.
     */
    private void homeBannerView() {
        images = product.getImages();
        // Only the first entry is checked. Later empty URLs still get a slide.
        if (images.size() != 0 && !images.get(0).isEmpty()) {
            mDemoSlider.setVisibility(View.VISIBLE);
            productImage.setVisibility(View.GONE);
            for (int i = 0; i < images.size(); i++) {
                TextSliderView textSliderView = new TextSliderView(getActivity());
                textSliderView.image(images.get(i)).setScaleType(BaseSliderView.ScaleType.CenterInside);

                mDemoSlider.addSlider(textSliderView);
            }
            // Accordion transition, indicator at the bottom centre, and 4000 passed to
            // setDuration.
            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider.setDuration(4000);
        } else {
            mDemoSlider.setVisibility(View.GONE);
            productImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(product.getImage(), productImage);
        }
    }

    /**
     * Sets the Main title bar for this screen, hides its sub-item and sub-list menu, binds the
     * views and updates the bag badge.
     */
    private void initView(View root) {
        ((Main) getActivity()).title_text.setText("Product Details");
        ((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);
        ((Main) getActivity()).subListMenu.setVisibility(View.INVISIBLE);
        myPref = MySingleton.getInstance(getActivity());
        imageLoader = ImageLoader.getInstance();
        product_details_wishlist_iv = root.findViewById(R.id.product_details_wishlist_iv);
        mDemoSlider = (SliderLayout) root.findViewById(R.id.slider_product_details);
        productImage = (ImageView) root.findViewById(R.id.product_details_image);
        productName = (TextView) root.findViewById(R.id.product_details_name);
        productPrice = (TextView) root.findViewById(R.id.product_details_price);
        productSpecialPrice = (TextView) root.findViewById(R.id.product_details_old_price);
        productDetails = (TextView) root.findViewById(R.id.product_details_details_tv);
        productAddToCart = (LinearLayout) root.findViewById(R.id.product_details_addto_bag_shopping);
        productBuy = (LinearLayout) root.findViewById(R.id.product_details_bug_product);
        morePlus = (TextView) root.findViewById(R.id.product_details_expend);
        discount = (TextView) root.findViewById(R.id.product_details_discount);
        mContainerForSize = (LinearLayout) root.findViewById(R.id.product_detials_size_type);
        mContainerForColor = (LinearLayout) root.findViewById(R.id.product_detials_color_type);
        LinearLayoutSize = (LinearLayout) root.findViewById(R.id.product_details_size_ll);
        LinearLayoutColor = (LinearLayout) root.findViewById(R.id.product_details_color_ll);
        // The stored bag count is a string. Empty sets the badge to 0, digits are parsed, and any
        // other text throws NumberFormatException, which is printed and leaves the badge
        // unchanged.
        try {
            if (myPref.getData(Constant.BAG_DATA_NUMBER).isEmpty()) {
                ((Main) getActivity()).updateBadge(0);
            } else {
                ((Main) getActivity()).updateBadge(Integer.parseInt(myPref.getData(Constant.BAG_DATA_NUMBER)));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds one selectable row for an option value name s and adds it to the size or colour
     * container, chosen by addingSizeRows. Size labels go into sizeLabels and colour labels go into colorLabels, so taps
     * can highlight within one group.
     */
    private void inflateEditRow(final String s) {
        // Inflated with a null parent because addView below attaches the row to the chosen
        // container.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View rowView = inflater.inflate(R.layout.custom_product_size_color, null);
        final TextView label = rowView.findViewById(R.id.custom_size_color);
        final ImageView swatch = rowView.findViewById(R.id.custom_size_color_ll);
        GradientDrawable shape = new GradientDrawable();
        // Rounds the swatch background. The colour is set only for the colour names matched below.
        shape.setCornerRadius(50);
        // Names are tested in order with contains, and the first match wins. "Extra Large" becomes
        // "L", while "XXL" does not contain "Large" and so reaches the XXL branch.
        if (s.contains("Small")) {

            label.setText("S");
            sizeLabels.add(label);

        } else if (s.contains("Medium")) {
            label.setText("M");
            sizeLabels.add(label);

        } else if (s.contains("Large")) {
            label.setText("L");
            sizeLabels.add(label);
        } else if (s.contains("XXL")) {
            label.setText("XXL");
            sizeLabels.add(label);

        } else if (s.contains("Red")) {
            // Colour labels keep their name as transparent text, so only the swatch colour shows
            // but the text can still be matched on a tap.
            shape.setColor(Color.RED);
            label.setText("Red");
            label.setTextColor(Color.TRANSPARENT);
            colorLabels.add(label);
            swatch.setBackgroundDrawable(shape);

        } else if (s.contains("Green")) {
            shape.setColor(Color.GREEN);
            label.setText("Green");
            label.setTextColor(Color.TRANSPARENT);
            colorLabels.add(label);
            swatch.setBackgroundDrawable(shape);
        } else if (s.contains("Yellow")) {
            label.setText("Yellow");
            label.setTextColor(Color.TRANSPARENT);
            colorLabels.add(label);
            shape.setColor(Color.YELLOW);
            swatch.setBackgroundDrawable(shape);
        }else if (s.contains("Blue")){
                label.setText("Blue");
                label.setTextColor(Color.TRANSPARENT);
                colorLabels.add(label);
            shape.setColor(Color.BLUE);
            swatch.setBackgroundDrawable(shape);
        }else if (s.contains("Gray")){
                label.setText("Gray");
                label.setTextColor(Color.TRANSPARENT);
                colorLabels.add(label);
                shape.setColor(Color.GRAY);
                swatch.setBackgroundDrawable(shape);
        }
            else {
                // A name that matches none of the size or colour words is shown as it stands and
                // joins the size group.
                label.setText(s);
                sizeLabels.add(label);
            }

            // This reads addingSizeRows as setUpData last set it, so it must be set before the loop that
            // calls this method.
            if (addingSizeRows) {
                mContainerForSize.addView(rowView, mContainerForSize.getChildCount());
            } else {
                mContainerForColor.addView(rowView, mContainerForColor.getChildCount());
            }


        // A tap highlights within one group and then records the value ids. Text containing "S",
        // "M", "L" or "XXL" picks the size group. The colour names above contain none of these
        // capitals, so they fall to the colour group.
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String labelText = label.getText().toString();
                if (labelText.contains("S") || labelText.contains("M") || labelText.contains("L") || labelText.contains("XXL")) {
                    // Every size label whose text equals the tapped one, ignoring case, gets the
                    // selected border, and all the others get the plain border. Tapping "M" marks
                    // M and resets S, L and XXL.
                    for (int i = 0; i < sizeLabels.size(); i++) {
                        if (sizeLabels.get(i).getText().toString().equalsIgnoreCase(label.getText().toString())) {
                            sizeLabels.get(i).setBackgroundResource(R.drawable.selector_border_circle);
                        } else {
                            sizeLabels.get(i).setBackgroundResource(R.drawable.border_circle);
                        }
                    }

                } else {
                    for (int i = 0; i < colorLabels.size(); i++) {
                        if (colorLabels.get(i).getText().toString().equalsIgnoreCase(label.getText().toString())) {
                            colorLabels.get(i).setBackgroundResource(R.drawable.selector_border_circle);
                        } else {
                            colorLabels.get(i).setBackgroundResource(R.drawable.border_circle);
                        }
                    }
                }

                // Matching uses the original name s, not the short label. With s "Medium" and
                // first-option values "Small" and "Medium", only "Medium" is contained in s, so
                // its id becomes optionValIdSize.
                for (int i = 0; i <product.getOptions().get(0).getOption_value().size(); i++) {
                    if (s.contains(product.getOptions().get(0).getOption_value().get(i).getName())) {
                        optionValIdSize = product.getOptions().get(0).getOption_value().get(i).getOptionValueId();
                        Toast.makeText(getActivity(), "Selected " + s, Toast.LENGTH_SHORT).show();
                    }
                }
                // The same index rule as setUpData. With a single option both loops scan option 0,
                // so one tap can set both the size id and the colour id.
                int colorIndex;
                if (product.getOptions().size()<2){colorIndex=0;}else {colorIndex=1;}
                for (int i = 0; i < product.getOptions().get(colorIndex).getOption_value().size(); i++) {
                    if (s.contains(product.getOptions().get(colorIndex).getOption_value().get(i).getName())) {
                        optionValIdColor =product.getOptions().get(colorIndex).getOption_value().get(i).getOptionValueId();
                        Toast.makeText(getActivity(), "Selected " + s, Toast.LENGTH_SHORT).show();
                    }

                }


            }
        });

        // Tapping the swatch only shows the label text. Selection happens only through the label.
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "val " + label.getText(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds productId to the wishlist. On success it sets wishlistState to "1" and checks the
     * heart.
     */
    private void callWishPostService() {
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<HomeResponse> call = apiService.wishPost(bearer, productId);
        call.enqueue(new Callback<HomeResponse>() {
            @Override
            public void onResponse(@NonNull Call<HomeResponse> call, @NonNull Response<HomeResponse> response) {
                if (response.code() >= 200 && response.code() < 400) {
                    // wishlistState and the heart change only when the server reports success. A failure
                    // leaves the previous state in place.
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {

                        wishlistState = "1";
                        product_details_wishlist_iv.setChecked(true);
                    } else {

                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The server-error toast is wrapped so an exception while showing it is only
                    // printed.
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<HomeResponse> call, @NonNull Throwable t) {
                try {
                    if (t instanceof IOException) {
                        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                    } else if (t instanceof IllegalStateException) {
                        Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes productId from the wishlist. On success it sets wishlistState to "0" and unchecks
     * the heart.
     */
    private void callDelWishPostService() {
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<DelWishResponse> call = apiService.deleteWishPost(bearer, productId);
        call.enqueue(new Callback<DelWishResponse>() {
            @Override
            public void onResponse(@NonNull Call<DelWishResponse> call, @NonNull Response<DelWishResponse> response) {
                if (response.code() >= 200 && response.code() < 400) {
                    // A false success flag leaves the state unchanged and shows no message, unlike
                    // the add call.
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        wishlistState = "0";
                        product_details_wishlist_iv.setChecked(false);
                    }
                } else {
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DelWishResponse> call, @NonNull Throwable t) {
                // Sorts failures the same way as the add and cart calls: IOException as no
                // network, IllegalStateException as a bad response, and otherwise the exception's
                // own message.
                try {
                    if (t instanceof IOException) {
                        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                    } else if (t instanceof IllegalStateException) {
                        Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }
}
