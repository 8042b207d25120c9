/*
 * Drives the bag's coupon dialog end to end against the shop server set up by ShopTestCase. With
 * product 102 in the cart the total payable is Rs.291.45. An empty code keeps the dialog open with
 * a red hint, and an unknown code brings a warning toast with no change. SAVE10 brings a discount
 * line of -Rs.24.90 and a total of Rs.265.31. The static helpers are shared with RewardPointsTest,
 * which opens its dialog from another bag row.
 */
package com.tallaro.batmandelivers.presenter.alertview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.ShopTestCase;
import com.tallaro.batmandelivers.domain.model.addtocart.AddtoCart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ApplyCouponTest extends ShopTestCase {

    /**
     * The id must name a TextView under the given root; its current text is returned.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Once any earlier dialog has closed, opens the dialog from the bag row, types the text and taps Apply. */
    static AlertDialog apply(View root, int row, String text) throws Exception {
        // Idling first lets a dismissed dialog finish closing, so getLatestDialog below returns
        // the one this click opens.
        idle();
        root.findViewById(row).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.forget_mobile_number_et)).setText(text);
        // Apply is the positive button; the idle after it lets the server's reply reach the
        // screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /** Opens the dialog from the bag row, presses Back and checks that it stays open and posts nothing; then cancels. */
    static void pressBack(View root, int row) throws Exception {
        // Toast count before opening; the same count after Back shows that no request reply was
        // shown.
        int toasts = ShadowToast.shownToastCount();
        root.findViewById(row).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Cancel closes the dialog so none is left open after the test.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void couponCodeIsAppliedOrRefused() throws Exception {
        // Adds product 102 over the API with the stored guest token before Main opens; startMain
        // then reuses that token because one is already saved.
        api().postRequestAddToCart("Bearer " + storeGuestToken(), new AddtoCart("102")).execute();
        View root = openBag(startMain());
        assertEquals("Rs.291.45", text(root, R.id.buy_total_payable));

        // An empty code must not close the dialog.
        AlertDialog dialog = apply(root, R.id.buy_apply_coupon, "");
        assertTrue(dialog.isShowing());
        EditText field = dialog.findViewById(R.id.forget_mobile_number_et);
        assertEquals("Enter apply coupon", field.getHint().toString());
        assertEquals(Color.RED, field.getCurrentHintTextColor());
        // Cancel, so the next apply finds a new dialog as the latest.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        apply(root, R.id.buy_apply_coupon, "NOPE");
        // waitForToast polls for up to ten seconds before failing.
        waitForToast("Warning: Coupon is either invalid, expired or reached its usage limit!");
        assertEquals("Rs.291.45", text(root, R.id.buy_total_payable));

        apply(root, R.id.buy_apply_coupon, "SAVE10");
        waitForToast("Success: Your coupon discount has been applied!");
        // The discount line may fill after the toast, so it is polled before the total is read.
        waitFor(() -> text(root, R.id.buy_coupon_discount).equals("-Rs.24.90"));
        assertEquals("Rs.265.31", text(root, R.id.buy_total_payable));

        // Back leaves the dialog open: the applied coupon is not posted again.
        pressBack(root, R.id.buy_apply_coupon);
    }
}
