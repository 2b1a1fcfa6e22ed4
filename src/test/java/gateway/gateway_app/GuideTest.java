/*
 * Covers the three-page provisioning guide: page one is the provision screen, page two the serial
 * screen, and page three an instructions dialog. The pages are reached by buttons or horizontal
 * swipes. The tests check which origins show the swipe overlay with the animation paused, what
 * each info button says, and where each page leads. They also check how a return from Wi-Fi
 * settings is judged by the SSID the phone then reports: a gateway-like SSID opens the loader with
 * it as the serial, and another network or none brings a warning dialog.
 */
package gateway.gateway_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import gateway.gateway_app.presenter.p_loaderActivity;
import gateway.gateway_app.presenter.p_networkActivity;
import gateway.gateway_app.presenter.p_provisionActivity;
import gateway.gateway_app.presenter.p_scannerActivity;
import gateway.gateway_app.presenter.p_showscanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class GuideTest extends AppTestBase {

    /**
     * The origin extra decides how page one starts, as the first two tests show.
     */
    private p_provisionActivity openProvision(String origin) throws Exception {
        return launch(p_provisionActivity.class, "whereICameFrom", origin);
    }

    /**
     * The animation is a GIF set as the animated view's background; whether it runs shows whether
     * the page is past its overlay.
     */
    private static boolean animating(p_provisionActivity provision) {
        return ((GifDrawable) provision.findViewById(R.id.animated).getBackground()).isRunning();
    }

    /** Page three's instructions: Copy puts the gateway password on the clipboard, opens Wi-Fi settings. */
    private void followInstructions(Activity page) {
        // Expects the instructions dialog to be showing on the given page. Copy starts Wi-Fi
        // settings for a result with request code 0, and the closing getNextStartedActivity drains
        // that same start from the plain queue. Later nextStarted checks therefore see only newer
        // intents.
        AlertDialog instructions = latestDialog();
        assertEquals(app.getString(R.string.important_info), shadowOf(instructions).getTitle().toString());
        assertTrue(message(instructions).contains(app.getString(R.string.step_two)));
        click(instructions, AlertDialog.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ShadowActivity.IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
        assertEquals(0, settings.requestCode);
        shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void provisioningPageOneGuidesToTheGatewayWifi() throws Exception {
        // Each of these origins opens page one behind the swipe overlay, with the animation
        // stopped.
        for (String origin : new String[] {"noTest", "aboveQ", "connectedSSIDMatches", "testPassed"}) {
            p_provisionActivity provision = openProvision(origin);
            assertEquals(origin, View.VISIBLE, provision.findViewById(R.id.swipeOverlay).getVisibility());
            assertFalse(origin, animating(provision));
        }
        // Only the latest toast is read; after the loop's launches it must be the verification
        // message.
        assertEquals(app.getString(R.string.test_Verif), ShadowToast.getTextOfLatestToast());

        p_provisionActivity provision = openProvision("aboveQ");
        View overlay = provision.findViewById(R.id.swipeOverlay);
        long now = SystemClock.uptimeMillis();
        // A single down event on the overlay is enough to hide it and start the animation; no
        // fling is needed.
        shadowOf(overlay).getOnTouchListener().onTouch(overlay, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertTrue(animating(provision));

        provision.findViewById(R.id.provisioningInfoBtn).performClick();
        assertEquals(app.getString(R.string.provisioning_popUpInfo), message(latestDialog()));

        provision.findViewById(R.id.pageTwoBtn).performClick();
        nextStarted(provision, p_showscanActivity.class);
        View page = provision.findViewById(R.id.mainProvisioningConstraint);
        // swipe(-500) runs from x 600 to 100, a 500-pixel move past the 100-pixel threshold, so
        // onSwipeLeft opens page two as its button does. swipe(500) then fires onSwipeRight, which
        // goes back to the network screen tagged provisionActivity.
        swipe(page, -500);
        nextStarted(provision, p_showscanActivity.class);
        swipe(page, 500);
        assertEquals("provisionActivity", cameFrom(provision, p_networkActivity.class));

        provision.findViewById(R.id.pageThreeBtn).performClick();
        followInstructions(provision);
    }

    @Test
    public void otherOriginsStartWithTheAnimationRunning() throws Exception {
        // incorrectNetwork is the origin the wrong-network dialog's neutral button returns with,
        // and it skips the overlay.
        p_provisionActivity provision = openProvision("incorrectNetwork");
        assertEquals(View.INVISIBLE, provision.findViewById(R.id.swipeOverlay).getVisibility());
        assertTrue(animating(provision));
    }

    @Test
    public void serialGuidePageTwoExplainsAndNavigates() throws Exception {
        p_showscanActivity showScan = launch(new Intent(app, p_showscanActivity.class));
        showScan.findViewById(R.id.serialInfoBtn).performClick();
        // The serial page's info joins its two strings with one space.
        assertEquals(app.getString(R.string.locate_gateway_serial) + " " + app.getString(R.string.require_serial),
                message(latestDialog()));

        showScan.findViewById(R.id.pageOneBtn).performClick();
        // Page one is opened with origin pageOne by the button but with fromShowScan by a right
        // swipe. A left swipe opens the same instructions as the page-three button.
        assertEquals("pageOne", cameFrom(showScan, p_provisionActivity.class));
        View page = showScan.findViewById(R.id.mainShowScanConstraint);
        swipe(page, 500);
        assertEquals("fromShowScan", cameFrom(showScan, p_provisionActivity.class));
        swipe(page, -500);
        followInstructions(showScan);
        showScan.findViewById(R.id.pageThreeBtn).performClick();
        followInstructions(showScan);
    }

    @Test
    public void theJoinedNetworkDecidesWhatFollowsTheWifiSettings() throws Exception {
        p_provisionActivity provision = openProvision("aboveQ");
        provision.findViewById(R.id.pageThreeBtn).performClick();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The for-result start is kept so its result can be delivered back, and the plain start is
        // drained.
        ShadowActivity.IntentForResult settings = shadowOf(provision).getNextStartedActivityForResult();
        shadowOf(provision).getNextStartedActivity();

        // A gateway-like SSID: once the result is delivered, the loader opens with that SSID as
        // gatewaySerial. The lowercase form used further down is accepted as well.
        joinWifi("12A34567890");
        shadowOf(provision).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("12A34567890", nextStarted(provision, p_loaderActivity.class).getStringExtra("gatewaySerial"));

        joinWifi("HomeNet");
        // Later results are delivered by calling onActivityResult directly with request code 0,
        // the code the settings start used.
        provision.onActivityResult(0, Activity.RESULT_OK, null);
        AlertDialog wrong = latestDialog();
        // Another network gets the two-line incorrect-network message, and neutral returns to page
        // one with origin incorrectNetwork.
        assertEquals(app.getString(R.string.incorrect_network) + "\n" + app.getString(R.string.not_gateway), message(wrong));
        click(wrong, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("incorrectNetwork", cameFrom(provision, p_provisionActivity.class));

        // No SSID at all gets a different message: no network, then try again.
        joinWifi(null);
        provision.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.no_network) + "\n" + app.getString(R.string.try_again), message(latestDialog()));

        // The serial page judges the result the same way, with the same dialogs and origins.
        p_showscanActivity showScan = launch(new Intent(app, p_showscanActivity.class));
        showScan.onActivityResult(0, Activity.RESULT_OK, null);
        AlertDialog none = latestDialog();
        assertEquals(app.getString(R.string.no_network) + "\n" + app.getString(R.string.try_again), message(none));
        click(none, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("incorrectNetwork", cameFrom(showScan, p_provisionActivity.class));
        joinWifi("12a34567890");
        showScan.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals("12a34567890", nextStarted(showScan, p_loaderActivity.class).getStringExtra("gatewaySerial"));

        // The scanner screen opens the loader for a gateway SSID. A short SSID such as ab gets the
        // wrong-network warning and starts nothing.
        p_scannerActivity scanner = launch(new Intent(app, p_scannerActivity.class));
        scanner.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals("12a34567890", nextStarted(scanner, p_loaderActivity.class).getStringExtra("gatewaySerial"));
        joinWifi("ab");
        scanner.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.incorrect_network) + "\n" + app.getString(R.string.not_gateway), message(latestDialog()));
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }
}
