/*
 * Shows the logged-in user's agent. onCreate builds a GET URL carrying the session email, getJSON
 * fetches it on a worker thread, and loadIntoPage parses the reply on the UI thread. An empty
 * agent list swaps the details layout for a "no agent" message; otherwise the first entry fills
 * the name, contact and email views. A button handler opens AddAgentActivity.
 */
package com.ixronor.maxxanprivilegeapp;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentActivity extends AppCompatActivity {

    private TextView agentNameV;
    private TextView agentContactV;
    private TextView agentEmailV;
    private TextView no_agentV;
    private LinearLayout agentInfoV;
    RecyclerView recyclerView;
    UserSessionManager session;
    private ArrayList<HashMap<String, String>> agent_Arr_List;
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_new);


        agentNameV      = (TextView)findViewById(R.id.agent_name);
        agentContactV   = (TextView)findViewById(R.id.agent_contact);
        agentEmailV     = (TextView)findViewById(R.id.agentProp_name);
        no_agentV       = (TextView)findViewById(R.id.text_no_agent);
        agentInfoV      = (LinearLayout)findViewById(R.id.agent_info_layout);
        agent_Arr_List = new ArrayList<HashMap<String, String>>();


        //toolbar
        mToolbar        = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TextView title  = (TextView) findViewById(R.id.toolbar_title);
        title.setText("YOUR AGENT");

        //check session email
        session         = new UserSessionManager(getApplicationContext());
        String email   = session.getUserDetails().get("email");

        getJSON("https://api.example/public/m_loadAgentInfo.php?email="+Uri.encode(email));

    }

    //"Add extra agent" button
    public void addAgent(View view) {
        startActivity(new Intent(this, AddAgentActivity.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Pops back to whatever screen lies below instead of starting a new one.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Starts MainActivity with CLEAR_TOP, so an existing MainActivity in the task
                // comes forward with the screens above it removed, and finish closes this one.
                Intent upIntent = new Intent(this, MainActivity.class);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void getJSON(final String urlWebService) {
        // A local class so it can read urlWebService. doInBackground runs on a worker thread, and
        // onPostExecute runs on the UI thread, where the views may be changed.
        class GetJSON extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A JSONException from a malformed reply or a missing "agent_arr" key is only
                // printed, and the views keep their layout defaults.
                try {
                    loadIntoPage(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    StringBuilder sb = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String json;
                    while ((json = bufferedReader.readLine()) != null) {
                        // Lines are rejoined with "\n" and the result is trimmed, so the parser
                        // gets the body without leading or trailing whitespace.
                        sb.append(json + "\n");
                    }
                    bufferedReader.close();
                    con.disconnect();
                    return sb.toString().trim();
                } catch (Exception e) {
                    // Any failure, including an error status that makes getInputStream throw,
                    // becomes null, which loadIntoPage reports as "Cannot reach the server".
                    return null;
                }
            }
        }
        GetJSON getJSON = new GetJSON();
        getJSON.execute();
    }

    public void loadIntoPage(String json) throws JSONException {
        // The request failed: say so, there is nothing to show
        if (json == null) {
            Toast.makeText(this, "Cannot reach the server", Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject jsonObject = new JSONObject(json);
        JSONArray jsonArray = jsonObject.getJSONArray("agent_arr");
        String name="";
        String contactNo="";
        String email="";


        // Expects {"agent_arr":[{"name":…,"contact_no":…,"email":…},…]}. getString throws
        // JSONException if any of the three keys is missing from the first entry.
        if(jsonArray.length()==0){
            no_agentV.setVisibility(View.VISIBLE);
            agentInfoV.setVisibility(View.GONE);

        }else {
            // Only the first agent is shown.
            JSONObject obj = jsonArray.getJSONObject(0);

            name = obj.getString("name");
            contactNo = obj.getString("contact_no");
            email = obj.getString("email");

            agentNameV.setText(name);
            agentContactV.setText(contactNo);
            agentEmailV.setText(email);
        }

    }
}
