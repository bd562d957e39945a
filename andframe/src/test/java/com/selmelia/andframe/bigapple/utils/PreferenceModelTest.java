/*
 * Shows that PreferenceModel's typed system-property API and its plain put/get API use one store.
 * A value saved through either API reads back through the other. A key that was never written
 * yields the default the caller passed.
 */
package com.selmelia.andframe.bigapple.utils;

import static org.junit.Assert.assertEquals;

import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceModelTest {

    @Test
    public void bothApisShareOneStore() {
        PreferenceModel model = PreferenceModel.instance(RuntimeEnvironment.getApplication());
        model.saveSystemProperties("app.version", "2.1", Types.STRING);
        model.putInt("unread", 3);

        assertEquals("2.1", model.getString("app.version", ""));
        assertEquals(3, model.getSystemProperties("unread", 0, Types.INTEGER));
        // "absent" was never saved, so the supplied default false comes back.
        assertEquals(false, model.getSystemProperties("absent", false, Types.BOOLEAN));
    }
}
