package gateway.gateway_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import gateway.gateway_app.model.m_region;
import gateway.gateway_app.model.m_wifi;
import gateway.gateway_app.presenter.p_networkActivity;
import gateway.gateway_app.presenter.p_provisionActivity;
import gateway.gateway_app.presenter.p_startupActivity;
import gateway.gateway_app.presenter.p_wifiManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Starts each test as a new process would: no singletons left from an earlier test. */
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Never the gateway's fixed address: a stand-in on this machine, where a test starts one.
        GblDef.DEVICE_IP = "127.0.0.1";
        clear(m_wifi.class, "m_wifiSingleton");
        clear(m_region.class, "m_regionSingleton");
        clear(p_wifiManager.class, "singletonInstance");
        Field permissions = p_startupActivity.class.getDeclaredField("m_arePermissionsOk");
        permissions.setAccessible(true);
        permissions.setBoolean(null, false);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts the activity that the intent names, as Android would. */
    protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        return AppTestBase.<T>start(intent).get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected <T extends Activity> T launch(Class<T> type, String extra, String value) throws ClassNotFoundException {
        return launch(new Intent(app, type).putExtra(extra, value));
    }

    /** The launcher's intent, read from the manifest. */
    protected Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The next screen the activity started, which must be the given one. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static String cameFrom(Activity from, Class<? extends Activity> expected) {
        return nextStarted(from, expected).getStringExtra("whereICameFrom");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on, with what falls due in that time. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static AlertDialog latestDialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Chooses the region by its name in the region screen's spinner. */
    protected static void pickRegion(Activity region, String name) {
        Spinner spinner = region.findViewById(R.id.regSpinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(name)) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    /** What the phone's Wi-Fi reports as the network it is on; null: none known. */
    protected void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
        }
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** As a user enters them on the network screen, reached from the region screen. */
    protected p_networkActivity enterCredentials(String ssid, String password) throws Exception {
        p_networkActivity network = launch(p_networkActivity.class, "whereICameFrom", "regionActivity");
        ((EditText) network.findViewById(R.id.networkText)).setText(ssid);
        ((EditText) network.findViewById(R.id.passwordText)).setText(password);
        network.findViewById(R.id.nextButton).performClick();
        assertEquals("aboveQ", cameFrom(network, p_provisionActivity.class));
        return network;
    }

    /** A horizontal fling over the view, as a finger makes it: positive dx to the right. */
    protected static void swipe(View view, float dx) {
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        float x = dx > 0 ? 100 : 600;
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int i = 1; i <= 3; i++) {
            listener.onTouch(view, MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, 400, 0));
        }
        listener.onTouch(view, MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x + dx, 400, 0));
    }
}
