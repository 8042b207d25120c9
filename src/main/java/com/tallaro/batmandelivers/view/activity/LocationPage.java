/*
 * Activity where the user picks a delivery locality from server suggestions and saves it before
 * moving on to Main. Typing two characters triggers a suggestion lookup that fills the drop-down
 * and the locality-to-store-id map. Picking an item saves the locality and store id to MySingleton
 * and sets dropDownFlag. The button then posts the saved pair, and if the picked locality differs
 * from the one saved before this visit, the cart is emptied before Main opens. dropDownFlag is
 * cleared on every text edit, so only a drop-down pick or the restored saved locality can be
 * submitted, and each network step shows one shared busy dialog.
 */
package com.tallaro.batmandelivers.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.addtocart.ResponseOfAddToCart;
import com.tallaro.batmandelivers.domain.model.location.LocationModel;
import com.tallaro.batmandelivers.domain.model.location.LocationModelResponse;
import com.tallaro.batmandelivers.domain.model.location.LocationSaveRequest;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationPage extends AppCompatActivity {

    Button findLocation;
    AutoCompleteTextView locationField;
    MySingleton mySingleton;
    ArrayAdapter adapter;
    ArrayList<String> listLocation;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    /**
     * Maps locality to store id from the latest successful lookup and is read when an item is
     * picked. It is null until the first lookup succeeds.
     */
    HashMap<String, String> address;
    private String TAG = "LocationPage";
    private String locationVal;
    /**
     * Text of the last drop-down pick, compared with locationVal after saving to decide whether
     * the cart must be emptied.
     */
    String listLocationVal;
    /**
     * True only between a pick, or onResume restoring the saved locality, and the next text edit.
     * The button refuses to save while it is false.
     */
    private boolean dropDownFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_food_location);
        mySingleton = MySingleton.getInstance(this);
        // Asks for storage permission up front; the answer arrives in onRequestPermissionsResult
        // with request code 1.
        isStoragePermissionGranted();

        locationField = (AutoCompleteTextView) findViewById(R.id.enter_location_auto_complted_text);

        findLocation = (Button) findViewById(R.id.location_find_button);
        dropDownFlag = false;
        // This one dialog is reused as a busy indicator by every network call through openDialog
        // and closeDialog, and the user can cancel it.
        builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = this.getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.dialog_deleting, null));
        dialog = builder.create();
        dialog.setCancelable(true);

        locationField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A lookup fires only when the text becomes exactly two characters long. Typing
                // "ba" queries, "bat" does not, and deleting back to "ba" queries again. This
                // matches the threshold of 2 set on the field after the first results arrive.
                if (charSequence.length() == 2) {
                    callLocationService(locationField.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit invalidates an earlier pick; only onItemClick and onResume set the flag
                // again.
                dropDownFlag = false;
                if (editable.length() == 0) {
                    adapter = null;
                }
            }
        });

        findLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a valid pick, the values saved in MySingleton are sent rather than the
                // field text. If the field is empty or nothing is saved, the click does nothing
                // and shows no message.
                if (dropDownFlag) {
                    if (locationField.getText().length() != 0 && !mySingleton.getData(Constant.LOCATIONSAVE).isEmpty()) {
                        callLocationServiceSaveState(mySingleton.getData(Constant.LOCATIONSAVE), mySingleton.getData(Constant.LOCATIONSTATE));
                    }
                } else {
                    Toast.makeText(LocationPage.this, "Please choose location in drop down list", Toast.LENGTH_SHORT).show();
                }
            }
        });
        locationField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dropDownFlag = true;
                listLocationVal = locationField.getText().toString();
                // After a pick the field holds the locality itself, which is used as the key into
                // the map built by the last lookup. The store id is saved next to the locality so
                // the button can send both.
                String storeId = address.get(listLocationVal);
                mySingleton.saveData(Constant.LOCATIONSAVE, listLocationVal);
                mySingleton.saveData(Constant.LOCATIONSTATE, storeId);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // locationVal keeps the locality saved before this visit, to be compared with a new pick.
        locationVal = mySingleton.getData(Constant.LOCATIONSAVE);
        if (!mySingleton.getData(Constant.LOCATIONSAVE).isEmpty()) {
            if (locationField.getText().length() == 0) {
                locationField.setText(mySingleton.getData(Constant.LOCATIONSAVE));
            }
            // This runs after setText, whose afterTextChanged cleared dropDownFlag, so the flag
            // must be set again here, but only for the saved locality: other typed text still
            // needs a drop-down pick.
            if (locationField.getText().toString().equals(mySingleton.getData(Constant.LOCATIONSAVE))) {
                locationField.setSelection(locationField.getText().length());
                dropDownFlag = true;
            }
        }
    }

    public boolean isStoragePermissionGranted() {
        boolean granted = false;
        // Runtime permission checks exist only from API 23 on, and earlier versions grant the
        // permission at install. granted stays false while a request is pending, even if the user
        // then allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                granted = true;
            } else {

                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                granted = false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            granted = true;
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    public void openDialog() {
        dialog.show();
    }

    public void closeDialog() {
        dialog.dismiss();
    }

    private void callLocationService(String textInput) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        LocationModel locationModel = new LocationModel(textInput);

        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        // The guest token from MySingleton goes in a Bearer header, and the body carries the typed
        // text.
        String Auth = "Bearer " + token;
        Log.e("textInput", textInput);
        Call<LocationModelResponse> call = apiService.requestLocation(Auth, locationModel);
        call.enqueue(new Callback<LocationModelResponse>() {
            @Override
            public void onResponse(Call<LocationModelResponse> call, Response<LocationModelResponse> response) {
                Log.e("textInput", ":" + response.code());
                Log.e("textInput", new Gson().toJson(response));
                // Any code from 200 to 399 counts as success. The list and map are rebuilt from
                // scratch, so suggestions from an earlier lookup are dropped.
                if (response.code() >= 200 && response.code() < 400) {

                    listLocation = new ArrayList<>();
                    address = new HashMap<>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        // A locality returned twice keeps the later store id in the map, while the
                        // list shows it twice.
                        address.put(response.body().getData().get(i).getLocality(), response.body().getData().get(i).getStore_id());
                        listLocation.add(response.body().getData().get(i).getLocality());
                    }
                    adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_item_1, listLocation);
                    locationField.setAdapter(adapter);
                    locationField.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
                    locationField.setThreshold(2);

                } else {
                    try {
                        Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<LocationModelResponse> call, Throwable t) {
                // Retrofit reports network errors as IOException; other throwables get their own
                // toast.
                if (t instanceof IOException) {
                    Toast.makeText(LocationPage.this, "Network Not Available", Toast.LENGTH_LONG).show();
                } else if (t instanceof IllegalStateException) {
                    Toast.makeText(LocationPage.this, "Bad Respond", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LocationPage.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private void callLocationServiceSaveState(String name, String id) {
        // The busy dialog opened here is closed in both callbacks before any further step runs.
        openDialog();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The request carries the saved locality name and store id that the button handler read
        // from MySingleton.
        LocationSaveRequest saveRequest = new LocationSaveRequest(name, id);

        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String Auth = "Bearer " + token;
        Log.d("textInput", id + " " + name);
        Call<LocationModelResponse> call = apiService.requestLocationSave(Auth, saveRequest);

        call.enqueue(new Callback<LocationModelResponse>() {
            @Override
            public void onResponse(Call<LocationModelResponse> call, Response<LocationModelResponse> response) {
                closeDialog();
                Log.e("code", ":" + response.code());
                Log.e("success", ":" + response.isSuccessful());
                if (response.code() >= 200 && response.code() < 400) {
                    // If listLocationVal is null (no pick since the screen was created), the
                    // NullPointerException falls to the catch below, which opens Main without
                    // emptying the cart.
                    try {
                        // a different location than the saved one empties the cart first
                        if (!listLocationVal.equals(locationVal)) {
                            // Example: if "Alpha" was saved before this visit and "Beta" is picked
                            // now, this branch runs. Main opens only once the server confirms the
                            // cart is empty.
                            callEmptyCartPostService();
                        } else {
                            // The same locality as before the visit keeps the cart, and Main opens
                            // directly.
                            Intent intent = new Intent(getApplication(), Main.class);
                            startActivity(intent);
                        }
                    } catch (Throwable ex) {
                        Intent intent = new Intent(getApplication(), Main.class);
                        startActivity(intent);
                    }
                } else {
                    try {
                        Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<LocationModelResponse> call, Throwable t) {
                closeDialog();
                if (t instanceof IOException) {
                    Toast.makeText(LocationPage.this, "Network Not Available", Toast.LENGTH_LONG).show();
                } else if (t instanceof IllegalStateException) {
                    Toast.makeText(LocationPage.this, "Bad Respond", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LocationPage.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void callEmptyCartPostService() {
        // The save callback closed the busy dialog before calling here, so it is opened again;
        // every branch below closes it.
        openDialog();
        MySingleton myPref = MySingleton.getInstance(getApplicationContext());
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String auth = "Bearer " + token;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseOfAddToCart> call = apiService.putEmptyCart(auth);

        call.enqueue(new Callback<ResponseOfAddToCart>() {
            @Override
            public void onResponse(Call<ResponseOfAddToCart> call, Response<ResponseOfAddToCart> response) {
                Log.e("code", ":" + response.code());
                Log.e("success", ":" + response.isSuccessful());
                if (response.code() >= 200 && response.code() < 400) {
                    closeDialog();
                    // The server's result field must be the text "true", in any letter case, to go
                    // on to Main. Otherwise the user stays on this screen with a toast.
                    if (response.body().getResult().equalsIgnoreCase("true")) {

                        Intent intent = new Intent(getApplication(), Main.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Not successfull ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    closeDialog();
                    try {
                        Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseOfAddToCart> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(LocationPage.this, "Network Not Available", Toast.LENGTH_LONG).show();
                } else if (t instanceof IllegalStateException) {
                    Toast.makeText(LocationPage.this, "Bad Respond", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LocationPage.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
                closeDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // a busy dialog still open would leak this activity's window
        closeDialog();
        super.onDestroy();
    }
}
