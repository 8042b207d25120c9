/*
 * Builds the home screen: it sets the toolbar in the hosting Main activity, shows the stored bag
 * count as a badge, wires four image tiles, and requests the home listing with the stored guest
 * token. onCreateView runs initView, listenerView and callService in that order, because the
 * listeners need the image views and the request needs the preference store that initView sets up.
 * The reply refills Main's shared categories list, which HomeCategory later reads to build its
 * submenu. It also stores the first four entries' ids in fields that the tile listeners read when
 * a tile is tapped.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.home.HomeResponse;
import com.tallaro.batmandelivers.domain.model.home.HomeSubResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.helper.Network;
import com.tallaro.batmandelivers.presenter.helper.Validation;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home extends Fragment {

    public static Home createInstance() {
        return new Home();
    }

    private Network network;
    private Validation validation;

    private String user_name = "", user_pass = "";

    private ImageView foodIv, manIv, womenIv, kidsIv;

    Main mainObject;
    private MySingleton myPref;


    public List<HomeSubResponse> categories;


    /**
     * Category ids for the four tiles, taken from the first four entries of the home reply. The
     * listeners read these fields at click time, so a tap after the reply passes the fetched id.
     */
    private String id0, id1, id2, id3;

    Main obj;


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home, container, false);
        obj = new Main();

        initView(root);
        listenerView();
        callService();

        return root;
    }

    private void initView(View root) {

        ((Main) getActivity()).title_text.setText("BatsOnDelivery");
        ((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);

        foodIv = (ImageView) root.findViewById(R.id.home_food_iv);
        manIv = (ImageView) root.findViewById(R.id.home_man_iv);
        womenIv = (ImageView) root.findViewById(R.id.home_women_iv);
        kidsIv = (ImageView) root.findViewById(R.id.home_kids_iv);

        categories = new ArrayList<>();

        mainObject = new Main();
        network = new Network();
        validation = new Validation();
        myPref = MySingleton.getInstance(getActivity());


        ((Main) getActivity()).subListMenu.setVisibility(View.GONE);


        // An empty stored count shows 0, and a numeric one is shown as is, so "3" gives a badge of
        // 3. Any other text throws NumberFormatException, which is printed and leaves the badge
        // unchanged.
        try {
            if (myPref.getData(Constant.BAG_DATA_NUMBER).isEmpty()) {
                ((Main) getActivity()).updateBadge(0);
            } else {
                ((Main) getActivity()).updateBadge(Integer.parseInt(myPref.getData(Constant.BAG_DATA_NUMBER)));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void listenerView() {

        // If any image view is null, the NullPointerException is printed and the listeners after
        // it are not set.
        try {
            // Each tile passes its id and a fixed title joined by a comma, so with id0 set to "12"
            // this tap passes "12,Food".
            foodIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Main) getActivity()).switchContent(HomeCategory.createInstance(), id0 + ","+"Food");

                }
            });
            manIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Main) getActivity()).switchContent(HomeCategory.createInstance(), id1 + ","+"Groceries");
                }
            });
            womenIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Main) getActivity()).switchContent(HomeCategory.createInstance(), id2 + ","+"Essentials");
                }
            });
            kidsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Main) getActivity()).switchContent(HomeCategory.createInstance(), id3 + ","+"BatsOn Services");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    private void callService() {
        Main.openDialog();

        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        //Creating an object of our api interface
        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<HomeResponse> call = apiService.getProduct(bearer);
        call.enqueue(new Callback<HomeResponse>() {
            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                // The dialog opened in callService is closed before the activity check, so it is
                // closed even when the screen is gone.
                Main.closeDialog();
                if (getActivity() == null) return; // the screen was left before the reply
                // Any 2xx or 3xx status counts as a reply. The body's success field must then read
                // "true" in any letter case.
                if (response.code() >= 200 && response.code() < 400) {
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {

                        List<HomeSubResponse> data = response.body().getData();

                        // Main's categories is rebuilt from scratch: it is cleared, then given the
                        // sub-categories of every entry, so entries with 2, 0 and 5 sub-categories
                        // leave 7 in it. An entry whose category list is null makes addAll throw;
                        // that exception is printed and the entry is skipped.
                        try {
                            ((Main) getActivity()).categories.clear();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        for (int i = 0; i < data.size(); i++) {
                            try {
                                ((Main) getActivity()).categories.addAll(data.get(i).getCategories());
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }


                        // The first four entries are taken as the four tiles in layout order. A
                        // reply with fewer than four entries throws IndexOutOfBoundsException
                        // here.
                        id0 = data.get(0).getCategory_id();
                        id1 = data.get(1).getCategory_id();
                        id2 = data.get(2).getCategory_id();
                        id3 = data.get(3).getCategory_id();

                        // Removing index 0 four times drops those tile entries, so a reply of 6
                        // entries leaves 2 in the list.
                        data.remove(0);
                        data.remove(0);
                        data.remove(0);
                        data.remove(0);

                    } else {
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    Main.closeDialog();
                }
            }

            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
                Main.closeDialog();
                if (getActivity() == null) return; // the screen was left before the reply
                // IOException is reported as a missing network, IllegalStateException as a bad
                // reply, and any other throwable by its own message.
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


}
