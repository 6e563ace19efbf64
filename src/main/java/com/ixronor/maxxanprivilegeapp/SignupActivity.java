/*
 * Collects sign-up details, checks them on the device and, when all pass, hands them to a
 * LoginController task with the action "signup". The birthdate field is filled from a
 * DatePickerDialog, opened by touching the drawable at the field's right edge. The chosen date is
 * kept in the year, month and day fields, which also seed the dialog, and is written as yyyyMMdd
 * text. registerUser ignores a second submission while a task is running, marks every failing
 * field with an error and focuses one of them. It starts the task only when no check failed.
 */
package com.ixronor.maxxanprivilegeapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ixronor.maxxanprivilegeapp.Controller.LoginController;

import java.util.Calendar;

/**
 * A sign-up screen that registers a new user.
 */
public class SignupActivity extends AppCompatActivity {

    /**
     * Holds the most recent sign-up task, so registerUser can refuse to start another until its
     * status reaches FINISHED.
     */
    private LoginController mAuthTask = null;

    EditText edit_username, edit_useremail,  edit_birthdate, edit_userreferral,
                    edit_userpassword, edit_userpassword2;

    Button button_signup, button_directToLogin;

    /**
     * These start at today's date and hold the chosen date after a pick. The month is zero-based,
     * as Calendar and DatePicker use it.
     */
    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_temp);

        final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        edit_username = (EditText) findViewById(R.id.editTextName);
        edit_useremail = (EditText) findViewById(R.id.editTextEmail);
        edit_birthdate = (EditText) findViewById(R.id.editTextBirthdate);
        edit_userreferral = (EditText) findViewById(R.id.editTextReferralCode);
        edit_userpassword = (EditText) findViewById(R.id.editTextPassword);
        edit_userpassword2 = (EditText) findViewById(R.id.editTextPassword2);

        button_signup = (Button) findViewById(R.id.btnSignup);
        button_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerUser();
            }
        });

        button_directToLogin = (Button) findViewById(R.id.btn_directtologin);
        button_directToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                directToLogin();
            }
        });

        edit_birthdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable, since the order is
                // left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A touch counts only if it lifts within the drawable's width of the field's
                    // right edge. For example, with a right edge at 1000 and a 48-pixel icon, raw
                    // x values from 952 upward open the picker. Returning true consumes that
                    // touch.
                    if(motionEvent.getRawX() >= (edit_birthdate.getRight() - edit_birthdate.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // The activity creates the dialog once through onCreateDialog and keeps it
                        // for later calls.
                        showDialog(0);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void registerUser() {
        // A task that exists and has not finished means a sign-up is in flight, so repeated taps
        // are ignored.
        if (mAuthTask != null && mAuthTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }

        // Every check runs even after one fails, so all invalid fields show their errors at once.
        // focusView ends at the last failing field in check order.
        View focusView = null;
        boolean cancel = false;

        String username=edit_username.getText().toString();
        String useremail=edit_useremail.getText().toString();
        String birthdate = edit_birthdate.getText().toString();
        String userreferral=edit_userreferral.getText().toString();
        String userpassword=edit_userpassword.getText().toString();
        String userpassword2=edit_userpassword2.getText().toString();

        // Check for a valid username.
        if (TextUtils.isEmpty(username)) {
            edit_username.setError(getString(R.string.error_field_required));
            focusView = edit_username;
            cancel = true;
        }

        // Check for a valid birthdate.
        if (TextUtils.isEmpty(birthdate)) {
            edit_birthdate.setError(getString(R.string.error_field_required));
            focusView = edit_birthdate;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(useremail)) {
            edit_useremail.setError(getString(R.string.error_field_required));
            focusView = edit_useremail;
            cancel = true;
        } else if (!isEmailValid(useremail)) {
            edit_useremail.setError(getString(R.string.error_invalid_email));
            focusView = edit_useremail;
            cancel = true;
        }

        // Check for a valid password and that both entries match.
        if (TextUtils.isEmpty(userpassword)) {
            edit_userpassword.setError(getString(R.string.error_field_required));
            focusView = edit_userpassword;
            cancel = true;
        }
        // The length and match checks run only on a non-empty password, so an empty one shows just
        // the required error. For example, "abcd" fails the length check (4 is not above 4) and
        // "abcde" passes.
        if (!TextUtils.isEmpty(userpassword) && !isPasswordValid(userpassword)) {
            edit_userpassword.setError(getString(R.string.error_invalid_password));
            focusView = edit_userpassword;
            cancel = true;
        }
        // The mismatch error goes on the confirmation field. An empty confirmation against a
        // non-empty password also counts as a mismatch.
        if (!TextUtils.isEmpty(userpassword) && !isPasswordMatch(userpassword, userpassword2)) {
            edit_userpassword2.setError(getString(R.string.password_not_match));
            focusView = edit_userpassword2;
            cancel = true;
        }

        // An entry of exactly "MX 0000" is sent as a single space instead.
        if (userreferral.equals("MX 0000")) { userreferral = " "; }

        if (cancel) {
            focusView.requestFocus();
        } else {
            mAuthTask = new LoginController(SignupActivity.this);
            // The argument order is fixed: action, name, email, birthdate, referral, password,
            // confirmation.
            mAuthTask.execute("signup",username, useremail, birthdate, userreferral, userpassword, userpassword2);
        }
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    private boolean isEmailValid(String email) {
        // Only checks for an "@" anywhere in the text, so "a@" passes.
        return email.contains("@");
    }

    private boolean isPasswordMatch(String pass1, String pass2) {
        return pass1.equals(pass2);
    }

    private void directToLogin(){
        Intent i = new Intent(SignupActivity.this, LoginActivity.class);
        startActivity(i);
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new  DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {


            String year1  = String.valueOf(selectedYear);
            // DatePicker months are zero-based, so one is added for display. For example, year
            // 2001, month 2, day 5 becomes "20010305".
            String month1 = String.valueOf(selectedMonth + 1);
            String day1   = String.valueOf(selectedDay);


            day = selectedDay;
            month = selectedMonth;
            year = selectedYear;

            // Single-digit parts get a leading zero, so the text is always eight digits in
            // yyyyMMdd form.
            if(month1.length()<2){month1="0" + String.valueOf(month+1);}
            if(day1.length()<2){day1="0" + String.valueOf(day);}

            edit_birthdate.setText(year1 + month1 + day1);
        }
    };

    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        // Every dialog id produces the same date picker, opened at the stored year, month and day.
        return new DatePickerDialog(this, datePickerListener, year, month,day);
    }
}
