package gateway.gateway_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import gateway.gateway_app.presenter.p_startupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTestBase {

    @Test
    public void launcherOpensStartupScreen() throws Exception {
        p_startupActivity startup = launch(launcherIntent());

        assertEquals(app.getString(R.string.intro_Heading), ((TextView) startup.findViewById(R.id.heading)).getText().toString());
        assertEquals(app.getString(R.string.intro_Introduction), ((TextView) startup.findViewById(R.id.Introduction)).getText().toString());
        assertTrue(startup.findViewById(R.id.connection).isShown());
        assertTrue(startup.findViewById(R.id.nextButton).isShown());
    }
}
