/*
 * Sends either a signup or a login form, chosen by the first argument, and routes on the backend's
 * answer. action and email are saved in doInBackground because onAnswer, which runs later on the
 * main thread, needs them to pick the next screen and to open the session. On failure only the
 * backend's message is shown and no screen changes.
 */
package com.ixronor.maxxanprivilegeapp.Controller;

import android.content.Context;
import android.content.Intent;

import com.ixronor.maxxanprivilegeapp.LoginActivity;
import com.ixronor.maxxanprivilegeapp.MainActivity;
import com.ixronor.maxxanprivilegeapp.UserSessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * execute("signup", name, email, birthdate, referral, password, password2) creates the account,
 * then the login screen; execute("login", email, password) opens the user's session and home.
 */
public class LoginController extends BackendTask {

    private String action, email;

    public LoginController(Context context) {
        super(context);
    }

    @Override
    protected String doInBackground(String... args) {
        action = args[0];
        // Any first argument other than exactly "signup" is treated as a login, with the email at
        // args[1] and the password at args[2].
        if (action.equals("signup")) {
            return send("https://api.example/public/m_signup.php", "name", args[1], "email", args[2],
                    "birthdate", args[3], "referral", args[4], "password", args[5]);
        }
        email = args[1];
        return send("https://api.example/public/m_login.php", "email", email, "password", args[2]);
    }

    @Override
    protected void onAnswer(JSONObject answer) throws JSONException {
        if (!showAnswer(answer)) {
            return;
        }
        if (action.equals("signup")) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            // The display name comes from the reply and the email from the request.
            new UserSessionManager(context).createUserLoginSession(answer.getString("name"), email);
            context.startActivity(new Intent(context, MainActivity.class));
        }
    }
}
