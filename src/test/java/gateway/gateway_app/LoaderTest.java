/*
 * Runs the loader screen, which counts a percentage up on the main thread while a separate socket
 * thread sends the stored credentials to the gateway. GatewayDevice listens on the port the test
 * writes into GblDef.DEVICE_PORT and records what arrives, after which the app opens the connected
 * screen. With nothing listening, the loader ends back at provisioning tagged provisionNotDone. On
 * a non-gateway network no connection starts and the loader returns with connectionNULL, while a
 * destroyed loader must start nothing.
 */
package gateway.gateway_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import gateway.gateway_app.presenter.p_connectedActivity;
import gateway.gateway_app.presenter.p_loaderActivity;
import gateway.gateway_app.presenter.p_provisionActivity;
import gateway.standin.GatewayDevice;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest extends AppTestBase {
    /**
     * Used both as the joined SSID and as the gatewaySerial extra, so the phone appears to be on
     * this gateway's network.
     */
    private static final String SERIAL = "12a34567890";

    @Test
    public void sendsEnteredCredentialsToGatewayThenOpensConnectedScreen() throws Exception {
        // Port 0 lets the system choose a free port, read back with getPort. Try-with-resources
        // closes the device even when an assertion fails.
        try (GatewayDevice gateway = new GatewayDevice(0).startInBackground()) {
            GblDef.DEVICE_PORT = gateway.getPort();
            enterCredentials("HomeNet", "secret-pass");
            joinWifi(SERIAL);
            p_loaderActivity loader = launch(p_loaderActivity.class, "gatewaySerial", SERIAL);

            // A busy main thread: the tick due at 60 % comes 150 ms late, at 61 %.
            runCountdownTo(loader, 59);
            // 350 ms is the 200 ms until the 60% tick plus its 150 ms delay. The single idle then
            // runs that late tick, which must show 61%.
            ShadowSystemClock.advanceBy(Duration.ofMillis(350));
            idle();
            assertEquals("61%", ((TextView) loader.findViewById(R.id.percentage)).getText().toString());
            // The socket thread finishes before the check, so any network callback it registered
            // must already be released.
            socketThread(loader).join(30000);
            ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            assertTrue(shadowOf(network).getNetworkCallbacks().isEmpty());
            // Lets the rest of the countdown and any delayed screen start run before the results
            // are read.
            idleFor(11000);

            assertEquals(1, gateway.getReceived().size());
            // Exactly one message: the SSID, then the security type as 2 for the WPA choice
            // enterCredentials leaves set, then the password.
            assertArrayEquals(new String[] {"HomeNet", "2", "secret-pass"}, gateway.getReceived().get(0));
            nextStarted(loader, p_connectedActivity.class);
        }
    }

    @Test
    public void noGatewayListeningReturnsToProvisioning() throws Exception {
        // Opening and closing a server socket leaves a local port with nothing listening, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            GblDef.DEVICE_PORT = closed.getLocalPort();
        }
        enterCredentials("HomeNet", "secret-pass");
        joinWifi(SERIAL);
        p_loaderActivity loader = launch(p_loaderActivity.class, "gatewaySerial", SERIAL);

        runCountdownTo(loader, 60);
        Thread socket = socketThread(loader);
        // The thread must give up within 15 s instead of retrying for as long as the countdown
        // runs.
        socket.join(15000);
        assertFalse("the socket thread still retries", socket.isAlive());
        idleFor(9000);

        assertEquals("provisionNotDone", cameFrom(loader, p_provisionActivity.class));
    }

    @Test
    public void phoneOnAnotherNetworkStartsNoConnection() throws Exception {
        // A non-gateway SSID, so the loader starts no connection.
        joinWifi("HomeNet");
        p_loaderActivity loader = launch(p_loaderActivity.class, "gatewaySerial", SERIAL);
        // A second loader is destroyed at once. After 21 s, only the live one may have started
        // another screen.
        ActivityController<p_loaderActivity> closed = start(new Intent(app, p_loaderActivity.class).putExtra("gatewaySerial", SERIAL));
        closed.destroy();

        idleFor(21000);

        assertEquals("connectionNULL", cameFrom(loader, p_provisionActivity.class));
        assertNull("a destroyed loader went on", shadowOf(closed.get()).getNextStartedActivity());
    }

    private static Thread socketThread(p_loaderActivity loader) throws Exception {
        // Read by reflection so the test can join the loader's socket thread and check whether it
        // has ended.
        Field thread = p_loaderActivity.class.getDeclaredField("socketClientThread");
        thread.setAccessible(true);
        return (Thread) thread.get(loader);
    }

    /**
     * Moves the main clock on in 200 ms steps until the exact text appears; if it never does, the
     * loop does not end.
     */
    private static void runCountdownTo(p_loaderActivity loader, int percent) {
        TextView shown = loader.findViewById(R.id.percentage);
        while (!shown.getText().toString().equals(percent + "%")) {
            idleFor(200);
        }
    }
}
