/*
 * Robolectric tests of the code scanner screen. They cover the camera permission request and the
 * settings route after a denial, the loader start with the serial cut from a scanned label, and
 * the wrong-code guide image with its timed reset. Each test launches the screen and fires
 * surfaceCreated on every callback registered with the preview's fake surface holder. Payloads are
 * then fed in through show, which hands each one to CameraSource as a Data Matrix barcode and runs
 * pending main-thread work.
 */
package gateway.gateway_app;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.Barcode;

import gateway.gateway_app.presenter.p_loaderActivity;
import gateway.gateway_app.presenter.p_scannerActivity;
import gateway.gateway_app.presenter.p_showscanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest extends AppTestBase {
    /** 19 characters, the serial at 19-29, one more: 31 in all. */
    private static final String LABEL = "0123456789ABCDEFGHI" + "12A34567890" + "Z";

    private static p_scannerActivity openCamera(p_scannerActivity scanner) {
        SurfaceView preview = scanner.findViewById(R.id.codePreview);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return scanner;
    }

    private static void show(String payload) {
        CameraSource.pointAt(Barcode.DATA_MATRIX, payload);
        idle();
    }

    /**
     * Returns the resource id that the guide image's drawable was created from, so tests can tell
     * the normal guide from the wrong-code one.
     */
    private static int guide(p_scannerActivity scanner) {
        return shadowOf(((ImageView) scanner.findViewById(R.id.qrGuide)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts live threads with java.util.Timer's default naming. This is used to check that
     * repeated bad codes do not leave a new timer thread behind each time.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void cameraPermissionIsAskedAndDenialLeadsToAppSettings() throws Exception {
        p_scannerActivity scanner = openCamera(launch(new Intent(app, p_scannerActivity.class)));
        assertArrayEquals(new String[] {CAMERA}, shadowOf(scanner).getLastRequestedPermission().requestedPermissions);
        // Drains any start already queued, so the null check below sees only what the scan caused.
        // Without the permission, a valid label starts nothing.
        shadowOf(scanner).getNextStartedActivity();
        show(LABEL);
        assertNull(shadowOf(scanner).getNextStartedActivity());

        // Empty permission and result arrays show no dialog. Only an explicit denial for request
        // code 100 brings up the access message, whose positive button opens the app details
        // settings.
        scanner.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        scanner.onRequestPermissionsResult(100, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog denied = latestDialog();
        assertEquals(app.getString(R.string.qr_access), message(denied));
        click(denied, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(scanner).getNextStartedActivity().getAction());
    }

    @Test
    public void aGatewayLabelOpensTheLoaderOnceWithItsSerial() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        p_scannerActivity scanner = openCamera(launch(new Intent(app, p_scannerActivity.class)));

        // The same label scanned twice still starts the loader only once. The serial passed on is
        // LABEL.substring(19, 30), i.e. "12A34567890", and the normal guide stays up.
        show(LABEL);
        show(LABEL);

        assertEquals("12A34567890", nextStarted(scanner, p_loaderActivity.class).getStringExtra("gatewaySerial"));
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertEquals(R.drawable.qr_guide, guide(scanner));

        // A swipe on the main layout opens the p_showscanActivity screen.
        swipe(scanner.findViewById(R.id.mainScannerConstraint), 500);
        nextStarted(scanner, p_showscanActivity.class);
    }

    @Test
    public void otherCodesShowTheWrongCodeGuideForAWhile() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        p_scannerActivity scanner = openCamera(launch(new Intent(app, p_scannerActivity.class)));

        // Baseline taken before the bad frames. Three wrong codes in a row must leave the Timer
        // thread count unchanged.
        long timers = timerThreads();
        for (int frame = 0; frame < 3; frame++) {
            // Dropping the first character moves the serial out of position, so this payload is
            // not accepted as a gateway label.
            show(LABEL.substring(1));
        }
        assertEquals("timer threads", timers, timerThreads());
        assertEquals(R.drawable.qr_wrong, guide(scanner));
        // Sleeping 3.5 seconds and then idling lets the reset run, after which the normal guide is
        // shown again.
        Thread.sleep(3500);
        idle();
        assertEquals(R.drawable.qr_guide, guide(scanner));

        // Replacing 12A with 123 keeps the label's length but it is still rejected, so length
        // alone does not make a label valid; nothing is started.
        show(LABEL.replace("12A", "123"));
        assertEquals(R.drawable.qr_wrong, guide(scanner));
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }
}
