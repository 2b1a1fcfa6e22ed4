/*
 * Checks that launching the app from its launcher intent starts the background service, and that
 * this service wipes the saved Wi-Fi credentials and the chosen region when the app's task is
 * removed. The test fills the stores through the model singletons and confirms they reached the
 * default shared preferences. It then calls onTaskRemoved directly on a service built from the
 * very intent the launch produced.
 */
package gateway.gateway_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import gateway.gateway_app.model.m_region;
import gateway.gateway_app.model.m_wifi;
import gateway.gateway_app.presenter.p_gatewayApp_service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanupServiceTest extends AppTestBase {

    @Test
    public void startupStartsServiceWhichClearsCredentialsWhenTaskIsRemoved() throws Exception {
        // The launcher intent is resolved from the manifest, so this also checks which activity
        // the manifest makes the entry point, since its start is followed by the service start.
        launch(launcherIntent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(p_gatewayApp_service.class.getName(), started.getComponent().getClassName());
        // Built from the intent the app sent rather than a new one, so onTaskRemoved receives that
        // same intent.
        p_gatewayApp_service service = Robolectric.buildService(p_gatewayApp_service.class, started).create().get();

        m_wifi wifi = m_wifi.getInstance();
        wifi.SetSSID("HomeNet");
        wifi.SetSecurityType(GblDef.WPA2_SEC_ID);
        wifi.setSecurityTypeID(R.id.radio_WPA);
        wifi.SetPassword("secret-pass");
        wifi.SaveCredentials(app);
        wifi.SaveSSID(app);
        m_region.GetInstance().SaveURL(app, "https://portal-de.service.example");
        m_region.GetInstance().SaveRegion(app, "Germany");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A baseline: without it, the absence checks after onTaskRemoved would pass even if
        // nothing had been saved.
        assertTrue(prefs.contains("credentials") && prefs.contains("savedRegion"));

        service.onTaskRemoved(started);

        // The list goes beyond the two keys checked above, including the after-test pair. Any key
        // left behind fails with its own name as the message.
        for (String key : new String[] {"credentialsEncrypted", "credentials", "credentialsType", "credentialsTypeId",
                "credentialsAfterTest", "credentialsEncryptedAfterTest", "savedRegion"}) {
            assertFalse(key, prefs.contains(key));
        }
    }
}
