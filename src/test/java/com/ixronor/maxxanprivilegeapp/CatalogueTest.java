/*
 * Checks the screens that show shared backend data: renovation firms by category, rewards and
 * redeeming them, the points history, and projects. Each expected value is either fixed by the
 * backend's data or fetched first from the backend with call, then compared with what the screen
 * shows. OWNER's points balance carries over between tests, so the redeem test compares balances
 * before and after rather than absolute values.
 */
package com.ixronor.maxxanprivilegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Renovation firms, rewards and points, and projects: what the backend holds for everyone. */
public class CatalogueTest extends AppTest {

    /**
     * A fixed account shared by every test here, so its points history grows with each redemption.
     */
    private static final String OWNER = "owner@example.com";

    private static int balance() throws Exception {
        return call(API + "m_loadPointsHistory.php?email=" + OWNER).getInt("balance");
    }

    @Test
    public void eachRenovationCardListsTheFirmsOfItsCategory() throws Exception {
        RenovationCategoryActivity categories = Robolectric.buildActivity(RenovationCategoryActivity.class).setup().get();
        // One card per renovation category, sixteen in all; each must start the firm list for the
        // category it passes.
        int[] cards = {R.id.nav_plumber, R.id.nav_air_cond, R.id.nav_heater, R.id.nav_electrical, R.id.nav_security,
                R.id.nav_cabinet, R.id.nav_auto_gate, R.id.nav_carpet, R.id.nav_interior_design,
                R.id.nav_renovation_contractor, R.id.nav_tiling_contractor, R.id.nav_wallpaper, R.id.nav_window,
                R.id.nav_furniture, R.id.nav_tinted_svc, R.id.nav_painting_svc};
        for (int card : cards) {
            click(categories, card);
            // getNextStartedActivity removes the intent, so each card's click is read once, and
            // its CATEGORY extra decides which firms are expected.
            Intent next = shadowOf(categories).getNextStartedActivity();
            String category = next.getStringExtra("CATEGORY");
            // The expected first firm is read from the backend directly, so the test does not
            // hard-code firm names.
            String firm = call("https://portal.example/public/m_loadRenovationList.php?category=" + category)
                    .getJSONArray("renovation_list").getJSONObject(0).getString("company_name");

            // Built from the click's intent so that the list screen receives the same category.
            RenovationListActivity firms = Robolectric.buildActivity(RenovationListActivity.class, next).setup().visible().get();
            View row = filledList(firms, R.id.renovation_list).getChildAt(0);
            assertEquals(firm, ((TextView) row.findViewById(R.id.company_name)).getText().toString());
        }
    }

