package gateway.gateway_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import gateway.gateway_app.model.m_region;
import gateway.gateway_app.model.m_wifi;
import gateway.gateway_app.presenter.p_startupActivity;
import gateway.gateway_app.presenter.p_wifiManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        clear(p_wifiManager.class, "singletonInstatnce");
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
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher's intent, read from the manifest. */
    protected Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The next screen the activity started, which must be the given one. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no activity started", next);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on, with what falls due in that time. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
