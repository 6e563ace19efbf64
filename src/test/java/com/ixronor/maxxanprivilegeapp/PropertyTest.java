/*
 * Checks the owner's property screens end to end: the list and its map markers, adding, viewing,
 * editing and deleting a property, and adding and deleting its tenants. Properties and tenants are
 * set up through the backend with addProperty and addTenant, which return the new ids. Results are
 * checked both on screen and by reading the backend's property info again. Each test uses a fresh
 * email, so one test's properties never show in another's list, and screens that take a property
 * read its id from the PROPERTY_ID extra, which assertStarted also checks on outgoing intents.
 */
package com.ixronor.maxxanprivilegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The property owner's properties and their tenants, on the backend stand-in. */
public class PropertyTest extends AppTest {

    /**
     * Collects the marker options that the screen's map fragment reports in its getMapAsync
     * callback. The tests rely on that callback having run by the time the list is returned.
     */
    private static List<MarkerOptions> markers(Activity screen) {
        SupportMapFragment map = (SupportMapFragment) ((android.support.v4.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.map);
        List<MarkerOptions> markers = new ArrayList<>();
        map.getMapAsync(googleMap -> markers.addAll(googleMap.getMarkers()));
        return markers;
    }

    private static void assertStarted(Class<?> screen, String propID, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(propID, intent.getStringExtra("PROPERTY_ID"));
    }

    /**
     * Adds a tenant through the backend and takes the id of the last entry in tenants_info,
     * assuming new tenants come last.
     */
    private static String addTenant(String propID, String name) throws Exception {
        call(API + "m_addTenant.php", "propID", propID, "tenantName", name, "tenantContact", "0199",
                "rentPrice", "1500", "contractDate", "2027-1-31");
        JSONArray tenants = propertyInfo(propID).getJSONArray("tenants_info");
        return tenants.getJSONObject(tenants.length() - 1).getString("tenant_id");
    }

    /**
     * Waits until the name view contains the given text; names are expected in upper case, as the
     * tests pass them.
     */
    private static PropertyInfoActivity openDetails(String propID, String name) throws Exception {
        Intent intent = new Intent().putExtra("PROPERTY_ID", propID);
        PropertyInfoActivity details = Robolectric.buildActivity(PropertyInfoActivity.class, intent).setup().visible().get();
        waitForText(details, R.id.propertyName, name);
        return details;
    }

    private static int listedTenants(String propID) throws Exception {
        // An empty name matches at once, since every string contains the empty string, so the wait
        // that counts is the one for the adapter below.
        RecyclerView tenants = openDetails(propID, "").findViewById(R.id.tenant_list);
        waitFor(() -> tenants.getAdapter() != null);
        return tenants.getAdapter().getItemCount();
    }

    @Test
    public void propertyListShowsEachPropertyWithItsMarker() throws Exception {
        String email = newEmail();
        logIn(email);
        // The first list is built with the backend unreachable, so the offline toast path runs
        // before the real load.
        offline(() -> Robolectric.buildActivity(PropertyList.class).setup());
        PropertyList empty = Robolectric.buildActivity(PropertyList.class).setup().get();
        // A fresh email has no properties, so the no-property text must show.
        waitFor(() -> visible(empty, R.id.no_prop_text));

        addProperty(email, "Villa", "1234", "Bungalow");
        String second = addProperty(email, "Sky Flat", "350000", "Condominium");
        PropertyList list = Robolectric.buildActivity(PropertyList.class).setup().visible().get();
        ListView rows = list.findViewById(R.id.property_list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        // The stored price 1234 is shown with a currency prefix and a thousands separator.
        assertEquals("RM 1,234", ((TextView) first.findViewById(R.id.propertyPrice)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.propertyImage)).getDrawable());
        // One marker per listed property.
        assertEquals(2, markers(list).size());

        // Clicking position 1 must open the details of the second property added, passing its id.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertStarted(PropertyInfoActivity.class, second, shadowOf(list).getNextStartedActivity());
        click(list, R.id.fab);
        assertEquals(AddPropertyActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addPropertyChecksTheFormThenStoresItForTheSession() throws Exception {
        String email = newEmail();
        logIn(email);
        AddPropertyActivity add = Robolectric.buildActivity(AddPropertyActivity.class).setup().get();
        type(add, R.id.txt_property_name, "Green Terrace");
        type(add, R.id.txt_purchase_price, "480000");
        click(add, R.id.btn_save);
        // Validation checks the address before the property type, so this toast comes first
        // although neither is set.
        assertEquals("Please Select Property Address", ShadowToast.getTextOfLatestToast());

        click(add, R.id.btn_pick_place);
        Intent picker = shadowOf(add).getNextStartedActivity();
        // The place picker's result is faked with the extras the screen reads: address, latitude
        // and longitude.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("address", "8 Jalan Damai").putExtra("latitude", 3.05).putExtra("longitude", 101.45));
        assertEquals("8 Jalan Damai", text(add, R.id.tvPlace));
        assertEquals("3.05", text(add, R.id.tvLat));
        click(add, R.id.btn_save);
        assertEquals("Please Select Property Type", ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the backend.
        assertEquals(0, dashboard(email).length());

        click(add, R.id.rbForRent);
        // Saving while offline must not leave the form; the same form then saves once the backend
        // is back.
        offline(() -> click(add, R.id.btn_save));
        assertNull(shadowOf(add).getNextStartedActivity());
        click(add, R.id.btn_save);
        assertEquals(PropertyList.class.getName(), waitForNext(add).getComponent().getClassName());
        // The longitude from the picker result is what the backend stored.
        assertEquals("101.45", dashboard(email).getJSONObject(0).getString("longitude"));
        PropertyList list = Robolectric.buildActivity(PropertyList.class).setup().get();
        ListView rows = list.findViewById(R.id.property_list);
        waitFor(() -> rows.getAdapter() != null);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Green Terrace", ((TextView) row.findViewById(R.id.propertyName)).getText().toString());
    }

    @Test
    public void detailsShowThePropertyItsTenantsAndMarker() throws Exception {
        String propID = addProperty(newEmail(), "Villa", "1234567", "Terrace");
        addTenant(propID, "Tan Mei Ling");
        // Building the details once while offline checks its error toast before the real load.
        offline(() -> Robolectric.buildActivity(PropertyInfoActivity.class, new Intent().putExtra("PROPERTY_ID", propID)).setup());
        // The details screen shows the name in upper case, so the test waits for VILLA.
        PropertyInfoActivity details = openDetails(propID, "VILLA");
        // 1234567 is shown as RM 1,234,567.
        assertEquals("RM 1,234,567", text(details, R.id.price));
        assertEquals("1 Jalan Test", text(details, R.id.address));
        assertEquals("Terrace", text(details, R.id.type));
        assertEquals("Best Homes", text(details, R.id.agent_agency));
        RecyclerView tenants = details.findViewById(R.id.tenant_list);
        assertEquals(1, tenants.getAdapter().getItemCount());
        assertEquals(1, markers(details).size());
        // The marker sits at the latitude addProperty sends, 3.1.
        assertEquals(3.1, markers(details).get(0).getPosition().latitude, 1e-9);

        click(details, R.id.btn_add_tenant);
        assertStarted(AddRentalActivity.class, propID, shadowOf(details).getNextStartedActivity());
        // Edit is reached through the options menu rather than a button.
        shadowOf(details).clickMenuItem(R.id.edit_property_menu);
        assertStarted(EditPropertyActivity.class, propID, shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void editPropertyChangesItAndTheDetailsShowIt() throws Exception {
        String propID = addProperty(newEmail(), "Villa", "900000", "Bungalow");
        Intent intent = new Intent().putExtra("PROPERTY_ID", propID);
        EditPropertyActivity edit = Robolectric.buildActivity(EditPropertyActivity.class, intent).setup().get();
        waitForText(edit, R.id.txt_property_name, "Villa");
        assertEquals("1 Jalan Test", text(edit, R.id.tvPlace));
        // The spinner starts on the property's stored type.
        assertEquals("Bungalow", ((android.widget.Spinner) edit.findViewById(R.id.property_type_spinner)).getSelectedItem());

        type(edit, R.id.txt_property_name, "Villa Damai");
        type(edit, R.id.txt_bedrooms, "4");
        // Clearing the price must block the save with a required-field error.
        type(edit, R.id.txt_purchase_price, "");
        click(edit, R.id.btn_save);
        assertEquals(edit.getString(R.string.error_field_required),
                ((EditText) edit.findViewById(R.id.txt_purchase_price)).getError().toString());

        type(edit, R.id.txt_purchase_price, "950000");
        click(edit, R.id.btn_save);
        assertStarted(PropertyInfoActivity.class, propID, waitForNext(edit));
        PropertyInfoActivity details = openDetails(propID, "VILLA DAMAI");
        // The saved bedroom count and price come back through the details screen, with the price
        // formatted as RM 950,000.
        assertEquals("4", text(details, R.id.bedrooms));
        assertEquals("RM 950,000", text(details, R.id.price));
    }

    @Test
    public void deletePropertyAfterConfirming() throws Exception {
        String email = newEmail();
        String propID = addProperty(email, "Old House", "100000", "House");
        PropertyInfoActivity details = openDetails(propID, "OLD HOUSE");
        click(details, R.id.btn_delete_prop);
        // Delete only goes ahead after the confirmation dialog's positive button is pressed.
        confirm();
        assertEquals(PropertyList.class.getName(), waitForNext(details).getComponent().getClassName());
        // addProperty does not log in, so the session is set before loading the list for that
        // email.
        logIn(email);
        PropertyList list = Robolectric.buildActivity(PropertyList.class).setup().get();
        waitFor(() -> visible(list, R.id.no_prop_text));
    }

    @Test
    public void addTenantChecksTheFormThenAddsItToTheProperty() throws Exception {
        String propID = addProperty(newEmail(), "Villa", "500000", "Bungalow");
        Intent intent = new Intent().putExtra("PROPERTY_ID", propID);
        AddRentalActivity rental = Robolectric.buildActivity(AddRentalActivity.class, intent).setup().get();
        click(rental, R.id.buttonSubmit);
        assertEquals(rental.getString(R.string.error_field_required),
                ((EditText) rental.findViewById(R.id.tenant_name)).getError().toString());
        // The empty submit sent no tenant to the backend.
        assertEquals(0, listedTenants(propID));

        type(rental, R.id.tenant_name, "Raj Kumar");
        type(rental, R.id.tenant_contact, "0112233");
        type(rental, R.id.rent_permonth, "1800");
        click(rental, R.id.date_picker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 appears as 6 in the field, without zero
        // padding.
        picker.updateDate(2027, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(rental, R.id.date_picker, "2027-6-30");
        click(rental, R.id.buttonSubmit);
        assertStarted(PropertyInfoActivity.class, propID, waitForNext(rental));

        JSONObject tenant = propertyInfo(propID).getJSONArray("tenants_info").getJSONObject(0);
        assertEquals("Raj Kumar", tenant.getString("tenant_name"));
        // The contract date is stored in the same unpadded form the field shows.
        assertEquals("2027-6-30", tenant.getString("contract_date"));
        assertEquals(1, listedTenants(propID));
    }

    @Test
    public void deleteTenantFromTheDetailsAfterConfirming() throws Exception {
        String propID = addProperty(newEmail(), "Villa", "500000", "Bungalow");
        addTenant(propID, "Staying");
        addTenant(propID, "Leaving");
        PropertyInfoActivity details = openDetails(propID, "VILLA");
        RecyclerView tenants = details.findViewById(R.id.tenant_list);
        // Both tenant rows must be bound before the second one is clicked.
        waitFor(() -> tenants.getChildCount() == 2);
        // The second row is the tenant added last, so that one is deleted.
        tenants.getChildAt(1).findViewById(R.id.del_tenant_link).performClick();
        confirm();
        // After deleting, the details screen is started again for the same property.
        assertStarted(PropertyInfoActivity.class, propID, waitForNext(details));

        JSONArray left = propertyInfo(propID).getJSONArray("tenants_info");
        assertEquals("Staying", left.getJSONObject(0).getString("tenant_name"));
        assertEquals(1, listedTenants(propID));
    }
}
