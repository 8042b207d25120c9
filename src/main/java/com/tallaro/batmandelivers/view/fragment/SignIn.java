/*
 * Sign-in screen shown inside the Main activity: it reads an optional argument saying whether it
 * was opened from an order flow, wires the click handlers, checks the typed email and password,
 * and posts them through a Retrofit call authorised with the stored guest token. On a successful
 * reply it saves the returned user token and profile fields in MySingleton and replaces the
 * tab_menu_container content with the next screen. When the argument contains placeOrder that
 * screen is the shopping bag; otherwise it is the profile. A password-reset request and a social
 * login run as AsyncTasks that post JSON through HttpURLManager. Main.openDialog starts each
 * request, and the matching reply handlers call Main.closeDialog.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.login.LoginRequest;
import com.tallaro.batmandelivers.domain.model.login.LoginResponse;
import com.tallaro.batmandelivers.domain.model.login.LoginSubResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.helper.AlertDialogManager;
import com.tallaro.batmandelivers.presenter.helper.ForgotPassword;
import com.tallaro.batmandelivers.presenter.helper.Network;
import com.tallaro.batmandelivers.presenter.helper.Validation;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.presenter.service.HttpURLManager;
import com.tallaro.batmandelivers.view.activity.Main;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignIn extends Fragment
{
    private TextView signUpBtn, contactLL;
    /**
     * Static, so ForgetPassAsync reads whatever value was last stored here as the email it posts
     * to the reset endpoint; nothing in this class assigns it.
     */
    public static String emailData;
    private EditText userNameEt, userPassEt;
    private Button loginBtn;
    /**
     * validate fills user_name and user_pass from the input fields. The facebook_* values are read
     * only by FacebookLogin when it builds its request body.
     */
    private String user_name = "", user_pass = "", facebook_token, facebook_username, facebook_email, image_url, first_name,
            last_name, dob;
    private AlertDialogManager alert;
    private Validation validation;
    /**
     * Holds the Constant.extraFragBundle argument, or null when there is none. Only its containing
     * placeOrder matters: that choice sets Main.flagStatusForUserEnter and picks the screen shown
     * after a login.
     */
    private String id = null;
    private MySingleton myPref;
    private Network network;
    private TextView forgotPass;
    /**
     * Static flag read when the forgot-password dialog is dismissed; only the value "1", compared
     * ignoring case, starts the reset request.
     */
    public static String dialogButtonStatus = "";
    /**
     * One dialog instance per fragment, so the dismiss listener registered in listenerView stays
     * attached to every later showing of it.
     */
    ForgotPassword forgotPassDialog = new ForgotPassword();

    /**
     * Passes no arguments, so id stays null and both login paths go to the profile screen.
     */
    public static SignIn createInstance()
    {
        return (new SignIn());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_sign_in, container, false);

        try
        {
            // With no bundle set, getArguments returns null and the NullPointerException is
            // caught, leaving id null. A bundle without the key also gives null.
            id = this.getArguments().getString(Constant.extraFragBundle);
        } catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        // initView must run before listenerView, because the listeners use the views, alert,
        // network and myPref that it assigns.
        initView(root);
        listenerView();
        return root;
    }

    /**
     * Casts the host to Main to set its title bar, so this fragment must be hosted by Main or a
     * ClassCastException is thrown.
     */
    private void initView(View root)
    {
        ((Main)getActivity()).title_text.setText("Sign In");
        ((Main)getActivity()).title_sub_item.setVisibility(View.INVISIBLE);
        alert = new AlertDialogManager(getActivity());
        validation = new Validation();
        contactLL = (TextView) root.findViewById(R.id.signin_contact_us);
        forgotPass = (TextView) root.findViewById(R.id.login_tv_forgotPass);
        userNameEt = (EditText) root.findViewById(R.id.login_et_username);
        userPassEt = (EditText) root.findViewById(R.id.login_et_pass);
        loginBtn = (Button) root.findViewById(R.id.login_bt_login);
        signUpBtn = (TextView) root.findViewById(R.id.sign_in_tv);
        network = new Network();
        myPref = MySingleton.getInstance(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void listenerView()
    {

        loginBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Connectivity is checked first, so validation error dialogs appear only when a
                // network is available.
                if (network.isNetworkConnected(getActivity()))
                {
                    if (validate())
                    {
                        // validate has just copied the field texts into user_name and user_pass;
                        // these are the values sent.
                        callLoginService(user_name, user_pass);
                    }
                } else
                {
                    Toast.makeText(getActivity(), "Network connection not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        signUpBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The check is a substring match: an id of "from_placeOrder" sets the flag to 1,
                // while null or any id without placeOrder sets it to 0.
                if (id != null && id.contains("placeOrder"))
                {
                    Main.flagStatusForUserEnter = 1;
                } else
                {
                    Main.flagStatusForUserEnter = 0;
                }

                Fragment fragment = null;
                Class fragmentClass = SignUp.class;

                try
                {
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Pops the top back-stack entry, then replaces the container with SignUp and
                // records that transaction, so SignUp takes the popped entry's place on the stack.
                getFragmentManager().popBackStack();

                getFragmentManager().beginTransaction().replace(R.id.tab_menu_container, fragment).addToBackStack(null).commit();
            }
        });

        forgotPass.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shown through the activity's platform fragment manager with the tag
                // forgotNotification, not through the support manager used for the screens.
                forgotPassDialog.show(getActivity().getFragmentManager(), "forgotNotification");
            }
        });

        forgotPassDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // The listener fires on any dismissal, and the request is sent only if the dialog
                // left the flag at "1". The flag is read here but not reset.
                if (dialogButtonStatus.equalsIgnoreCase("1"))
                {
                    new ForgetPassAsync().execute();
                }
            }
        });

        contactLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((Main) getActivity()).switchContent(Contact.createInstance(),"");
            }
        });
    }

    private boolean validate()
    {
        boolean status = false;

        user_name = userNameEt.getText().toString();
        user_pass = userPassEt.getText().toString();

        if (user_name.equalsIgnoreCase("") && user_name.isEmpty())
        {
            alert.create_Dialog("Error", "Enter Email");
        } else if (user_pass.equalsIgnoreCase("") && user_pass.isEmpty())
        {
            alert.create_Dialog("Error", "Enter Password");
        } else
        {
            if (validation.isEmailValid(user_name))
            {
                status = true;
            } else
            {
                alert.create_Dialog("Error", "Enter Valid Email");
            }
        }

        return status;
    }

    private void callLoginService(String user_name, String user_pass)
    {
        // Opens the shared progress dialog; each branch of the callback below closes it.
        Main.openDialog();

        String token = myPref.getData(Constant.GUEST_TOKEN);
        // The guest token from preferences gets the Bearer prefix and is passed as the first
        // argument of getCredentialUser.
        String bearer = "Bearer " + token;
        // Logs only whether a guest token exists, never its value.
        Log.e("token sign before", ":" + (token != null));
        LoginRequest loginRequest = new LoginRequest(user_name, user_pass);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResponse> call = apiService.getCredentialUser(bearer, loginRequest);

        // enqueue returns at once; the reply arrives later in onResponse or onFailure, after the
        // user may have left this screen.
        call.enqueue(new Callback<LoginResponse>()
        {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response)
            {
                LoginSubResponse subResponse = new LoginSubResponse();

                subResponse.getAccess_token();
                Log.e("code", ":" + response.code());
                // Codes 200 to 399 are handled as a reply with a body. For example, 401 or 500
                // fall through to the server_error toast.
                if (response.code() >= 200 && response.code() < 400)
                {
                    // The dialog is closed before the activity check, so it still closes when the
                    // fragment was detached while waiting.
                    Main.closeDialog();
                    if (getActivity() == null) return; // the screen was left before the reply
                    // success is compared as a string ignoring case, so "True" and "true" both
                    // count as a login.
                    if (response.body().getSuccess().equalsIgnoreCase("true"))
                    {
                        Log.e("code custmerid",":"+response.body().data.getCustomer_id());
                        ((Main) getActivity()).callService();

                        // Stores the user token and profile fields under their Constant keys. The
                        // guest token is not removed, which the read at the next log line shows.
                        myPref.saveData(Constant.USER_TOKEN, response.body().data.getAccess_token());
                        myPref.saveData(Constant.EMAIL, response.body().data.getEmail());
                        myPref.saveData(Constant.FIRST_NAME, response.body().data.getFirstname());
                        myPref.saveData(Constant.LAST_NAME, response.body().data.getLastname());
                        myPref.saveData(Constant.MOBILE, response.body().data.getTelephone());
                        myPref.saveData(Constant.CUSTOMER_ID, response.body().data.getCustomer_id());

                        String tok = myPref.getData(Constant.GUEST_TOKEN);
                        Log.e("token sign after", ":" + (tok != null));
                        // The order flow goes to the shopping bag, using the same pop-then-replace
                        // pattern as the sign-up button, so it replaces this screen's back-stack
                        // entry.
                        if (id != null && id.contains("placeOrder"))
                        {
                            Fragment fragment = null;
                            Class fragmentClass = ShoppingBag.class;

                            try
                            {
                                fragment = (Fragment) fragmentClass.newInstance();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            getFragmentManager().popBackStack();
                            getFragmentManager().beginTransaction().replace(R.id.tab_menu_container, fragment).addToBackStack(null).commit();
                        } else
                        {
                            Fragment fragment = null;
                            Class fragmentClass = Profile.class;

                            try
                            {
                                fragment = (Fragment) fragmentClass.newInstance();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // The profile replacement is not added to the back stack, unlike the
                            // shopping-bag branch.
                            FragmentManager fragmentManager = getActivity()
                                    .getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.tab_menu_container, fragment).commit();

                        }
                    } else
                    {
                        // Shows the server's warning text; the dialog was already closed above, so
                        // closing it again only repeats that step.
                        Toast.makeText(getActivity(), response.body().getError().getWarning(), Toast.LENGTH_SHORT).show();
                          Main.closeDialog();
                    }
                } else
                {
                    try
                    {
                        // The toast is guarded because the fragment may have no activity by the
                        // time a failing reply arrives, and making a toast then can throw.
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                    Main.closeDialog();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t)
            {
                try
                {
                    // Failures are mapped in order: an IOException shows a network message, an
                    // IllegalStateException shows bad_respond, and anything else shows the
                    // throwable's own message.
                    if (t instanceof IOException)
                    {
                        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                    } else if (t instanceof IllegalStateException)
                    {
                        Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();
                    } else
                    {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable e)
                {
                    e.printStackTrace();
                }
                // Runs after any toast attempt, including when the toast itself threw, so the
                // dialog closes on every failure.
                Main.closeDialog();
            }
        });
    }

    public void RequestData()
    {
    }

    /**
     * Public entry for the social login; it checks connectivity first, just like the login button.
     */
    public void facebookLogin()
    {
        if (network.isNetworkConnected(getActivity()))
        {
            new FacebookLogin().execute("");
        } else
        {
            Toast.makeText(getActivity(), "Network connection not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background post, so the
     * dialog opens and closes on the UI thread.
     */
    class FacebookLogin extends AsyncTask<String, String, JSONObject>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Main.openDialog();
        }

        @Override
        protected JSONObject doInBackground(String... uri)
        {
            JSONObject jsonOb = null;
            try
            {
                // The body carries the stored email and access token together with a fixed
                // provider value.
                JSONObject jsonData = new JSONObject();
                jsonData.accumulate("email", facebook_email);
                jsonData.accumulate("access_token", facebook_token);
                jsonData.accumulate("provider", "facebook");
                // The endpoint URL is the Retrofit client's base URL plus kPostSocialLogin, and
                // the guest token is passed as the third argument.
                String responce = HttpURLManager.postData(ApiClient.getClient().baseUrl() + Constant.kPostSocialLogin, jsonData,
                        myPref.getData(Constant.GUEST_TOKEN));
                // If the reply is not valid JSON, the JSONException is swallowed and null is
                // returned, which onPostExecute reports as no network.
                jsonOb = new JSONObject(responce);
                Log.e("Json: ", " response :" + jsonOb.optString("success"));

            } catch (JSONException e)
            {
            }
            return jsonOb;
        }

        @Override
        protected void onPostExecute(JSONObject jsonOb)
        {
            // Placeholder value; it is replaced by the data object only when success is "true".
            JSONObject dataObj = new JSONObject();
            Main.closeDialog();
            if (jsonOb != null)
            {
                try
                {
                    if (jsonOb.getString("success").equals("true"))
                    {
                        dataObj = jsonOb.getJSONObject("data");
                        Toast.makeText(getActivity(), "Success Facebook Login", Toast.LENGTH_SHORT).show();
                        // Each optional profile field is saved in its own try block, so a missing
                        // key such as firstname skips only that field and the rest still get
                        // saved.
                        try
                        {
                            myPref.saveData(Constant.USER_TOKEN, dataObj.getString("access_token"));
                        } catch (Throwable e)
                        {
                            e.printStackTrace();

                        }

                        try
                        {
                            myPref.saveData(Constant.FIRST_NAME, dataObj.getString("firstname"));
                        } catch (Throwable e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            myPref.saveData(Constant.LAST_NAME, dataObj.getString("lastname"));
                        } catch (Throwable e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            myPref.saveData(Constant.MOBILE, dataObj.getString("telephone"));
                        } catch (Throwable e)
                        {
                            e.printStackTrace();
                        }

                        // These two reads are unguarded: a missing email or customer_id throws to
                        // the outer catch, which skips the navigation below and keeps the values
                        // saved so far.
                        myPref.saveData(Constant.EMAIL, dataObj.getString("email"));
                        myPref.saveData(Constant.CUSTOMER_ID, dataObj.getString("customer_id"));


                        // The order flow goes to the address list here, whereas the password login
                        // goes to the shopping bag.
                        if (id != null && id.contains("placeOrder"))
                        {
                            Fragment fragment = null;
                            Class fragmentClass = AddressList.class;

                            try
                            {
                                fragment = (Fragment) fragmentClass.newInstance();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            getFragmentManager().popBackStack();
                            getFragmentManager().beginTransaction().replace(R.id.tab_menu_container, fragment).addToBackStack(null).commit();
                        } else
                        {
                            Fragment fragment = null;
                            Class fragmentClass = Profile.class;

                            try
                            {
                                fragment = (Fragment) fragmentClass.newInstance();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.tab_menu_container, fragment).commit();
                        }

                    } else
                    {
                        // The error is read as a string; if the key is missing, the outer catch
                        // swallows the exception and no message is shown.
                        String error = jsonOb.getString("error");
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                }
            } else
            {
                Toast.makeText(getActivity(), "Network connection not available", Toast.LENGTH_SHORT).show();

            }
        }
    }

    class ForgetPassAsync extends AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Main.openDialog();
        }

        @Override
        protected String doInBackground(String... uri)
        {
            String responseBody = null;
            try
            {

                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("email", emailData);

                // Posts only the email, authorised with the guest token, and returns the raw reply
                // body, or null if building the JSON failed.
                responseBody = HttpURLManager.postData(ApiClient.getClient().baseUrl() + Constant.kPostForgotPassword, jsonObject, myPref.getData(Constant.GUEST_TOKEN));
            } catch (JSONException e)
            {
            }

            return responseBody;
        }

        @Override
        protected void onPostExecute(String responseBody)
        {
            JSONObject jsonObject = null;
            Main.closeDialog();
            try
            {
                // getString converts non-string values, so {"success":true} yields "true" and
                // {"success":1} yields "1"; both are accepted below.
                jsonObject = new JSONObject(responseBody);
                String status = jsonObject.getString("success");
                // Success is accepted as "true" or "1". Other values, and a reply that does not
                // parse, show a generic message.
                if (status.equals("true") || status.equals("1"))
                {
                    Toast.makeText(getActivity(), "Password confirmation link sent!", Toast.LENGTH_LONG).show();
                } else
                {
                    Toast.makeText(getActivity(), "Oops! Something wrong", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e)
            {
                Toast.makeText(getActivity(), "Oops! Something wrong", Toast.LENGTH_LONG).show();
            }
        }
    }
}
