/*
 * Robolectric tests of the region screen. They check which countries its spinner lists and in what
 * order, and which entry it preselects from the device locale or an earlier choice. They also
 * check what pressing Next writes to default shared preferences before the network screen starts.
 * Each test opens the screen through openRegion, which launches it and then runs pending
 * main-thread work before any view is read.
 */
package gateway.gateway_app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import gateway.gateway_app.presenter.p_networkActivity;
import gateway.gateway_app.presenter.p_regionActivity;
import gateway.gateway_app.presenter.p_startupActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RegionTest extends AppTestBase {

    private p_regionActivity openRegion() throws Exception {
        p_regionActivity region = launch(new Intent(app, p_regionActivity.class));
        // Running queued work here means the assertions see the screen's state after its start-up,
        // not part way through it.
        idle();
        return region;
    }

    private static Spinner spinner(p_regionActivity region) {
        return region.findViewById(R.id.regSpinner);
    }

    @Test
    public void pickedRegionAndItsPortalAreSavedAndNetworkScreenOpens() throws Exception {
        p_regionActivity region = openRegion();
        // With the default test configuration the preselected entry is United States.
        assertEquals("United States", spinner(region).getSelectedItem());

        pickRegion(region, "Germany");
        region.findViewById(R.id.nextButton).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Next saves two values: the chosen region's portal address under lifenet_url and the
        // region name under savedRegion. The network screen it starts is told it came from
        // regionActivity.
        assertEquals("https://portal-de.service.example", prefs.getString("lifenet_url", null));
        assertEquals("Germany", prefs.getString("savedRegion", null));
        assertEquals("regionActivity", cameFrom(region, p_networkActivity.class));

        // Previous leads back to the startup screen.
        region.findViewById(R.id.previousButton).performClick();
        nextStarted(region, p_startupActivity.class);
    }

    @Test
    public void listsTheRegionsInCountryCodeOrder() throws Exception {
        Spinner spinner = spinner(openRegion());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            names.add((String) spinner.getItemAtPosition(i));
        }
        // There are 38 entries. The checks pin both ends and the place of Other, which sits
        // between New Zealand and Poland rather than at the end of the list.
        assertEquals(38, names.size());
        assertEquals("United Arab Emirates", names.get(0));
        assertEquals("Argentina", names.get(1));
        assertEquals("Other", names.get(names.indexOf("New Zealand") + 1));
        assertEquals("Poland", names.get(names.indexOf("Other") + 1));
        assertEquals("United States", names.get(37));
    }

    /**
     * The de-rDE qualifier gives the device a German locale, so Germany is preselected. Once Japan
     * is chosen and confirmed with Next, a new region screen preselects Japan, and so does one
     * opened after freshProcess: the saved choice wins over the locale.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void preselectsTheDeviceCountryThenARegionSavedEarlierInTheSession() throws Exception {
        p_regionActivity region = openRegion();
        assertEquals("Germany", spinner(region).getSelectedItem());

        pickRegion(region, "Japan");
        region.findViewById(R.id.nextButton).performClick();

        assertEquals("Japan", spinner(openRegion()).getSelectedItem());
        freshProcess();
        assertEquals("Japan", spinner(openRegion()).getSelectedItem());
    }

    /**
     * A South African locale matches no listed country, so Other is preselected. Next with that
     * choice saves the generic portal address.
     */
    @Test
    @Config(qualifiers = "en-rZA")
    public void anUnlistedCountryPreselectsOtherWithItsPortal() throws Exception {
        p_regionActivity region = openRegion();
        assertEquals("Other", spinner(region).getSelectedItem());

        region.findViewById(R.id.nextButton).performClick();
        assertEquals("https://portal.service.example",
                PreferenceManager.getDefaultSharedPreferences(app).getString("lifenet_url", null));
    }
}
