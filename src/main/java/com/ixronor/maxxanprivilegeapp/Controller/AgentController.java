/*
 * Posts the five form values to the backend in the order the arguments are given. On a reported
 * success it opens the agent screen; otherwise the backend's message is the only visible result.
 */
package com.ixronor.maxxanprivilegeapp.Controller;

import android.content.Context;
import android.content.Intent;

import com.ixronor.maxxanprivilegeapp.AgentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** execute(sessionEmail, name, contactNo, agentEmail, agency) stores an agent for that user. */
public class AgentController extends BackendTask {

    public AgentController(Context context) {
        super(context);
    }

    @Override
    protected String doInBackground(String... args) {
        // Arguments are read by position, so all five must be passed or args[4] is out of range.
        return send("https://api.example/public/m_addAgent.php", "email", args[0], "agentName", args[1],
                "agentContact", args[2], "agentEmail", args[3], "agentAgency", args[4]);
    }

    @Override
    protected void onAnswer(JSONObject answer) throws JSONException {
        if (showAnswer(answer)) {
            context.startActivity(new Intent(context, AgentActivity.class));
        }
    }
}
