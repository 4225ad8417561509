package com.evmeria.royalGames;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Password reset: posts a username, its registered mobile number and a new password to the customer
 * endpoint (type "forgot"), shows the server's answer and on success goes back to login. The
 * request and its answer are handled as on the sign-up screen, mrrgRegister; this supplies the form.
 */
public class mrrgForgot extends mrrgRegister {
    @Override
    View setUpForm() {
        setContentView(R.layout.royal_forgot);
        usernameInput = findViewById(R.id.forgot_username);
        mobileInput = findViewById(R.id.forgot_mobile);
        passwordInput = findViewById(R.id.forgot_password);
        return findViewById(R.id.forgot_btn);
    }

    @Override
    Map<String, String> formParams() {
        String username = usernameInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (username.isEmpty() || mobile.isEmpty() || password.isEmpty()) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", "forgot");
        map.put("username", username);
        map.put("mobile", mobile);
        map.put("password", password);
        return map;
    }
}
