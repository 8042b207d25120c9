/*
 * Shows a paged grid of products for the id and title passed in the fragment's arguments, and sets
 * the category submenu in the hosting Main activity. Each onResume rereads the arguments and
 * rebuilds Main's categoriesList from Main's categories through assignment. It then clears earlier
 * results and fetches page 1, either by category id or by search term. Both fetch methods ask for
 * 30 items at the page held in pager and raise pager only on a successful reply. They hand the
 * items to the grid through onFinishLoading, whose first argument tells the grid whether to keep
 * asking for more, and the grid's load-more listener calls the same fetch method that page 1 used.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvovik.gridview.FooterViewGridAdapter;
import com.galvovik.gridview.PagingGridView;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.home.HomeCategoryResponse;
import com.tallaro.batmandelivers.domain.model.home.HomeSubCategoryResponse;
import com.tallaro.batmandelivers.domain.model.home.HomeSubResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.helper.Network;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.adapter.HomeCatAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeCategory extends Fragment {

    public static HomeCategory createInstance() {
        return new HomeCategory();
    }


    private Network network;

    PagingGridView homeCatGV;
    HomeCatAdapter adapter;
    Main mainObj;

    private ProgressDialog loadingDialog;
    /**
     * hasChildren becomes true once a category in Main's list has this screen's id as its parent.
     * flagForPlace records whether the category fetch (true) or the search fetch (false) is in
     * use, so load-more keeps using the one chosen in onResume.
     */
    private boolean hasChildren, flagForPlace;
    private String id = "", title = "";
    View rootView;

    private List<HomeSubResponse> categories, categoriesList;
    List<HomeSubCategoryResponse> data;

    private MySingleton myPref;

    /**
     * Page number of the next request, starting at 1. It is reset in onResume and clearData and
     * raised after each successful page.
     */
    private int pager = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home_category, container, false);
        rootView = root;
        initView(root);


        return root;
    }

    /**
     * Picks from Main's categories those whose parent id equals id in any letter case, but only
     * when the title contains one of the four tile titles. For such titles, Main's categoriesList
     * is replaced by the picks, even when there are none; for any other title it is left as it
     * was. Example: id "7" and title "Food", with three categories whose parent id is "7", give a
     * visible submenu of three. A null parent id throws, and the printed NullPointerException
     * skips every later step, including the submenu visibility.
     */
    private void assignment() {

        try {
            categories.clear();
            categoriesList.clear();
            categories.addAll(((Main) getActivity()).categories);

            for (int i = 0; i < categories.size(); i++) {

                if (categories.get(i).getParent_id().equalsIgnoreCase(id) &&
                        (title.contains("Food") || title.contains("Groceries") || title.contains("Essentials") || title.contains("BatsOn Services"))) {
                    categoriesList.add(categories.get(i));
                    hasChildren = true;
                }
            }
            if (hasChildren) {
                ((Main) getActivity()).categoriesList.clear();
                ((Main) getActivity()).categoriesList.addAll(categoriesList);
            } else {
                if (!hasChildren & (title.contains("Food") || title.contains("Groceries") || title.contains("Essentials") || title.contains("BatsOn Services"))) {
                    ((Main) getActivity()).categoriesList.clear();
                    ((Main) getActivity()).categoriesList.addAll(categoriesList);
                }
            }

            if (((Main) getActivity()).categoriesList.size() > 0) {
                ((Main) getActivity()).subListMenu.setVisibility(View.VISIBLE);
            } else {
                ((Main) getActivity()).subListMenu.setVisibility(View.INVISIBLE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void initView(View root) {

        mainObj = new Main();
        categories = new ArrayList<>();
        categoriesList = new ArrayList<>();

        homeCatGV = (PagingGridView) root.findViewById(R.id.home_sub_categoris_gv);

        adapter = new HomeCatAdapter(getActivity(), R.layout.custom_gride_view);
        network = new Network();

        myPref = MySingleton.getInstance(getActivity());

    }

    @Override
    public void onResume() {

        super.onResume();
        pager = 1;
        try {
            // If the arguments are missing, the NullPointerException is printed and id and title
            // keep their earlier values.
            id = getArguments().getString(Constant.extraFragBundle);
            title = getArguments().getString(Constant.extraFragBundleName);
            ((Main) getActivity()).title_text.setText("" + title);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Reset before assignment(), which only ever sets hasChildren to true.
        hasChildren = false;
        assignment();

        // ids containing a digit are category ids, anything else is a search term
        Pattern p = Pattern.compile("([0-9])");
        // For example, "15" and "abc1" take the category fetch, while "shoes" takes the search
        // fetch.
        Matcher m = p.matcher(id);

        if (m.find()) {
            Main.openDialog();
            // clearData runs before the first fetch so that page 1 replaces, rather than follows,
            // the results shown on an earlier visit.
            clearData();
            flagForPlace = true;
            callServiceForHomeCategory();
        } else {
            Main.openDialog();
            clearData();
            flagForPlace = false;
            callServiceForSearchCategory();
        }

        // Search results show no submenu; category listings do, when they have children.
        if (flagForPlace && ((Main) getActivity()).categoriesList.size() > 0) {
            ((Main) getActivity()).subListMenu.setVisibility(View.VISIBLE);
        } else {
            ((Main) getActivity()).subListMenu.setVisibility(View.INVISIBLE);
        }

        // Reopens paging on the grid, which an earlier visit may have stopped by passing false to
        // onFinishLoading.
        homeCatGV.setHasMoreItems(true);


        homeCatGV.setPagingableListener(new PagingGridView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Pages are asked for while pager is below 30. Page 1 comes from onResume and
                // pages 2 to 29 from here, up to 29 × 30 = 870 items; at pager 30 the grid is told
                // that no more items exist.
                if (pager < 30) {
                    if (flagForPlace) {
                        callServiceForHomeCategory();
                    } else {
                        callServiceForSearchCategory();
                    }
                } else {
                    homeCatGV.onFinishLoading(false, null);
                }
            }
        });

    }

    /**
     * Acts only once the grid holds an adapter, that is, after an earlier load. The grid's adapter
     * is a FooterViewGridAdapter wrapping a HomeCatAdapter, so the inner one is unwrapped and
     * emptied. The grid view is then looked up again and a fresh HomeCatAdapter is made.
     */
    private void clearData() {
        if (homeCatGV.getAdapter() != null) {
            pager = 1;
            adapter = ((HomeCatAdapter) ((FooterViewGridAdapter) homeCatGV.getAdapter()).getWrappedAdapter());
            adapter.removeAllItems();
            homeCatGV = null;
            homeCatGV = (PagingGridView) rootView.findViewById(R.id.home_sub_categoris_gv);
            adapter = new HomeCatAdapter(getActivity(), R.layout.custom_gride_view);
        }

    }

    private void callServiceForHomeCategory() {

        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        Log.e("HOMECategory", id + " " + pager);

        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<HomeCategoryResponse> call = apiService.getsubProduct(bearer, id, 30, pager);

            call.enqueue(new Callback<HomeCategoryResponse>() {
            @Override
            public void onResponse(Call<HomeCategoryResponse> call, Response<HomeCategoryResponse> response) {

                Log.e("HOMECategory", new Gson().toJson(response));
                if (response.code() >= 200 && response.code() < 400) {

                    Main.closeDialog();

                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        // pager rises only here, so a page that failed is asked for again by the
                        // next load-more.
                        pager++;

                        data = response.body().getData();

                        // The adapter is attached on the first successful reply rather than in
                        // initView.
                        if (homeCatGV.getAdapter() == null) {
                            homeCatGV.setAdapter(adapter);
                        }

                        // A non-empty page keeps paging on, while an empty page passes false so
                        // the grid stops asking for more.
                        if (data.size() != 0) {
                            homeCatGV.onFinishLoading(true, data);

                            try {
                                // The header shows the total the server reports, so "45" reads as
                                // "45 items". A null total throws; the exception is printed and
                                // the header is left as it was.
                                if (!response.body().getTotal_product().isEmpty()) {
                                    ((Main) getActivity()).title_sub_item.setText(response.body().getTotal_product() + " items");
                                    ((Main) getActivity()).title_sub_item.setVisibility(View.VISIBLE);
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                        } else {
                            homeCatGV.onFinishLoading(false, null);
                        }

                    } else {
                        // A reply whose success field is not "true" shows the server's error and
                        // stops paging.
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                        homeCatGV.onFinishLoading(false, null);
                    }
                } else {
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    Main.closeDialog();
                    // After an error status paging stays on, so the next load-more asks for the
                    // same page again.
                    homeCatGV.onFinishLoading(true, null);
                }
            }

            @Override
            public void onFailure(Call<HomeCategoryResponse> call, Throwable t) {
                Main.closeDialog();
                // the grid leaves its loading state, so the next load-more asks for the page again
                homeCatGV.onFinishLoading(true, null);
                if (getActivity() == null) return; // the screen was left before the reply
                if (t instanceof IOException) {
                    Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                } else if (t instanceof IllegalStateException) {
                    Toast.makeText(getActivity(), "Bad Respond", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Follows the same flow as callServiceForHomeCategory but for a search term, with three
     * differences. The item total is shown even when the page is empty, an unsuccessful reply
     * shows "No Results", and onFailure closes the dialog only after its toast.
     */
    private void callServiceForSearchCategory() {

        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        //Creating an object of our api interface
        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

    Call<HomeCategoryResponse> call = apiService.getsubProductViaSearch(bearer, id, 30, pager);
        Log.e("HOMECategory", id + " " + pager);
        call.enqueue(new Callback<HomeCategoryResponse>() {
            @Override
            public void onResponse(Call<HomeCategoryResponse> call, Response<HomeCategoryResponse> response) {
                Log.e("code", ":" + response.code());
                if (response.code() >= 200 && response.code() < 400) {

                    Main.closeDialog();

                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        pager++;

                        data = response.body().getData();

                        if (homeCatGV.getAdapter() == null) {
                            homeCatGV.setAdapter(adapter);
                        }

                        if (data.size() != 0) {


                            homeCatGV.onFinishLoading(true, data);
                        } else {
                            homeCatGV.onFinishLoading(false, null);
                        }
                        try {
                            if (!response.body().getTotal_product().isEmpty()) {
                                ((Main) getActivity()).title_sub_item.setText(response.body().getTotal_product() + " items");
                                ((Main) getActivity()).title_sub_item.setVisibility(View.VISIBLE);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Results", Toast.LENGTH_SHORT).show();
                        homeCatGV.onFinishLoading(false, null);
                    }
                } else {
                    Main.closeDialog();
                    homeCatGV.onFinishLoading(true, null);
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<HomeCategoryResponse> call, Throwable t) {
                homeCatGV.onFinishLoading(true, null);

                // The toast is wrapped so that any throwable from it is printed and
                // Main.closeDialog below still runs.
                try {
                    if (t instanceof IOException) {
                        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                    } else if (t instanceof IllegalStateException) {
                        Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable e) {

                    e.printStackTrace();

                }
                Main.closeDialog();
            }
        });
    }
}
