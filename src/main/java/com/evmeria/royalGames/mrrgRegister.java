/*
 * onCreate calls setUpForm to set the layout and get the submit button, then builds the progress
 * dialog. Each tap calls formParams, and a non-null map goes to send, whose answer either returns
 * to login or leaves the screen open. A subclass overrides only setUpForm and formParams, so the
 * posting, answer handling and Back behaviour stay shared.
 */
package com.evmeria.royalGames;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.support.dataresult1.JsonStringParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen: posts the new account's details to the customer endpoint (type "register"),
 * shows the server's answer and on success goes back to login. The referral code may be blank.
 * mrrgForgot is this screen with its own form.
 */
public class mrrgRegister extends AppCompatActivity {
    /**
     * Assigned by setUpForm and read by formParams; a subclass's form may leave some of them null,
     * so its formParams must read only the inputs it found.
     */
    EditText fullnameInput, usernameInput, mobileInput, emailInput, passwordInput, crefCodeInput;
    /**
     * Created in onCreate before any tap is possible; send shows it and both response paths
     * dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * Posts the form's params to the customer endpoint; on success shows the server's message and
     * goes back to login, otherwise shows its error.
     */
    private void send(final Map<String, String> params) {
        // Shown before queueing, and not cancelable, so it covers the form until an answer
        // arrives.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api_secure/customer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // Text that is not a JSON object yields an empty object here, so the
                        // getString below throws and lands in the catch.
                        JSONObject jsonObject = new JsonStringParser(response).parse();
                        try {
                            // Success needs "error" to be the string "false", e.g.
                            // {"error":"false","msg":"Done"} shows Done and opens login; any other
                            // value shows error_msg.
                            if (jsonObject.getString("error").equals("false")) {
                                Toast.makeText(mrrgRegister.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                openLogin();
                            } else {
                                Toast.makeText(mrrgRegister.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A missing key ends here: the dialog is already dismissed, no message
                            // shows and the screen stays open.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers network failures and HTTP error statuses, so the dialog is
                        // dismissed on this path too.
                        Toast.makeText(mrrgRegister.this, error.toString(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        // A new request queue is made for each submit.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /** Sets this screen's layout and finds its inputs; returns its submit button. */
    View setUpForm() {
        setContentView(R.layout.royal_register);
        fullnameInput = findViewById(R.id.reg_fullname);
        usernameInput = findViewById(R.id.reg_username);
        mobileInput = findViewById(R.id.reg_mobile);
        emailInput = findViewById(R.id.reg_email);
        passwordInput = findViewById(R.id.reg_password);
        crefCodeInput = findViewById(R.id.reg_cref_code);
        return findViewById(R.id.reg_btn);
    }

    /** The params to post for the filled form, or null while a required field is blank. */
    Map<String, String> formParams() {
        String fullname = fullnameInput.getText().toString().trim();
        String username = usernameInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Trimming makes a field of only spaces count as blank; cref_code is left out of this
        // check and is posted even when empty.
        if (fullname.isEmpty() || username.isEmpty() || mobile.isEmpty() || email.isEmpty() || password.isEmpty()) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", "register");
        map.put("fullname", fullname);
        map.put("username", username);
        map.put("mobile", mobile);
        map.put("email", email);
        map.put("password", password);
        map.put("cref_code", crefCodeInput.getText().toString().trim());
        return map;
    }

    private void openLogin() {
        startActivity(new Intent(this, mrrgLogin.class));
        // Finishing here removes this screen, so Back on login does not return to it.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Login finished itself when it opened this screen.
        openLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it calls setContentView and supplies the button the listener is attached
        // to.
        View submit = setUpForm();
        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setCancelable(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the inputs at tap time, so edits made after a failed submit are posted on
                // the next tap.
                Map<String, String> params = formParams();
                if (params == null) {
                    Toast.makeText(mrrgRegister.this, "Please fill in every field.", Toast.LENGTH_SHORT).show();
                } else {
                    send(params);
                }
            }
        });
    }
}
