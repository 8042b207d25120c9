/*
 * Covers the product details screen, reached from a category grid cell and from a wish-list row.
 * The tests check prices, the strike-through old price, the expand control, the option chips and
 * their selection drawables, and adding to the bag with the chosen options as checked in the
 * server's raw cart. They also check the wish-list heart toggling on the server, the buy button
 * opening the bag, and that leaving early or a refused details request neither blocks nor crashes.
 * The guest bearer token is built here from the stored guest token.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.ShopTestCase;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class ProductDetailsFragmentTest extends ShopTestCase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int background(View view) {
        // Robolectric's shadow records the resource a drawable was created from, which tells the
        // selected chip background from the plain one.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void gridCellOpensDetailsAndAddsChosenOptionsToBag() throws Exception {
        Main main = startMain();
        main.findViewById(R.id.home_women_iv).performClick();
        waitFor(() -> shown(main) instanceof HomeCategory);
        GridView grid = main.findViewById(R.id.home_sub_categoris_gv);
        // More than one cell must be laid out before the first cell is read.
        waitFor(() -> grid.getChildCount() > 1);
        assertEquals("Cotton T-Shirt", text(grid.getChildAt(0), R.id.cat_name_tv));
        grid.getChildAt(0).findViewById(R.id.cat_home_iv).performClick();
        // The title is waited on as well, because the screen appears before its details arrive.
        waitFor(() -> shown(main) instanceof ProductDetailsFragment && main.title_text.getText().toString().equals("Cotton T-Shirt"));
        View root = shown(main).getView();
        assertEquals("Cotton T-Shirt", text(root, R.id.product_details_name));
        assertEquals("Rs.399.00", text(root, R.id.product_details_price));
        TextView old = root.findViewById(R.id.product_details_old_price);
        assertEquals("Rs.499.00", old.getText().toString());
        // The old price is struck through by its paint flag, not by its text.
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(text(root, R.id.product_details_details_tv).startsWith("Soft combed-cotton"));
        View more = root.findViewById(R.id.product_details_expend);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The expand control hides itself once tapped.
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.product_details_discount).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.slider_product_details).getVisibility());
        // This product shows the image slider, and the single image view stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.product_details_image).getVisibility());

        ViewGroup sizes = root.findViewById(R.id.product_detials_size_type);
        ViewGroup colours = root.findViewById(R.id.product_detials_color_type);
        assertEquals(3, sizes.getChildCount());
        assertEquals("S", text(sizes.getChildAt(0), R.id.custom_size_color));
        assertEquals("M", text(sizes.getChildAt(1), R.id.custom_size_color));
        assertEquals("L", text(sizes.getChildAt(2), R.id.custom_size_color));
        assertEquals(3, colours.getChildCount());
        GradientDrawable swatch = (GradientDrawable) colours.getChildAt(0).findViewById(R.id.custom_size_color_ll).getBackground();
        // Colour chips are painted on a GradientDrawable, and the first one is red.
        assertEquals(Color.RED, swatch.getColor().getDefaultColor());

        // Without a size picked the bag is not touched.
        root.findViewById(R.id.product_details_addto_bag_shopping).performClick();
        assertTrue(ShadowToast.showedToast("Please select option"));

        View medium = sizes.getChildAt(1).findViewById(R.id.custom_size_color);
        medium.performClick();
        // Only the tapped size takes the selected drawable, and the others keep the plain border.
        assertEquals(R.drawable.selector_border_circle, background(medium));
        assertEquals(R.drawable.border_circle, background(sizes.getChildAt(0).findViewById(R.id.custom_size_color)));
        View red = colours.getChildAt(0).findViewById(R.id.custom_size_color);
        red.performClick();
        assertEquals(R.drawable.selector_border_circle, background(red));

        root.findViewById(R.id.product_details_addto_bag_shopping).performClick();
        waitForToast("Added Success");
        // The badge shows the bag count of one product.
        waitFor(() -> "1".equals(badge(main)));
        String cart = cartJson();
        assertTrue(cart, cart.contains("\"name\":\"Cotton T-Shirt\""));
        // The cart stores the options as name and value pairs, with the size chip "M" kept as
        // "Medium".
        assertTrue(cart, cart.contains("[{\"name\":\"Size\",\"value\":\"Medium\"},{\"name\":\"Color\",\"value\":\"Red\"}]"));
    }

    /** The server's cart as raw JSON, since the app's cart model drops the chosen options. */
    private String cartJson() throws Exception {
        // Reads the cart route straight from the test server with the bearer token.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "index.php?route=rest/cart/cart").openConnection();
        c.setRequestProperty("Authorization", bearer());
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // With the "\A" delimiter the whole stream comes back as one token; an empty body
            // would make next() throw.
            return in.useDelimiter("\\A").next();
        }
    }

    private String bearer() {
        // Uses the guest token, since these tests never sign in.
        return "Bearer " + prefs().getData(Constant.GUEST_TOKEN);
    }

    /** Farmhouse Pizza put on the wish list, and the wish-list tab opened with its one row. */
    private RecyclerView wishListOfThePizza(Main main) throws Exception {
        // Puts product "102" on the server's wish list before the tab is opened, so the list has
        // exactly one row.
        api().wishPost(bearer(), "102").execute();
        main.findViewById(R.id.tab_favorites).performClick();
        waitFor(() -> shown(main) instanceof WishList);
        RecyclerView list = main.findViewById(R.id.wish_recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        return list;
    }

    @Test
    public void wishListRowOpensPlainProductWhoseHeartTogglesAndBuyOpensBag() throws Exception {
        Main main = startMain();
        RecyclerView list = wishListOfThePizza(main);
        list.getChildAt(0).findViewById(R.id.wish_detail_rl).performClick();
        waitFor(() -> shown(main) instanceof ProductDetailsFragment && main.title_text.getText().toString().equals("Farmhouse Pizza"));
        // The second list below covers every part that stays hidden for this plain product.
        View root = shown(main).getView();
        // No special price, a short text, no discounts and no options: those parts are hidden.
        assertEquals("Rs.249.00", text(root, R.id.product_details_price));
        for (int id : new int[]{R.id.product_details_old_price, R.id.product_details_expend, R.id.product_details_discount,
                R.id.product_details_size_ll, R.id.product_details_color_ll}) {
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        }
        View heart = root.findViewById(R.id.product_details_wishlist_iv);
        // The heart starts selected because the product is on the wish list, and each tap is
        // checked against the server.
        assertTrue(heart.isSelected());
        heart.performClick();
        waitFor(() -> !heart.isSelected());
        assertEquals(0, api().wishListGet(bearer()).execute().body().data.getProducts().size());
        heart.performClick();
        waitFor(heart::isSelected);
        assertEquals("102", api().wishListGet(bearer()).execute().body().data.getProducts().get(0).getProduct_id());

        root.findViewById(R.id.product_details_bug_product).performClick();
        // Buying opens the bag with a subtotal equal to the product's price.
        waitFor(() -> shown(main) instanceof ShoppingBag && text(shown(main).getView(), R.id.buy_sub_total).equals("Rs.249.00"));
        assertEquals("Farmhouse Pizza", api().getRequestAddedToCart(bearer()).execute().body().getData().getProducts().get(0).getProductName());
    }

    @Test
    public void refusedOrLeftDetailsNeitherBlockNorCrash() throws Exception {
        Main main = startMain();
        RecyclerView list = wishListOfThePizza(main);

        // left before the details come
        list.getChildAt(0).findViewById(R.id.wish_detail_rl).performClick();
        // Running the pending transactions attaches the details screen and starts its request
        // before the tab is tapped again.
        main.getSupportFragmentManager().executePendingTransactions();
        leaveFor(main, R.id.tab_favorites);
        idle();
        assertTrue(shown(main) instanceof WishList);

        // refused: the busy dialog closes with a message, and the buttons wait for the details
        waitFor(() -> list.getChildCount() == 1);
        // An unknown guest token makes the server refuse the details request.
        prefs().saveData(Constant.GUEST_TOKEN, "unknown");
        list.getChildAt(0).findViewById(R.id.wish_detail_rl).performClick();
        waitForToast(main.getString(R.string.server_error));
        View root = shown(main).getView();
        // Taps every action button while the details are missing; the test then requires the
        // screen to stay on the product details.
        for (int id : new int[]{R.id.product_details_addto_bag_shopping, R.id.product_details_bug_product, R.id.product_details_wishlist_iv}) {
            root.findViewById(id).performClick();
        }
        idle();
        assertTrue(shown(main) instanceof ProductDetailsFragment);
    }
}
