/*
 * Lists saved addresses and, when one is tapped, registers it as both the payment and the shipping
 * address before opening the Payment screen. A row tap builds two "existing"-type requests from
 * the row's address id and starts a chain. The payment-address call runs first, and only when its
 * body reports success does the shipping call run and switch Main to Payment. The edit icon
 * instead opens EditAddress with the row's address text. The steps share state through the
 * adapter's fields and the static forUpdateSend, and the hosting context must be a Main activity.
 */
package com.tallaro.batmandelivers.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.address.AddressesSubResponse;
import com.tallaro.batmandelivers.domain.model.address.ExistingAddressRequest;
import com.tallaro.batmandelivers.domain.model.address.ExistingAddressShippingRequest;
import com.tallaro.batmandelivers.domain.model.address.NewAddressResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.fragment.EditAddress;
import com.tallaro.batmandelivers.view.fragment.Payment;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressList extends RecyclerView.Adapter<AddressList.AddrssListViewHolder> {
    private List<AddressesSubResponse> data;
    private int rowLayout;
    private FragmentActivity context;
    /**
     * Set to the row last tapped, on either the row or its edit icon, before any screen change;
     * being static, it outlives this adapter instance.
     */
    public static AddressesSubResponse forUpdateSend;
    /**
     * Assigned in onCreateViewHolder rather than the constructor, so it is non-null only once a
     * row has been created; both network calls read the token from it.
     */
    private MySingleton mySingleton;
    /**
     * Rebuilt on each row tap and read later by the two post methods, so they carry the address id
     * of the most recent tap.
     */
    private ExistingAddressRequest existingAddressRequest;
    private ExistingAddressShippingRequest existingAddressShippingRequest;
    /**
     * Overwritten by every bind, so click handlers re-read it from their own holder before passing
     * it to EditAddress or Payment.
     */
    private String address;

    public AddressList(List<AddressesSubResponse> data, int rowLayout, Context context) {
        this.data = data;
        this.rowLayout = rowLayout;
        // The cast throws ClassCastException unless the context is a FragmentActivity; the
        // callbacks below further cast it to Main.
        this.context= (FragmentActivity) context;

    }

    @Override
    public AddrssListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        mySingleton=MySingleton.getInstance(context);
        return new AddrssListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddrssListViewHolder holder, final int position) {
        holder.addressName.setText(data.get(position).getFirstname()+" "+data.get(position).getLastname());
        holder.addressMobile.setText(data.get(position).getTelephone());
        holder.addressDetails.setText(data.get(position).getAddress_1()+" "+data.get(position).getCity()+" "+data.get(position).getPostcode());
        address=data.get(position).getAddress_1()+" "+data.get(position).getCity()+" "+data.get(position).getPostcode();

        holder.addressListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound.
                forUpdateSend= data.get(position);
                // The field was last set by whichever row bound most recently, so the tapped row's
                // own text view is read instead.
                address=holder.addressDetails.getText().toString();

                // Both requests carry the kind "existing" and the row's address id; the shipping
                // one waits until the payment call succeeds.
                existingAddressRequest=new ExistingAddressRequest("existing",data.get(position).getAddress_id());
                existingAddressShippingRequest=new ExistingAddressShippingRequest("existing",data.get(position).getAddress_id());

                // Only starts the chain; the shipping request is sent from this call's success
                // callback.
                postExistingPaymentAddress();

            }
        });

        holder.editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forUpdateSend= data.get(position);
                // Read from this holder for the same reason as the row tap, so EditAddress
                // receives the tapped address.
                address=holder.addressDetails.getText().toString();
                ((Main) context).switchContent(EditAddress.createInstance(),address);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class AddrssListViewHolder extends RecyclerView.ViewHolder {
        TextView addressName,addressMobile,addressDetails;
        ImageView editProfile;
        LinearLayout addressListItem;

        public AddrssListViewHolder(View v) {
            super(v);
            addressListItem= (LinearLayout) v.findViewById(R.id.address_list_user);
            addressName = (TextView) v.findViewById(R.id.address_list_name_details);
            addressMobile=(TextView) v.findViewById(R.id.address_list_mobile_details);
            addressDetails=(TextView) v.findViewById(R.id.address_list_address_details);
            editProfile= (ImageView) v.findViewById(R.id.address_list_update);
        }
    }



    private void postExistingPaymentAddress() {
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        // The stored guest token is sent with the Bearer scheme prefix as the first argument of
        // the API call.
        String user_token= "Bearer " + token;
        Log.e("user_addId", ":" + existingAddressRequest.getAddress_id());
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<NewAddressResponse> call = apiService.postNewAddressExisting( user_token,existingAddressRequest);
        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread, which lets them show dialogs and toasts.
        call.enqueue(new Callback<NewAddressResponse>() {
            @Override
            public void onResponse(Call<NewAddressResponse> call, Response<NewAddressResponse> response) {
                Log.e("code", ":" + response.code());
                // Only codes 200–399 are inspected; any other code shows nothing and skips the
                // shipping call.
                if (response.code()>=200 && response.code()<400) {
                    // equalsIgnoreCase lets "TRUE" pass as well; any other value shows the
                    // server's warning instead of continuing.
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        postExistingShippingAddress();
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(response.body().getError().getWarning())
                                .setPositiveButton("Verify", new DialogInterface.OnClickListener() {
                                    // "Verify" opens EditAddress with the last tapped address so
                                    // the user can correct it.
                                    public void onClick(DialogInterface dialog, int id) {
                                        ((Main) context).switchContent(EditAddress.createInstance(),address);
                                    }
                                })
                                .setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User cancelled the dialog



                                    }
                                });
                        builder.create();
                        builder.show();

                    }

                }
            }


            @Override
            public void onFailure(Call<NewAddressResponse> call, Throwable t) {
                // IOException means the request could not reach the server, IllegalStateException
                // shows the bad_respond string, and any other throwable shows its own message.
                if (t instanceof IOException) {
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                }
                else if(t instanceof IllegalStateException) {
                    Toast.makeText(context,R.string.bad_respond, Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void postExistingShippingAddress() {
        // The progress dialog opened here is closed by each branch of both callbacks below.
        Main.openDialog();
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String user_token= "Bearer " + token;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<NewAddressResponse> call = apiService.postShippingAddressExisting( user_token,existingAddressShippingRequest);
        call.enqueue(new Callback<NewAddressResponse>() {
            @Override
            public void onResponse(Call<NewAddressResponse> call, Response<NewAddressResponse> response) {
                Log.e("code", ":" + response.code());
                // A code outside 200–399 only closes the dialog, leaving the user on this list.
                if (response.code()>=200 && response.code()<400) {
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        // switchContent splits on commas, so those of the address become spaces.
                        ((Main) context).switchContent(Payment.createInstance(),address.replaceAll(" *, *", " "));
                        Main.closeDialog();

                    }
                    else {
                        // The server's warning is shown as a short toast, and the screen stays on
                        // the list.
                        Toast.makeText(context,response.body().getError().getWarning(),Toast.LENGTH_SHORT).show();
                        Main.closeDialog();
                    }
                } else {
                    Main.closeDialog();
                }
            }


            @Override
            public void onFailure(Call<NewAddressResponse> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                }
                else if(t instanceof IllegalStateException) {
                    Toast.makeText(context,R.string.bad_respond, Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                }
                Main.closeDialog();
            }
        });
    }
}
