/*
 * Shows the news feed fetched from the rewards backend as a list, and routes the layout's buttons
 * to the other screens. onCreate starts the feed load. loadIntoPage, called with the reply on the
 * main thread, turns each news entry into a DataNewsFeed and gives the whole list to
 * NewsFeedAdapter. The session manager is used only for logout.
 */
package com.ixronor.maxxanprivilegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Adapter.NewsFeedAdapter;
import com.ixronor.maxxanprivilegeapp.Controller.BackendTask;
import com.ixronor.maxxanprivilegeapp.Data.DataNewsFeed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: the news feed, and a way to each part of the app.
 */
public class MainActivity extends AppCompatActivity {

    private RecyclerView newsList;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TextView navTitle = (TextView) findViewById(R.id.toolbar_title);
        navTitle.setText("HOME");

        session = new UserSessionManager(getApplicationContext());
        // Looked up before the request starts, so loadIntoPage can fill it when the reply arrives.
        newsList = (RecyclerView) findViewById(R.id.news_list);

        new BackendTask(this) {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                loadIntoPage(answer);
            }
        }.execute("https://rewards.example/public/m_loadNewsFeed.php");
    }

    /**
     * Every key is read with getString, so a single entry missing a key throws and no list is
     * shown. BackendTask only prints the exception.
     */
    public void loadIntoPage(JSONObject obj) throws JSONException {
        JSONArray newsArr = obj.getJSONArray("news_arr");
        List<DataNewsFeed> news = new ArrayList<>();

        for (int i = 0; i < newsArr.length(); i++) {
            JSONObject data = newsArr.getJSONObject(i);
            DataNewsFeed item = new DataNewsFeed();
            item.newsID = data.getString("news_id");
            item.newsTitle = data.getString("title");
            item.newsContent = data.getString("content");
            item.newsCreatedAt = data.getString("created_at");
            item.newsSender = data.getString("sender");
            // The images value is stored as the raw string from the reply.
            item.newsImageURL = data.getString("images");
            news.add(item);
        }

        // A new adapter is built for each reply. An empty news_arr gives an empty list.
        newsList.setAdapter(new NewsFeedAdapter(this, news));
        newsList.setLayoutManager(new LinearLayoutManager(this));
    }

    //Called by the buttons of the layout
    public void openScreen(View view) {
        // Any view id without a case here does nothing.
        switch (view.getId()) {
            case R.id.btn_properties: startActivity(new Intent(this, PropertyList.class)); break;
            case R.id.btn_agent: startActivity(new Intent(this, AgentActivity.class)); break;
            case R.id.btn_renovation: startActivity(new Intent(this, RenovationCategoryActivity.class)); break;
            case R.id.btn_rewards: startActivity(new Intent(this, MaxxanRewardsActivity.class)); break;
            case R.id.btn_points: startActivity(new Intent(this, PointsHistoryActivity.class)); break;
            case R.id.btn_projects: startActivity(new Intent(this, ProjectListActivity.class)); break;
            case R.id.btn_logout:
                // finish closes the home screen once the session manager's logout has run.
                session.logoutUser();
                finish();
                break;
        }
    }
}
