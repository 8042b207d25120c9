/*
 * Follows the coupon test's flow on the reward-points row, reusing its helpers. A signed-in cart
 * holding product 102 shows a balance of (500). A request for 600 points is refused with a warning
 * and the total stays Rs.291.45. A request for 100 points adds a -Rs.100.00 line and brings the
 * total to Rs.186.45.
 */
package com.tallaro.batmandelivers.presenter.alertview;

import static com.tallaro.batmandelivers.presenter.alertview.ApplyCouponTest.apply;
import static com.tallaro.batmandelivers.presenter.alertview.ApplyCouponTest.pressBack;
import static com.tallaro.batmandelivers.presenter.alertview.ApplyCouponTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.ShopTestCase;
import com.tallaro.batmandelivers.domain.model.addtocart.AddtoCart;
import com.tallaro.batmandelivers.domain.model.login.LoginRequest;

import org.junit.Test;

public class RewardPointsTest extends ShopTestCase {

    @Test
    public void pointsWithinBalanceAreRedeemedOthersRefused() throws Exception {
        String bearer = "Bearer " + storeGuestToken();
        // Signs in through the API under the same guest bearer before Main opens, so the bag has
        // an account points balance to show.
        api().getCredentialUser(bearer, new LoginRequest("asha@shop.example", "secret123")).execute();
        api().postRequestAddToCart(bearer, new AddtoCart("102")).execute();
        View root = openBag(startMain());
        // The balance text is polled, since it can fill after the totals that openBag waits for.
        waitFor(() -> text(root, R.id.login_et_reword_points).equals("(500)"));

        AlertDialog dialog = apply(root, R.id.buy_apply_reword, "");
        assertTrue(dialog.isShowing());
        assertEquals("Enter reward points", ((EditText) dialog.findViewById(R.id.forget_mobile_number_et)).getHint().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // 600 is over the 500 balance shown above.
        apply(root, R.id.buy_apply_reword, "600");
        waitForToast("Warning: You don't have 600 reward points!");
        assertEquals("Rs.291.45", text(root, R.id.buy_total_payable));

        // 100 is within the balance, so it is redeemed.
        apply(root, R.id.buy_apply_reword, "100");
        waitFor(() -> text(root, R.id.buy_reward_points).equals("-Rs.100.00"));
        assertEquals("Rs.186.45", text(root, R.id.buy_total_payable));

        // Back leaves the dialog open: the redeemed points are not posted again.
        pressBack(root, R.id.buy_apply_reword);
    }
}
