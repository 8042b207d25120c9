/*
 * Edits one saved delivery address and sends the changes to the server, falling back to an OTP
 * phone check when the server rejects the plain update. onCreateView reads the address to edit
 * from the static forUpdateSend field of the adapter-package AddressList, pre-fills the form
 * through init, and loads the state list into a spinner. It then selects the saved zone. On save,
 * validate gates callServiceAddress. A reply whose success flag is not "true" triggers
 * callPostOtpResend, which shows an OTP dialog. When that dialog is dismissed, the code either
 * repeats the update with flagOnOtp set or asks for another OTP. The static otpData and
 * dialogButtonStatus fields carry the dialog's result into the dismiss listener.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.address.AddressesSubResponse;
import com.tallaro.batmandelivers.domain.model.address.EditAddressForPost;
import com.tallaro.batmandelivers.domain.model.address.NewAddressResponse;
import com.tallaro.batmandelivers.domain.model.cluster.OtpResendModel;
import com.tallaro.batmandelivers.domain.model.cluster.RedeemModel;
import com.tallaro.batmandelivers.domain.model.state.StateResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.alertview.OtpVerification;
import com.tallaro.batmandelivers.presenter.helper.AlertDialogManager;
import com.tallaro.batmandelivers.presenter.helper.Validation;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditAddress extends Fragment {

	Button saveAndCoutinue;
	private AlertDialogManager alert;
	EditText firstName, address, city, zipcode, country, phonenumber;
	Spinner state;
	String strfirstName, straddress, strcity, strstate, strzipcode,
			strcountry, strphonenumber;
	/**
	 * stateList holds display names and stateMap holds zone ids at the same indexes, so a spinner
	 * position maps directly to a zone id.
	 */
	private ArrayList<String> stateList;
	private ArrayList<String> stateMap;
	private MySingleton myPref;
	private EditAddressForPost newAddressPostPayment;
	private Validation validation;
	private AddressesSubResponse forUpdate;
	private String addressId;
	private String zoneId;
	/**
	 * otpData and dialogButtonStatus are read only in the OTP dismiss listener; nothing in this
	 * class writes them except the initial empty status.
	 */
	public static String otpData;
	public static String dialogButtonStatus = "";
	/**
	 * One dialog instance is reused for every show, including re-showing after a wrong code.
	 */
	OtpVerification otp = new OtpVerification();
	/**
	 * Chooses which request payload callServiceAddress builds; it is reset in init and when a new
	 * OTP is requested.
	 */
	private boolean flagOnOtp = false;

	public static EditAddress createInstance() {
		return new EditAddress();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_address, container,
				false);
		// forUpdateSend must be set before this fragment is created, because init calls getters on
		// it without a null check.
		forUpdate = com.tallaro.batmandelivers.view.adapter.AddressList.forUpdateSend;

		init(view);
		// The spinner has no adapter until this asynchronous call replies, so strstate stays unset
		// until then.
		callStateService();

		saveAndCoutinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getData copies the field text first, but validate reads the same fields again,
				// so its values are the ones that are sent.
				getData();
				if (validate()) {
					callServiceAddress();

				}

			}
		});

		return view;
	}

	private void init(View view) {
		flagOnOtp = false;
		((Main) getActivity()).title_text.setText("Edit Address");
		((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);
		alert = new AlertDialogManager(getActivity());
		validation = new Validation();
		saveAndCoutinue = (Button) view
				.findViewById(R.id.address_bt_save_and_countiure);

		firstName = (EditText) view.findViewById(R.id.address_name_et);
		address = (EditText) view.findViewById(R.id.address_address_et);
		city = (EditText) view.findViewById(R.id.address_city_et);
		state = (Spinner) view.findViewById(R.id.address_state_et);
		zipcode = (EditText) view.findViewById(R.id.address_zipcode_et);
		country = (EditText) view.findViewById(R.id.address_country_et);
		phonenumber = (EditText) view.findViewById(R.id.address_phone_et);

		myPref = MySingleton.getInstance(getActivity());
		firstName.setText(forUpdate.getFirstname());
		address.setText(forUpdate.getAddress_1());
		city.setText(forUpdate.getCity());
		zipcode.setText(forUpdate.getPostcode());
		country.setText(forUpdate.getCountry());
		phonenumber.setText(forUpdate.getTelephone());
		addressId = forUpdate.getAddress_id();
		zoneId = forUpdate.getZone_id();
		// Selecting a spinner row stores the zone id at that index, not the display name, as the
		// state value sent to the server.
		state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				strstate = stateMap.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void getData() {
		strfirstName = firstName.getText().toString();
		straddress = address.getText().toString();
		strcity = city.getText().toString();
		strzipcode = zipcode.getText().toString();
		strcountry = country.getText().toString();
		strphonenumber = phonenumber.getText().toString();
	}

	private boolean validate() {
		boolean status = false;
		strfirstName = firstName.getText().toString();
		straddress = address.getText().toString();
		strcity = city.getText().toString();
		strzipcode = zipcode.getText().toString();
		strphonenumber = phonenumber.getText().toString();
		// Only the first failing check, in the order name, address, city, post code, then phone,
		// produces a dialog, and status stays false.
		if (strfirstName.equalsIgnoreCase("") && strfirstName.isEmpty()) {
			alert.create_Dialog("Error", "Enter Full Name");
		} else if (straddress.equalsIgnoreCase("") && straddress.isEmpty()) {
			alert.create_Dialog("Error", "Enter Address");
		} else if (strcity.equalsIgnoreCase("") && strcity.isEmpty()) {
			alert.create_Dialog("Error", "Enter City");
		} else if (strzipcode.equalsIgnoreCase("") && strzipcode.isEmpty()) {
			alert.create_Dialog("Error!", "Enter Post Code");
		} else if (strphonenumber.equalsIgnoreCase("")
				&& strphonenumber.isEmpty()) {
			alert.create_Dialog("Error!", "Enter Mobile No.");
		} else {
			// For example, an address of "ab" (length 2) fails here with the 3–128 message, and a
			// city of "X" (length 1) fails the next check.
			if (straddress.length() > 2) {
				if (strcity.length() > 1) {
					if (validation.isMobNoValid(strphonenumber)) {
						// position 0 is the "Select State" placeholder, whose zone id is "0"
						if (state.getSelectedItemPosition() > 0) {
							status = true;
						} else {
							alert.create_Dialog("Error", "Select State");
						}
					} else
						alert.create_Dialog("Error", "Enter 10 Digit Mobile No.");
				} else {
					alert.create_Dialog("Error!",
							"City must be between 2 and 128 characters!");
				}
			} else {
				alert.create_Dialog("Error!",
						"Address must be between 3 and 128 characters!");
			}
		}

		return status;
	}

	private void callServiceAddress() {
		Main.openDialog();

		// The bearer token and the location id are both read from preferences on every call, so a
		// token changed after the screen opened is still picked up.
		String token = myPref.getData(Constant.GUEST_TOKEN);
		String bearer = "Bearer " + token;
		String locationId = myPref.getData(Constant.LOCATIONSTATE);
		// after a verified OTP the address is sent with the confirmation flags
		if (flagOnOtp) {
			newAddressPostPayment = new EditAddressForPost(straddress, " ",
					strcity, "99", strfirstName, "user", strzipcode, strstate,
					locationId, strphonenumber, "true", "1");

		} else {
			newAddressPostPayment = new EditAddressForPost(straddress, " ",
					strcity, "99", strfirstName, "user", strzipcode, strstate,
					locationId, strphonenumber);
		}
		ApiInterface apiService = ApiClient.getClient().create(
				ApiInterface.class);

		// addressId comes from the address being edited, so the server updates that record rather
		// than creating a new one.
		Call<NewAddressResponse> call = apiService.editPutAddress(bearer, addressId, newAddressPostPayment);
		call.enqueue(new Callback<NewAddressResponse>() {

			@Override
			public void onResponse(Call<NewAddressResponse> call,
					Response<NewAddressResponse> response) {
				if (response.code() >= 200 && response.code() < 400) {
					Main.closeDialog();
					// The dialog is closed before this check, so it does not stay open when the
					// fragment has already been detached.
					if (getActivity() == null) return; // the screen was left before the reply
					if (response.body().getSuccess()
							.equalsIgnoreCase("true")) {
						((Main) getActivity()).switchContent(
								AddressList.createInstance(),"");
					} else {
						// A delivered reply whose success flag is not "true" starts OTP
						// verification of the entered phone number instead of showing an error.
						callPostOtpResend(strphonenumber);

					}

				} else {
					try {
						Toast.makeText(getActivity(),
								R.string.server_error, Toast.LENGTH_SHORT).show();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					Main.closeDialog();
				}

			}

			@Override
			public void onFailure(Call<NewAddressResponse> call, Throwable t) {
				try
				{
					if (t instanceof IOException) {
						Toast.makeText(getActivity(),
								"Network Not Available",
								Toast.LENGTH_LONG).show();
					} else if (t instanceof IllegalStateException) {
						Toast.makeText(getActivity(),
								R.string.bad_respond,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(),
								t.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				Main.closeDialog();

			}

		});
	}

	private void callStateService() {
		Main.openDialog();
		String access_token = "Bearer "
				+ (myPref.getData(Constant.GUEST_TOKEN));

		ApiInterface apiService = ApiClient.getClient().create(
				ApiInterface.class);

		Call<StateResponse> call = apiService.getState(access_token);

		call.enqueue(new Callback<StateResponse>() {

			@Override
			public void onResponse(Call<StateResponse> call,
					Response<StateResponse> response) {
				Log.e("code", ":" + response.code());
				if (response.code() >= 200 && response.code() < 400) {
					if (response.body().getSuccess()
							.equalsIgnoreCase("true")) {
						// position stays 0 when no zone id matches the saved zoneId. For example,
						// with zone ids [0, 5, 7] and a saved zoneId of "7", the loop ends with
						// position 2.
						int position = 0;
						stateMap = new ArrayList<String>();
						stateList = new ArrayList<String>();
						Main.closeDialog();

						for (int i = 0; i < response.body().getData()
								.getZone().size(); i++) {
							// equals is called on zoneId, so a saved address with a null zone id
							// would throw here.
							if (zoneId.equals(response.body().getData()
									.getZone().get(i).getZone_id())) {
								position = i;
							}

							stateList.add(response.body().getData().getZone()
									.get(i).getName());
							stateMap.add(response.body().getData().getZone()
									.get(i).getZone_id());

						}

						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								getActivity(),
								android.R.layout.simple_spinner_item, stateList);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						state.setAdapter(adapter);
						// Setting the selection fires onItemSelected, which fills strstate with
						// the matching zone id before the user touches the spinner.
						state.setSelection(position);

					} else {
						Main.closeDialog();

						Toast.makeText(getActivity(),
								response.body().getError(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Main.closeDialog();
				}

			}

			@Override
			public void onFailure(Call<StateResponse> call, Throwable t) {
				Main.closeDialog();
				try {
					if (t instanceof IOException) {
						Toast.makeText(getActivity(),
								"Network Not Available",
								Toast.LENGTH_LONG).show();
					} else if (t instanceof IllegalStateException) {
						Toast.makeText(getActivity(),
								R.string.bad_respond,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(),
								t.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}

		});

	}

	// for otp resend
	public void callPostOtpResend(final String data) {

		// The token is read through a fresh getInstance call rather than the myPref field, and is
		// sent as a bearer value in the same way.
		Main.openDialog();
		MySingleton mySingleton = MySingleton.getInstance(getActivity());
		String tokenAuth = mySingleton.getData(Constant.GUEST_TOKEN);
		String tokenGuest = "Bearer " + tokenAuth;

		OtpResendModel otpModel = new OtpResendModel(data);
		ApiInterface apiService = ApiClient.getClient().create(
				ApiInterface.class);
		Call<RedeemModel> call = apiService.postRequestForNewOtp(tokenGuest,
				otpModel);

		call.enqueue(new Callback<RedeemModel>() {

			@Override
			public void onResponse(Call<RedeemModel> call,
					final Response<RedeemModel> response) {

				if (response.code() >= 200 && response.code() < 400) {
					Main.closeDialog();
					if (response.body().getSuccess().equalsIgnoreCase("true")) {
						// The dismiss listener is replaced on each successful resend, so only the
						// listener tied to the latest response's OTP is active.
						otp.show(getActivity().getFragmentManager(), "otpNotification");
						otp.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// A status of "1" means the entered code is checked against the
								// OTP in this response. Any other status requests a new OTP for
								// the same number, which leads to a new dialog.
								if (dialogButtonStatus.equalsIgnoreCase("1")) {
									if (otpData.equals(response.body().getOtp())) {
										// Setting the flag before the retry makes
										// callServiceAddress send the payload with the two extra
										// confirmation values.
										flagOnOtp = true;
										callServiceAddress();
									} else {
										Toast.makeText(getActivity(), "Not Verified", Toast.LENGTH_SHORT).show();
										// Pending transactions are executed so the dismissed
										// dialog is fully removed before the same instance is
										// shown again.
										getActivity().getFragmentManager().executePendingTransactions();
										otp.show(getActivity().getFragmentManager(), "otpNotification");
									}
								} else {
									flagOnOtp = false;
									callPostOtpResend(data);

								}

							}
						});

					} else {

						Toast.makeText(getActivity(), "Resend Error",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Main.closeDialog();
					try {
						Toast.makeText(getActivity(),
								R.string.server_error, Toast.LENGTH_SHORT).show();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(Call<RedeemModel> call, Throwable t) {
				Main.closeDialog();
				try
				{
					if (t instanceof IOException) {
						Toast.makeText(getActivity(),
								"Network Not Available",
								Toast.LENGTH_LONG).show();
					} else if (t instanceof IllegalStateException) {
						Toast.makeText(getActivity(),
								R.string.bad_respond,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(),
								t.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

		});
	}
}
