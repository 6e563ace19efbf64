/*
 * Checks the agent screen of a logged-in owner in three states: with no agent, with agents added
 * through the backend, and after adding one through the add-agent form. Each test logs in a fresh
 * email, so the agent list starts empty.
 */
package com.ixronor.maxxanprivilegeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The owner's agent, and adding an extra one. */
public class AgentTest extends AppTest {

    @Test
    public void agentScreenShowsNoAgentOrTheFirstOne() throws Exception {
        String email = newEmail();
        logIn(email);
        // A first screen is built with the backend unreachable and the test waits for its error
        // toast, so the offline path runs before the real one.
        offline(() -> Robolectric.buildActivity(AgentActivity.class).setup());
        AgentActivity none = Robolectric.buildActivity(AgentActivity.class).setup().get();
        waitFor(() -> visible(none, R.id.text_no_agent));

        // Two agents are added in order; the screen is expected to show only the first of them,
        // not the one added last.
        call(API + "m_addAgent.php", "email", email, "agentName", "Lim", "agentContact", "0121",
                "agentEmail", "lim@agency.example", "agentAgency", "Prime");
        call(API + "m_addAgent.php", "email", email, "agentName", "Second", "agentContact", "0122",
                "agentEmail", "second@agency.example", "agentAgency", "Prime");
        AgentActivity agent = Robolectric.buildActivity(AgentActivity.class).setup().get();
        waitForText(agent, R.id.agent_name, "Lim");
        assertEquals("0121", text(agent, R.id.agent_contact));
        // On this screen the agentProp_name view holds the agent's email.
        assertEquals("lim@agency.example", text(agent, R.id.agentProp_name));
    }

    @Test
    public void addExtraAgentFromTheAgentScreen() throws Exception {
        logIn(newEmail());
        AgentActivity agent = Robolectric.buildActivity(AgentActivity.class).setup().get();
        click(agent, R.id.btn_add_agent);
        assertEquals(AddAgentActivity.class.getName(), shadowOf(agent).getNextStartedActivity().getComponent().getClassName());

        AddAgentActivity add = Robolectric.buildActivity(AddAgentActivity.class).setup().get();
        type(add, R.id.editTextAgentName, "Wong");
        type(add, R.id.editTextAgentContact, "0133");
        // An email without an at sign must be refused locally, with no screen started.
        type(add, R.id.editTextAgentEmail, "wong-at-agency");
        click(add, R.id.buttonSubmit);
        assertEquals(add.getString(R.string.error_invalid_email),
                ((EditText) add.findViewById(R.id.editTextAgentEmail)).getError().toString());
        assertNull(shadowOf(add).getNextStartedActivity());

        type(add, R.id.editTextAgentEmail, "wong@agency.example");
        click(add, R.id.buttonSubmit);
        assertEquals(AgentActivity.class.getName(), waitForNext(add).getComponent().getClassName());
        // A new agent screen is built to see what the backend now returns for this owner.
        AgentActivity shown = Robolectric.buildActivity(AgentActivity.class).setup().get();
        waitForText(shown, R.id.agent_name, "Wong");
        assertEquals("wong@agency.example", text(shown, R.id.agentProp_name));
    }
}
