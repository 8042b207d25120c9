package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends CheckoutSteps {

    private Main profile() throws Exception {
        signIn();
        Main main = startMain();
        main.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> shown(main) instanceof Profile);
        return main;
    }

    /** The screen's load has answered: Main's progress dialog is closed. */
    private static void loaded() throws Exception {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void openAndGoBack(Main main, int entry, Class<?> screen) throws Exception {
        main.findViewById(entry).performClick();
        waitFor(() -> screen.isInstance(shown(main)));
        loaded();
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

        main.findViewById(R.id.my_address_ll).performClick();
        waitFor(() -> shown(main) instanceof AddressList);
        assertEquals(View.GONE, main.findViewById(R.id.add_new_address_btn).getVisibility());
        loaded();
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof Profile);
        openAndGoBack(main, R.id.my_order_ll, MyOrder.class);
        openAndGoBack(main, R.id.my_wallet_ll, MyWallet.class);
        openAndGoBack(main, R.id.my_contact_ll, Contact.class);
        openAndGoBack(main, R.id.my_order_ll_invite, InviteFrnd.class);
    }

    @Test
    public void logoutSignsOutOnTheServerAndInTheApp() throws Exception {
        Main main = profile();
        // the bag changes on the server while the badge still counts none
        addToBag();
        main.findViewById(R.id.my_logout_ll).performClick();
        waitFor(() -> shown(main) instanceof SignIn);
        assertEquals("", prefs().getData(Constant.USER_TOKEN));
        assertEquals("false", api().postRewards(bearer()).execute().body().getSuccess());
        waitFor(() -> badge(main).equals("1"));
    }
}
