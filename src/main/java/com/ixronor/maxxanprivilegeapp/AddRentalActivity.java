/*
 * Records a tenant for the property whose id arrives in the "PROPERTY_ID" intent extra. Name,
 * contact number, monthly rent and contract expiry are checked and handed to RentalController as a
 * background task. The expiry comes only from a date picker dialog, whose listener writes it to
 * the button text and to contractexpiryFinal, which the submit check reads.
 */
package com.ixronor.maxxanprivilegeapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Controller.RentalController;

import java.util.Calendar;

public class AddRentalActivity extends AppCompatActivity {

    private EditText tenantName;
    private EditText tenantNumber;
    private EditText perMonth;
    private EditText contractExpiry;

    //Date Picker
    private String contractexpiryFinal;
    /**
     * Seeded with today's date in onCreate and updated on every pick, so the dialog opens on today
     * or on the last date chosen.
     */
    int day, month, year;
    Button datePickerButton;
    DatePickerDialog contractExpiryView;
    private String dateString;
    private String dateContract;
    UserSessionManager session;
    private String propID;

    private Button SubmitRental;

    private RentalController mRentalTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rental);


        //date picker
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        //retrieve property id
        Intent intent   =   getIntent();
        // Null when the extra is absent; it is passed on to RentalController unchanged.
        propID          =   intent.getStringExtra("PROPERTY_ID");

        tenantName = (EditText) findViewById(R.id.tenant_name);
        tenantNumber = (EditText) findViewById(R.id.tenant_contact);
        perMonth = (EditText) findViewById(R.id.rent_permonth);
        datePickerButton = (Button) findViewById(R.id.date_picker);


        //button submit rental
        SubmitRental = (Button) findViewById(R.id.buttonSubmit);
        SubmitRental.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                addRental();
            }
        });

        //date picker
        datePickerButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Uses the managed-dialog API: onCreateDialog builds the dialog the first time
                // this id is shown, and later calls reuse it.
                showDialog(0);
            }
        });

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("ADD TENANT");

    }


    private void addRental(){
        session = new UserSessionManager(getApplicationContext());

        // get session email of the user
        String email = session.getUserDetails().get("email");

        // Store values at the time of the add attempt.
        String TenantName = tenantName.getText().toString();
        String TenantNumber = tenantNumber.getText().toString();
        String PerMonth = perMonth.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // As in the agent form, every check runs, so all empty fields are marked, and focus goes
        // to the last failing one in the order name, contact, rent, date.
        if (TextUtils.isEmpty(TenantName)) {
            tenantName.setError(getString(R.string.error_field_required));
            focusView = tenantName;
            cancel = true;
        }

        if (TextUtils.isEmpty(TenantNumber)) {
            tenantNumber.setError(getString(R.string.error_field_required));
            focusView = tenantNumber;
            cancel = true;
        }

        if (TextUtils.isEmpty(PerMonth)) {
            perMonth.setError(getString(R.string.error_field_required));
            focusView = perMonth;
            cancel = true;
        }

        if (TextUtils.isEmpty(contractexpiryFinal)) {
            // Button extends TextView, so setError can put the error marker on it.
            datePickerButton.setError(getString(R.string.error_field_required));
            focusView = datePickerButton;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt Add `Rental` and focus the
            // last form field with an error.
            focusView.requestFocus();
        } else {
            mRentalTask = new RentalController(this);
            // RentalController receives the arguments in this order: property id, tenant name,
            // contact, rent, expiry.
            mRentalTask.execute(propID,TenantName,TenantNumber,PerMonth,contractexpiryFinal);
        }
    }

    //Date Picker and Date Format
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id){
        // The id argument is ignored; any id gives a date picker starting at the stored year,
        // month and day.
        return new DatePickerDialog(this, datePickerListener, year, month, day);
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay){
            day = selectedDay;
            month = selectedMonth;
            year = selectedYear;

            //set selected date into TextView
            datePickerButton.setText(selectedYear + "-" + (selectedMonth + 1) +"-"+ selectedDay);

            // Read back from the button text just set, so the value sent matches what the user
            // sees.
            contractexpiryFinal = datePickerButton.getText().toString();


        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Up returns to PropertyList with CLEAR_TOP, and finish removes this form from the back
        // stack.
        switch (item.getItemId()){
            case android.R.id.home:
                Intent upIntent = new Intent(this, PropertyList.class);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void Back(View view) {

        super.onBackPressed();
    }
}
