/*
 * Checks how GazeDevice picks screen-origin offsets for the model Robolectric reports through
 * ShadowBuild. It covers built-in models, the default entry, models added at run time and the
 * bundled sample JSON.
 */
package camp.visual.gazetracker.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class GazeDeviceTest {

    private static void assertInfo(String model, float x, float y, GazeDevice.Info info) {
        assertEquals(model, info.modelName);
        assertEquals(x, info.screen_origin_x, 0f);
        assertEquals(y, info.screen_origin_y, 0f);
    }

    @Test
    public void currentDeviceGivesTheScreenOrigin() throws Exception {
        GazeDevice device = new GazeDevice();
        ShadowBuild.setModel("SM-G973F");
        // SM-G973F has no entry of its own, so it takes the built-in SM-G973 entry by prefix.
        assertTrue(device.isCurrentDeviceFound());
        assertInfo("SM-G973", -59.2f, 4.7f, device.getCurrentDeviceInfo());

        ShadowBuild.setModel("unknown phone");
        assertFalse(device.isCurrentDeviceFound());
        assertInfo("default", 0f, 0f, device.getCurrentDeviceInfo());

        // An added model is returned for its exact name. Even so, isCurrentDeviceFound stays
        // false, and getAvailableDevices neither lists the added model nor loses the default at
        // index 0.
        device.addDeviceInfo("unknown phone", -10f, 2f);
        assertInfo("unknown phone", -10f, 2f, device.getCurrentDeviceInfo());
        assertFalse(device.isCurrentDeviceFound());

        GazeDevice.Info[] available = device.getAvailableDevices();
        assertInfo("default", 0f, 0f, available[0]);
        for (GazeDevice.Info info : available) {
            assertFalse("unknown phone".equals(info.modelName));
        }

        // The sample JSON keeps its entries under "list", each with a signature and an x offset.
        JSONObject sample = new JSONObject(GazeDeviceList.getSampleDeviceJson()).getJSONArray("list").getJSONObject(0);
        assertEquals("SM-A716", sample.getString("signature"));
        assertEquals(-34.9, sample.getDouble("x"), 1e-9);
    }

    @Test
    public void registeredModelsMatchExactlyAndBuiltInOnesByPrefixInOrder() {
        GazeDevice device = new GazeDevice();
        device.addDeviceInfo("PHONE-1", 1f, 1f);
        // Added models match only exactly, so PHONE-1X does not take the PHONE-1 entry and falls
        // back to default.
        ShadowBuild.setModel("PHONE-1X");
        assertInfo("default", 0f, 0f, device.getCurrentDeviceInfo());

        // SM-G977N is declared before SM-G977, LM-G820N before LM-G820
        ShadowBuild.setModel("SM-G977N");
        assertInfo("SM-G977N", -57.0f, 3.0f, device.getCurrentDeviceInfo());
        // SM-G977U matches no longer entry and falls back to the SM-G977 prefix. SM-G977N keeps
        // its own offsets because it is checked first.
        ShadowBuild.setModel("SM-G977U");
        assertInfo("SM-G977", -53.6f, 4.2f, device.getCurrentDeviceInfo());
        ShadowBuild.setModel("LM-G820N");
        assertInfo("LM-G820N", -25.0f, 1.0f, device.getCurrentDeviceInfo());
    }
}
