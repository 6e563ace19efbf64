package com.ixronor.maxxanprivilegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app as a person starts it: the manifest's launcher entry, with the backend stand-in running. */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheLoginScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().visible().get();
        assertNotNull(login.findViewById(R.id.btnLogin));
        assertNotNull(login.findViewById(R.id.btn_directtosignup));
    }
}
