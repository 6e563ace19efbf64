/*
 * Reuses the inherited add-property form to edit an existing property. onCreate retitles the form,
 * shows the bedroom and bathroom fields, and starts a load of the property named by the
 * PROPERTY_ID extra; the reply fills the form through loadIntoForm. Saving runs the same field
 * checks, posts every field with the ID, and on success replaces this screen with the property's
 * details.
 */
package com.ixronor.maxxanprivilegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronor.maxxanprivilegeapp.Controller.BackendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The property of the PROPERTY_ID extra in the add-property form, with bedrooms and bathrooms;
 * saving changes it and shows its details again.
 */
public class EditPropertyActivity extends AddPropertyActivity {

    /**
     * Read once in onCreate and reused for both the load and the save, so the edit always targets
     * the property this screen was opened for.
     */
    private String propID;
    EditText bedrooms, bathrooms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("EDIT PROPERTY");
        bedrooms = (EditText) findViewById(R.id.txt_bedrooms);
        bathrooms = (EditText) findViewById(R.id.txt_bathrooms);
        // Made visible here so the edit form also collects these two values, which are posted as
        // pBedroom and pBathroom.
        bedrooms.setVisibility(View.VISIBLE);
        bathrooms.setVisibility(View.VISIBLE);

        propID = getIntent().getStringExtra("PROPERTY_ID");
        // The load is asynchronous. Until the reply arrives the form keeps its initial contents,
        // and a save made before then goes through the same checks as any other.
        new BackendTask(this) {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                // Only the first element of properties_info is used. An empty array throws a
                // JSONException, which BackendTask prints, and the form stays unfilled.
                loadIntoForm(answer.getJSONArray("properties_info").getJSONObject(0));
            }
        }.execute("https://service.example/public/m_loadPropertiesInfo.php?id=" + propID);
    }

    public void loadIntoForm(JSONObject prop) throws JSONException {
        propertyName.setText(prop.getString("prop_name"));
        purchasePrice.setText(prop.getString("price"));
        agentName.setText(prop.getString("agent_name"));
        agentContact.setText(prop.getString("agent_contact"));
        agency.setText(prop.getString("agent_agency"));
        propertyAddress.setText(prop.getString("prop_addr"));
        propertyLatitude.setText(prop.getString("latitude"));
        propertyLongtitude.setText(prop.getString("longitude"));
        bedrooms.setText(prop.getString("num_bedroom"));
        bathrooms.setText(prop.getString("num_bathroom"));
        // Spinners are set by looking up the stored text in their adapters, so the value must
        // match an entry exactly.
        propertySize.setSelection(myAdapter.getPosition(prop.getString("square_feet")));
        propType.setSelection(myAdapter2.getPosition(prop.getString("prop_type")));
        // A rent_type of "for_rent" checks the first radio button (index 0). Any other value
        // checks the second.
        int radio = prop.getString("rent_type").equals("for_rent") ? 0 : 1;
        rgPropType.check(rgPropType.getChildAt(radio).getId());
    }

    //Save button of the form: the checks of a new property, then the change
    @Override
    public void addLocation(View view) {
        // The checks form an else-if chain, so each tap reports only the first failing field, in
        // this order: name, address, type, price.
        if (TextUtils.isEmpty(propertyName.getText())) {
            propertyName.setError(getString(R.string.error_field_required));
        } else if (TextUtils.isEmpty(propertyAddress.getText())) {
            Toast.makeText(getApplicationContext(), "Please Select Property Address", Toast.LENGTH_SHORT).show();
        } else if (rgPropType.getCheckedRadioButtonId() == -1) {
            Toast.makeText(getApplicationContext(), "Please Select Property Type", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(purchasePrice.getText())) {
            purchasePrice.setError(getString(R.string.error_field_required));
        } else {
            // Its doInBackground passes every execute argument to send as name/value pairs, so the
            // list below must keep names and values alternating.
            new BackendTask(this) {
                @Override
                protected String doInBackground(String... fields) {
                    return send("https://api.example/public/m_editProperty.php", fields);
                }

                @Override
                protected void onAnswer(JSONObject answer) throws JSONException {
                    if (showAnswer(answer)) {
                        Intent intent = new Intent(EditPropertyActivity.this, PropertyInfoActivity.class);
                        intent.putExtra("PROPERTY_ID", propID);
                        startActivity(intent);
                        // finish removes the edit screen, so Back from the details screen does not
                        // return to the form.
                        finish();
                    }
                }
            }.execute("propID", propID, "pName", propertyName.getText().toString(),
                    "pPrice", purchasePrice.getText().toString(), "pAgentName", agentName.getText().toString(),
                    "pAgentContact", agentContact.getText().toString(), "pAgency", agency.getText().toString(),
                    "pPropertySize", propertySize.getSelectedItem().toString(),
                    "pHouseType", propType.getSelectedItem().toString(),
                    "pPropertyAddress", propertyAddress.getText().toString(),
                    "pPropertyLongtitude", propertyLongtitude.getText().toString(),
                    "pPropertyLatitude", propertyLatitude.getText().toString(), "pPropertyType", propertyType,
                    "pBedroom", bedrooms.getText().toString(), "pBathroom", bathrooms.getText().toString());
        }
    }
}
