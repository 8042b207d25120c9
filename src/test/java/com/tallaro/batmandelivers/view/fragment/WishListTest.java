/*
 * Exercises the wish list tab against the test server. Wishes are posted through the API before
 * Main starts, then the tab shows them with an item count in the subtitle. A delete removes the
 * row and the server entry, and tapping a wish opens its product details. A final test checks that
 * two deletes tapped before either reply each remove their own row.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;

public class WishListTest extends CheckoutSteps {

    private static RecyclerView list(Main main) {
        return main.findViewById(R.id.wish_recycler_view);
    }

    private static View wish(Main main, int position) {
        // Null until the row at that position is bound, so tests wait on it before reading.
        RecyclerView.ViewHolder holder = list(main).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void showsTheWishesDeletesOneAndOpensAnother() throws Exception {
        storeGuestToken();
        api().wishPost(bearer(), "301").execute();
        api().wishPost(bearer(), "401").execute();
        Main main = startMain();
        main.findViewById(R.id.tab_favorites).performClick();
        waitFor(() -> wish(main, 1) != null);
        // The subtitle counts the rows, here the two posted wishes.
        assertEquals("2 items", text(main, R.id.main_sub_title));
        assertEquals("Apples 1kg", text(wish(main, 0), R.id.wish_name_tv));

        wish(main, 0).findViewById(R.id.wish_delete_iv).performClick();
        waitFor(() -> text(main, R.id.main_sub_title).equals("1 items"));
        assertEquals(1, list(main).getAdapter().getItemCount());
        // Product 401 is the one left on the server once 301 is deleted.
        assertEquals("401", api().wishListGet(bearer()).execute().body().data.getProducts().get(0).getProduct_id());
        assertEquals(1, api().wishListGet(bearer()).execute().body().data.getProducts().size());

        // Lets the list settle after the removal before the remaining row is tapped.
        idle();
        wish(main, 0).performClick();
        waitFor(() -> shown(main) instanceof ProductDetailsFragment);
        // The product id is handed to the details screen as its argument.
        assertEquals("401", shown(main).getArguments().getString(Constant.extraFragBundle));
    }

    @Test
    public void twoDeletesTappedBeforeEitherReplyRemoveTheirOwnRows() throws Exception {
        storeGuestToken();
        for (String id : new String[]{"301", "401", "102"}) {
            api().wishPost(bearer(), id).execute();
        }
        Main main = startMain();
        main.findViewById(R.id.tab_favorites).performClick();
        // All three rows must be bound before the first two delete buttons are tapped back to
        // back.
        waitFor(() -> wish(main, 2) != null);
        wish(main, 0).findViewById(R.id.wish_delete_iv).performClick();
        wish(main, 1).findViewById(R.id.wish_delete_iv).performClick();
        waitFor(() -> text(main, R.id.main_sub_title).equals("1 items"));
        idle();
        assertEquals(1, list(main).getAdapter().getItemCount());
        // The one remaining row must show the name of the product the server kept.
        assertEquals(api().wishListGet(bearer()).execute().body().data.getProducts().get(0).getName(),
                text(wish(main, 0), R.id.wish_name_tv));
    }
}
