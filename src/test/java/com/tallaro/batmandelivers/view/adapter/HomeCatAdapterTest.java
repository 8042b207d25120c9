/*
 * Tests the product cells of a category grid opened from a home tile: the wish-list heart, the
 * add-to-cart button, the image and the sold-out state. firstCell stores the guest bearer in a
 * field that wished() then uses to read the server's wish list, so firstCell must run before
 * wished. After each tap the UI change is awaited with waitFor, and the server state is checked
 * through api().
 */
package com.tallaro.batmandelivers.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.ShopTestCase;
import com.tallaro.batmandelivers.domain.model.login.LoginRequest;
import com.tallaro.batmandelivers.domain.model.wishlist.WishListSubResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.fragment.ProductDetailsFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HomeCatAdapterTest extends ShopTestCase {

    /**
     * Set by firstCell and null until it runs; wished() and the cart check both depend on it.
     */
    private String bearer;

    /** Main showing the grid of one home tile; returns the grid's first cell. */
    private View firstCell(Main main, int tile) throws Exception {
        bearer = "Bearer " + prefs().getData(Constant.GUEST_TOKEN);
        // Tiles respond only after the categories have loaded.
        waitFor(() -> !main.categories.isEmpty());
        main.findViewById(tile).performClick();
        idle();
        GridView grid = (GridView) shown(main).getView();
        // The grid fills asynchronously, so its first child exists only once getChildCount is
        // positive.
        waitFor(() -> grid.getChildCount() > 0);
        return grid.getChildAt(0);
    }

    /**
     * Returns the product ids on the server's wish list for the stored bearer, in the order the
     * server lists them.
     */
    private List<String> wished() throws Exception {
        List<String> ids = new ArrayList<>();
        for (WishListSubResponse p : api().wishListGet(bearer).execute().body().data.getProducts()) {
            ids.add(p.getProduct_id());
        }
        return ids;
    }

    @Test
    public void heartBagAndImageActOnTheirProduct() throws Exception {
        Main main = startMain();
        View cell = firstCell(main, R.id.home_kids_iv);
        View heart = cell.findViewById(R.id.cat_wish_iv);
        heart.performClick();
        // The heart toggles. The first click adds product 501 and selects the heart; the second
        // removes it and clears the selection.
        waitFor(heart::isSelected);
        assertEquals("[501]", wished().toString());
        heart.performClick();
        waitFor(() -> !heart.isSelected());
        assertTrue(wished().isEmpty());

        cell.findViewById(R.id.cat_add_to_cart_iv).performClick();
        waitFor(() -> badge(main).equals("1"));
        // The cart's first product is this cell's product, checked by its name.
        assertEquals("Wash and Fold 5kg", api().getRequestAddedToCart(bearer).execute().body().getData().getProducts().get(0).getProductName());

        // The image opens ProductDetailsFragment with the product id "501" as its bundle argument.
        cell.findViewById(R.id.cat_home_iv).performClick();
        idle();
        assertTrue(shown(main) instanceof ProductDetailsFragment);
        assertEquals("501", shown(main).getArguments().getString(Constant.extraFragBundle));
    }

    @Test
    public void wishedProductShowsCheckedAndSoldOutIsRefused() throws Exception {
        storeGuestToken();
        api().getCredentialUser("Bearer " + prefs().getData(Constant.GUEST_TOKEN), new LoginRequest("asha@shop.example", "secret123")).execute();
        Main main = startMain();
        View heart = firstCell(main, R.id.home_women_iv).findViewById(R.id.cat_wish_iv);
        // The sign-in before Main started makes the heart start selected for a product already on
        // the customer's wish list.
        assertTrue(heart.isSelected());
        heart.performClick();
        waitFor(() -> !heart.isSelected());
        assertTrue(wished().isEmpty());

        search(main, "Sold");
        GridView grid = (GridView) shown(main).getView();
        waitFor(() -> grid.getChildCount() > 0);
        View cell = grid.getChildAt(0);
        // The sold-out result shows its out-of-stock marker. Adding it brings the server's refusal
        // toast and leaves the badge at "0".
        assertEquals(View.VISIBLE, cell.findViewById(R.id.cat_home_out_off_stock).getVisibility());
        cell.findViewById(R.id.cat_add_to_cart_iv).performClick();
        waitForToast("Sorry, Sold Out Pizza is not available in the desired quantity or not in stock!");
        assertEquals("0", badge(main));
    }
}
