/*
 * Base class for the Robolectric tests. It starts Backend once per test class and gives helpers
 * that drive screens by view id, wait for asynchronous results, call the backend as a second HTTP
 * client and cut the backend off for one step. All waits go through waitFor, which idles the main
 * looper so that callbacks posted by background work run inside the test.
 */
package com.ixronor.maxxanprivilegeapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stub.Backend;

/** Starts the backend stand-in and gives the tests their ways to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String API = "https://api.example/public/";
    /**
     * Shared by all tests in the process and only ever incremented, so each newEmail call differs.
     */
    static int counter;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** A new email, so that tests don't share their backend data. */
    static String newEmail() {
        // If nanoTime returns 5000 twice, the counter still makes the addresses differ: user50000
        // and user50001.
        return "user" + System.nanoTime() + (counter++) + "@test.example";
    }

    static void logIn(String email) {
        new UserSessionManager(RuntimeEnvironment.getApplication()).createUserLoginSession("Tester", email);
    }

    static <T extends Activity> T open(Class<T> screen, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra(key, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every ten milliseconds. Each pass idles the main looper first, so posted callbacks
        // have run before the condition is checked.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Waits for the screen to start another one, and returns its intent. */
    /** The list of that id, once its adapter has shown rows. */
    static RecyclerView filledList(Activity screen, int id) throws Exception {
        RecyclerView list = screen.findViewById(id);
        // Waits for both an adapter and at least one bound child view, so getChildAt(0) is usable
        // on return.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    static Intent waitForNext(Activity activity) throws Exception {
        // The one-element array lets the lambda hand the intent out. getNextStartedActivity
        // removes the intent from the queue, so it must be kept when first seen.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void waitForText(Activity activity, int id, String text) throws Exception {
        waitFor(() -> text(activity, id).contains(text));
    }

    /** Runs the step with the backend out of reach, as when the network is down, until the app says so. */
    static void offline(Runnable step) throws Exception {
        String port = System.getProperty("https.proxyPort");
        // Binding port 0 takes a free port and the try closes it at once. https.proxyPort then
        // points at a port with nothing listening, so HTTPS requests going through that proxy
        // fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            step.run();
            // The step only counts as done once the app shows its unreachable-server toast.
            waitFor(() -> "Cannot reach the server".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The earlier proxy port is put back even if the step or the wait fails, so later
            // tests reach the backend.
            System.setProperty("https.proxyPort", port);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Presses the positive button of the latest dialog and idles the looper so the click's effects
     * run.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Calls the backend as a second client would: a GET, or a POST when fields are given. */
    static JSONObject call(String address, String... fields) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
        if (fields.length > 0) {
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                data.append(i == 0 ? "" : "&").append(fields[i]).append("=")
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            con.setDoOutput(true);
            try (OutputStream os = con.getOutputStream()) {
                os.write(data.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream is = con.getInputStream()) {
            String answer = new String(is.readAllBytes(), StandardCharsets.UTF_8);
            // A body that does not start with { becomes an empty object, so a later getBoolean or
            // getJSONArray on it throws.
            return new JSONObject(answer.startsWith("{") ? answer : "{}");
        }
    }

    /** Adds a property for the email, as the add-property form sends it, and returns its id. */
    static String addProperty(String email, String name, String price, String type) throws Exception {
        call(API + "m_addProperty.php", "pName", name, "pPrice", price, "pAgentName", "Ali",
                "pAgentContact", "0123", "pAgency", "Best Homes", "pPropertySize", "1000 sqft",
                "pHouseType", type, "pPropertyAddress", "1 Jalan Test", "pPropertyLongtitude", "101.7",
                "pPropertyLatitude", "3.1", "pPropertyType", "for_rent", "pEmail", email);
        // The new property's id is taken from the last dashboard entry, which assumes the backend
        // lists properties in the order they were added.
        org.json.JSONArray properties = dashboard(email);
        return properties.getJSONObject(properties.length() - 1).getString("prop_id");
    }

    static org.json.JSONArray dashboard(String email) throws Exception {
        return call(API + "m_loadDashboardInfo.php?email=" + email).getJSONArray("properties_arr");
    }

    static JSONObject propertyInfo(String propID) throws Exception {
        return call(API + "m_loadPropertiesInfo.php?id=" + propID);
    }
}
