/*
 * Lists the signed-in user's properties and marks all of them on one map. onCreate reads the
 * user's email from the session and downloads the dashboard data in the background.
 * loadIntoDashboard turns each property into a row map for the ListView and a marker map in
 * markersArray, then requests the map, and onMapReady draws those markers. Tapping a row opens
 * PropertyInfoActivity with the row's property id, the floating button opens the add-property
 * screen, and the up button returns to MainActivity.
 */
package com.ixronor.maxxanprivilegeapp;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyList extends AppCompatActivity implements OnMapReadyCallback {

    //Variables
    UserSessionManager session;
    ListView propertyList;
    /**
     * Each row map holds the keys prop_id, prop_name, prop_sqft, prop_price and prop_type, which
     * the adapter binds to the row views.
     */
    ArrayList<HashMap<String, String>> property_Arr_List, agent_Arr_List; //to store all values retrieved from database
    FloatingActionButton fabButton;

    //Variables for Map
    private GoogleMap mapAllProp;
    ArrayList<Double> latitudeList = new ArrayList<>();
    ArrayList<Double> longitudeList = new ArrayList<>();
    /**
     * Overwritten for each marker, so after onMapReady they hold the last property's position.
     */
    Double Latitude, Longitude;
    /**
     * One map per property, with latitude and longitude kept as strings plus locName and
     * prop_price; onMapReady reads only this list.
     */
    ArrayList<HashMap<String, String>> markersArray; //to store all values retrieved from database
    SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.property_list);

        //Define Variables
        propertyList = (ListView) findViewById(R.id.property_list);
        property_Arr_List = new ArrayList<>();
        agent_Arr_List = new ArrayList<>();
        markersArray = new ArrayList<>();

        //when click "+" icon, it will navigate user to "Add Property Activity"
        fabButton = (FloatingActionButton)findViewById(R.id.fab);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PropertyList.this, AddPropertyActivity.class);
                startActivity(intent);
            }
        });

        //For pull JSON of the user's properties to this page
        session = new UserSessionManager(getApplicationContext());
        final String email = session.getUserDetails().get("email");
        final String url = "https://service.example/public/m_loadDashboardInfo.php?email=" + Uri.encode(email);
        // Returns at once. The list and map stay empty until loadIntoDashboard runs on the main
        // thread.
        getJSON(url);

        //Map Object
        mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);

        //Define appear at AppBar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TextView navTitle = (TextView) findViewById(R.id.toolbar_title);
        navTitle.setText("YOUR PROPERTIES");

        //When click the item in listview, the propertyInfoActivity coming out
        propertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the row's propertyID view, which the adapter filled from
                // prop_id, not from the position argument.
                String propID = ((TextView) view.findViewById(R.id.propertyID)).getText().toString(); //get the propID of item that user click

                Intent propertyIntent = new Intent(PropertyList.this, PropertyInfoActivity.class);
                // Uses the same key that PropertyInfoActivity reads.
                propertyIntent.putExtra("PROPERTY_ID", propID);
                startActivity(propertyIntent);
            }
        });
    }

    //Start Pull JSON Data
    public void getJSON(String urlWebService) {

        // Declared locally so it can read urlWebService directly. A new instance is made per call
        // because an AsyncTask runs only once.
        class GetJSON extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // A JSONException is only printed, which leaves the list and map empty or
                    // partly filled.
                    loadIntoDashboard(s);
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
                        sb.append(json + "\n");
                    }
                    bufferedReader.close();
                    con.disconnect();

                    return sb.toString().trim();

                } catch (Exception e) {
                    // Null is the only failure signal; loadIntoDashboard shows a toast for it and
                    // adds nothing.
                    return null;
                }
            }
        }

        GetJSON getJSON = new GetJSON();

        getJSON.execute();
    }

    public void loadIntoDashboard(String json) throws JSONException {

        //start JSON array
        DecimalFormat decimalFormat;
        // The request failed: say so, there is nothing to show
        if (json == null) {
            Toast.makeText(this, "Cannot reach the server", Toast.LENGTH_LONG).show();
            return;
        }

        JSONObject obj = new JSONObject(json);
        // A missing properties_arr key throws here; the exception is caught and printed in
        // onPostExecute.
        JSONArray propArr = obj.getJSONArray("properties_arr");

        //if no property
        if(propArr.length() == 0) {
            // With no properties, only the empty-state text is shown. The map is never requested,
            // so onMapReady does not run.
            TextView noPropText = (TextView) findViewById(R.id.no_prop_text);
            noPropText.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < propArr.length(); i++) {

                JSONObject jsonObject = propArr.getJSONObject(i);
                String propID = jsonObject.getString("prop_id");
                String propName = jsonObject.getString("prop_name");
                String propSize = jsonObject.getString("square_feet");
                String propType = jsonObject.getString("prop_type");
                // Converts the type text into a drawable resource id; see getIcon for the matching
                // rules.
                int type = getIcon(propType);
                Double dprice = Double.parseDouble(jsonObject.getString("price"));
                decimalFormat = new DecimalFormat("#,###");
                // Example: "850000" becomes 850000.0, then "850,000", then "RM 850,000"; any
                // decimals are rounded away.
                String formatted = decimalFormat.format(dprice);
                String formattedPrice = "RM " + formatted;

                // The coordinates are kept as strings for the marker map, and onMapReady parses
                // them again.
                String latitude = jsonObject.getString("latitude");
                String longitude = jsonObject.getString("longitude");

                Double doubleLat = Double.parseDouble(latitude);
                Double doubleLong = Double.parseDouble(longitude);

                latitudeList.add(doubleLat);
                longitudeList.add(doubleLong);

                HashMap<String, String> map = new HashMap<>();
                map.put("prop_id", propID);
                map.put("prop_name", propName);
                map.put("prop_sqft", propSize);
                map.put("prop_price", formattedPrice);

                // The drawable id is stored as decimal text because SimpleAdapter binds strings.
                // For an ImageView it parses the number back into an image resource.
                map.put("prop_type", String.valueOf(type));

                HashMap<String, String> marker = new HashMap<>();
                marker.put("latitude", latitude);
                marker.put("longitude", longitude);
                marker.put("locName", propName);
                marker.put("prop_price", formattedPrice);

                // Both lists grow together, one entry per property, in the order the server sent
                // them.
                property_Arr_List.add(map);
                markersArray.add(marker);
            }

            // Requested only after every marker is collected, so onMapReady sees the full list.
            mapFragment.getMapAsync(this);

            // The from-keys and to-view ids pair up by position: prop_id goes to propertyID,
            // prop_type goes to propertyImage, and so on.
            SimpleAdapter adapter = new SimpleAdapter(PropertyList.this, property_Arr_List, R.layout.properties_list_item,
                    new String[]{"prop_id", "prop_name", "prop_sqft", "prop_price", "prop_type"},
                    new int[]{R.id.propertyID, R.id.propertyName, R.id.propertySize, R.id.propertyPrice, R.id.propertyImage});

            propertyList.setAdapter(adapter);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mapAllProp = googleMap;

        // Every property gets a marker. The camera moves on each pass, so it ends centred on the
        // last property at zoom 10.
        for (int i = 0; i < markersArray.size(); i++) {
            Latitude = Double.parseDouble(markersArray.get(i).get("latitude"));
            Longitude = Double.parseDouble(markersArray.get(i).get("longitude"));
            String locName = markersArray.get(i).get("locName");
            String propPrice = markersArray.get(i).get("prop_price");

            LatLng propLocation = new LatLng(Latitude, Longitude);
            CameraPosition cameraPosition = new CameraPosition(propLocation,
                    10, 0, 0);

            // The title shows the formatted price and the snippet shows the property name in the
            // marker's info window.
            mapAllProp.addMarker(new MarkerOptions().position(propLocation)
                    .title(propPrice)
                    .snippet(locName));

            //For zooming & triggering map by default
            mapAllProp.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            //Map toolbar starts here
            UiSettings uiSettingsMap = mapAllProp.getUiSettings();
            // These settings are the same on every pass, so they end up enabled after the first
            // marker.
            uiSettingsMap.setZoomControlsEnabled(true);
            uiSettingsMap.setMapToolbarEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case android.R.id.home: //home button at navBar
                // CLEAR_TOP removes anything above an existing MainActivity, and finish closes
                // this list.
                Intent homeIntent = new Intent(this, MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Get Icons according to property type, define type
    private int getIcon(String propertyType){

        // Declared final with literal values so they are compile-time constants, which a String
        // switch requires for its case labels.
        final String bungalow = "Bungalow",
                terrace = "Terrace",
                apartment = "Apartment",
                flat = "Flat",
                condominium = "Condominium",
                semi_d = "Semi-D";

        // Any type not listed below keeps this house icon.
        int propIcon = R.drawable.house;

        // Matching is exact and case-sensitive. Example: "Condominium" gives the apartment icon,
        // while "condominium" or "Studio" falls back to house. Flat and Condominium share the
        // apartment icon.
        switch (propertyType){

            case bungalow:
                propIcon = R.drawable.bungalow;
                break;

            case terrace:
                propIcon = R.drawable.terrace;
                break;

            case apartment:
                propIcon = R.drawable.apartment;
                break;

            case flat:
                propIcon = R.drawable.apartment;
                break;

            case condominium:
                propIcon = R.drawable.apartment;
                break;

            case semi_d:
                propIcon = R.drawable.semi_d;
                break;
        }

        return propIcon;
    }
}
