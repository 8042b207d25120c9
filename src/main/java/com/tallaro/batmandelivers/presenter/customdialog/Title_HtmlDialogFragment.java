/*
 * Shows a panel on the left edge that lists the categories held by the Main activity and switches
 * Main's content to the chosen one. onCreateDialog builds a full-height window with no title and a
 * transparent background. initializationView copies Main.categoriesList and builds two matching
 * lists of names and ids. listenerView handles row clicks. onActivityCreated wires the close icon
 * using views found while the dialog was built. The host activity must be Main, because it is cast
 * without a check.
 */
package com.tallaro.batmandelivers.presenter.customdialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.home.HomeSubResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.helper.Network;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.fragment.HomeCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Title_HtmlDialogFragment extends DialogFragment {

    /**
     * Shared with Title_HtmlDialog, which uses it both to find and remove an old instance and to
     * show the new one.
     */
    public static final String TAG_HTML_DIALOG_FRAGMENT = "tagHtmlDialogFragment";
    private EditText commentEDT;
    private Button comment_postBTN;
    private Network network;
    private MySingleton userPref;
    private ProgressDialog progressDialog;
    ArrayList<HashMap<String, String>> comment_list;
    /**
     * slist and listid are filled in the same order as categoriesList, so one index gives a
     * category's name, its id and its adapter row.
     */
    ArrayList<String> slist, listid;
    private ImageView closeDialog;
    public List<HomeSubResponse> categoriesList;
    private ListView listView;
    private String comment, key_image;
    private ImageView close,home_menu_iv;
    private Dialog dialog;

    /**
     * Returns a fragment with an empty argument bundle. The chapter id arrives later through
     * commentChapter.
     */
    public static Title_HtmlDialogFragment newInstance(boolean cancelable) {
        Title_HtmlDialogFragment f = new Title_HtmlDialogFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * Called by Title_HtmlDialog.show before the fragment is shown, so key_image is set by the
     * time the dialog is built.
     */
    public void commentChapter(String id) {
        key_image = id;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.title_html_fragment, null);
        // Width that wraps the content and height that matches the parent, together with the left
        // gravity and setLayout below, make the dialog a full-height panel against the left edge.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(v, layoutParams);
        // Back and a touch outside both close the panel, in addition to the close icon and a row
        // click.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.LEFT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Style resource that supplies the window's enter and exit animation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.TitleDialogAnim;

        initializationView(v);
        listenerView(v);

        return dialog;
    }

    private void listenerView(View v) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dismiss();
                // The lists stay readable after dismiss(). For id "7" and name "Shoes", the
                // argument is "7," + Constant.notAddToStack + ",Shoes". The title shows the raw
                // name from slist, not the HTML-rendered text.
                String cat_id = listid.get(position);
                ((Main) getActivity()).title_text.setText(slist.get(position));

                ((Main) getActivity()).switchContent(
                        HomeCategory.createInstance(), cat_id + "," + Constant.notAddToStack+","+slist.get(position));
            }
        });
    }

    private void initializationView(View v) {
        listView = (ListView) v.findViewById(R.id.category_list_lv);

        closeDialog = (ImageView) v.findViewById(R.id.frame_close_fl);

        // New lists are made each time the dialog is created, so entries never pile up across
        // repeated shows.
        slist = new ArrayList<String>();
        listid = new ArrayList<String>();
        network = new Network();
        userPref = MySingleton.getInstance(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        categoriesList = new ArrayList<HomeSubResponse>();

        // Copies the list, so later additions to or removals from Main's list leave these rows
        // unchanged. The HomeSubResponse objects themselves are still shared.
        categoriesList.addAll(((Main) getActivity()).categoriesList);
        List<CharSequence> styledItems = new ArrayList<>();
        for (int i = 0; i < categoriesList.size(); i++) {
            slist.add(categoriesList.get(i).getName());
            styledItems.add(Html.fromHtml(categoriesList.get(i).getName()));
        }
        for (int i = 0; i < categoriesList.size(); i++) {
            listid.add(categoriesList.get(i).getCategory_id());
        }

        // The adapter gets categoriesList, the same list slist and listid were built from, which
        // keeps row positions and click lookups aligned.
        CategoryAdapter customAdapter = new CategoryAdapter(getActivity(),
                R.layout.custom_home_spinner, categoriesList);
        listView.setAdapter(customAdapter);

    }


    /**
     * DialogFragment builds its dialog before this callback, so closeDialog and dialog are already
     * assigned here.
     */
    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

}
