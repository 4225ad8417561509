/*
 * Lets the user view and edit payout details (Paytm, Google Pay, PhonePe, bank account) and an
 * address, starting from values cached in the "teraSession" preferences. onCreate fills every
 * input from that cache and shows only the section chosen by the "type" extra. Submitting posts
 * all fields to the kyc endpoint, then loadUserDetails fetches the customer record again and
 * rewrites the cache. Hidden inputs are still prefilled, so saving one section sends the cached
 * values of the others unchanged.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.support.R;
import com.support.dataresult1.ExitActivity;
import com.support.dataresult1.JsonArrayPostRequest;
import com.support.dataresult1.JsonStringParser;
import com.support.dataresult1.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kyc extends AppCompatActivity {
	LinearLayout paytmLayout;
	LinearLayout googlePayLayout;
	LinearLayout phonePeLayout;
	LinearLayout bankLayout;
	LinearLayout addressLayout;

	EditText paytmInput;
	EditText googlePayInput;
	EditText phonePeInput;
	EditText accountHolderInput;
	EditText accountNumberInput;
	EditText ifscInput;
	EditText addressInput;

	Button submitButton;

	TextView statusText;

	/**
	 * These values are read from the inputs on each submit click and sent by getParams.
	 * googlePayNumber starts null, but the click handler sets it before submitPaymentDetails is
	 * called.
	 */
	String paytmNumber = "";
	String googlePayNumber;
	String phonePeNumber = "";
	String bankDetails = "";
	String address = "";
	String userId = "";
	/**
	 * Cached copies from the session, normalised in onCreate so that null or "null" becomes "".
	 */
	String savedPaytm = "";
	String savedPhonePe = "";
	String savedGooglePay = "";
	String savedBankDetails = "";
	String savedAddress = "";

	/**
	 * Comes from the "type" extra and chooses the visible section. It stays "" when the activity
	 * starts with no extras.
	 */
	String paymentType = "";

	/**
	 * Reads the "from" extra as a fully qualified class name, with Dashboard as the default, and
	 * starts that activity by reflection. If no class has that name, this screen just finishes.
	 * Otherwise it is not finished and stays in the back stack.
	 */
	private void navigateBack() {
		Class<?> previousActivity = null;
		String previousActivityName = "com.support.dataresult4.Dashboard";

		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) previousActivityName = getIntent().getStringExtra("from");
		try {
			previousActivity = Class.forName(previousActivityName);
			startActivity(new Intent(Kyc.this, previousActivity));
			overridePendingTransition (R.anim.back_enter, R.anim.back_exit);
		} catch (ClassNotFoundException e) {
			finish();
		}
	}

	/**
	 * Acts only on enabled, focusable boxes. The request is posted so that it runs after the
	 * current touch event has been handled and the box can take focus.
	 */
	private void showKeyboard(EditText inputBox) {
		if (inputBox.isEnabled() && inputBox.isFocusable()) {
			inputBox.post(new Runnable() {
				public void run() {
					InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(inputBox, InputMethodManager.SHOW_IMPLICIT);
				}
			});
		}
	}

	/**
	 * Posts type "edit" with the user id and all five values. The dialog is dismissed on both
	 * success and network error. A network error shows no message.
	 */
	private void submitPaymentDetails() {
		final ProgressDialog progressDialog = new ProgressDialog(Kyc.this, R.style.progress_dialog);
		progressDialog.show();

		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/api_secure/kyc.php", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				JSONObject result = new JsonStringParser(response).parse();

				try {
					Toast toast;

					// The "error" field is compared as the string "false". Any other value shows
					// the server's "msg" instead of the fixed success text.
					if (result.getString("error").equals("false")) {
						toast = Toast.makeText(Kyc.this, "Payment Method Added Successfully.", Toast.LENGTH_SHORT);
					} else {
						toast = Toast.makeText(Kyc.this, result.getString("msg"), Toast.LENGTH_SHORT);
					}

					toast.show();

					// Fetches the record again so the cache matches what the server stored. The
					// on-screen inputs are not reloaded here.
					loadUserDetails(userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> result = new HashMap<>();
				result.put("type", "edit");
				result.put("id", userId);
				result.put("googlepay", googlePayNumber);
				result.put("phonepe", phonePeNumber);
				result.put("paytm", paytmNumber);
				result.put("bank_details", bankDetails);
				result.put("address", address);

				return result;
			}
		};
		Volley.newRequestQueue(Kyc.this).add(stringRequest);
	}

	/**
	 * Posts type "user_details" for the given id and reads the first element of the reply. The
	 * parameter hides the field of the same name.
	 */
	public void loadUserDetails(final String userId) {
		Request<JSONArray> request = new JsonArrayPostRequest("https://service.example/api_secure/customer.php", new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray arr) {
				try {
					// An empty array or a missing key throws JSONException. That exception is
					// swallowed, so the cache stays as it was.
					JSONObject result = arr.getJSONObject(0);
					final String id = result.getString("id");
					final String fullname = result.getString("fullname");
					final String uidai = result.getString("uidai");
					final String mobile = result.getString("mobile");
					final String username = result.getString("username");
					final String email = result.getString("email");
					final String crefCode = result.getString("cref_code");
					final String photo = result.getString("photo");
					final String dob = result.getString("dob");
					final String facebook = result.getString("facebook");
					final String address = result.getString("address");
					final String trash = result.getString("trash");
					final String paytm = result.getString("paytm");
					final String phonepe = result.getString("phonepe");
					final String googlepay = result.getString("googlepay");
					final String bank = result.getString("bank_details");
					final String notify = result.getString("notify_me");

					// True for any trash value other than exactly lowercase "null", for example
					// "NULL" or a timestamp. In that case the whole session is cleared and
					// exitApplication is called.
					if (!trash.equals("null") || !trash.equalsIgnoreCase("null")) {
						// This account is deleted
						final SharedPreferences loginSession = getSharedPreferences("teraSession", MODE_PRIVATE);
						final SharedPreferences.Editor loginSessionEditor = loginSession.edit();
						loginSessionEditor.clear();
						loginSessionEditor.apply();
						ExitActivity.exitApplication(Kyc.this);
					}

					// onCreate reads these keys back. "id" and "notify_me" are read above but not
					// stored here.
					SharedPreferences session = getSharedPreferences("teraSession", MODE_PRIVATE);
					SharedPreferences.Editor editor = session.edit();
					editor.putString("uFullName", fullname);
					editor.putString("uUidai", uidai);
					editor.putString("uUserName", username);
					editor.putString("uMobile", mobile);
					editor.putString("uEmail", email);
					editor.putString("uRCode", crefCode);
					editor.putString("uProfile", photo);
					editor.putString("uDob", dob);
					editor.putString("uFacebook", facebook);
					editor.putString("uPaytm", paytm);
					editor.putString("uPhonepe", phonepe);
					editor.putString("uGooglePe", googlepay);
					editor.putString("uBank", bank);
					editor.putString("uAddress", address);
					editor.apply();
				} catch (JSONException e) {
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> details = new HashMap<>();
				details.put("type", "user_details");
				details.put("id", userId);
				return details;
			}
		};
		request.setRetryPolicy(new RetryPolicy() {
			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}

			@Override
			public int getCurrentTimeout() {
				return 500000;
			}

			@Override
			public int getCurrentRetryCount() {
				return 500000;
			}
		});
		Volley.newRequestQueue(Kyc.this).add(request);
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kyc);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		final SharedPreferences session = getSharedPreferences("teraSession", MODE_PRIVATE);
		// userId is "" when no "uId" is stored, and that value is sent as-is in both requests.
		userId = session.getString("uId", "");
		savedPaytm = session.getString("uPaytm", "");
		savedPhonePe = session.getString("uPhonepe", "");
		savedGooglePay = session.getString("uGooglePe", "");
		savedBankDetails = session.getString("uBank", "");
		savedAddress = session.getString("uAddress", "");

		// Maps a null or literal "null" (any case) to "" so the text boxes and the status check
		// below see an empty value.
		if (savedPaytm == null || savedPaytm.equalsIgnoreCase("null")) savedPaytm = "";
		if (savedPhonePe == null || savedPhonePe.equalsIgnoreCase("null")) savedPhonePe = "";
		if (savedGooglePay == null || savedGooglePay.equalsIgnoreCase("null")) savedGooglePay = "";
		if (savedBankDetails == null || savedBankDetails.equalsIgnoreCase("null")) savedBankDetails = "";
		if (savedAddress == null || savedAddress.equalsIgnoreCase("null")) savedAddress = "";

		paytmLayout = findViewById(R.id.paytm_layout);
		googlePayLayout = findViewById(R.id.google_pay_layout);
		phonePeLayout = findViewById(R.id.phonepe_layout);
		bankLayout = findViewById(R.id.bank_layout);
		addressLayout = findViewById(R.id.address_layout);

		statusText = findViewById(R.id.status_text);
		paytmInput = findViewById(R.id.paytm_input);
		googlePayInput = findViewById(R.id.google_pay_input);
		phonePeInput = findViewById(R.id.phonepe_input);
		addressInput = findViewById(R.id.address_input);
		submitButton = findViewById(R.id.submit_button);
		accountHolderInput = findViewById(R.id.account_holder_input);
		accountNumberInput = findViewById(R.id.account_number_input);
		ifscInput = findViewById(R.id.ifsc_input);

		paytmInput.setText(savedPaytm);
		phonePeInput.setText(savedPhonePe);
		googlePayInput.setText(savedGooglePay);

		if (!savedBankDetails.isEmpty()) {
			// Requires all three labels to appear in this order, as written by the submit handler.
			// For "Account Holder : A\nAccount Number : 12\nIfsc Code : X", the label lengths 16
			// and 11 skip past each label and trim yields "A", "12" and "X".
			String holder = savedBankDetails.substring(savedBankDetails.indexOf("Account Holder :") + 16, savedBankDetails.indexOf("Account Number :")).trim();
			String account = savedBankDetails.substring(savedBankDetails.indexOf("Account Number :") + 16, savedBankDetails.indexOf("Ifsc Code :")).trim();
			String ifsc = savedBankDetails.substring(savedBankDetails.indexOf("Ifsc Code :") + 11).trim();

			accountHolderInput.setText(holder);
			accountNumberInput.setText(account);
			ifscInput.setText(ifsc);
		}

		addressInput.setText(savedAddress);

		// Status shows "Details Pending" only when all four payout values are empty. The address
		// is not counted.
		if (savedPaytm.equals("") && savedPhonePe.equals("") && savedGooglePay.equals("") && savedBankDetails.equals("")) {
			statusText.setText("Details Pending");
			statusText.setTextColor(getResources().getColor(R.color.status_pending));
		} else {
			statusText.setText("Details Added");
			statusText.setTextColor(getResources().getColor(R.color.status_added));
		}

		if (getIntent().getExtras() != null) paymentType = getIntent().getStringExtra("type");

		// At most one of the five sections is made visible. A type matching none of the branches
		// changes no visibility, so the layout's own defaults apply.
		if (paymentType.equalsIgnoreCase("address")) {
			paytmLayout.setVisibility(View.GONE);
			googlePayLayout.setVisibility(View.GONE);
			phonePeLayout.setVisibility(View.GONE);
			bankLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.VISIBLE);

			getSupportActionBar().setTitle("Address Details");
		}

		else if (paymentType.equalsIgnoreCase("bank")) {
			paytmLayout.setVisibility(View.GONE);
			googlePayLayout.setVisibility(View.GONE);
			phonePeLayout.setVisibility(View.GONE);
			bankLayout.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);

			getSupportActionBar().setTitle("Bank Details");
		}

		else if (paymentType.equalsIgnoreCase("paytm")) {
			paytmLayout.setVisibility(View.VISIBLE);
			googlePayLayout.setVisibility(View.GONE);
			phonePeLayout.setVisibility(View.GONE);
			bankLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.GONE);

			getSupportActionBar().setTitle("Paytm Details");
		}

		else if (paymentType.equalsIgnoreCase("gpay")) {
			paytmLayout.setVisibility(View.GONE);
			googlePayLayout.setVisibility(View.VISIBLE);
			phonePeLayout.setVisibility(View.GONE);
			bankLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.GONE);

			getSupportActionBar().setTitle("Google Pay Details");
		}

		else if (paymentType.equalsIgnoreCase("pnpe")) {
			paytmLayout.setVisibility(View.GONE);
			googlePayLayout.setVisibility(View.GONE);
			phonePeLayout.setVisibility(View.VISIBLE);
			bankLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.GONE);

			getSupportActionBar().setTitle("Phonepe Details");
		}

		// Returning false lets the EditText still handle the touch itself (focus, cursor), with
		// the keyboard request added on top.
		paytmInput.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showKeyboard(paytmInput);
				return false;
			}
		});

		googlePayInput.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showKeyboard(googlePayInput);
				return false;
			}
		});

		phonePeInput.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showKeyboard(phonePeInput);
				return false;
			}
		});

		accountHolderInput.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showKeyboard(accountHolderInput);
				return false;
			}
		});

		accountNumberInput.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showKeyboard(accountNumberInput);
				return false;
			}
		});

		ifscInput.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showKeyboard(ifscInput);
				return false;
			}
		});

		addressInput.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showKeyboard(addressInput);
				return false;
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean networkAvailable = NetworkUtils.isNetworkAvailable(getBaseContext());

				paytmNumber = paytmInput.getText().toString().trim();
				googlePayNumber = googlePayInput.getText().toString().trim();
				phonePeNumber = phonePeInput.getText().toString().trim();
				address = addressInput.getText().toString().trim();
				// The bank fields are read even when the bank section is hidden, so their
				// prefilled values are submitted too.
				String accountHolder = accountHolderInput.getText().toString().trim();
				String accountNumber = accountNumberInput.getText().toString().trim();
				String ifscCode = ifscInput.getText().toString().trim();
				// With all three boxes blank this gives "Account Holder : \nAccount Number :
				// \nIfsc Code : ", so a non-empty bank string is always sent. Its labels match the
				// parsing in onCreate.
				bankDetails = "Account Holder : " + accountHolder + "\nAccount Number : " + accountNumber + "\nIfsc Code : " + ifscCode;

				// The inputs are captured into fields before the network check, but nothing is
				// sent when offline.
				if (!networkAvailable) {
					Toast.makeText(Kyc.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
				} else {
					submitPaymentDetails();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			navigateBack();
		}

		// Returns true for every item, so the superclass handler never runs.
		return true;
	}
}
