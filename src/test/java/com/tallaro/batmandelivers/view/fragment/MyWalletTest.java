/*
 * Signs in, opens the wallet from the profile, and waits for the reward points to appear in
 * parentheses.
 */
package com.tallaro.batmandelivers.view.fragment;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;

public class MyWalletTest extends CheckoutSteps {

    @Test
    public void showsTheCustomersRewardPoints() throws Exception {
        signIn();
        Main main = startMain();
        main.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> shown(main) instanceof Profile);
        main.findViewById(R.id.my_wallet_ll).performClick();
        waitFor(() -> text(main, R.id.my_wallet_points).equals("(500)"));
    }
}
