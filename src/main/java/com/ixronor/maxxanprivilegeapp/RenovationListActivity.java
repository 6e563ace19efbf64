/*
 * Loads the companies for one renovation category from a web service and lists them. onCreate
 * reads the slug from the "CATEGORY" extra and appends it to the service URL as a query parameter.
 * getJSONProp then fetches the response body on a background thread through an AsyncTask. The body
 * comes back on the UI thread to loadIntoPage, which parses it into DataRenovationList items and
 * attaches a RenovationAdapter and a vertical LinearLayoutManager to the RecyclerView.
 */
package com.ixronor.maxxanprivilegeapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Adapter.RenovationAdapter;
import com.ixronor.maxxanprivilegeapp.Data.DataRenovationList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenovationListActivity extends AppCompatActivity {

    private RecyclerView recyclerview;
    private RenovationAdapter rnvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renovation_list);

        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);

        final TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("COMPANY LIST");

        recyclerview=(RecyclerView)findViewById(R.id.renovation_list);
        String category = getIntent().getStringExtra("CATEGORY");

        // The slug is concatenated as it is, so "air-cond" gives ...?category=air-cond.
        String ws = "https://portal.example/public/m_loadRenovationList.php?category="+category;
        getJSONProp(ws);

    }

    public void getJSONProp(String urlWebService) {

        // Declared locally so it can read urlWebService directly. Each call to getJSONProp starts
        // one independent request.
        class GetJSON extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // onPostExecute runs on the main thread, which is why loadIntoPage may touch
                    // the RecyclerView. A JSONException from malformed or incomplete data is only
                    // printed, and the list stays empty.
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
                    // Each line gets a newline appended. trim() afterwards drops the final newline
                    // and any surrounding whitespace, so the parser sees the body as sent.
                    while ((json = bufferedReader.readLine()) != null) {
                        sb.append(json + "\n");
                    }
                    bufferedReader.close();
                    con.disconnect();
                    return sb.toString().trim();

                } catch (Exception e) {
                    // Any failure yields null, including a bad URL or an error response that makes
                    // getInputStream throw. loadIntoPage treats null as nothing to show.
                    return null;
                }
            }
        }

        GetJSON getJSON = new GetJSON();
        getJSON.execute();
    }

    public void loadIntoPage(String json) throws JSONException {
        // The request failed, there is nothing to show
        if (json == null) {
            return;
        }
        List<DataRenovationList> rnvList_arr = new ArrayList<>();
        // The body must be a JSON object holding a "renovation_list" array, and getJSONArray
        // throws if that key is absent. For example,
        // {"renovation_list":[{"company_name":"A","phone_no":"1","location":"B"}]} produces one
        // item.
        JSONObject obj_data = new JSONObject(json);
        JSONArray arr_data = obj_data.getJSONArray("renovation_list");

        for (int i = 0; i < arr_data.length(); i++) {
            DataRenovationList item = new DataRenovationList();
            JSONObject data =arr_data.getJSONObject(i);

            // All three keys are required. getString throws on a missing one, so a single
            // incomplete entry discards the whole page.
            item.rnv_companyName = data.getString("company_name");
            item.rnv_phoneNo = data.getString("phone_no");
            item.rnv_location = data.getString("location");

            rnvList_arr.add(item);
        }

        // Each response builds a new adapter that replaces any earlier one. An empty array gives
        // an adapter over an empty list.
        rnvAdapter = new RenovationAdapter(RenovationListActivity.this, rnvList_arr);
        recyclerview.setAdapter(rnvAdapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(RenovationListActivity.this));
    }
}
