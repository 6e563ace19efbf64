/*
 * Loads one project by the PROJECT_ID extra into the shared info layout: its name, size and price,
 * address, and first image. ImageTask fetches the image once the text is in place.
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
 * One project of the PROJECT_ID extra: name, size and price, address and first image.
 */
public class ProjectInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TextView navTitle = (TextView) findViewById(R.id.toolbar_title);
        navTitle.setText("PROJECT DETAILS");

        String projectID = getIntent().getStringExtra("PROJECT_ID");
        new BackendTask(this) {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                // Only the first object of project_info is used. An empty array throws, and the
                // page stays blank.
                loadIntoPage(answer.getJSONArray("project_info").getJSONObject(0));
            }
        }.execute("https://rewards.example/public/m_loadProjectInfo.php?id=" + projectID);
    }

    /**
     * Size and price share one line, separated by three spaces, each exactly as the backend sent
     * it.
     */
    public void loadIntoPage(JSONObject project) throws JSONException {
        ((TextView) findViewById(R.id.info_title)).setText(project.getString("project_name"));
        ((TextView) findViewById(R.id.info_detail)).setText("Size: " + project.getString("square_feet")
                + "   " + project.getString("price"));
        ((TextView) findViewById(R.id.info_text)).setText(project.getString("address"));

        // Only the first '|'-separated name is used, and its spaces become %20. For example, "site
        // plan.png|b.png" gives site%20plan.png.
        String image = project.getString("images").split("\\|")[0].replaceAll(" ", "%20");
        new BackendTask.ImageTask((ImageView) findViewById(R.id.info_image))
                .execute("https://rewards.example/public/admin-panel/images/project_img/" + image);
    }
}
