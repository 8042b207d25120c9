/*
 * Drives the Main activity under Robolectric against the test shop server. It checks that the
 * bottom tabs, the toolbar bag badge, the search box and the screen-switching arguments each reach
 * the right fragment with the right back stack. Each test starts Main through the shared test base
 * and makes server-side changes directly through api(), using the guest token kept in prefs(). It
 * then taps views and waits for the asynchronous results with waitFor or idle. tap and tapBag pair
 * each click with idle, so the fragment transaction has run before the next assertion reads
 * shown(main).
 */
package com.tallaro.batmandelivers.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.ShopTestCase;
import com.tallaro.batmandelivers.domain.model.addtocart.AddtoCart;
import com.tallaro.batmandelivers.domain.model.login.LoginRequest;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.fragment.Home;
import com.tallaro.batmandelivers.view.fragment.Notification;
import com.tallaro.batmandelivers.view.fragment.Profile;
import com.tallaro.batmandelivers.view.fragment.ShoppingBag;
import com.tallaro.batmandelivers.view.fragment.SignIn;
import com.tallaro.batmandelivers.view.fragment.WishList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends ShopTestCase {

    /**
     * Clicks a view by id, then runs idle so queued work such as a fragment transaction finishes
     * before the caller checks what is shown.
     */
    private static void tap(Main main, int id) throws Exception {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * The bag is the action view of a toolbar menu item, not a plain view, so it is reached
     * through the Toolbar's menu and clicked there.
     */
    private static void tapBag(Main main) throws Exception {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_bag).getActionView().performClick();
        idle();
    }

    @Test
    public void tabsSwitchAndProfileFollowsSignIn() throws Exception {
        Main main = startMain();
        assertTrue(shown(main) instanceof Home);
        tap(main, R.id.tab_notify);
        assertTrue(shown(main) instanceof Notification);
        tap(main, R.id.tab_favorites);
        assertTrue(shown(main) instanceof WishList);
        tap(main, R.id.tab_profile);
        assertTrue(shown(main) instanceof SignIn);
        // Signs in through the API on the guest session instead of the SignIn screen. Only the
        // returned access token is saved as USER_TOKEN, and that alone turns the next profile tap
        // into Profile.
        String bearer = "Bearer " + prefs().getData(Constant.GUEST_TOKEN);
        prefs().saveData(Constant.USER_TOKEN,
                api().getCredentialUser(bearer, new LoginRequest("asha@shop.example", "secret123")).execute().body().data.getAccess_token());
        // Reselecting the tab rebuilds it, now for the signed-in user.
        tap(main, R.id.tab_profile);
        assertTrue(shown(main) instanceof Profile);
    }

    @Test
    public void badgeCountsCartLinesAndBagOpensOnlyAboveZero() throws Exception {
        Main main = startMain();
        // With an empty cart the badge reads "0", and tapping the bag only raises a toast while
        // Home stays shown.
        assertEquals("0", badge(main));
        tapBag(main);
        assertEquals("No item in Cart", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof Home);

        String bearer = "Bearer " + prefs().getData(Constant.GUEST_TOKEN);
        // There are three add-to-cart calls, two with the same id. The badge counts cart lines, so
        // "102" twice plus "301" once gives "2", not "3".
        api().postRequestAddToCart(bearer, new AddtoCart("102")).execute();
        api().postRequestAddToCart(bearer, new AddtoCart("102")).execute();
        api().postRequestAddToCart(bearer, new AddtoCart("301")).execute();
        // A fresh Main is started because the first one read its badge before these additions. The
        // count then arrives asynchronously, hence the waitFor.
        Main again = startMain();
        waitFor(() -> badge(again).equals("2"));
        tapBag(again);
        assertTrue(shown(again) instanceof ShoppingBag);
    }

    @Test
    public void searchShowsMatchingProductsWithCount() throws Exception {
        Main main = startMain();
        search(main, "burger");
        // The search results are a GridView that is the shown fragment's root view. It fills
        // asynchronously, so the test waits for two children.
        GridView grid = (GridView) shown(main).getView();
        waitFor(() -> grid.getChildCount() == 2);
        // The sub-title carries the result count and the title carries the search term itself.
        assertEquals("2 items", main.title_sub_item.getText().toString());
        assertEquals("Veg Burger", ((TextView) grid.getChildAt(0).findViewById(R.id.cat_name_tv)).getText().toString());
        assertEquals("Chicken Burger", ((TextView) grid.getChildAt(1).findViewById(R.id.cat_name_tv)).getText().toString());
        assertEquals("burger", main.title_text.getText().toString());
        // the bar shows the screen's title alone, not the app's label
        assertTrue(TextUtils.isEmpty(((Toolbar) main.findViewById(R.id.toolbar)).getTitle()));

        // commas typed between words keep the search on those words
        search(main, "veg, burger");
        // The grid is read again through grid(main) because the second search shows a new fragment
        // with a new view.
        waitFor(() -> grid(main).getChildCount() == 1);
        assertEquals("Veg Burger", ((TextView) grid(main).getChildAt(0).findViewById(R.id.cat_name_tv)).getText().toString());
    }

    /**
     * Looks up the shown fragment's root view on each call, so it never returns a grid from a
     * replaced screen.
     */
    private static GridView grid(Main main) {
        return (GridView) shown(main).getView();
    }

    /** A term with a digit is taken for a category id; one without goes to search, which may find nothing. */
    @Test
    public void searchTermWithDigitIsReadAsCategoryId() throws Exception {
        Main main = startMain();
        // "1kg" holds a digit, so it is read as a category id and ends in the product-not-found
        // toast. "zzz" goes to search and ends in "No Results" with an empty grid.
        search(main, "1kg");
        waitForToast("No product found");
        search(main, "zzz");
        waitForToast("No Results");
        assertEquals(0, ((GridView) shown(main).getView()).getCount());
    }

    @Test
    public void switchContentPushesOrReplacesByItsParams() throws Exception {
        Main main = startMain();
        FragmentManager fm = main.getSupportFragmentManager();
        // The home tiles act only once the categories have loaded, so the test waits before
        // tapping one.
        waitFor(() -> !main.categories.isEmpty());
        // Two parts without the marker: id and title, pushed under the class name.
        tap(main, R.id.home_food_iv);
        Bundle args = shown(main).getArguments();
        // The Food tile passes "20" as its id and "Food" as its name, and the back stack entry is
        // named after the fragment class.
        assertEquals("20", args.getString(Constant.extraFragBundle));
        assertEquals("Food", args.getString(Constant.extraFragBundleName));
        assertEquals("HomeCategory", fm.getBackStackEntryAt(0).getName());
        // Three parts with notAddToStack: the search replaces the top entry.
        search(main, "pizza");
        args = shown(main).getArguments();
        assertEquals("pizza", args.getString(Constant.extraFragBundle));
        assertEquals("pizza", args.getString(Constant.extraFragBundleName));
        // The back stack still holds one entry, because the search replaced the HomeCategory entry
        // instead of adding to it.
        assertEquals(1, fm.getBackStackEntryCount());
        // One part: the bag, once a product is in it, gets "" alone and is pushed.
        GridView grid = (GridView) shown(main).getView();
        waitFor(() -> grid.getChildCount() > 0);
        // Adding the first pizza result raises the badge to "1", which is what lets the bag tap
        // open the bag instead of toasting.
        grid.getChildAt(0).findViewById(R.id.cat_add_to_cart_iv).performClick();
        waitFor(() -> badge(main).equals("1"));
        tapBag(main);
        assertTrue(shown(main) instanceof ShoppingBag);
        assertEquals("", shown(main).getArguments().getString(Constant.extraFragBundle));
        // The bag is pushed above the search result, so its entry is at index 1.
        assertEquals("ShoppingBag", fm.getBackStackEntryAt(1).getName());
        // Reselecting Home drops the sub-screens.
        tap(main, R.id.tab_home);
        assertTrue(shown(main) instanceof Home);
        // Home is shown again and no back stack entries remain.
        assertEquals(0, fm.getBackStackEntryCount());
    }
}
