/*
 * Shows one property's details, tenants and map location, picked by the PROPERTY_ID extra.
 * onCreate binds the views and starts a background download. When that finishes, loadIntoPage
 * fills the text views, builds the tenant list and only then requests the map. onMapReady then
 * places a marker from the coordinates that loadIntoPage stored in fields. The same property id is
 * passed to the add-tenant screen, the edit screen and the delete controller, and the up button
 * returns to the property list.
 */
package com.ixronor.maxxanprivilegeapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronor.maxxanprivilegeapp.Adapter.TenantAdapter;
import com.ixronor.maxxanprivilegeapp.Controller.PropertyController;
import com.ixronor.maxxanprivilegeapp.Data.DataTenant;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyInfoActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Holds the controller started by the most recent confirmed delete; it stays null until the
     * user first answers "Yes".
     */
    private PropertyController mDeletePropertyTask = null;
    UserSessionManager session;
    private RecyclerView tenantList;
    private TextView propertyNameV, propertySizeV, propertyPriceV, propertyAddressV, bedroomNoV, bathroomNoV, propertyTypeV, agentNameV, agentContactV, dateAddedV, agencyV;
    private String p_name, p_addr, agent_name, agent_contact, agency, dateAdded, price, p_sqft, p_type, bedroom_no, bathroom_no, propID;
    private Button btnAddTenant;
    private TenantAdapter mAdapter;
    /**
     * These stay null until loadIntoPage parses a response. onMapReady unboxes them, so the map
     * may only be requested after they are assigned.
     */
    private Double latitude, longitude;
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.property_info);

        final Intent intentPropID = getIntent();
        // Every later step depends on this id. It builds the request below and is forwarded to the
        // add-tenant, edit and delete paths; the list screen puts it here from the tapped row.
        propID = intentPropID.getStringExtra("PROPERTY_ID");
        tenantList = (RecyclerView) findViewById(R.id.tenant_list);
        propertyNameV = (TextView) findViewById(R.id.propertyName);
        propertySizeV = (TextView) findViewById(R.id.size);
        propertyPriceV = (TextView) findViewById(R.id.price);
        propertyAddressV = (TextView) findViewById(R.id.address);
        bedroomNoV = (TextView) findViewById(R.id.bedrooms);
        bathroomNoV = (TextView) findViewById(R.id.bathrooms);
        propertyTypeV = (TextView) findViewById(R.id.type);
        agentNameV = (TextView) findViewById(R.id.agent_name);
        agentContactV = (TextView) findViewById(R.id.agent_contact);
        dateAddedV = (TextView) findViewById(R.id.date_added);
        agencyV = (TextView) findViewById(R.id.agent_agency);
        // The id is appended as received, with no encoding, so its text goes into the query
        // exactly as the caller supplied it.
        final String url = "https://service.example/public/m_loadPropertiesInfo.php?id=" + propID;
        // Returns at once. The views keep their layout values until loadIntoPage runs later on the
        // main thread.
        getJSONProp(url);

        btnAddTenant = (Button) findViewById(R.id.btn_add_tenant);
        btnAddTenant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentInfo = new Intent(PropertyInfoActivity.this, AddRentalActivity.class);
                // Forwards the same id so the new tenant is tied to this property.
                intentInfo.putExtra("PROPERTY_ID", propID);
                startActivity(intentInfo);
            }
        });

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TextView navTitle = (TextView) findViewById(R.id.toolbar_title);
        navTitle.setText("PROPERTY DETAILS");
    }

    /**
     * Fetches the URL off the main thread and hands loadIntoPage, on the main thread, either the
     * trimmed response body or null for any failure.
     */
    public void getJSONProp(String urlWebService) {

        // Declared locally so it can read urlWebService directly. A new instance is made per call
        // because an AsyncTask can be executed only once.
        class GetJSON extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // A JSONException from a missing key or a malformed body is only printed,
                    // which leaves the page partly or wholly unfilled.
                    loadIntoPage(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    URL url = new URL(urlWebService);
                    // getInputStream throws for an unreachable host or an HTTP error status, and
                    // the catch below turns that into null.
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    StringBuilder sb = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    String json;
                    while ((json = bufferedReader.readLine()) != null) {
                        // Lines are rejoined with newlines, and the trim below removes the final
                        // newline and any surrounding blanks.
                        sb.append(json + "\n");
                    }
                    bufferedReader.close();
                    con.disconnect();

                    return sb.toString().trim();

                } catch (Exception e) {
                    // Null is the only failure signal; loadIntoPage shows the "Cannot reach the
                    // server" toast for it and fills nothing.
                    return null;
                }
            }
        }

        GetJSON getJSON = new GetJSON();

        getJSON.execute();
    }

    public void loadIntoPage(String json) throws JSONException {

        DecimalFormat decimalFormat;
        // The request failed: say so, there is nothing to show
        if (json == null) {
            Toast.makeText(this, "Cannot reach the server", Toast.LENGTH_LONG).show();
            return;
        }

        JSONObject obj = new JSONObject(json);
        JSONArray propArr = obj.getJSONArray("properties_info");
        // Only the first element is read. An empty array makes this throw, so the method ends
        // before any view is filled or the map is requested.
        JSONObject jsonObject1 = propArr.getJSONObject(0);
        p_name = jsonObject1.getString("prop_name");
        p_addr = jsonObject1.getString("prop_addr");
        agent_name = jsonObject1.getString("agent_name");
        agent_contact = jsonObject1.getString("agent_contact");
        agency = jsonObject1.getString("agent_agency");

        // getDouble accepts both JSON numbers and numeric strings. The values wait in fields until
        // onMapReady reads them.
        latitude = jsonObject1.getDouble("latitude");
        longitude = jsonObject1.getDouble("longitude");

        price = jsonObject1.getString("price");
        p_sqft = jsonObject1.getString("square_feet");
        p_type = jsonObject1.getString("prop_type");
        bedroom_no = jsonObject1.getString("num_bedroom");
        bathroom_no = jsonObject1.getString("num_bathroom");
        dateAdded = jsonObject1.getString("date_added");

        // Example: a price of "450000" parses to 450000.0, and "#,###" formats it as "450,000"
        // using the default locale's grouping symbol, shown as "RM 450,000". Fractions are rounded
        // away, so "1234.6" shows "1,235".
        Double dprice = Double.parseDouble(jsonObject1.getString("price"));
        decimalFormat = new DecimalFormat("#,###");
        String formatted = decimalFormat.format(dprice);

        // The name is uppercased with the default locale's rules; the other fields are shown as
        // received.
        propertyNameV.setText(p_name.toUpperCase());
        propertyAddressV.setText(p_addr);
        propertySizeV.setText(p_sqft);
        propertyTypeV.setText(p_type);
        propertyPriceV.setText("RM " + formatted);
        bedroomNoV.setText(bedroom_no);
        bathroomNoV.setText(bathroom_no);
        dateAddedV.setText(dateAdded);
        agentNameV.setText(agent_name);
        agentContactV.setText(agent_contact);
        agencyV.setText(agency);

        JSONArray tenantArr = obj.getJSONArray("tenants_info");

        List<DataTenant> tenants = new ArrayList<DataTenant>();

        for (int i = 0; i < tenantArr.length(); i++) {

            JSONObject jsonObject = tenantArr.getJSONObject(i);

            DataTenant datatenant = new DataTenant();

            // Watch the key renames: rent_price fills rent_per_month and contract_date fills
            // contract_expiry.
            datatenant.tenant_id = jsonObject.getString("tenant_id");
            datatenant.prop_id = jsonObject.getString("prop_id");
            datatenant.tenant_name = jsonObject.getString("tenant_name");
            datatenant.tenant_contact = jsonObject.getString("tenant_contact");
            datatenant.rent_per_month = jsonObject.getString("rent_price");
            datatenant.contract_expiry = jsonObject.getString("contract_date");

            tenants.add(datatenant);
        }

        // The list is complete before the adapter receives it. An empty tenants_info array gives
        // an empty list rather than an error.
        mAdapter = new TenantAdapter(this, tenants); //Display all tenants of this property
        tenantList.setAdapter(mAdapter);
        tenantList.setLayoutManager(new LinearLayoutManager(this));

        // Requested last, after the fields are set, so onMapReady always finds latitude and
        // longitude for this response.
        mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Built from the fields set in loadIntoPage. Zoom 15 with no tilt or bearing centres the
        // view closely on the single marker.
        LatLng propLocation = new LatLng(latitude, longitude);

        CameraPosition cameraPosition = new CameraPosition(propLocation,
                15, 0, 0);

        mMap.addMarker(new MarkerOptions().position(propLocation));

        //For zooming & triggering map by default
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    //For Deleting Property
    public void deleteProp(View view) {

        // Nothing is deleted until the user confirms. The View argument is unused; the signature
        // fits a layout click handler.
        AlertDialog.Builder adb = new AlertDialog.Builder(PropertyInfoActivity.this);
        adb.setMessage("Are you sure?")
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Deletion starts only from "Yes"; "No" just dismisses the dialog.
                        executeController();
                    }
                })
                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    public void executeController() {

        //Execute PropertyController
        mDeletePropertyTask = new PropertyController(this);
        // A new controller is built for every confirmed delete and receives only the property id.
        mDeletePropertyTask.execute(propID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Menu item for "Edit" access
        getMenuInflater().inflate(R.menu.menu_edit_property, menu);
        // Returning true makes the inflated Edit item appear in the toolbar menu.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){

            //For "Edit" menu access
            case R.id.edit_property_menu:
                Intent intentEdit = new Intent(PropertyInfoActivity.this, EditPropertyActivity.class);
                // The edit screen receives the id under the same PROPERTY_ID key this screen
                // reads.
                intentEdit.putExtra("PROPERTY_ID", propID);
                startActivity(intentEdit);
                return true;

            //For touch icon back of navbar to jump to PropertyList page
            case android.R.id.home:
                Intent intentPrevious = new Intent(PropertyInfoActivity.this, PropertyList.class);
                // CLEAR_TOP removes any activities above an existing property list so that list
                // returns to the front instead of being stacked again. finish then closes this
                // screen too.
                intentPrevious.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentPrevious);
                finish();

                return true;
        }

        // Items not matched above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
