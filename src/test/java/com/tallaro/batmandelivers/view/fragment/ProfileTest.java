/*
 * Covers the signed-in profile. The first test checks the name and email on screen and the stored
 * rewards, then opens each entry, waits until it has loaded and goes back. The second checks that
 * logout clears the user token, that the server refuses the old session, and that the badge
 * updates. The third leaves before the logout reply arrives. The helper signs in, starts Main and
 * opens the profile tab.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;

import java.util.concurrent.Callable;

public class ProfileTest extends CheckoutSteps {

    private Main profile() throws Exception {
        signIn();
        Main main = startMain();
        main.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> shown(main) instanceof Profile);
        return main;
    }

    private static int rows(Main main, int list) {
        // Counts the rows laid out, not the adapter's items.
        return ((RecyclerView) main.findViewById(list)).getChildCount();
    }

    /** The entry tapped; back to Profile once the screen has loaded. */
    private static void openAndGoBack(Main main, int entry, Callable<Boolean> loaded) throws Exception {
        main.findViewById(entry).performClick();
        // The loaded condition is different for each entry; going back waits for Profile so that
        // the next tap lands on its views.
        waitFor(loaded);
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof Profile);
    }

    @Test
    public void showsTheAccountStoresTheRewardsAndOpensEachEntry() throws Exception {
        Main main = profile();
        assertEquals("Asha", text(main, R.id.profile_name_tv));
        assertEquals("asha@shop.example", text(main, R.id.profile_email_tv));
        waitFor(() -> prefs().getData(Constant.REWARDS).equals("ASHA50"));
        assertTrue(prefs().getData(Constant.REWARDSTEXT).startsWith("Share your referral code."));

        // The address list reached from the profile shows both saved rows, and its add-new button
        // is hidden.
        openAndGoBack(main, R.id.my_address_ll, () -> shown(main) instanceof AddressList
                && rows(main, R.id.address_added_item_list) == 2 && main.findViewById(R.id.add_new_address_btn).getVisibility() == View.GONE);
        openAndGoBack(main, R.id.my_order_ll, () -> shown(main) instanceof MyOrder && rows(main, R.id.order_recycler_view) == 1);
        openAndGoBack(main, R.id.my_wallet_ll, () -> shown(main) instanceof MyWallet && text(main, R.id.my_wallet_points).equals("(500)"));
        openAndGoBack(main, R.id.my_contact_ll, () -> shown(main) instanceof Contact);
        openAndGoBack(main, R.id.my_order_ll_invite, () -> shown(main) instanceof InviteFrnd);
    }

    @Test
    public void logoutSignsOutOnTheServerAndInTheApp() throws Exception {
        Main main = profile();
        // the bag changes on the server while the badge still counts none
        addToBag();
        main.findViewById(R.id.my_logout_ll).performClick();
        waitFor(() -> shown(main) instanceof SignIn);
        // Logout leaves the stored user token as an empty string.
        assertEquals("", prefs().getData(Constant.USER_TOKEN));
        // The rewards call with bearer() now reports success as "false".
        assertEquals("false", api().getRewards(bearer()).execute().body().getSuccess());
        // The badge then shows the server's bag count of 1, coming from the addToBag call above.
        waitFor(() -> badge(main).equals("1"));
    }

    @Test
    public void leavingBeforeTheLogoutComesBackIsNoCrash() throws Exception {
        Main main = profile();
        main.findViewById(R.id.my_logout_ll).performClick();
        // The screen is left before the logout reply arrives, and Home must still be shown once
        // that reply is handled.
        leaveFor(main, R.id.tab_home);
        idle();
        assertTrue(shown(main) instanceof Home);
    }
}
