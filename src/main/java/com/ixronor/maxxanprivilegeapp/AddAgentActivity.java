/*
 * Collects a new agent's name, contact number, email and agency, checks the required fields and
 * hands them, together with the logged-in user's session email, to AgentController to run as a
 * background task. The submit button's click listener is the only way into that check. Validation
 * marks every failing field at once instead of stopping at the first one.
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

import com.ixronor.maxxanprivilegeapp.Controller.AgentController;

public class AddAgentActivity extends AppCompatActivity {

    /**
     * Rebuilt on every submit attempt, so the email sent is whatever the session holds at that
     * moment.
     */
    UserSessionManager session;

    //Agent.
    private EditText agentName;
    private EditText agentContactNo;
    private EditText agentEmail;
    private EditText agentAgency;

    private Button SubmitAgent;

    private AgentController mAgentTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_agent);

        //Agent.
        agentName = (EditText) findViewById(R.id.editTextAgentName);
        agentContactNo = (EditText) findViewById(R.id.editTextAgentContact);
        agentEmail = (EditText) findViewById(R.id.editTextAgentEmail);
        agentAgency = (EditText) findViewById(R.id.editTextAgentAgency);

        //button submit agent
        SubmitAgent = (Button) findViewById(R.id.buttonSubmit);
        // Registered once here; each click runs validation again and, when it passes, creates its
        // own AgentController.
        SubmitAgent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addExtraAgent();

            }
        });

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("ADD EXTRA AGENT");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only Up, opens AgentActivity; request code 0 has no matching
        // onActivityResult in this class, so no result is read back.
        Intent myIntent = new Intent(getApplicationContext(), AgentActivity.class);
        startActivityForResult(myIntent, 0);
        return true;
    }

    private void addExtraAgent() {
        session = new UserSessionManager(getApplicationContext());

        // get session email of the user
        String email = session.getUserDetails().get("email");

        // Store values at the time of the add attempt.
        String AgentName = agentName.getText().toString();
        String AgentContactNo = agentContactNo.getText().toString();
        String AgentEmail = agentEmail.getText().toString();
        String AgentAgency = agentAgency.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check the required fields.
        if (TextUtils.isEmpty(AgentName)) {
            agentName.setError(getString(R.string.error_field_required));
            focusView = agentName;
            cancel = true;
        }

        if (TextUtils.isEmpty(AgentContactNo)) {
            agentContactNo.setError(getString(R.string.error_field_required));
            focusView = agentContactNo;
            cancel = true;
        }

        if (TextUtils.isEmpty(AgentEmail)) {
            agentEmail.setError(getString(R.string.error_field_required));
            focusView = agentEmail;
            cancel = true;
        } else if (!isEmailValid(AgentEmail)) {
            agentEmail.setError(getString(R.string.error_invalid_email));
            focusView = agentEmail;
            cancel = true;
        }

        // focusView is never null here when cancel is true, because every branch that sets cancel
        // also sets focusView. Agency is never checked and may be sent empty.
        if (cancel) {
            // There was an error; don't attempt Add `Agent` and focus the
            // last form field with an error.
            focusView.requestFocus();
        } else {
            // Perform the actual add agent attempt.
            mAgentTask = new AgentController(this);
            mAgentTask.execute(email,AgentName,AgentContactNo,AgentEmail,AgentAgency);
        }
    }

    /**
     * Accepts any text that contains "@", for example "a@b" or even a lone "@".
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * Takes a View so it can serve as a click handler; it then behaves like the system Back key.
     */
    public void Back(View view) {

        super.onBackPressed();
    }
}