    @Test
    public void rewardsListItemsWithImagesAndOpensOne() throws Exception {
        MaxxanRewardsActivity rewards = Robolectric.buildActivity(MaxxanRewardsActivity.class).setup().visible().get();
        RecyclerView list = filledList(rewards, R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The second of the three rewards is checked, and its redeem button must pass the item id
        // as a string.
        View row = list.getChildAt(1);
        assertEquals("Cordless vacuum cleaner", ((TextView) row.findViewById(R.id.item_name_tv)).getText().toString());
        ImageView image = row.findViewById(R.id.item_thumbnail_iv);
        waitFor(() -> image.getDrawable() != null);

        row.findViewById(R.id.redeem_btn).performClick();
        Intent next = shadowOf(rewards).getNextStartedActivity();
        assertEquals(ItemInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("ITEM_ID"));
    }

    @Test
    public void itemInfoShowsTheItemAndOpensTheRedeemForm() throws Exception {
        // ITEM_ID goes in as an extra, the same way the rewards list passes it.
        ItemInfoActivity item = open(ItemInfoActivity.class, "ITEM_ID", "3");
        waitForText(item, R.id.info_title, "Two-night resort stay");
        assertEquals("5000 points", text(item, R.id.info_detail));
        click(item, R.id.info_button);
        Intent next = shadowOf(item).getNextStartedActivity();
        assertEquals(RedeemItemFormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("ITEM_ID"));
    }

    @Test
    public void redeemTakesTheItemsPointsOrIsRefusedWhenTheBalanceIsShort() throws Exception {
        logIn(OWNER);
        // Read first so that the later checks measure a change, not a fixed balance.
        int before = balance();
        RedeemItemFormActivity form = open(RedeemItemFormActivity.class, "ITEM_ID", "1");
        click(form, R.id.buttonSubmit);
        // An empty submit stops at local validation, and the balance check below proves nothing
        // reached the backend.
        assertEquals(form.getString(R.string.error_field_required),
                ((EditText) form.findViewById(R.id.address)).getError().toString());
        assertEquals(before, balance());

        type(form, R.id.full_name, "Owner");
        type(form, R.id.contact_no, "0123456");
        type(form, R.id.address, "1 Jalan Satu");
        click(form, R.id.buttonSubmit);
        assertEquals(MaxxanRewardsActivity.class.getName(), waitForNext(form).getComponent().getClassName());
        assertEquals("Redemption successful", ShadowToast.getTextOfLatestToast());
        // Item 1 costs 300 points, so a successful redemption leaves the balance at before minus
        // 300.
        assertEquals(before - 300, balance());

        // Item 3 costs the 5000 points shown on its info screen, more than the balance is expected
        // to hold. So it is refused and the balance stays at before minus 300.
        RedeemItemFormActivity tooDear = open(RedeemItemFormActivity.class, "ITEM_ID", "3");
        type(tooDear, R.id.full_name, "Owner");
        type(tooDear, R.id.contact_no, "0123456");
        type(tooDear, R.id.address, "1 Jalan Satu");
        click(tooDear, R.id.buttonSubmit);
        waitFor(() -> "Not enough points".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(tooDear).getNextStartedActivity());
        assertEquals(before - 300, balance());
    }

    @Test
    public void pointsHistoryShowsEarnedAndSpentPoints() throws Exception {
        logIn(OWNER);
        // A redemption first makes sure the history holds at least one spent entry for the
        // last-row checks below.
        call(API + "m_redeemItem.php", "itemID", "2", "fullName", "Owner", "phoneNo", "0123",
                "address", "1 Jalan Satu", "email", OWNER);
        // Fetched after the redemption, so its count and balance match what the screen loads.
        JSONObject history = call(API + "m_loadPointsHistory.php?email=" + OWNER);
        PointsHistoryActivity points = Robolectric.buildActivity(PointsHistoryActivity.class).setup().visible().get();
        RecyclerView list = filledList(points, R.id.list);
        assertEquals(history.getJSONArray("points_arr").length(), list.getAdapter().getItemCount());
        assertEquals("POINTS: " + history.getInt("balance"), text(points, R.id.toolbar_title));

        // The first row is an earned entry, shown with a plus sign, in the earned colour and with
        // its expiry and month.
        View earned = list.getChildAt(0);
        TextView earnedPoints = earned.findViewById(R.id.points2);
        assertEquals("+500", earnedPoints.getText().toString());
        assertEquals(Color.parseColor("#5f9116"), earnedPoints.getCurrentTextColor());
        assertEquals("10/01/2027", ((TextView) earned.findViewById(R.id.exp_date)).getText().toString());
        assertEquals("Jan 25", ((TextView) earned.findViewById(R.id.date_month)).getText().toString());

        int last = list.getAdapter().getItemCount() - 1;
        // Rows are only bound once scrolled into view, so the last row's holder is waited for
        // after scrolling.
        list.scrollToPosition(last);
        waitFor(() -> list.findViewHolderForAdapterPosition(last) != null);
        View spent = list.findViewHolderForAdapterPosition(last).itemView;
        TextView spentPoints = spent.findViewById(R.id.points2);
        assertEquals("-800", spentPoints.getText().toString());
        assertEquals(Color.parseColor("#c2741a"), spentPoints.getCurrentTextColor());
        // Spent entries carry no expiry, so the expiry view is gone rather than empty.
        assertEquals(View.GONE, spent.findViewById(R.id.exp_date).getVisibility());
    }

    @Test
    public void projectsListOpensTheProjectsDetails() throws Exception {
        ProjectListActivity projects = Robolectric.buildActivity(ProjectListActivity.class).setup().visible().get();
        RecyclerView list = filledList(projects, R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        Intent next = shadowOf(projects).getNextStartedActivity();
        assertEquals(ProjectInfoActivity.class.getName(), next.getComponent().getClassName());

        ProjectInfoActivity project = Robolectric.buildActivity(ProjectInfoActivity.class, next).setup().get();
        waitForText(project, R.id.info_title, "Taman Bukit Damai Terrace");
        // The detail line joins size and price with the spacing the screen uses, for example 1650
        // and 620000.
        assertEquals("Size: 1650   620000", text(project, R.id.info_detail));
        ImageView image = project.findViewById(R.id.info_image);
        waitFor(() -> image.getDrawable() != null);
    }
}
