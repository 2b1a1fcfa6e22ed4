/*
 * Checks how the Wi-Fi model stores credentials. The password reaches shared preferences only
 * encrypted and Base64-encoded, LoadCredentials reads it back decrypted, and ClearCredentials
 * removes every credential key. The second test recreates each screen in turn after credentials
 * were entered, and checks that none of them loses or alters the stored SSID, password or security
 * choice.
 */
package gateway.gateway_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import gateway.gateway_app.model.m_wifi;
import gateway.gateway_app.presenter.p_networkActivity;
import gateway.gateway_app.presenter.p_provisionActivity;
import gateway.gateway_app.presenter.p_regionActivity;
import gateway.gateway_app.presenter.p_scannerActivity;
import gateway.gateway_app.presenter.p_showscanActivity;
import gateway.gateway_app.presenter.p_startupActivity;
import gateway.gateway_app.presenter.p_testCredentialsActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CredentialsTest extends AppTestBase {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void passwordIsStoredEncryptedAndLoadedDecryptedUntilCleared() throws Exception {
        enterCredentials("HomeNet", "secret-pass");
        // Base64 decoding undoes only the text encoding; what remains must still not contain the
        // password.
        byte[] stored = Base64.decode(prefs().getString("credentialsEncrypted", ""), Base64.DEFAULT);
        // A fixed 16 bytes sit on top of the encrypted text: for secret-pass, 11 + 16 = 27 bytes.
        assertEquals("secret-pass".length() + 16, stored.length);
        assertFalse(new String(stored).contains("secret-pass"));

        m_wifi wifi = m_wifi.getInstance();
        assertTrue(wifi.LoadCredentials(app));
        assertEquals("HomeNet", wifi.GetSSID());
        assertEquals(GblDef.WPA2_SEC_ID, wifi.GetSecurityType());
        assertEquals("secret-pass", wifi.GetPassword());

        wifi.SetPassword("other-pass");
        assertEquals("other-pass", wifi.GetPassword());
        // Read by reflection; its Base64 text must decode to 32 bytes.
        Field aesKey = m_wifi.class.getDeclaredField("m_key");
        aesKey.setAccessible(true);
        assertEquals("random bytes in the key", 32, Base64.decode((String) aesKey.get(wifi), Base64.DEFAULT).length);
        wifi.SetSSID("OtherNet");
        // Saved through getInstance, which must return the same object whose SSID was just
        // changed.
        m_wifi.getInstance().SaveCredentials(app);
        assertEquals("OtherNet", prefs().getString("credentials", null));

        wifi.SaveSSID(app);
        // SaveSSID writes its key first, so clearing is checked against that key too. The loop
        // then fails on any remaining key that starts with credentials.
        wifi.ClearCredentials(app);
        for (String key : prefs().getAll().keySet()) {
            assertFalse(key, key.startsWith("credentials"));
        }
        wifi.LoadCredentials(app);
        // After clearing, loading yields an empty SSID instead of the earlier one.
        assertEquals("", wifi.GetSSID());
    }

    @Test
    public void everyScreenKeepsTheCredentialsWhenItIsRecreated() throws Exception {
        enterCredentials("HomeNet", "secret-pass");
        // The network and provision screens get the origin extras they are opened with elsewhere
        // in these tests.
        Intent[] screens = {
                new Intent(app, p_startupActivity.class),
                new Intent(app, p_regionActivity.class),
                new Intent(app, p_networkActivity.class).putExtra("whereICameFrom", "provisionActivity"),
                new Intent(app, p_testCredentialsActivity.class),
                new Intent(app, p_provisionActivity.class).putExtra("whereICameFrom", "aboveQ"),
                new Intent(app, p_showscanActivity.class),
                new Intent(app, p_scannerActivity.class),
        };
        for (Intent screen : screens) {
            // recreate takes the activity through destroy and a new create, as a configuration
            // change would.
            start(screen).recreate();

            String name = screen.getComponent().getShortClassName();
            assertEquals(name, "HomeNet", prefs().getString("credentials", null));
            m_wifi wifi = m_wifi.getInstance();
            // Loaded afresh for each screen, so a screen that rewrote the stored values while
            // being recreated is caught.
            wifi.LoadCredentials(app);
            assertEquals(name, "secret-pass", wifi.GetPassword());
            assertEquals(name, R.id.radio_WPA, wifi.GetSecurityTypeID());
        }
    }
}
