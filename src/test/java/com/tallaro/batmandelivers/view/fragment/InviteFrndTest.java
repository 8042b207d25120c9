/*
 * Signs in and opens the profile so that the referral code is stored in preferences. It then
 * checks that the invite screen shows that code and its text, and that the share button starts a
 * chooser around a send intent carrying the code.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;

public class InviteFrndTest extends CheckoutSteps {

    @Test
    public void showsTheReferralCodeAndSharesIt() throws Exception {
        signIn();
        Main main = startMain();
        main.findViewById(R.id.tab_profile).performClick();
        // The profile screen stores the referral code, and the invite screen shows that stored
        // value.
        waitFor(() -> prefs().getData(Constant.REWARDS).equals("ASHA50"));
        main.findViewById(R.id.my_order_ll_invite).performClick();
        waitFor(() -> shown(main) instanceof InviteFrnd);
        assertEquals("Invite Friends", main.title_text.getText().toString());
        assertEquals("ASHA50", text(main, R.id.couponcode));
        assertTrue(text(main, R.id.couponcode_text).contains("you both earn 50 reward points"));

        main.findViewById(R.id.share_bt_invite).performClick();
        // The share tap starts a chooser, and the send intent is unwrapped from its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Refferal code is ASHA50."));
    }
}
