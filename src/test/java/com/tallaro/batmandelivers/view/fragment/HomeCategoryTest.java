/*
 * Covers the category product grid. The tests check paging as the grid scrolls to its end, picking
 * a subcategory from the side panel, and leaving while a page request fails. The helpers open the
 * food tile, count products without the footer loading cell, scroll to the end and send raw
 * touches. Titles and item counts are read from fields that Main exposes.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovik.gridview.FooterViewGridAdapter;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.ShopTestCase;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeCategoryTest extends ShopTestCase {

    /** Products the grid holds, without its loading cell. */
    private static int products(GridView grid) {
        // The adapter wraps the product adapter in a FooterViewGridAdapter, so the wrapped count
        // leaves out the loading footer that grid.getCount() includes. Before the first page
        // arrives there is no adapter, and the count is 0.
        return grid.getAdapter() == null ? 0 : ((FooterViewGridAdapter) grid.getAdapter()).getWrappedAdapter().getCount();
    }

    private static GridView openFood(Main main) throws Exception {
        // The tile is tapped only after Main's category list has been filled.
        waitFor(() -> !main.categories.isEmpty());
        main.findViewById(R.id.home_food_iv).performClick();
        idle();
        // The shown fragment's root view is the grid itself.
        GridView grid = (GridView) shown(main).getView();
        waitFor(() -> products(grid) > 0);
        return grid;
    }

    private static void scrollToEnd(GridView grid) throws Exception {
        // Selecting the last adapter position, which is the footer while one is present, brings
        // the end of the grid into view; these tests rely on that to trigger the next page.
        grid.setSelection(grid.getCount() - 1);
        idle();
    }

    private static void touch(View view, int action) throws Exception {
        // Builds a one-pointer touch at (1, 1) with no modifier keys, with down time and event
        // time both set to now; idle lets the touch handlers run.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
        idle();
    }

    @Test
    public void scrollingToTheEndLoadsPagesOf30UntilOneIsEmpty() throws Exception {
        Main main = startMain();
        GridView grid = openFood(main);
        // The first page holds 30 of the category's 37 products, while the subtitle already shows
        // the full total.
        assertEquals(30, products(grid));
        assertEquals("37 items", main.title_sub_item.getText().toString());
        assertEquals("Food", main.title_text.getText().toString());
        scrollToEnd(grid);
        // The second page adds the remaining 7, so 30 + 7 = 37.
        waitFor(() -> products(grid) == 37);
        scrollToEnd(grid);
        // The empty third page removes the loading cell.
        waitFor(() -> grid.getCount() == 37);
        // The last child on screen is the last product of the category.
        assertEquals("Chicken Burger", ((TextView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.cat_name_tv)).getText().toString());
    }

    @Test
    public void sidePanelPickReplacesTheGrid() throws Exception {
        storeGuestToken();
        // The activity is built by hand through a controller so that it can be paused and resumed,
        // which is why the guest token is stored first.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        openFood(main);
        // Coming back to the screen lists each subcategory once still.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, main.subListMenu.getVisibility());
        // A down touch followed by an up touch on the menu opens the panel dialog, and the list is
        // read from the latest dialog shown.
        touch(main.subListMenu, MotionEvent.ACTION_DOWN);
        touch(main.subListMenu, MotionEvent.ACTION_UP);
        ListView panel = ShadowDialog.getLatestDialog().findViewById(R.id.category_list_lv);
        assertEquals(2, panel.getCount());
        // Row 1 is built straight from the adapter and then clicked as position 1 with id 1.
        View row = panel.getAdapter().getView(1, null, panel);
        assertEquals("Burgers", ((TextView) row.findViewById(R.id.home_spinn_tv)).getText().toString());
        assertEquals("(2)", ((TextView) row.findViewById(R.id.home_spinn_count)).getText().toString());
        panel.performItemClick(row, 1, 1);
        idle();
        waitFor(() -> main.title_sub_item.getText().toString().equals("2 items"));
        assertEquals("Burgers", main.title_text.getText().toString());
        // Only one back-stack entry remains after the pick, so the subcategory grid took the place
        // of the food grid, and back leads to Home.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof Home);
    }

    @Test
    public void leavingBeforeAFailedPageIsNoCrash() throws Exception {
        Main main = startMain();
        waitFor(() -> !main.categories.isEmpty());
        // Only requests made after this point fail, so the categories are loaded but the first
        // page request is not.
        serverUnreachable();
        main.findViewById(R.id.home_food_iv).performClick();
        // Running the pending transactions attaches the grid fragment and starts its request
        // before the screen is left.
        main.getSupportFragmentManager().executePendingTransactions();
        leaveFor(main, R.id.tab_notify);
        idle();
        assertTrue(shown(main) instanceof Notification);
    }
}
