/*
 * Covers the order history. The first test opens it from the profile, checks the first order row,
 * then taps the row and checks the product and header on the details screen, including a loaded
 * product image. The second test makes the order request fail and leaves before the reply arrives.
 * The helper reads the first row of a RecyclerView or gives null while none is laid out.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;

public class MyOrderTest extends CheckoutSteps {

    /**
     * Returns null until the list has bound position 0, which lets the helper serve as a wait
     * condition.
     */
    private static View first(Main main, int list) {
        RecyclerView.ViewHolder holder = ((RecyclerView) main.findViewById(list)).findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void listsTheOrdersAndShowsTheTappedOne() throws Exception {
        signIn();
        Main main = startMain();
        main.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> shown(main) instanceof Profile);
        main.findViewById(R.id.my_order_ll).performClick();
        waitFor(() -> first(main, R.id.order_recycler_view) != null);
        View order = first(main, R.id.order_recycler_view);
        // The row title joins the order date with "(ID", the order id and ")".
        assertEquals("2024-01-15(ID1001)", text(order, R.id.order_list_name_details));
        assertEquals("Complete", text(order, R.id.order_list_status));
        assertEquals("2", text(order, R.id.order_list_quantity));
        // Amounts are shown as "Rs." with two decimal places.
        assertEquals("Rs.552.90", text(order, R.id.order_list_amount));

        order.performClick();
        waitFor(() -> shown(main) instanceof MyOrderDetails && first(main, R.id.myorder_details_list) != null);
        View product = first(main, R.id.myorder_details_list);
        assertEquals("Farmhouse Pizza", text(product, R.id.myorder_details_name));
        assertEquals("Andheri Store", text(product, R.id.myorder_details_sold_by));
        assertEquals("2", text(product, R.id.myorder_details_quantity));
        // The line total is for a quantity of 2, at 249.00 each.
        assertEquals("Rs.498.00", text(product, R.id.myorder_details_total_price));
        ImageView image = product.findViewById(R.id.myorder_details_image);
        // Waits until the image view holds a decoded bitmap 64 pixels wide, the size of the image
        // the test server serves.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals("1001", text(main, R.id.myorder_details_id));
        assertEquals("2024-01-15", text(main, R.id.myorder_details_date));
        assertEquals("Asha", text(main, R.id.myorder_details_dispatchto));
        assertEquals("Rs.552.90", text(main, R.id.myorder_details_total_val));
    }

    @Test
    public void leavingBeforeARefusalComesIsNoCrash() throws Exception {
        signIn();
        // A customer id is stored so that the order request is refused, and the screen is left
        // before that refusal comes back.
        prefs().saveData(Constant.CUSTOMER_ID, "2");
        Main main = startMain();
        main.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> shown(main) instanceof Profile);
        main.findViewById(R.id.my_order_ll).performClick();
        leaveFor(main, R.id.tab_home);
        idle();
        assertTrue(shown(main) instanceof Home);
    }
}
