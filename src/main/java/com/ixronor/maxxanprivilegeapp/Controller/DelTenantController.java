/*
 * Deletes a tenant on the backend and, when the backend reports success, reopens the details
 * screen for the property whose ID came as the second argument.
 */
package com.ixronor.maxxanprivilegeapp.Controller;

import android.content.Context;
import android.content.Intent;

import com.ixronor.maxxanprivilegeapp.PropertyInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** execute(tenantID, propID) deletes the tenant, then shows that property again. */
public class DelTenantController extends BackendTask {

    /**
     * Saved in doInBackground for onAnswer. AsyncTask runs onPostExecute only after doInBackground
     * returns, so the field is set by then.
     */
    private String propID;

    public DelTenantController(Context context) {
        super(context);
    }

    @Override
    protected String doInBackground(String... args) {
        propID = args[1];
        return send("https://api.example/public/m_deleteTenant.php", "tenantID", args[0], "propID", propID);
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
