/*
 * Collects a name, phone number and address for redeeming the reward item given by the ITEM_ID
 * extra, and submits them with the signed-in user's email. The submit button runs addRedeem. It
 * checks that all three fields are filled, then either marks the empty ones or starts a
 * RedeemItemController with the values. Both the back key and the up button go to
 * MaxxanRewardsActivity rather than simply returning to the previous screen.
 */
package com.ixronor.maxxanprivilegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Controller.RedeemItemController;

public class RedeemItemFormActivity extends AppCompatActivity {

    private RedeemItemController mRedeemTask = null;
    private EditText fullName;
    private EditText address;
    private EditText phoneNo;
    private Button SubmitForm;
    Button datePickerButton;
    private String contractexpiryFinal,dateString, dateContract, itemID;
    UserSessionManager session;
    private EditText contractExpiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_form);

        final Intent intentItemID = getIntent();
        // Passed unchanged as the first controller argument when the form is submitted.
        itemID = intentItemID.getStringExtra("ITEM_ID");

        fullName = (EditText) findViewById(R.id.full_name);
        phoneNo = (EditText) findViewById(R.id.contact_no);
        address = (EditText) findViewById(R.id.address);
        SubmitForm = (Button) findViewById(R.id.buttonSubmit);

        SubmitForm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                addRedeem();
            }

        });


        //This part is to display the current page you are in
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        //var of pagetitle
        TextView navTitle = (TextView) findViewById(R.id.toolbar_title);
        navTitle.setText("REDEEM ITEM");
    }


    //for submit redeem form button
    private void addRedeem(){

        //Session
        session = new UserSessionManager(getApplicationContext());
        // The email is read at submit time from a newly created session manager, not cached from
        // onCreate.
        final String email = session.getUserDetails().get("email");

        // Store values at the time of the submission.
        final String fullNameStr = fullName.getText().toString();
        final String phoneNoStr = phoneNo.getText().toString();
        final String addressStr = address.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid name.
        if (TextUtils.isEmpty(fullNameStr)) {
            // Every check runs, so all empty fields are marked at once, and focusView ends on the
            // last failing field in name, phone, address order. TextUtils.isEmpty rejects only
            // empty text, so a field of spaces passes.
            fullName.setError(getString(R.string.error_field_required));
            focusView = fullName;
            cancel = true;
        }

        if (TextUtils.isEmpty(phoneNoStr)) {
            phoneNo.setError(getString(R.string.error_field_required));
            focusView = phoneNo;
            cancel = true;
        }

        if (TextUtils.isEmpty(addressStr)) {
            address.setError(getString(R.string.error_field_required));
            focusView = address;
            cancel = true;
        }


        if (cancel) {
            // There was an error; don't submit and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else {


            //Execute RedeemItemController
            mRedeemTask = new RedeemItemController(this);
            // The arguments are positional: item id, name, phone, address, then email.
            mRedeemTask.execute(itemID,fullNameStr,phoneNoStr,addressStr, email);
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back always opens the rewards screen. CLEAR_TOP
        // removes this form from the stack if a rewards activity lies beneath it.
        Intent intent = new Intent(getApplicationContext(), MaxxanRewardsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){

            //For touch icon back of navbar to jump to MaxxanRewardsActivity page
            case android.R.id.home:
                Intent intentPrevious = new Intent(RedeemItemFormActivity.this, MaxxanRewardsActivity.class);
                // Goes to the same target as the back key, adds NEW_TASK, and finish closes this
                // form explicitly.
                intentPrevious.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentPrevious);
                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
