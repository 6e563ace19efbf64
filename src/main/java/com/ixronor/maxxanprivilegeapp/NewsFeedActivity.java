/*
 * Loads one news entry by the NEWS_ID extra into the shared info layout. ImageTask fetches the
 * image separately once the text is set.
 */
package com.ixronor.maxxanprivilegeapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Controller.BackendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news item of the NEWS_ID extra: title, sender and date, full text and first image.
 */
public class NewsFeedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TextView navTitle = (TextView) findViewById(R.id.toolbar_title);
        navTitle.setText("NEWS");

        String newsID = getIntent().getStringExtra("NEWS_ID");
        new BackendTask(this) {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                // Only the first object of news_info is used. An empty array throws, and the page
                // stays blank.
                loadIntoPage(answer.getJSONArray("news_info").getJSONObject(0));
            }
        }.execute("https://rewards.example/public/m_loadNewsInfo.php?id=" + newsID);
    }

    /**
     * created_at is shown as the backend sent it, with no reformatting.
     */
    public void loadIntoPage(JSONObject news) throws JSONException {
        ((TextView) findViewById(R.id.info_title)).setText(news.getString("title"));
        ((TextView) findViewById(R.id.info_detail)).setText("Created by " + news.getString("sender")
                + " at " + news.getString("created_at"));
        ((TextView) findViewById(R.id.info_text)).setText(news.getString("content"));

        // The first name before '|' is taken and its spaces are replaced by %20 so it can sit in a
        // URL path. For example, "my pic.jpg|b.jpg" gives my%20pic.jpg. Other characters are left
        // as they are.
        String image = news.getString("images").split("\\|")[0].replaceAll(" ", "%20");
        new BackendTask.ImageTask((ImageView) findViewById(R.id.info_image))
                .execute("https://rewards.example/public/admin-panel/images/news_feed/" + image);
    }
}
