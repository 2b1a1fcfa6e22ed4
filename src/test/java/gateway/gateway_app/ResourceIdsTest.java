/*
 * Walks every nested class of R by reflection. For each int field whose name the runtime resources
 * resolve in the app's package, it checks that the compiled value equals the id the resources
 * report.
 */
package gateway.gateway_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** The app's own R.java is compiled, so every resource the app defines must keep its id. */
    @Test
    public void everyDefinedResourceHasTheIdThatRJavaGivesIt() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // Only plain int ids are compared; int arrays and other field types are skipped.
                if (field.getType() != int.class) {
                    continue;
                }
                int defined = res.getIdentifier(field.getName(), type.getSimpleName(), "gateway.gateway_app");
                // getIdentifier returns 0 when no resource of that type and name exists, so such
                // fields are left unchecked.
                if (defined != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), defined, field.getInt(null));
                    checked++;
                }
            }
        }
        // The lower bound keeps the test from passing vacuously, for example when no names resolve
        // in the package.
        assertTrue("only " + checked + " resources found", checked > 150);
    }
}
