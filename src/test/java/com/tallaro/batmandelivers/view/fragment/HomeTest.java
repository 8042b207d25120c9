/*
 * Covers the home screen. Each of its four tiles opens a grid with the expected title and item
 * count, and back returns home. The bag badge shows the count stored in preferences when the home
 * tab is tapped. A failed load that ends after the user has left must not crash.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.ShopTestCase;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;

public class HomeTest extends ShopTestCase {

    @Test
    public void tilesOpenTheirCategoryGridsAndBadgeShowsStoredCount() throws Exception {
        Main main = startMain();
        waitFor(() -> main.categories.size() == 8);
        assertEquals("BatsOnDelivery", main.title_text.getText().toString());
        // The three arrays are matched by index: tile, then title, then subtitle count.
        int[] tiles = {R.id.home_food_iv, R.id.home_man_iv, R.id.home_women_iv, R.id.home_kids_iv};
        String[] titles = {"Food", "Groceries", "Essentials", "BatsOn Services"};
        String[] counts = {"37 items", "3 items", "3 items", "2 items"};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // A visible subtitle is the sign that the grid has loaded before its title and count
            // are read.
            waitFor(() -> main.title_sub_item.getVisibility() == View.VISIBLE);
            assertEquals(titles[i], main.title_text.getText().toString());
            assertEquals(counts[i], main.title_sub_item.getText().toString());
            main.onBackPressed();
            idle();
        }
        // Only the stored value changes, with nothing changed on the server, so the "4" shown by
        // the badge must come from preferences.
        prefs().saveData(Constant.BAG_DATA_NUMBER, "4");
        main.findViewById(R.id.tab_home).performClick();
        idle();
        assertEquals("4", badge(main));
    }

    @Test
    public void leavingBeforeAFailedLoadIsNoCrash() throws Exception {
        Main main = startMain();
        serverUnreachable();
        main.findViewById(R.id.tab_home).performClick();
        // Running the pending transactions starts the home load before the notification tab is
        // opened.
        main.getSupportFragmentManager().executePendingTransactions();
        leaveFor(main, R.id.tab_notify);
        idle();
        assertTrue(shown(main) instanceof Notification);
    }
}
