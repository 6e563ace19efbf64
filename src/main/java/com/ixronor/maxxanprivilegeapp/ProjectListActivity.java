/*
 * Shows the property projects. On creation it titles the toolbar and fetches the project list
 * through a BackendTask. When the answer arrives, its onAnswer callback hands the JSON to
 * loadIntoPage, which turns each entry into a DataProject and binds the list to the RecyclerView.
 * The recyclerview field is set in onCreate before the request starts, so loadIntoPage relies on
 * onCreate having run first.
 */
package com.ixronor.maxxanprivilegeapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Adapter.ProjectListAdapter;
import com.ixronor.maxxanprivilegeapp.Controller.BackendTask;
import com.ixronor.maxxanprivilegeapp.Data.DataProject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The property projects.
 */
public class ProjectListActivity extends AppCompatActivity {

    private RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TextView navTitle = (TextView) findViewById(R.id.toolbar_title);
        navTitle.setText("PROJECTS");

        recyclerview = (RecyclerView) findViewById(R.id.list);
        new BackendTask(this) {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                loadIntoPage(answer);
            }
        }.execute("https://rewards.example/public/m_loadProjectList.php");
    }

    /**
     * Expects a projects_arr array whose entries each carry all six string keys. getString throws
     * JSONException on any missing key, so one incomplete entry aborts the whole page and no
     * adapter is set. An empty array still sets an adapter, with no rows.
     */
    public void loadIntoPage(JSONObject obj) throws JSONException {
        JSONArray projectArr = obj.getJSONArray("projects_arr");
        List<DataProject> projects = new ArrayList<>();

        for (int i = 0; i < projectArr.length(); i++) {
            JSONObject data = projectArr.getJSONObject(i);
            DataProject project = new DataProject();
            project.projectID = data.getString("project_id");
            project.projectName = data.getString("project_name");
            project.projectAddress = data.getString("address");
            project.projectSqft = data.getString("square_feet");
            project.projectPrice = data.getString("price");
            project.projectImage = data.getString("images");
            projects.add(project);
        }

        recyclerview.setAdapter(new ProjectListAdapter(this, projects));
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
    }
}
