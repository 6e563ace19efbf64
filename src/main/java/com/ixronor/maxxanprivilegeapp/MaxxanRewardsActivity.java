/*
 * Lists the reward items from the rewards backend. onCreate starts the load. loadIntoPage maps
 * each entry of items_arr to an item object holding its ID, name, price and image names, then
 * hands the list to the adapter.
 */
package com.ixronor.maxxanprivilegeapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Adapter.MaxxanRewardsAdapter;
import com.ixronor.maxxanprivilegeapp.Controller.BackendTask;
import com.ixronor.maxxanprivilegeapp.Data.DataMaxxanRewards;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reward items that points can be redeemed for.
 */
public class MaxxanRewardsActivity extends AppCompatActivity {

    private RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TextView navTitle = (TextView) findViewById(R.id.toolbar_title);
        navTitle.setText("REWARDS");

        // Found before the request starts, so the reply can fill it.
        recyclerview = (RecyclerView) findViewById(R.id.list);
        new BackendTask(this) {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                loadIntoPage(answer);
            }
        }.execute("https://rewards.example/public/m_loadRewardItems.php");
    }

    public void loadIntoPage(JSONObject obj) throws JSONException {
        // items_arr must be present. Without it the whole reply is dropped once BackendTask prints
        // the JSONException.
        JSONArray itemArr = obj.getJSONArray("items_arr");
        List<DataMaxxanRewards> items = new ArrayList<>();

        for (int i = 0; i < itemArr.length(); i++) {
            JSONObject data = itemArr.getJSONObject(i);
            DataMaxxanRewards item = new DataMaxxanRewards();
            item.itemID = data.getString("item_id");
            item.itemName = data.getString("item_name");
            item.itemPrice = data.getString("item_price");
            // item_images keeps the whole '|'-separated string, not just the first name that the
            // item screen loads.
            item.itemImages = data.getString("item_images");
            items.add(item);
        }

        // The adapter is replaced on every reply. An empty array leaves an empty list.
        recyclerview.setAdapter(new MaxxanRewardsAdapter(this, items));
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
    }
}
