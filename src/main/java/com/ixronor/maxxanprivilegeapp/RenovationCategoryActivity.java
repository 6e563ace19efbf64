/*
 * Shows a grid of sixteen renovation service cards and turns a tap on any of them into a launch of
 * RenovationListActivity, carrying a category slug in the "CATEGORY" extra. onCreate inflates the
 * layout, installs the toolbar, looks up each card by id and registers the activity itself as
 * their shared click listener. Every tap therefore arrives in onClick, which maps the tapped
 * view's id to its slug. The toolbar's home item goes to MainActivity instead.
 */
package com.ixronor.maxxanprivilegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class RenovationCategoryActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * One field per card. Each is found by id in onCreate and used only there to attach the shared
     * listener, so onClick identifies the card by view id rather than by these references.
     */
    private CardView plumber_card, air_cond_card, heater_card, electrical_card, security_card, cabinet_card, auto_gate_card, carpet_card,
                    interior_card, renovation_card, tiling_card, wallpaper_card, window_card, furniture_card, tinted_card, painting_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renovation_category);

        Toolbar tb = findViewById(R.id.toolbar);
        // Making the toolbar the support action bar is what routes its home item through
        // onOptionsItemSelected below.
        setSupportActionBar(tb);

        final TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("RENOVATION LIST");

        plumber_card = (CardView) findViewById(R.id.nav_plumber);
        air_cond_card = (CardView) findViewById(R.id.nav_air_cond);
        heater_card = (CardView) findViewById(R.id.nav_heater);
        electrical_card = (CardView) findViewById(R.id.nav_electrical);
        security_card = (CardView) findViewById(R.id.nav_security);
        cabinet_card = (CardView) findViewById(R.id.nav_cabinet);
        auto_gate_card = (CardView) findViewById(R.id.nav_auto_gate);
        carpet_card = (CardView) findViewById(R.id.nav_carpet);

        interior_card = (CardView) findViewById(R.id.nav_interior_design);
        renovation_card = (CardView) findViewById(R.id.nav_renovation_contractor);
        tiling_card = (CardView) findViewById(R.id.nav_tiling_contractor);
        wallpaper_card = (CardView) findViewById(R.id.nav_wallpaper);
        window_card = (CardView) findViewById(R.id.nav_window);
        furniture_card = (CardView) findViewById(R.id.nav_furniture);
        tinted_card = (CardView) findViewById(R.id.nav_tinted_svc);
        painting_card = (CardView) findViewById(R.id.nav_painting_svc);

        // Every card shares this activity as its listener, so a new card needs a line here as well
        // as a case in onClick. A card without a listener never reacts to taps.
        plumber_card.setOnClickListener(this);
        air_cond_card.setOnClickListener(this);
        heater_card.setOnClickListener(this);
        electrical_card.setOnClickListener(this);
        security_card.setOnClickListener(this);
        cabinet_card.setOnClickListener(this);
        auto_gate_card.setOnClickListener(this);
        carpet_card.setOnClickListener(this);

        interior_card.setOnClickListener(this);
        renovation_card.setOnClickListener(this);
        tiling_card.setOnClickListener(this);
        wallpaper_card.setOnClickListener(this);
        window_card.setOnClickListener(this);
        furniture_card.setOnClickListener(this);
        tinted_card.setOnClickListener(this);
        painting_card.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        String category=null;
        // Each case turns a layout id into the slug that the list screen sends to the web service.
        // For example, tapping nav_window yields "window-installation", not "window".
        switch (v.getId()) {
            case R.id.nav_plumber: category="plumber"; break;
            case R.id.nav_air_cond: category="air-cond"; break;
            case R.id.nav_heater: category="heater"; break;
            case R.id.nav_electrical: category="electrical"; break;
            case R.id.nav_security: category="security"; break;
            case R.id.nav_cabinet: category="cabinet"; break;
            case R.id.nav_auto_gate: category="auto-gate"; break;
            case R.id.nav_carpet: category="carpet"; break;

            case R.id.nav_interior_design: category="interior-design"; break;
            case R.id.nav_renovation_contractor: category="renovation-contractor"; break;
            case R.id.nav_tiling_contractor: category="tiling-contractor"; break;
            case R.id.nav_wallpaper: category="wallpaper"; break;
            case R.id.nav_window: category="window-installation"; break;
            case R.id.nav_furniture: category="furniture"; break;
            case R.id.nav_tinted_svc: category="tinted-service"; break;
            case R.id.nav_painting_svc: category="painting-service"; break;

            default:
                Toast.makeText(getApplicationContext(), "Coming soon", Toast.LENGTH_LONG).show();
                break;
        }

        Intent i = new Intent(this, RenovationListActivity.class);
        // The slug travels under the key "CATEGORY", which RenovationListActivity reads with
        // getStringExtra, so the two keys must stay identical.
        i.putExtra("CATEGORY", category);
        startActivity(i);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent in = new Intent(RenovationCategoryActivity.this, MainActivity.class);
                // CLEAR_TOP closes any activities above an existing MainActivity in the task and
                // brings it forward. finish() then removes this screen too, so pressing back in
                // MainActivity does not return here.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                finish();
                return true;
        }
        // Any other item falls back to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
