/*
 * Drives DevSupportActivity under Robolectric. Clicking the start-log row must leave a non-empty
 * file at Logger.getLogFilePath, and the remove-log row, confirmed with its dialog's positive
 * button, must delete that file.
 */
package com.bellatia.calc.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.bellatia.calc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.backup.Logger;

@RunWith(RobolectricTestRunner.class)
public class DevSupportActivityTest {

    // Dev support: starting the log writes the log file, and "remove log" deletes it.
    @Test
    public void logFileIsWrittenThenRemoved() throws Exception {
        // The log path is cached process-wide: let it follow this test's app folder.
        java.lang.reflect.Field path = com.bellatia.calc.model.SdkInitializer.class.getDeclaredField("logFilePath");
        path.setAccessible(true);
        // With the cached path cleared, the next lookup builds it again under this test's app
        // files instead of reusing one from an earlier test.
        path.set(null, null);
        DevSupportActivity activity = Robolectric.buildActivity(DevSupportActivity.class).setup().get();
        activity.findViewById(R.id.start_log_layout).performClick();
        File log = new File(Logger.getLogFilePath());
        assertTrue(log.length() > 0);

        activity.findViewById(R.id.remove_log_layout).performClick();
        // Idling first lets the confirm dialog show so it becomes the latest dialog; idling after
        // the click lets the deletion run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(log.exists());
    }
}
