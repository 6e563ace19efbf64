/*
 * Lets the user describe a property, choose its location with the Google Play Services place
 * picker and upload it with the session email as a form POST. The picker result fills the address,
 * longitude and latitude fields in onActivityResult, and the radio group keeps propertyType in
 * step with the checked button. addLocation reads every field, validates them one at a time and
 * starts BackgroundTask, which posts on a worker thread, shows the server's reply as a toast and
 * opens PropertyList. The activity finishes as soon as the task starts, so the task outlives it.
 */
package com.ixronor.maxxanprivilegeapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

public class AddPropertyActivity extends AppCompatActivity {

    EditText propertyName, purchasePrice, agentName, agency,tvPlace, tvLong, tvLat, propertyAddress, propertyLatitude, propertyLongtitude;
    EditText agentContact;
    Spinner propertySize, propType;
    /**
     * Request code that matches the place picker's result back to this activity in
     * onActivityResult.
     */
    int PLACE_PICKER_REQUEST = 1;

    ArrayAdapter<String>  myAdapter, myAdapter2;
    /**
     * Values filled by addLocation at submit time and passed to BackgroundTask in exactly this
     * order.
     */
    String pName, pPrice, pAgentName, pAgentContact,pAgency, pPropertySize,pHouseType,pPropertyAddress,pPropertyLongtitude,pPropertyLatitude, pPropertyType, pEmail;

