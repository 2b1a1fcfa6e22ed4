/*
 * Drives the final screen after a region and network were chosen. Complete opens the chosen
 * region's portal as a view intent, and Add asks about another gateway. Its three answers dismiss
 * the dialog, return to the network screen with credentials kept, or return there with credentials
 * cleared. The second test resets the singletons through freshProcess to show that the portal and
 * network come back from stored preferences, not from memory.
 */
package gateway.gateway_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import gateway.gateway_app.presenter.p_connectedActivity;
import gateway.gateway_app.presenter.p_networkActivity;
import gateway.gateway_app.presenter.p_regionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectedTest extends AppTestBase {

    @Test
    public void completeOpensThePortalOfTheChosenRegionAndAddOffersAnotherGateway() throws Exception {
        p_regionActivity region = launch(new Intent(app, p_regionActivity.class));
        // Runs what the region screen posted to the main looper before a name is searched for in
        // its spinner.
        idle();
        pickRegion(region, "France");
        region.findViewById(R.id.nextButton).performClick();
        nextStarted(region, p_networkActivity.class);
        enterCredentials("HomeNet", "secret-pass");

        // Launched directly, so the portal and network it uses can only come from what the earlier
        // screens saved.
        p_connectedActivity connected = launch(new Intent(app, p_connectedActivity.class));
        connected.findViewById(R.id.completeButton).performClick();
        Intent browser = shadowOf(connected).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The portal follows the France choice made on the region screen.
        assertEquals("https://portal-fr.service.example", browser.getDataString());

        connected.findViewById(R.id.addButton).performClick();
        AlertDialog add = latestDialog();
        assertEquals(app.getString(R.string.retry_Info), message(add));
        // Neutral closes the dialog and starts nothing, which the null check confirms.
        click(add, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(add.isShowing());
        assertNull(shadowOf(connected).getNextStartedActivity());

        connected.findViewById(R.id.addButton).performClick();
        // Positive keeps the credentials: the network screen started from here shows the saved
        // SSID and password filled in.
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        p_networkActivity kept = launch(nextStarted(connected, p_networkActivity.class));
        assertEquals("HomeNet", ((EditText) kept.findViewById(R.id.networkText)).getText().toString());
        assertEquals("secret-pass", ((EditText) kept.findViewById(R.id.passwordText)).getText().toString());

        connected.findViewById(R.id.addButton).performClick();
        // Negative tags the intent with addButtonNO. Launching that network screen is followed by
        // the check that the stored SSID key is gone.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        Intent cleared = nextStarted(connected, p_networkActivity.class);
        assertEquals("addButtonNO", cleared.getStringExtra("whereICameFrom"));
        launch(cleared);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("credentials"));
    }

    @Test
    public void afterTheAppRestartsTheSavedPortalAndNetworkAreStillUsed() throws Exception {
        p_regionActivity region = launch(new Intent(app, p_regionActivity.class));
        pickRegion(region, "France");
        region.findViewById(R.id.nextButton).performClick();
        enterCredentials("HomeNet", "secret-pass");
        // Clears the model and manager singletons as a new process would. What follows can then
        // only be read back from shared preferences, which this reset leaves alone.
        freshProcess();

        p_connectedActivity connected = launch(new Intent(app, p_connectedActivity.class));
        connected.findViewById(R.id.completeButton).performClick();
        assertEquals("https://portal-fr.service.example", shadowOf(connected).getNextStartedActivity().getDataString());
        connected.findViewById(R.id.addButton).performClick();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        p_networkActivity kept = launch(nextStarted(connected, p_networkActivity.class));
        assertEquals("HomeNet", ((EditText) kept.findViewById(R.id.networkText)).getText().toString());
    }
}
