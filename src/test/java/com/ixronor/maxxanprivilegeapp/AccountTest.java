/*
 * Drives the sign-up, login and home screens under Robolectric against the backend that AppTest
 * starts. It checks results both on screen and by calling the backend directly as a second client.
 * Each test that needs an account makes one with a fresh email through signUp, so tests never
 * depend on each other's accounts. Login state is read back from UserSessionManager, which is how
 * logout and remember-me are observed.
 */
package com.ixronor.maxxanprivilegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, login with remember-me, the home screen and its news feed. */
public class AccountTest extends AppTest {

    /**
     * Registers through the backend directly rather than through the form, with the birthdate in
     * the same compact year-month-day form the form produces. Returns the new email for the test
     * to log in with.
     */
    private static String signUp(String password) throws Exception {
        String email = newEmail();
        call(API + "m_signup.php", "name", "Aina", "email", email, "birthdate", "19900521",
                "referral", " ", "password", password);
        return email;
    }

    /**
     * Reads the logged-in email from the session; the tests expect null once logout has cleared
     * it.
     */
    private static String sessionEmail() {
        return new UserSessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get("email");
    }

    @Test
    public void signUpCreatesTheAccount() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().visible().get();
        String email = newEmail();
        type(signup, R.id.editTextName, "Aina");
        type(signup, R.id.editTextEmail, email);
        type(signup, R.id.editTextPassword, "secret1");
        type(signup, R.id.editTextPassword2, "secret1");

        EditText birthdate = signup.findViewById(R.id.editTextBirthdate);
        // A touch released at the field's right edge opens the date picker, which is then fetched
        // as the latest dialog.
        birthdate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, birthdate.getRight(), 5, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the field must read 05 for the
        // month.
        picker.updateDate(1990, 4, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog callback fills the field, so the test waits for it rather than reading it at
        // once.
        waitFor(() -> birthdate.length() > 0);
        assertEquals("19900505", birthdate.getText().toString());

        click(signup, R.id.btnSignup);
        // Sign-up goes through the backend asynchronously, so the next screen is waited for
        // instead of read straight away.
        assertEquals(LoginActivity.class.getName(), waitForNext(signup).getComponent().getClassName());
        assertEquals("Sign up successful", ShadowToast.getTextOfLatestToast());
        // Confirms through a second client that the stored password really logs in.
        assertTrue(call(API + "m_login.php", "email", email, "password", "secret1").getBoolean("success"));

        click(signup, R.id.btn_directtologin);
        assertEquals(LoginActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpChecksItsFieldsAndSendsNothingWrong() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        click(signup, R.id.btnSignup);
        EditText name = signup.findViewById(R.id.editTextName);
        EditText email = signup.findViewById(R.id.editTextEmail);
        EditText password = signup.findViewById(R.id.editTextPassword);
        EditText password2 = signup.findViewById(R.id.editTextPassword2);
        // An empty submit marks each required field locally, before any request is made.
        assertEquals(signup.getString(R.string.error_field_required), name.getError().toString());
        assertEquals(signup.getString(R.string.error_field_required), email.getError().toString());
        assertEquals(signup.getString(R.string.error_field_required), password.getError().toString());

        email.setText("no-at-sign");
        password.setText("abc");
        password2.setText("abd");
        click(signup, R.id.btnSignup);
        assertEquals(signup.getString(R.string.error_invalid_email), email.getError().toString());
        assertEquals(signup.getString(R.string.error_invalid_password), password.getError().toString());
        assertEquals(signup.getString(R.string.password_not_match), password2.getError().toString());
        // No next activity means the invalid form never got past validation.
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void signUpWithATakenEmailIsRefusedThenAnotherGoesThrough() throws Exception {
        String email = signUp("secret1");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.editTextName, "Other");
        type(signup, R.id.editTextEmail, email);
        type(signup, R.id.editTextBirthdate, "19800101");
        type(signup, R.id.editTextPassword, "other12");
        type(signup, R.id.editTextPassword2, "other12");
        click(signup, R.id.btnSignup);
        // The refusal comes back from the backend as a toast, so the test waits for its text.
        waitFor(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(signup).getNextStartedActivity());

        // Only the email changes on the same form; the other fields kept from before must now
        // pass.
        type(signup, R.id.editTextEmail, newEmail());
        click(signup, R.id.btnSignup);
        assertEquals(LoginActivity.class.getName(), waitForNext(signup).getComponent().getClassName());
    }

    @Test
    public void logInOpensHomeAndRememberMeRefillsTheFormAfterLogOut() throws Exception {
        String email = signUp("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, "secret1");
        ((CheckBox) login.findViewById(R.id.checkBoxRemember)).setChecked(true);
        click(login, R.id.btnLogin);
        assertEquals(MainActivity.class.getName(), waitForNext(login).getComponent().getClassName());
        assertEquals(email, sessionEmail());

        // A fresh home screen is built because the login only recorded the intent for it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(sessionEmail());

        // A new login screen must refill both fields and the checkbox from what remember-me saved,
        // even though the session itself was cleared.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(email, text(again, R.id.editTextEmail));
        assertEquals("secret1", text(again, R.id.editTextPassword));
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxRemember)).isChecked());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String email = signUp("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, "wrong12");
        click(login, R.id.btnLogin);
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(sessionEmail());

        // With the password empty the form fails locally, so the error comes without waiting.
        type(login, R.id.editTextPassword, "");
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.error_field_required),
                ((EditText) login.findViewById(R.id.editTextPassword)).getError().toString());
    }

    @Test
    public void homeReachesEveryScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index-matched with screens: the button at position i must start the screen at position
        // i.
        int[] buttons = {R.id.btn_properties, R.id.btn_agent, R.id.btn_renovation, R.id.btn_rewards,
                R.id.btn_points, R.id.btn_projects};
        Class<?>[] screens = {PropertyList.class, AgentActivity.class, RenovationCategoryActivity.class,
                MaxxanRewardsActivity.class, PointsHistoryActivity.class, ProjectListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void newsFeedOpensTheWholeNewsItem() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView news = filledList(home, R.id.news_list);
        assertEquals(3, news.getAdapter().getItemCount());

        // The second row is clicked, and its intent is then passed to NewsFeedActivity so the
        // item's extras reach it.
        news.getChildAt(1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsFeedActivity.class.getName(), next.getComponent().getClassName());

        NewsFeedActivity item = Robolectric.buildActivity(NewsFeedActivity.class, next).setup().get();
        waitForText(item, R.id.info_title, "Open house this Saturday");
        assertTrue(text(item, R.id.info_text).contains("Setia Alam"));
        ImageView image = item.findViewById(R.id.info_image);
        // The image may arrive separately from the text, so it has its own wait.
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }
}
