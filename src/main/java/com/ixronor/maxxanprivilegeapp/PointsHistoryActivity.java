/*
 * Shows the session user's points history and balance. The email is read from UserSessionManager's
 * details and sent as a query parameter. The reply sets the toolbar title to the balance and fills
 * the list with one entry per points record.
 */
package com.ixronor.maxxanprivilegeapp;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Adapter.PointsHistoryAdapter;
import com.ixronor.maxxanprivilegeapp.Controller.BackendTask;
import com.ixronor.maxxanprivilegeapp.Data.DataPointsHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The points that the session's user earned and spent, and the balance.
 */
public class PointsHistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerview;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        session = new UserSessionManager(getApplicationContext());
        // Uri.encode escapes this value for the query, so characters such as '+' and '@' arrive
        // intact: "a+b@c" becomes a%2Bb%40c.
        String email = session.getUserDetails().get("email");

        recyclerview = (RecyclerView) findViewById(R.id.list);
        new BackendTask(this) {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                loadIntoPage(answer);
            }
        }.execute("https://rewards.example/public/m_loadPointsHistory.php?email=" + Uri.encode(email));
    }

    public void loadIntoPage(JSONObject obj) throws JSONException {
        TextView navTitle = (TextView) findViewById(R.id.toolbar_title);
        // The title is set only when the reply arrives. getInt throws unless balance is a number
        // or a numeric string, and in that case nothing on the page changes.
        navTitle.setText("POINTS: " + obj.getInt("balance"));

        JSONArray pointsArr = obj.getJSONArray("points_arr");
        List<DataPointsHistory> history = new ArrayList<>();

        for (int i = 0; i < pointsArr.length(); i++) {
            JSONObject data = pointsArr.getJSONObject(i);
            DataPointsHistory entry = new DataPointsHistory();
            entry.pointsID = data.getString("points_id");
            entry.pointsDate = data.getString("date");
            entry.pointsOperation = data.getString("operation");
            // Points are kept as strings and nothing is summed here; the balance shown comes from
            // the backend.
            entry.points = data.getString("points");
            entry.pointsDescription = data.getString("description");
            entry.pointsExpDate = data.getString("exp_date");
            history.add(entry);
        }

        // A fresh adapter is built for each reply. An empty points_arr shows only the balance.
        recyclerview.setAdapter(new PointsHistoryAdapter(this, history));
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
    }
}
