/*
 * Drives LocationPage against the shop server. Typing two letters fetches suggestions into the
 * field's adapter, tapping a row fills the field, and Find saves that locality and its state in
 * prefs and starts Main. Find without a pick shows a toast and starts nothing, and the busy dialog
 * shown by Find closes when the activity is destroyed. The cart is emptied on the server only when
 * the pick differs from the locality already saved. The controller is kept so a test can replay
 * leaving and returning to the screen.
 */
package com.tallaro.batmandelivers.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.ViewRootImpl;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.ShopTestCase;
import com.tallaro.batmandelivers.domain.model.addtocart.AddtoCart;
import com.tallaro.batmandelivers.domain.utility.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

public class LocationPageTest extends ShopTestCase {

    /**
     * These three are replaced by each open(), so later lifecycle steps and finds act on the
     * newest screen.
     */
    private ActivityController<LocationPage> controller;
    private LocationPage page;
    private AutoCompleteTextView field;

    /**
     * Opens the screen as a device shows it: storage permission granted earlier, window visible
     * and focused, so the drop-down opens as the user types.
     */
    private void open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(LocationPage.class).setup();
        page = controller.get();
        field = page.findViewById(R.id.enter_location_auto_complted_text);
        show();
    }

    private void show() throws Exception {
        // Kept apart from open() because a restarted screen needs focus and visibility again
        // without being rebuilt.
        controller.windowFocusChanged(true);
        ((ViewRootImpl) page.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        idle();
    }

    /** Types two letters, waits for the fetched suggestions, types a third and taps the row at index. */
    private void typeAndPick(String text, int index) throws Exception {
        // The field must hold focus for its drop-down to open.
        field.requestFocus();
        // A new adapter, not new text, marks that suggestions for the first two letters have
        // arrived.
        Object before = field.getAdapter();
        field.setText(text.substring(0, 2));
        waitFor(() -> field.getAdapter() != before);
        // The full text filters the fetched rows before the popup is awaited.
        field.setText(text);
        waitFor(() -> field.isPopupShowing());
        ListView rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // getChildAt needs the row to be laid out in the popup list, so index must be a visible
        // row; position and id are both passed as index.
        rows.performItemClick(rows.getChildAt(index), index, index);
    }

    private String find() throws Exception {
        page.findViewById(R.id.location_find_button).performClick();
        // peek leaves the Intent in place; the get below consumes it, so a later find sees only a
        // later start.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    private int cartLines(String token) throws Exception {
        return api().getRequestAddedToCart("Bearer " + token).execute().body().getData().getProducts().size();
    }

    @Test
    public void pickedLocalityIsSavedAndOpensMain() throws Exception {
        storeGuestToken();
        open();
        typeAndPick("Ben", 1);
        // Both suggestions for "Ben" stay in the adapter, and row 1 is the one picked.
        assertEquals(2, field.getAdapter().getCount());
        assertEquals("Indiranagar, Bengaluru", field.getText().toString());
        assertEquals(Main.class.getName(), find());
        assertEquals("Indiranagar, Bengaluru", prefs().getData(Constant.LOCATIONSAVE));
        // The state is compared as the text the screen stored.
        assertEquals("3", prefs().getData(Constant.LOCATIONSTATE));
    }

    @Test
    public void findWithoutPickAsksForDropDownChoice() throws Exception {
        storeGuestToken();
        open();
        // Text typed without tapping a row counts as no pick.
        field.setText("Saket");
        page.findViewById(R.id.location_find_button).performClick();
        idle();
        assertEquals("Please choose location in drop down list", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void busyDialogClosesWithTheScreen() throws Exception {
        storeGuestToken();
        open();
        typeAndPick("Ben", 1);
        page.findViewById(R.id.location_find_button).performClick();
        // Right after the click, the busy dialog Find shows is the latest dialog.
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        // Destroying the screen while that work is pending must close the dialog.
        controller.pause().stop().destroy();
        assertFalse(busy.isShowing());
    }

    @Test
    public void savedLocationReturnsAndOnlyAnotherPickEmptiesCart() throws Exception {
        String token = storeGuestToken();
        api().postRequestAddToCart("Bearer " + token, new AddtoCart("102")).execute();
        // A locality and state saved before the screen opens, as from an earlier pick.
        prefs().saveData(Constant.LOCATIONSAVE, "Saket, Delhi");
        prefs().saveData(Constant.LOCATIONSTATE, "4");
        open();
        // The field opens with the saved locality.
        assertEquals("Saket, Delhi", field.getText().toString());
        typeAndPick("Sak", 0);
        assertEquals(Main.class.getName(), find());
        // Picking the saved locality again keeps the bag's one line.
        assertEquals(1, cartLines(token));

        // a name that holds the saved one is still another locality
        open();
        // "Old Sak" types "Ol" first, so its suggestions differ from the saved name even though
        // they contain it.
        typeAndPick("Old Sak", 0);
        assertEquals(Main.class.getName(), find());
        assertEquals(0, cartLines(token));
        // Re-adds the product so the next change has a line to empty.
        api().postRequestAddToCart("Bearer " + token, new AddtoCart("102")).execute();

        open();
        // Clears the field, which opens with the last saved pick, before typing anew.
        field.setText("");
        typeAndPick("Ban", 0);
        assertEquals(Main.class.getName(), find());
        assertEquals(0, cartLines(token));
        // The new pick's state replaces the saved one.
        assertEquals("2", prefs().getData(Constant.LOCATIONSTATE));
    }

    @Test
    public void anotherPickAfterBackFromMainEmptiesCart() throws Exception {
        String token = storeGuestToken();
        open();
        typeAndPick("Kor", 0);
        assertEquals(Main.class.getName(), find());
        // The product goes in after the first pick has been saved.
        api().postRequestAddToCart("Bearer " + token, new AddtoCart("102")).execute();
        // Back from Main: the screen comes again with the first pick still in its field
        controller.pause().stop().restart().start().resume();
        // After the restart the window needs focus and visibility again.
        show();
        assertEquals("Koramangala, Bengaluru", field.getText().toString());
        typeAndPick("Sak", 0);
        assertEquals(Main.class.getName(), find());
        // The second pick differs from the one saved by the first Find, so the cart is emptied.
        assertEquals(0, cartLines(token));
    }
}
