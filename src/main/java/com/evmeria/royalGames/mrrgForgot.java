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
 * Password reset: posts a username, its registered mobile number and a new password to the customer
 * endpoint (type "forgot"), shows the server's answer and on success goes back to login.
 */
public class mrrgForgot extends AppCompatActivity {
    EditText usernameInput, mobileInput, passwordInput;
    ProgressDialog progressDialog;

    private void resetPassword(final String username, final String mobile, final String password) {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api_secure/customer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JsonStringParser(response).parse();
                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                Toast.makeText(mrrgForgot.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                openLogin();
                            } else {
                                Toast.makeText(mrrgForgot.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mrrgForgot.this, error.toString(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("type", "forgot");
                map.put("username", username);
                map.put("mobile", mobile);
                map.put("password", password);
                return map;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    private void openLogin() {
        startActivity(new Intent(this, mrrgLogin.class));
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
        setContentView(R.layout.royal_forgot);
        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setCancelable(false);
        usernameInput = findViewById(R.id.forgot_username);
        mobileInput = findViewById(R.id.forgot_mobile);
        passwordInput = findViewById(R.id.forgot_password);
        findViewById(R.id.forgot_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameInput.getText().toString().trim();
                String mobile = mobileInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (username.isEmpty() || mobile.isEmpty() || password.isEmpty()) {
                    Toast.makeText(mrrgForgot.this, "Please fill in every field.", Toast.LENGTH_SHORT).show();
                } else {
                    resetPassword(username, mobile, password);
                }
            }
        });
    }
}
