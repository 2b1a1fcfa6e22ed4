/*
 * Exercises the network screen, where the user enters the home Wi-Fi SSID, security type and
 * password. The joined SSID is offered unless it looks like a gateway or is missing. Length rules
 * mark fields with the error background and block Next, and open security disables the password.
 * The tests also cover the peek toggle and the path back from a failed credential test. Next
 * stores the SSID, the security constant and its radio id in plain preferences, and the password
 * only encrypted.
 */
package gateway.gateway_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import gateway.gateway_app.model.m_wifi;
import gateway.gateway_app.presenter.p_networkActivity;
import gateway.gateway_app.presenter.p_provisionActivity;
import gateway.gateway_app.presenter.p_regionActivity;
import gateway.gateway_app.presenter.p_testCredentialsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppTestBase {

    private p_networkActivity openNetwork() throws Exception {
        // Opened as from the region screen; a valid Next then goes to provisioning with origin
        // aboveQ.
        return launch(p_networkActivity.class, "whereICameFrom", "regionActivity");
    }

    private static EditText field(p_networkActivity network, int id) {
        return network.findViewById(id);
    }

    /**
     * Tells the error and normal states apart by the drawable resource the background was made
     * from.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void connectedSsidIsOfferedAndNextStoresEncryptedCredentials() throws Exception {
        joinWifi("HomeNet");
        p_networkActivity network = openNetwork();
        // The joined network's SSID is filled in before the user types anything.
        assertEquals("HomeNet", field(network, R.id.networkText).getText().toString());

        network.findViewById(R.id.networkInfoBtn).performClick();
        AlertDialog info = latestDialog();
        assertEquals(app.getString(R.string.network_popUpInfo), message(info));
        click(info, AlertDialog.BUTTON_POSITIVE);
        assertFalse(info.isShowing());

        field(network, R.id.passwordText).setText("secret-pass");
        network.findViewById(R.id.nextButton).performClick();
        assertEquals("aboveQ", cameFrom(network, p_provisionActivity.class));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("HomeNet", prefs.getString("credentials", null));
        assertEquals(GblDef.WPA2_SEC_ID, prefs.getInt("credentialsType", 0));
        // credentialsType holds the GblDef constant and credentialsTypeId the radio button's view
        // id; both are saved.
        assertEquals(R.id.radio_WPA, prefs.getInt("credentialsTypeId", 0));
        // The default is the password itself, so a missing key fails this check too.
        assertFalse(prefs.getString("credentialsEncrypted", "secret-pass").contains("secret-pass"));

        network.findViewById(R.id.previousButton).performClick();
        nextStarted(network, p_regionActivity.class);
    }

    @Test
    public void ssidAndWpa2PasswordMustBeWithinTheirLengths() throws Exception {
        p_networkActivity network = openNetwork();
        EditText ssid = field(network, R.id.networkText);
        EditText password = field(network, R.id.passwordText);
        // SSID, password, SSID accepted, password accepted
        Object[][] cases = {
                {"", "12345678", false, true},
                {"a", "12345678", true, true},
                {"x".repeat(32), "x".repeat(64), true, true},
                {"x".repeat(33), "12345678", false, true},
                {"HomeNet", "1234567", true, false},
                {"HomeNet", "x".repeat(65), true, false},
        };
        for (Object[] c : cases) {
            String name = c[0] + "/" + c[1];
            ssid.setText((String) c[0]);
            password.setText((String) c[1]);
            network.findViewById(R.id.nextButton).performClick();
            boolean ssidOk = (Boolean) c[2];
            boolean passwordOk = (Boolean) c[3];
            assertEquals(name, ssidOk ? R.drawable.text_box_normal : R.drawable.text_box_error, background(ssid));
            assertEquals(name, passwordOk ? R.drawable.text_box_normal : R.drawable.text_box_error, background(password));
            // Only an SSID over 32 characters also turns red; an empty one keeps black text with
            // the error background.
            assertEquals(name, ((String) c[0]).length() > 32 ? Color.RED : Color.BLACK, ssid.getCurrentTextColor());
            // Next starts provisioning only when both fields pass.
            assertEquals(name, ssidOk && passwordOk, shadowOf(network).getNextStartedActivity() != null);
        }
    }

    @Test
    public void openSecurityDisablesThePasswordAndNeedsOnlyTheSsid() throws Exception {
        p_networkActivity network = openNetwork();
        EditText password = field(network, R.id.passwordText);
        View peek = network.findViewById(R.id.peek);
        // Text typed before open security is chosen is cleared, not just hidden.
        password.setText("123");

        network.findViewById(R.id.radio_open).performClick();
        assertFalse(password.isEnabled());
        assertFalse(peek.isEnabled());
        assertEquals("", password.getText().toString());
        assertEquals(R.drawable.peek_disabled, background(peek));

        field(network, R.id.networkText).setText("CafeNet");
        network.findViewById(R.id.nextButton).performClick();
        // With open security, only the SSID has to pass.
        cameFrom(network, p_provisionActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(GblDef.OPEN_SEC_ID, prefs.getInt("credentialsType", 0));
        assertEquals(R.id.radio_open, prefs.getInt("credentialsTypeId", 0));

        network.findViewById(R.id.radio_WPA).performClick();
        assertTrue(password.isEnabled());
        assertEquals(R.drawable.peek_enabled, background(peek));
        // Back on WPA, the empty password fails the 8-character minimum, so Next starts nothing.
        network.findViewById(R.id.nextButton).performClick();
        assertNull(shadowOf(network).getNextStartedActivity());
    }

    @Test
    public void peekTogglesPasswordVisibility() throws Exception {
        p_networkActivity network = openNetwork();
        EditText password = field(network, R.id.passwordText);
        // Each click swaps the transformation: first plain text, then masked again.
        network.findViewById(R.id.peek).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        network.findViewById(R.id.peek).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void aGatewayNetworkOrNoneIsNotOffered() throws Exception {
        joinWifi("12a34567890");
        // A gateway-like SSID leaves the field empty, and so does having no SSID.
        assertEquals("", field(openNetwork(), R.id.networkText).getText().toString());
        joinWifi(null);
        assertEquals("", field(openNetwork(), R.id.networkText).getText().toString());
    }

    @Test
    public void failedCredentialTestReturnsToNetworkScreenWithWarning() throws Exception {
        enterCredentials("HomeNet", "secret-pass");
        // As Yes in the test offer keeps the SSID for the test.
        m_wifi.getInstance().SaveSSID(app);
        // The phone reports a network other than the saved HomeNet, and the test screen ends with
        // a failure.
        joinWifi("OtherNet");
        p_testCredentialsActivity test = launch(new Intent(app, p_testCredentialsActivity.class));
        // A second test screen, destroyed at once, must not go on to start anything.
        ActivityController<p_testCredentialsActivity> closed = start(new Intent(app, p_testCredentialsActivity.class));
        closed.destroy();

        // A busy main thread: the tick due at 2 % comes late, at 3 %.
        ShadowSystemClock.advanceBy(Duration.ofMillis(550));
        idle();

        // The failure returns to the network screen tagged testCredentialsActivity. That screen
        // fills the saved SSID back in and shows the wrong-credentials toast.
        Intent back = nextStarted(test, p_networkActivity.class);
        assertNull("a destroyed test went on", shadowOf(closed.get()).getNextStartedActivity());
        assertEquals("testCredentialsActivity", back.getStringExtra("whereICameFrom"));
        assertEquals("HomeNet", field(launch(back), R.id.networkText).getText().toString());
        assertEquals(app.getString(R.string.test_Wrong), ShadowToast.getTextOfLatestToast());
    }
}