    RadioGroup rgPropType;
    int checked;
    /**
     * Stays empty until a radio button is checked; addLocation decides whether a type was chosen
     * from the group's checked id, not from this string.
     */
    String propertyType="";
    UserSessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_property);

        propertyName = (EditText) findViewById(R.id.txt_property_name);
        purchasePrice = (EditText) findViewById(R.id.txt_purchase_price);
        agentName = (EditText) findViewById(R.id.txt_agent_name);
        agentContact = (EditText) findViewById(R.id.txt_agent_contact);
        agency = (EditText) findViewById(R.id.txt_agency);
        propertySize = (Spinner) findViewById(R.id.property_size_spinner);
        propType = (Spinner) findViewById(R.id.property_type_spinner);
       propertyAddress = (EditText)findViewById(R.id.tvPlace);
        propertyLongtitude = (EditText)findViewById(R.id.tvLong);
        propertyLatitude = (EditText)findViewById(R.id.tvLat);

        rgPropType = (RadioGroup) findViewById(R.id.rgPropType);

        rgPropType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The position of the checked button within the group, not its id, selects the
                // value: the first child gives "for_rent" and the second "for_home". Any other
                // position leaves the previous value in place.
                checked= group.indexOfChild(findViewById(checkedId));
                switch (checked) {
                    case 0:
                        propertyType="for_rent";
                        break;
                    case 1:
                        propertyType="for_home";
                        break;
                }

           }
        });

       // Both spinners are backed by fixed string-array resources, so a selection exists whenever
       // the arrays are non-empty, and getSelectedItem returns the visible text.
       String[] propertyTypeList = getResources ().getStringArray (R.array.Property_Type);
        myAdapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,propertyTypeList);
        myAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        propType.setAdapter(myAdapter2);

        String[] propertySizeList = getResources ().getStringArray (R.array.Property_Size);
        myAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,propertySizeList);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        propertySize.setAdapter(myAdapter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("ADD PROPERTY");
    }


    /**
     * If Play Services is missing or needs an update, the exception is caught and a toast is shown
     * instead, and the location fields stay as they were.
     */
    public void goPlacePicker(View view){
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

        try {
            startActivityForResult(builder.build( this) , PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please Update Google Play Services", Toast.LENGTH_SHORT).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Google Play Services Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result changes the fields; a cancel keeps any earlier address
        // and coordinates. Coordinates are stored as String.valueOf of the double, so 3.1412
        // becomes "3.1412".
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace( this, data);

                propertyAddress.setText(place.getAddress());
                propertyLongtitude.setText(String.valueOf(place.getLatLng().longitude));
                propertyLatitude.setText(String.valueOf(place.getLatLng().latitude));
            }
        }
    }

    public void addLocation(View view){


        pName = propertyName.getText().toString();
        pPrice = purchasePrice.getText().toString();
        pAgentName = agentName.getText().toString();
        pAgentContact = agentContact.getText().toString();
        // A contact equal to this fixed pattern string is sent as a single space instead.
        if(pAgentContact.equals("(012)345-6789")){
            pAgentContact = " ";
        }
        pAgency = agency.getText().toString();
        pPropertySize = propertySize.getSelectedItem().toString();
        pHouseType = propType.getSelectedItem().toString();
        pPropertyAddress =  propertyAddress.getText().toString();
        pPropertyLongtitude = propertyLongtitude.getText().toString();
        pPropertyLatitude = propertyLatitude.getText().toString();
        // Copies the radio-driven value at submit time; it is "" if nothing was ever checked.
        pPropertyType = propertyType;

        session = new UserSessionManager(getApplicationContext());

        // get session email of the user
        pEmail = session.getUserDetails().get("email");


//validation add property form
        if(TextUtils.isEmpty(pName)){
            propertyName.setError(this.getString(R.string.error_field_required));
        }else if(TextUtils.isEmpty(pPropertyAddress)){
            Toast.makeText(getApplicationContext(), "Please Select Property Address", Toast.LENGTH_SHORT).show();
        }else if(rgPropType.getCheckedRadioButtonId() == -1){
            Toast.makeText(getApplicationContext(), "Please Select Property Type", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(pPrice)){
            purchasePrice.setError(this.getString(R.string.error_field_required));
        }else if(propertySize == null && propertySize.getSelectedItem() == null){
            ((TextView) propertySize.getSelectedView()).setError(this.getString(R.string.error_field_required));
        }else if(propType == null && propType.getSelectedItem() == null){
            ((TextView) propType.getSelectedView()).setError(this.getString(R.string.error_field_required));
        }else{

            // The argument order must match the indexes read in doInBackground. Agent name,
            // contact and agency are not required and may go out empty.
            new BackgroundTask().execute(pName,pPrice,pAgentName,pAgentContact,pAgency,pPropertySize,pHouseType,pPropertyAddress,pPropertyLongtitude,pPropertyLatitude,pPropertyType,pEmail);
            // The form closes at once without waiting for the upload; the task reports success or
            // failure later through its toast.
            finish();
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Up is handled. It returns to PropertyList, where CLEAR_TOP removes any activities
        // above an existing PropertyList, and finish keeps this form off the back stack.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = new Intent(this, PropertyList.class);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class so it can reach getApplicationContext and start PropertyList from
     * onPostExecute. It returns the server's text reply, or null after a caught network or
     * protocol error.
     */
    class  BackgroundTask extends AsyncTask<String,Void,String>
    {
        String add_property_url;

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before doInBackground runs and reads it.
            add_property_url = "https://api.example/public/m_addProperty.php";
        }

        @Override
        protected String doInBackground(String... args) {

            String pName, pPrice, pAgentName, pAgentContact,pAgency,pPropertySize,pHouseType,pPropertyAddress, pPropertyLongtitude, pPropertyLatitude,pPropertyType,pEmail;

            // The indexes follow the execute call in addLocation; fewer than twelve arguments
            // would throw ArrayIndexOutOfBoundsException here.
            pName = args[0];
            pPrice= args[1];
            pAgentName= args[2];
            pAgentContact=args[3];
            pAgency=args[4];
            pPropertySize=args[5];
            pHouseType=args[6];
            pPropertyAddress=args[7];
            pPropertyLongtitude=args[8];
            pPropertyLatitude=args[9];
            pPropertyType=args[10];
            pEmail=args[11];

            try {
                URL url = new URL(add_property_url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream OS = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS, "UTF-8"));
                // Builds an application/x-www-form-urlencoded body: each key and value is
                // URL-encoded as UTF-8 and the pairs are joined with "&", so a name "Sea View" is
                // sent as pName=Sea+View.
                String data = URLEncoder.encode("pName","UTF-8")+"="+URLEncoder.encode(pName,"UTF-8")+"&"
                        +URLEncoder.encode("pPrice","UTF-8")+"="+URLEncoder.encode(pPrice,"UTF-8")+"&"
                        +URLEncoder.encode("pAgentName","UTF-8")+"="+URLEncoder.encode(pAgentName,"UTF-8")+"&"
                        +URLEncoder.encode("pAgentContact","UTF-8")+"="+URLEncoder.encode(pAgentContact,"UTF-8")+"&"
                        +URLEncoder.encode("pAgency","UTF-8")+"="+URLEncoder.encode(pAgency,"UTF-8")+"&"
                        +URLEncoder.encode("pPropertySize","UTF-8")+"="+URLEncoder.encode(pPropertySize,"UTF-8")+"&"
                        +URLEncoder.encode("pHouseType","UTF-8")+"="+URLEncoder.encode(pHouseType,"UTF-8")+"&"
                        +URLEncoder.encode("pPropertyAddress","UTF-8")+"="+URLEncoder.encode(pPropertyAddress,"UTF-8")+"&"
                        +URLEncoder.encode("pPropertyLongtitude","UTF-8")+"="+URLEncoder.encode(pPropertyLongtitude,"UTF-8")+"&"
                        +URLEncoder.encode("pPropertyLatitude","UTF-8")+"="+URLEncoder.encode(pPropertyLatitude,"UTF-8")+"&"
                        +URLEncoder.encode("pPropertyType","UTF-8")+"="+URLEncoder.encode(pPropertyType,"UTF-8")+"&"
                        +URLEncoder.encode("pEmail","UTF-8")+"="+URLEncoder.encode(pEmail,"UTF-8");
                // The body is written, flushed and closed before getInputStream is called, and
                // getInputStream is where the response is awaited.
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                OS.close();
                InputStream IS = httpURLConnection.getInputStream();
                // The reply is decoded as ISO-8859-1 and its lines are joined without separators,
                // so a two-line reply "OK" and "saved" becomes "OKsaved".
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(IS,"iso-8859-1"));
                String response = "";
                String line = "";

                while ((line = bufferedReader.readLine()) != null)
                {
                    response += line;
                }

                bufferedReader.close();
                IS.close();
                httpURLConnection.disconnect();

                return response;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached only after a caught exception; the null tells onPostExecute that no reply
            // came back.
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String s) {

            // The upload failed: nothing was saved
            if (s == null) {
                Toast.makeText(getApplicationContext(), "Cannot reach the server", Toast.LENGTH_LONG).show();
                return;
            }
            // Any non-null reply, whatever it says, is shown as the toast and followed by opening
            // PropertyList.
            Toast.makeText(getApplicationContext(),s,Toast.LENGTH_LONG).show();

            startActivity(new Intent(AddPropertyActivity.this,PropertyList.class));
        }
    }

}
