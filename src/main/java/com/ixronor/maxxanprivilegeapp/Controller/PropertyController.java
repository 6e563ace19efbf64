/*
 * Deletes the property with the given ID. When the backend reports success it opens the property
 * list; a refusal only toasts the backend's message.
 */
package com.ixronor.maxxanprivilegeapp.Controller;

import android.content.Context;
import android.content.Intent;

import com.ixronor.maxxanprivilegeapp.PropertyList;

import org.json.JSONException;
import org.json.JSONObject;

/** execute(propID) deletes the property, then shows the property list. */
public class PropertyController extends BackendTask {

    public PropertyController(Context context) {
        super(context);
    }

    @Override
    protected String doInBackground(String... args) {
        // Only propID is posted, so args[0] must be present.
        return send("https://api.example/public/m_deleteProperty.php", "propID", args[0]);
    }

    @Override
    protected void onAnswer(JSONObject answer) throws JSONException {
        if (showAnswer(answer)) {
            context.startActivity(new Intent(context, PropertyList.class));
        }
    }
}
