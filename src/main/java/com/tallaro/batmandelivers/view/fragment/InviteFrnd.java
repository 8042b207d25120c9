/*
 * Shows the stored referral code and reward text, both rendered as HTML. When the share button is
 * tapped, it shares the code as plain text through a chooser.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

public class InviteFrnd extends Fragment {
    String code;
    MySingleton mySingleton;
    TextView couponCode, couponText;
    Button sentTo;

    public static InviteFrnd createInstance() {
        return new InviteFrnd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_invite, container, false);


        ((Main) getActivity()).title_text.setText("Invite Friends");
        ((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);

        mySingleton = MySingleton.getInstance(getActivity());
        couponText = root.findViewById(R.id.couponcode_text);
        couponCode = root.findViewById(R.id.couponcode);
        sentTo = root.findViewById(R.id.share_bt_invite);

        // The code is read once when the view is created, so a tap shares the value stored at that
        // time, even if the preference changes later.
        code = mySingleton.getData(Constant.REWARDS);

        couponText.setText(Html.fromHtml(mySingleton.getData(Constant.REWARDSTEXT)));

        couponCode.setText(Html.fromHtml(mySingleton.getData(Constant.REWARDS)));

        sentTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The code read above is placed inside a fixed message; the message does not
                // follow the reward text shown on screen.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download the example mobile app and earn rewards!. Refferal code is " + code + ". Google Play URL: https://play.google.com/store/apps/details?id=com.example.batmandelivers");
                sendIntent.setType("text/plain");
                // createChooser makes the user pick the target app on every tap instead of reusing
                // a default.
                startActivity(Intent.createChooser(sendIntent, "Sent to"));
            }
        });
        return root;
    }
}
