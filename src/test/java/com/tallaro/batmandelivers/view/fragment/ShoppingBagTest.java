/*
 * Drives the bag screen against the test server, with API calls made outside the UI. Lines are put
 * into the cart under a guest bearer, the bag is opened from Main, and the assertions check both
 * the shown rows and totals and the cart the server holds afterwards. The tests cover quantity
 * changes, a refusal for stock, swipe deletes that succeed or are refused, and a bag screen that
 * has been left. The tall screen qualifier gives the list room to lay out rows.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.ShopTestCase;
import com.tallaro.batmandelivers.domain.model.addtocart.AddtoCart;
import com.tallaro.batmandelivers.domain.model.buy.BuyProductTotalResponse;
import com.tallaro.batmandelivers.domain.model.login.LoginRequest;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.List;

// The bag's fixed rows leave its list no height on the default 470dp screen.
@Config(qualifiers = "h1000dp")
public class ShoppingBagTest extends ShopTestCase {

    /**
     * Built lazily by addToCart from the stored guest token. A test that calls serverLines must
     * add to the cart first, or the header is null.
     */
    private String bearer;

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the cart straight from the API, so the assertions see the server's state rather than
     * the screen's.
     */
    private List<BuyProductTotalResponse> serverLines() throws Exception {
        return api().getRequestAddedToCart(bearer).execute().body().getData().getProducts();
    }

    /**
     * The first call stores a guest token and keeps it as the header, and later calls reuse it, so
     * every line goes into one cart.
     */
    private void addToCart(String productId, String quantity) throws Exception {
        if (bearer == null) {
            bearer = "Bearer " + storeGuestToken();
        }
        api().postRequestAddToCart(bearer, new AddtoCart(productId, quantity, null)).execute();
    }

    /** The bag opened from Main, once its rows are shown. */
    private View openBag(int rows) throws Exception {
        // Waits for the exact row count rather than for any rows, so the totals read next belong
        // to a fully loaded bag.
        View root = openBag(startMain());
        RecyclerView list = root.findViewById(R.id.buy_card_added_item_list);
        waitFor(() -> list.getChildCount() == rows);
        return root;
    }

    @Test
    public void bagShowsLinesTotalsAndPointsAndChangesQuantities() throws Exception {
        addToCart("102", "1");
        addToCart("201", "1");
        // Signs the guest bearer in as this user, whose points are later expected to read "(500)"
        // on the bag.
        api().getCredentialUser(bearer, new LoginRequest("asha@shop.example", "secret123")).execute();
        View root = openBag(2);
        RecyclerView list = root.findViewById(R.id.buy_card_added_item_list);
        // Row 0 is product 102, the line added first.
        View row = list.getChildAt(0);
        assertEquals("Farmhouse Pizza", text(row, R.id.product_buy_name));
        assertEquals("PZ-102", text(row, R.id.buy_model_product));
        assertEquals("1", text(row, R.id.buy_product_quantity));
        assertEquals("Rs.249.00", text(row, R.id.buy_product_total_price));
        // The thumb replaces the 48px placeholder once downloaded from the server (64px).
        ImageView image = row.findViewById(R.id.product_buy_image);
        waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals("Veg Burger", text(list.getChildAt(1), R.id.product_buy_name));
        // The subtotal of 348.00 is 249.00 for the pizza plus 99.00 for the burger.
        assertEquals("Rs.348.00", text(root, R.id.buy_sub_total));
        // 17.40 is 5% of the 348.00 subtotal.
        assertEquals("Rs.17.40", text(root, R.id.buy_vat));
        assertEquals("Rs.30.00", text(root, R.id.buy_shipping));
        assertEquals("Rs.0.00", text(root, R.id.buy_coupon_discount));
        assertEquals("Rs.0.00", text(root, R.id.buy_reward_points));
        // 348.00 + 17.40 + 30.00 shipping − 0 coupon − 0 points = 395.40.
        assertEquals("Rs.395.40", text(root, R.id.buy_total_payable));
        // Waited for on its own, because the points can arrive after the totals are shown.
        waitFor(() -> text(root, R.id.login_et_reword_points).equals("(500)"));

        // "+" sets the new quantity on the server, then the bag reloads with the new totals.
        row.findViewById(R.id.buy_product_quantity_plus).performClick();
        // 597.00 = 2 × 249.00 + 99.00. The row count is also checked so that the row read next
        // comes from the reloaded list.
        waitFor(() -> text(root, R.id.buy_sub_total).equals("Rs.597.00") && list.getChildCount() == 2);
        assertEquals("2", text(list.getChildAt(0), R.id.buy_product_quantity));
        assertEquals("2", serverLines().get(0).getQuantity());

        // "-" goes down to 1; at 1 it only tells how to delete.
        list.getChildAt(0).findViewById(R.id.buy_product_quantity_minus).performClick();
        waitFor(() -> text(root, R.id.buy_sub_total).equals("Rs.348.00") && list.getChildCount() == 2);
        assertEquals("1", serverLines().get(0).getQuantity());
        list.getChildAt(0).findViewById(R.id.buy_product_quantity_minus).performClick();
        // Checked without waiting: the refusal at quantity 1 is shown within the click.
        assertTrue(ShadowToast.showedToast("Not valid, if you want to delete item: \nSwipe left or right to delete"));
        // The server still holds 1, so the refused tap changed nothing.
        assertEquals("1", serverLines().get(0).getQuantity());

        // A swipe on the second line, passed to the callback the bag registers on its list.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(list.getItemDecorationCount() - 1);
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(helper, "mCallback");
        // Calls the callback directly instead of simulating a drag; this is the burger line at row
        // 1.
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(1)), ItemTouchHelper.LEFT);
        // After the burger is removed, only the 249.00 pizza is left.
        waitFor(() -> list.getChildCount() == 1 && text(root, R.id.buy_sub_total).equals("Rs.249.00"));
        assertEquals("Farmhouse Pizza", text(list.getChildAt(0), R.id.product_buy_name));
        assertEquals(1, serverLines().size());
        // The stored bag count follows the server's single remaining line.
        waitFor(() -> "1".equals(prefs().getData(Constant.BAG_DATA_NUMBER)));
    }

    @Test
    public void quantityBeyondStockIsRefusedWithServerError() throws Exception {
        // Starts the burger at 40, so "+" asks the server for 41.
        addToCart("201", "40");
        View root = openBag(1);
        View row = ((RecyclerView) root.findViewById(R.id.buy_card_added_item_list)).getChildAt(0);
        row.findViewById(R.id.buy_product_quantity_plus).performClick();
        waitForToast("Sorry, Veg Burger is not available in the desired quantity or not in stock!");
        // Both the row and the server keep 40 after the refusal.
        assertEquals("40", text(row, R.id.buy_product_quantity));
        assertEquals("40", serverLines().get(0).getQuantity());
    }

    @Test
    public void leftBagNeitherCrashesOnAFailedLoadNorReloadsOnCartChanges() throws Exception {
        // the support library's broadcast manager outlives a test: begin with a new one, without
        // the receivers of earlier tests' screens
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        addToCart("102", "1");
        Main main = startMain();
        // The badge reading 1 shows that Main has loaded the cart count before the server is cut
        // off.
        waitFor(() -> badge(main).equals("1"));
        serverUnreachable();
        shadowOf(main).clickMenuItem(R.id.action_bag);
        // Attaches the bag now, so its load starts and fails before the screen is left.
        main.getSupportFragmentManager().executePendingTransactions();
        leaveFor(main, R.id.tab_home);
        // The busy dialog of the failed load must close without a crash once the bag is gone.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(main) instanceof Home);

        // a line changed in another bag screen: the left one no longer reloads, which would show the
        // busy dialog until a reply came (from a server that answers nothing)
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("shop.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            // The same broadcast and message that a cart change in another bag screen sends.
            LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(Constant.AVANISH_RESULT)
                    .putExtra("com.tallaro.batmandelivers.domain.Message", "Status: CartUpdated"));
            idle();
            // Still hidden, so the bag that was left did not start a request.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void refusedSwipeDeleteRedrawsTheRow() throws Exception {
        // One line, so the swipe can only target row 0.
        addToCart("102", "1");
        RecyclerView list = openBag(1).findViewById(R.id.buy_card_added_item_list);
        boolean[] redrawn = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Set by each change notification, so only a final notification starting at row 0
                // leaves it true.
                redrawn[0] = positionStart == 0;
            }
        });
        // Makes the app's own requests carry an unknown token and get refused. The test's bearer
        // field keeps the real token, so serverLines still reads the real cart.
        prefs().saveData(Constant.GUEST_TOKEN, "unknown");
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(list.getItemDecorationCount() - 1);
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(helper, "mCallback");
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT);
        waitFor(() -> redrawn[0]);
        // The refused delete left the line on the server.
        assertEquals(1, serverLines().size());
    }
}
