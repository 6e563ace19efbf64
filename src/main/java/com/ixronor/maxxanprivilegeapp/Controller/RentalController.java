/*
 * Adds a tenant to a property on the backend and, on success, reopens that property's details
 * screen.
 */
package com.ixronor.maxxanprivilegeapp.Controller;

import android.content.Context;
import android.content.Intent;

import com.ixronor.maxxanprivilegeapp.PropertyInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** execute(propID, tenantName, tenantContact, rentPerMonth, contractExpiry) adds a tenant. */
public class RentalController extends BackendTask {

    /**
     * Set in doInBackground so that onAnswer, which runs afterwards on the main thread, can pass
     * the same ID back as PROPERTY_ID.
     */
    private String propID;

    public RentalController(Context context) {
        super(context);
    }

    @Override
    protected String doInBackground(String... args) {
        propID = args[0];
        // The monthly rent and the contract expiry are posted under the names rentPrice and
        // contractDate.
        return send("https://api.example/public/m_addTenant.php", "propID", propID, "tenantName", args[1],
                "tenantContact", args[2], "rentPrice", args[3], "contractDate", args[4]);
    }

    @Override
    protected void onAnswer(JSONObject answer) throws JSONException {
        if (showAnswer(answer)) {
            Intent intent = new Intent(context, PropertyInfoActivity.class);
            intent.putExtra("PROPERTY_ID", propID);
            context.startActivity(intent);
        }
    }
}
