/*
 * Hosts the main screen: a toolbar with search and a cart badge, a bottom tab bar, and the
 * tab_menu_container whose fragment is swapped as the user moves around. onCreate looks up the
 * views, attaches the listeners, and then asks the server for the cart contents to set the badge.
 * Selecting a tab clears the whole back stack and shows a fresh fragment. The public switchContent
 * pushes sub-screens and takes their arguments as a comma-separated string; search and the cart
 * button both use it. The last shown fragment is kept in a field so it can be saved and restored
 * with the instance state, and a static blocking dialog can be shown or hidden without a reference
 * to the activity.
 */
package com.tallaro.batmandelivers.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.buy.BuyResponse;
import com.tallaro.batmandelivers.domain.model.home.HomeSubResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.customdialog.Title_HtmlDialog;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.fragment.Home;
import com.tallaro.batmandelivers.view.fragment.HomeCategory;
import com.tallaro.batmandelivers.view.fragment.Notification;
import com.tallaro.batmandelivers.view.fragment.Profile;
import com.tallaro.batmandelivers.view.fragment.ShoppingBag;
import com.tallaro.batmandelivers.view.fragment.SignIn;
import com.tallaro.batmandelivers.view.fragment.WishList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Main extends AppCompatActivity {

    /**
     * Used only in init to build the shared static dialog.
     */
    AlertDialog.Builder builder;

    Toolbar toolbar;
    //Bottom Bar Variable
    BottomBar bottomBar;
    //Fragment Variable
    private Fragment fragment = null;

    /**
     * Bundle key that onSaveInstanceState writes the current fragment under and
     * onRestoreInstanceState reads it back from.
     */
    public static final String KEY_LAST_FRAGMENT = "last_fragment";

    /**
     * Both tab listeners share this field, so if a tab id matches no case, the class chosen by the
     * previous selection is built again.
     */
    Class fragmentClass;
    FragmentManager fragmentManager;

    //Search View
    MaterialSearchView searchView;

    public static int flagStatusForUserEnter = 0;
    //Dialog
    static AlertDialog dialog;
    public Context context;
    public TextView title_text;
    public TextView title_sub_item;
    public ImageView subListMenu;
    public List<HomeSubResponse> categories;
    public List<HomeSubResponse> categoriesList;

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init must run before listener, because listener attaches handlers to the views that init
        // looks up; callService then fetches the cart count asynchronously.
        init();
        listener();
        callService();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also hands the result to whichever fragment currently fills the container, after the
        // default handling above.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.tab_menu_container);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    private void listener() {

        // On tab selection, picks a fragment class, builds a new instance, clears the back stack
        // and replaces the container. For example, tapping Profile while the stored token reads
        // "NULL" opens SignIn, because the comparison ignores case.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                switch (tabId) {
                    case R.id.tab_home:
                        fragmentClass = Home.class;
                        break;
                    case R.id.tab_notify:
                        fragmentClass = Notification.class;
                        break;
                    case R.id.tab_favorites:
                        fragmentClass = WishList.class;
                        break;
                    case R.id.tab_profile:
                        MySingleton mySingleton = new MySingleton(Main.this);
                        String user_token = mySingleton.getData(Constant.USER_TOKEN);


                        // A token that is empty or the text "null" in any case counts as signed
                        // out; the third test is already covered by isEmpty.
                        if (user_token.isEmpty() || user_token.equalsIgnoreCase("null") || user_token.equalsIgnoreCase("")) {
                            fragmentClass = SignIn.class;
                        } else {
                            fragmentClass = Profile.class;

                        }
                        break;
                }
                try {
                    // newInstance needs a public no-argument constructor on each fragment class; a
                    // failure here only prints the trace.
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragmentManager = getSupportFragmentManager();
                // Popping with a null name and INCLUSIVE removes every back-stack entry, so
                // sub-screens opened through switchContent under the previous tab are dropped
                // before the new tab's fragment goes in.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.tab_menu_container, fragment).commit();
            }
        });


        // Reselecting the current tab runs the same steps, so it rebuilds that tab's fragment and
        // brings it back to its root screen.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                switch (tabId) {
                    case R.id.tab_home:
                        fragmentClass = Home.class;
                        break;
                    case R.id.tab_notify:
                        fragmentClass = Notification.class;
                        break;
                    case R.id.tab_favorites:
                        fragmentClass = WishList.class;
                        break;
                    case R.id.tab_profile:

                        MySingleton mySingleton = new MySingleton(Main.this);
                        String user_token = mySingleton.getData(Constant.USER_TOKEN);


                        if (user_token.isEmpty() || user_token.equalsIgnoreCase("null") || user_token.equalsIgnoreCase("")) {
                            fragmentClass = SignIn.class;
                        } else {
                            fragmentClass = Profile.class;

                        }
                        break;
                }
                try {
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragmentManager = getSupportFragmentManager();
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.tab_menu_container, fragment).commit();
            }
        });
        /**
         * Search Listener
         */
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The subtitle is hidden while search results are shown.
                title_sub_item.setVisibility(View.INVISIBLE);
                // The params format is "query,notAddToStack,query", which takes switchContent's
                // three-part branch: pop one entry, then push, so repeated searches replace each
                // other. Commas typed in the query become spaces so they keep that count.
                query = query.replaceAll(" *, *", " ");
                switchContent(HomeCategory.createInstance(), query + "," + Constant.notAddToStack + "," + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

        // Any touch on the sub-list icon opens Title_HtmlDialog with an empty argument, using the
        // platform fragment manager rather than the support one; returning false leaves the event
        // to the view as well.
        subListMenu.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                new Title_HtmlDialog
                        .Builder(getFragmentManager())
                        .build()
                        .show("");

                return false;
            }
        });

    }

    private void init() {

        //Dialog
        builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // The dialog's content is the dialog_deleting layout, built once here and reused by
        // openDialog and closeDialog.
        builder.setView(getLayoutInflater().inflate(R.layout.dialog_deleting, null));
        dialog = builder.create();
        // Non-cancelable, so Back and outside taps do not dismiss it; only closeDialog does.
        dialog.setCancelable(false);
        title_text = (TextView) findViewById(R.id.main_title_bar);
        title_sub_item = (TextView) findViewById(R.id.main_sub_title);


        //Array List Initialization
        categories = new ArrayList<>();
        categoriesList = new ArrayList<>();


        subListMenu = (ImageView) findViewById(R.id.toolbar_sub_list_menu);

        //bottom Bar
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);

        //Search View
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setSuggestions(getResources().getStringArray(R.array.query_sug));
        // The toolbar becomes the support action bar here, so the menu inflated later in
        // onCreateOptionsMenu, which holds the search item and cart badge, appears in it.
        setToolbar();
    }

    //Open Dialog
    public static void openDialog() {
        // Static so other classes can show the dialog without holding this activity; Throwable is
        // caught, so a call made before any Main has run init, while dialog is still null, only
        // logs a trace.
        try {
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //Close Dialog
    public static void closeDialog() {
        // Uses the same catch as openDialog, so closing a dialog that was never created or is
        // already gone only logs.
        try {
            dialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void setToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

    }

    @Override
    public void onBackPressed() {
        // While the search panel is open, Back only closes it; otherwise Back pops the fragment
        // stack or finishes as usual.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the fragment that onSaveInstanceState stored, so switchContent and the save
        // logic keep tracking it.
        fragment = getSupportFragmentManager().getFragment(savedInstanceState, KEY_LAST_FRAGMENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // add fragment only if it has been added
        if (fragment != null && fragment.isAdded() && getFragmentManager() != null) {
            getSupportFragmentManager().putFragment(outState, KEY_LAST_FRAGMENT, fragment);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Splits params on commas and picks a branch by the number of parts and by whether the second
     * part contains Constant.notAddToStack. The first part goes under extraFragBundle and a name
     * part under extraFragBundleName. For example, "7,Shoes" has two parts without the marker, so
     * both keys are set and the screen is pushed under its class name.
     */
    public void switchContent(Fragment subFragment, String params) {

        String split_one = null, split_second = null, split_three = null;
        String[] splited = params.split(",");
        if (splited.length == 1) {
            split_one = splited[0];
        } else if (splited.length == 2) {
            split_one = splited[0];
            split_second = splited[1];
        } else if (splited.length == 3) {
            split_one = splited[0];
            split_second = splited[1];
            split_three = splited[2];
        }
        // One part, including the empty string: "".split(",") yields one empty element, so the
        // cart button's "" lands here and pushes the screen under its class name.
        if (splited.length == 1) {
            Log.d("splite1 ", split_one);
            Bundle extra_bundle = new Bundle();
            extra_bundle.putString(Constant.extraFragBundle, split_one);
            subFragment.setArguments(extra_bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.tab_menu_container, subFragment)
                    .addToBackStack(subFragment.getClass().getSimpleName())
                    .commit();
        } else if (((splited.length == 2) && (split_second.contains(Constant.notAddToStack)))) {
            Log.d("splite2 ", split_one + " " + split_second);
            Bundle extra_bundle = new Bundle();
            extra_bundle.putString(Constant.extraFragBundle, split_one);
            subFragment.setArguments(extra_bundle);
            // Two parts with the marker: the top entry is popped before the push, so the new
            // screen replaces the previous one instead of stacking. The second part is not stored.
            // The pop and the commit are queued in this order.
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.tab_menu_container, subFragment)
                    .addToBackStack(null)
                    .commit();

        } else if (((splited.length == 3) && (split_second.contains(Constant.notAddToStack)))) {
            Log.d("splite3 ", split_one + " " + split_second + " " + split_three);
            Bundle extra_bundle = new Bundle();
            extra_bundle.putString(Constant.extraFragBundle, split_one);
            extra_bundle.putString(Constant.extraFragBundleName, split_three);
            subFragment.setArguments(extra_bundle);
            // Three parts with the marker, as search sends them: the first and third parts become
            // the two arguments and the top entry is replaced in the same way.
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.tab_menu_container, subFragment)
                    .addToBackStack(null)
                    .commit();

        } else if ((splited.length == 2) && (!split_second.contains(Constant.notAddToStack))) {
            Log.d("splite2 !: ", split_one + " " + split_second);
            Bundle extra_bundle = new Bundle();
            extra_bundle.putString(Constant.extraFragBundle, split_one);
            extra_bundle.putString(Constant.extraFragBundleName, split_second);
            subFragment.setArguments(extra_bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.tab_menu_container, subFragment)
                    .addToBackStack(subFragment.getClass().getSimpleName())
                    .commit();
        } else {
            // Reached for zero parts (for example ",", since split drops trailing empty strings),
            // for more than three parts, or for three parts whose second part lacks the marker;
            // the fragment gets an empty bundle.
            Bundle extra_bundle = new Bundle();
            subFragment.setArguments(extra_bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.tab_menu_container, subFragment)
                    .addToBackStack(subFragment.getClass().getSimpleName())
                    .commit();
        }
        // Remembered so that onSaveInstanceState can store it.
        fragment = subFragment;
    }

    //cart item count on the toolbar
    private int badgeCount = 0;

    /**
     * Last cart size received by callService.
     */
    int productCount = 0;
    Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // Kept so updateBadge can find the bag item; it is null until the menu has been created.
        this.menu = menu;
        // Retrieve the item to set up the search view in
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        // Reapplies a count that may have arrived from callService before the menu existed.
        updateBadge(badgeCount);

        return true;
    }

    public void updateBadge(int counter) {
        // Stored before touching the menu, so a count that arrives while menu is still null
        // survives the caught NullPointerException and is shown when onCreateOptionsMenu runs.
        // Zero or negative counts display as 0.
        badgeCount = counter;
        try {
            if (badgeCount > 0) {
                ActionItemBadge.update(this, menu.findItem(R.id.action_bag), getResources().getDrawable(R.mipmap.ic_bag_white), ActionItemBadge.BadgeStyles.GREEN, badgeCount);
            } else {
                ActionItemBadge.update(this, menu.findItem(R.id.action_bag), getResources().getDrawable(R.mipmap.ic_bag_white), ActionItemBadge.BadgeStyles.GREEN, 0);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case R.id.action_bag:

                // The cart screen opens only while the badge count is non-zero, and it is pushed
                // onto the back stack.
                if (badgeCount != 0) {
                    switchContent(ShoppingBag.createInstance(), "");
                    // invalidateOptionsMenu rebuilds the menu, which reruns onCreateOptionsMenu
                    // and reapplies the badge.
                    invalidateOptionsMenu();


                } else {
                    Toast.makeText(getApplicationContext(), "No item in Cart", Toast.LENGTH_SHORT).show();
                }
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }


    public int callService() {
        final MySingleton mySingleton = MySingleton.getInstance(getApplicationContext());
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        // Sends the guest token stored in preferences as a Bearer authorization value.
        String access_token = "Bearer " + token;
        //Creating Rest Services
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<BuyResponse> call = apiService.getRequestAddedToCart(access_token);
        call.enqueue(new Callback<BuyResponse>() {


            @Override
            public void onResponse(Call<BuyResponse> call, Response<BuyResponse> response) {
                Log.e("code", ":" + response.code());

                // Any status from 200 to 399 counts as answered; the body's success text must then
                // equal "true", ignoring case.
                if (response.code() >= 200 && response.code() < 400) {
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {

                        // The product list size becomes the badge and is saved as text. For
                        // example, 3 products give a badge of 3 and store "3" under
                        // BAG_DATA_NUMBER; an empty list, or success other than "true", sets both
                        // to 0.
                        if (response.body().getData().getProducts().size() != 0) {

                            productCount = response.body().getData().getProducts().size();
                            updateBadge(productCount);
                            mySingleton.saveData(Constant.BAG_DATA_NUMBER, productCount + "");
                        } else {
                            productCount = 0;
                            updateBadge(productCount);
                            mySingleton.saveData(Constant.BAG_DATA_NUMBER, productCount + "");

                        }

                    } else {
                        productCount = 0;
                        updateBadge(productCount);
                        mySingleton.saveData(Constant.BAG_DATA_NUMBER, productCount + "");

                    }

                } else {
                    // For a status outside 200 to 399, productCount is reset, but the badge and
                    // the stored number keep their previous values.
                    productCount = 0;
                    try {
                        Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<BuyResponse> call, Throwable t) {
                // An IOException is reported as no network, an IllegalStateException as a bad
                // response, and anything else by its own message.
                if (t instanceof IOException) {

                    Toast.makeText(Main.this, "Network Not Available", Toast.LENGTH_LONG).show();
                } else if (t instanceof IllegalStateException) {
                    Toast.makeText(Main.this, "Bad Respond", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(Main.this, t.getMessage(), Toast.LENGTH_LONG).show();

                }


            }
        });

        // enqueue returns at once, so this returns productCount as it stood before this request's
        // reply, which is 0 on the first call from onCreate.
        return productCount;

    }


}
