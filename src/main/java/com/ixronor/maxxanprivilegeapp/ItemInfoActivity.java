/*
 * Loads one reward item by the ITEM_ID extra and fills the shared info layout with its name, price
 * in points, description and first image. The layout's button is shown and labelled only on this
 * screen, and it passes the same ID on to the redemption form.
 */
package com.ixronor.maxxanprivilegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Controller.BackendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reward item of the ITEM_ID extra, with a button to redeem it.
 */
public class ItemInfoActivity extends AppCompatActivity {

    /**
     * Kept as a field so the click listener can forward it after onCreate has returned.
     */
    private String itemID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TextView navTitle = (TextView) findViewById(R.id.toolbar_title);
        navTitle.setText("REWARD ITEM");

        itemID = getIntent().getStringExtra("ITEM_ID");
        new BackendTask(this) {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                // Only the first object of item_info is shown.
                loadIntoPage(answer.getJSONArray("item_info").getJSONObject(0));
            }
        }.execute("https://rewards.example/public/m_loadItemInfo.php?id=" + itemID);

        Button redeem = (Button) findViewById(R.id.info_button);
        redeem.setText("Redeem");
        redeem.setVisibility(View.VISIBLE);
        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ItemInfoActivity.this, RedeemItemFormActivity.class);
                in.putExtra("ITEM_ID", itemID);
                startActivity(in);
            }
        });
    }

    public void loadIntoPage(JSONObject item) throws JSONException {
        ((TextView) findViewById(R.id.info_title)).setText(item.getString("item_name"));
        ((TextView) findViewById(R.id.info_detail)).setText(item.getString("item_price") + " points");
        ((TextView) findViewById(R.id.info_text)).setText(item.getString("description"));

        // item_images holds file names separated by '|', and only the first is loaded. For
        // example, "a.jpg|b.jpg" gives a.jpg, and a value without '|' is used whole. The name is
        // appended to the image folder unchanged.
        String image = item.getString("item_images").split("\\|")[0];
        new BackendTask.ImageTask((ImageView) findViewById(R.id.info_image))
                .execute("https://rewards.example/public/admin-panel/images/redeem_item/" + image);
    }
}
