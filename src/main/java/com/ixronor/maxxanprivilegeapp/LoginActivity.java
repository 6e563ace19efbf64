/*
 * Validates the login form and hands it to LoginController, which opens the session and the home
 * screen on success. A UserSessionManager built on the application context refills the form when
 * the remember option was saved. Each attempt that passes the checks calls rememberLogin with the
 * form and the checkbox state before the request goes out.
 */
package com.ixronor.maxxanprivilegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixronor.maxxanprivilegeapp.Controller.LoginController;

/**
 * The first screen: logs a user in, and remembers the form when asked to.
 */
public class LoginActivity extends AppCompatActivity {

    UserSessionManager session;

    EditText edit_useremail, edit_userpassword;
    CheckBox check_remember;

    Button button_login, button_directToSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edit_useremail = (EditText) findViewById(R.id.editTextEmail);
        edit_userpassword = (EditText) findViewById(R.id.editTextPassword);
        check_remember = (CheckBox) findViewById(R.id.checkBoxRemember);

        session = new UserSessionManager(getApplicationContext());
        // Only when remember was saved are the stored email and password put back and the box
        // checked.
        if (session.getRemember()) {
            edit_useremail.setText(session.getEmail());
            edit_userpassword.setText(session.getPassword());
            check_remember.setChecked(true);
        }

        button_login = (Button) findViewById(R.id.btnLogin);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginUser();
            }
        });

        button_directToSignup = (Button) findViewById(R.id.btn_directtosignup);
        button_directToSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            }
        });
    }

    private void loginUser() {
        // Both field checks always run, so every bad field is marked and focusView ends on the
        // last one that failed.
        View focusView = null;
        boolean cancel = false;

        String useremail = edit_useremail.getText().toString();
        String userpassword = edit_userpassword.getText().toString();

        // Check for a valid email address.
        if (TextUtils.isEmpty(useremail)) {
            edit_useremail.setError(getString(R.string.error_field_required));
            focusView = edit_useremail;
            cancel = true;
        } else if (!useremail.contains("@")) {
            // Only a missing @ is rejected: "a@b" passes and "ab" fails.
            edit_useremail.setError(getString(R.string.error_invalid_email));
            focusView = edit_useremail;
            cancel = true;
        }

        // Check for a valid password.
        if (TextUtils.isEmpty(userpassword)) {
            edit_userpassword.setError(getString(R.string.error_field_required));
            focusView = edit_userpassword;
            cancel = true;
        } else if (userpassword.length() <= 4) {
            // A password needs at least five characters: "abcd" fails and "abcde" passes.
            edit_userpassword.setError(getString(R.string.error_invalid_password));
            focusView = edit_userpassword;
            cancel = true;
        }

        // For example, an empty email with the password "abc" marks both fields, and focus goes to
        // the password.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // rememberLogin is called before the backend answers, so it runs whether or not the
            // login then succeeds.
            session.rememberLogin(useremail, userpassword, check_remember.isChecked());
            new LoginController(LoginActivity.this).execute("login", useremail, userpassword);
        }
    }
}
