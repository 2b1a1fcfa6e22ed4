/*
 * Robolectric tests of the startup screen and of key handling across the flow's screens. They
 * cover the launcher start, the one-time location disclosure, and the chain of checks Next runs
 * before opening the region screen: location permission, then GPS through the location settings
 * check, then Wi-Fi. They also cover back on startup ending the process with status 0, and every
 * later flow screen consuming back and volume keys. The gate test keeps one startup screen and
 * changes permission, GPS and Wi-Fi state between presses of Next, reading each started intent in
 * turn.
 */
package gateway.gateway_app;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import gateway.gateway_app.model.m_region;
import gateway.gateway_app.presenter.p_connectedActivity;
import gateway.gateway_app.presenter.p_loaderActivity;
import gateway.gateway_app.presenter.p_networkActivity;
import gateway.gateway_app.presenter.p_provisionActivity;
import gateway.gateway_app.presenter.p_regionActivity;
import gateway.gateway_app.presenter.p_scannerActivity;
import gateway.gateway_app.presenter.p_showscanActivity;
import gateway.gateway_app.presenter.p_startupActivity;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTestBase {

    @Test
    public void launcherOpensStartupScreen() throws Exception {
        p_startupActivity startup = launch(launcherIntent());

        // Texts are compared against the string resources, so the test follows any edits to those
        // strings.
        assertEquals(app.getString(R.string.intro_Heading), ((TextView) startup.findViewById(R.id.heading)).getText().toString());
        assertEquals(app.getString(R.string.intro_Introduction), ((TextView) startup.findViewById(R.id.Introduction)).getText().toString());
        assertEquals(app.getString(R.string.priv_policy), ((TextView) startup.findViewById(R.id.privPol)).getText().toString());
        assertTrue(startup.findViewById(R.id.connection).isShown());
        assertTrue(startup.findViewById(R.id.nextButton).isShown());
    }

    @Test
    public void firstStartShowsLocationDisclosureWhoseOkRequestsPermissions() throws Exception {
        p_startupActivity first = launch(launcherIntent());
        AlertDialog disclosure = latestDialog();
        assertTrue(disclosure.isShowing());
        assertTrue(message(disclosure).contains("uses location data"));
        // The disclosure comes before any permission request; only its OK button asks for fine
        // location.
        assertNull(shadowOf(first).getLastRequestedPermission());

        click(disclosure, AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, shadowOf(first).getLastRequestedPermission().requestedPermissions);

        // On a second launch the latest dialog is still the first one, so no new disclosure
        // appears, yet the new screen requests the permission directly.
        p_startupActivity later = launch(launcherIntent());
        assertTrue(latestDialog() == disclosure);
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, shadowOf(later).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void nextPassesPermissionLocationAndWifiGatesToRegion() throws Exception {
        // Marks the first start as done so no disclosure dialog stands in front of Next.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IS_FIRST_TIME", false).apply();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

        // No permission: asked for; denied: the app's details page in settings.
        p_startupActivity startup = launch(launcherIntent());
        ShadowActivity shadow = shadowOf(startup);
        shadow.getLastRequestedPermission();
        startup.findViewById(R.id.nextButton).performClick();
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, shadow.getLastRequestedPermission().requestedPermissions);
        // A denial for request code 1 sends the user to the app's own details page, addressed by a
        // package: URI.
        startup.onRequestPermissionsResult(1, new String[] {ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_DENIED});
        Intent details = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:gateway.gateway_app", details.getDataString());

        // Granted, GPS off: the location settings resolution, for REQUEST_LOCATION.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Two presses followed by idling, which runs the settings check's posted completion, yield
        // two starts of the location source settings screen. One is for result with request code
        // 199; the other is a plain start.
        startup.findViewById(R.id.nextButton).performClick();
        startup.findViewById(R.id.nextButton).performClick();
        idle();
        ShadowActivity.IntentForResult resolution = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.intent.getAction());
        assertEquals(199, resolution.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadow.getNextStartedActivity().getAction());

        // GPS on, Wi-Fi off: a prompt whose Enable opens the Wi-Fi panel.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on and Wi-Fi off, the prompt's positive button opens the Wi-Fi settings panel.
        wifi.setWifiEnabled(false);
        startup.findViewById(R.id.nextButton).performClick();
        AlertDialog prompt = latestDialog();
        assertEquals(app.getString(R.string.request_wifi), message(prompt));
        click(prompt, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.Panel.ACTION_WIFI, shadow.getNextStartedActivity().getAction());

        // Once permission, GPS and Wi-Fi all pass, Next opens the region screen.
        wifi.setWifiEnabled(true);
        startup.findViewById(R.id.nextButton).performClick();
        nextStarted(startup, p_regionActivity.class);
    }

    @Test
    public void backOnStartupClosesTheApp() throws Exception {
        p_startupActivity startup = launch(launcherIntent());
        // A temporary security manager intercepts System.exit. checkPermission allows everything
        // else, while checkExit records the status and throws. The exception unwinds out of
        // onKeyDown instead of ending the JVM.
        SecurityManager previous = System.getSecurityManager();
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            startup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException expected) {
            // System.exit, stopped here so the test run goes on.
        } finally {
            // Restoring the earlier manager leaves later tests in the run with normal exit
            // behaviour.
            System.setSecurityManager(previous);
        }
        assertEquals(0, exitStatus[0]);
        // Besides exiting with status 0, the screen is marked as finishing.
        assertTrue(startup.isFinishing());
    }

    @Test
    public void flowScreensConsumeHardwareKeys() throws Exception {
        m_region.GetInstance().SaveURL(app, "https://portal.service.example");
        // Each screen is launched with the extras its position in the flow implies: an origin for
        // the network and provision screens, and a serial for the loader.
        android.app.Activity[] screens = {
                launch(new Intent(app, p_regionActivity.class)),
                launch(p_networkActivity.class, "whereICameFrom", "regionActivity"),
                launch(p_provisionActivity.class, "whereICameFrom", "aboveQ"),
                launch(new Intent(app, p_showscanActivity.class)),
                launch(new Intent(app, p_scannerActivity.class)),
                launch(p_loaderActivity.class, "gatewaySerial", "12a34567890"),
                launch(new Intent(app, p_connectedActivity.class)),
        };
        for (android.app.Activity screen : screens) {
            for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_VOLUME_UP}) {
                // A key down must be reported as handled. The matching key up is sent to complete
                // each press, and afterwards the screen must not be finishing.
                assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            }
            assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
