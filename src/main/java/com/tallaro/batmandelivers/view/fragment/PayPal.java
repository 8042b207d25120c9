/*
 * Runs the payment page in a WebView. It loads base URL plus Constant.urlAddress with a JSON
 * content type and the bearer token in its headers, then watches each finished page. On the
 * success page it clears the whole back stack and shows SmartBox. On the failure page it switches
 * back to Payment without adding to the stack. The base URL comes from the shared Retrofit client,
 * so the payment pages are expected on the same host as the API.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.view.activity.Main;

import java.util.HashMap;

public class PayPal extends Fragment {

    public static PayPal createInstance() {
        PayPal fragment = new PayPal();
        return fragment;
    }
    WebView myWebView;
    MySingleton mySingleton;

    /**
     * Only delegates to Fragment; no state is kept here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paypal, null);
        myWebView = (WebView) view.findViewById(R.id.paypal_webview);

        // Sets a process-wide VM policy that logs every detected violation, so it affects the
        // whole app and not just this screen.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.detectAll().penaltyLog().build());

        ((Main) getActivity()).title_text.setText("PayU");
        ((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);

        mySingleton = MySingleton.getInstance(getActivity());

        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        // Captured as final so the WebViewClient callbacks can build the exact success and failure
        // URLs from it.
        final String baseUrl = ApiClient.getClient().baseUrl().toString();

        // JavaScript and DOM storage are enabled for the payment page's scripts, and form data is
        // not saved.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setSaveFormData(false);
        myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        myWebView.getSettings().setDomStorageEnabled(true);

        // These headers go only with the first load; links followed later are loaded without them.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", bearer);


        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Exact string equality: a URL with extra query parameters or a different trailing
                // slash matches neither branch and nothing happens.
                if (url.equals(baseUrl + Constant.paymentSuccessUrl)) {
                    try {
                        // as cash on delivery does: the checkout screens leave the back stack
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        // Passing null with POP_BACK_STACK_INCLUSIVE pops every back-stack entry
                        // before SmartBox replaces the tab container.
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fragmentManager.beginTransaction().replace(R.id.tab_menu_container, SmartBox.createInstance()).commit();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                } else if (url.equals(baseUrl + Constant.paymentFailedUrl)) {
                    // The second argument wraps Constant.notAddToStack in commas, and it is passed
                    // to Main's switchContent.
                    try {
                        ((Main) getActivity()).switchContent(Payment.createInstance(),
                                "," + Constant.notAddToStack + ",");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // The base handler runs after the URL check, on every page.
                super.onPageFinished(view, url);
            }
        });
        // Starts the flow; every later page change comes back through the client set above.
        myWebView.loadUrl(baseUrl + Constant.urlAddress, headers);

        return view;
    }
}
