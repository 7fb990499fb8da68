/*
 * Exercises the settings screen: the keypad touch-sound choice, backup to and restore from a
 * document, and the refusal of a file that is not a backup. Each test first calls open, which
 * clears the database helper's static instance by reflection before building the activity. Backup
 * and restore go through document intents: a fake picker is registered to resolve them, and the
 * result intent handed back carries a FileProvider or file URI. Dialogs are read only after idling
 * the main looper.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.preference.Preference;

import com.bellatia.calc.R;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.model.OptionsMenuItem;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private SettingsActivity activity;
    private SettingsFragment fragment;

    private void open() throws Exception {
        // The database helper is a process-wide singleton: bind it to this test's database file.
        java.lang.reflect.Field f = com.bellatia.calc.db.CalcDatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Nulling the static instance before the activity is built leaves no helper from an
        // earlier test in place.
        f.set(null, null);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings fragment is looked up in the R.id.content container the activity fills.
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static AlertDialog latestDialog() {
        // Idles first, so a dialog posted to the main looper exists before the latest one is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    // The touch sound picked in settings is what the keypad reads.
    @Test
    public void touchSoundChoiceIsSavedForTheKeypad() throws Exception {
        open();
        Preference sound = fragment.findPreference("setting_keypad_touch_sound_select_new");
        sound.performClick();
        AlertDialog dialog = latestDialog();
        // List position 2 is picked; the saved index and the "Tick" summary must both follow that
        // position.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppPrefs.getTouchSoundIndex(activity));
        assertEquals("Tick", sound.getSummary().toString());
    }

    /** Saves a backup through the document picker (a FileProvider file here) and returns it. */
    private Uri backup() throws Exception {
        Context ctx = activity.getApplicationContext();
        // FileProvider caches its roots per process.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        File doc = new File(ctx.getFilesDir(), "calc_test.mcbak");
        Uri uri = FileProvider.getUriForFile(ctx, "com.bellatia.calc.fileprovider", doc);
        // Builds a made-up picker activity so that create-document and open-document intents of
        // type application/octet-stream resolve to something.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "docs";
        picker.activityInfo.name = "docs.Picker";
        picker.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        picker.activityInfo.applicationInfo.packageName = "docs";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CREATE_DOCUMENT).setType("application/octet-stream"), picker);
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("application/octet-stream"), picker);

        // The backup click starts the create-document intent; answering it with RESULT_OK and the
        // URI makes the fragment write the backup to that file.
        fragment.findPreference("settings_backup").performClick();
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().setData(uri));
        // A non-empty file shows that the backup was written.
        assertTrue(doc.length() > 0);
        return uri;
    }

    private void restore(Uri uri) {
        // The open-document intent is answered first; only then does the confirmation dialog
        // appear, and it is confirmed with the positive button.
        fragment.findPreference("settings_restore").performClick();
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().setData(uri));
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Backup and restore: a history row saved before the backup comes back after it was deleted;
    // restored while the app runs, it shows in the calculator's history pane back from Settings.
    @Test
    public void backupThenRestoreBringsBackAHistoryRow() throws Exception {
        open();
        // Opens the calculator with is_calc_keypad_page_xp set to true, since StartOnScreen turns
        // on every key that does not begin with show_.
        ActivityController<MainActivity> main = StartOnScreen.controller("CALCULATOR", "is_calc_keypad_page_xp");
        ((MenuFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.menu_frame)).handleActionItem(OptionsMenuItem.SETTINGS);
        // The settings intent is kept so that its result can be delivered later, as on returning
        // from Settings.
        Intent settings = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        Context ctx = activity.getApplicationContext();
        CalcHistoryTable.CalcHistoryRow row = new CalcHistoryTable.CalcHistoryRow();
        row.formula = "12+30";
        row.result = "42";
        // The row is added before the backup, so the backup holds it.
        new CalcHistoryTable(ctx).addRow(ctx, row);
        Uri uri = backup();

        CalcHistoryTable.getInstance(ctx).clearAll(ctx);
        // Confirms the row is really gone before the restore.
        assertEquals(0, new CalcHistoryTable(ctx).getRows().size());

        restore(uri);
        CalcHistoryTable restored = new CalcHistoryTable(ctx);
        assertEquals(1, restored.getRows().size());
        assertEquals("42", restored.getRows().get(0).result);

        // Returning with RESULT_CANCELED and no data must still leave the main screen's history
        // pane showing the restored row as "= 42".
        shadowOf(main.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView pane = main.get().findViewById(R.id.list_view);
        assertEquals("= 42", ((TextView) pane.getAdapter().getView(0, null, pane).findViewById(R.id.result_view)).getText().toString());
    }

    // A backup from a device with another server keeps this device's server_url.
    @Test
    public void restoreKeepsThisDevicesServerUrl() throws Exception {
        open();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putString("server_url", "http://backup.example").commit();
        new CalcHistoryTable(activity); // a backup holds calc.db
        Uri uri = backup();
        // The server URL is changed after the backup, so the restore must keep this newer value,
        // not the one inside the backup.
        prefs.edit().putString("server_url", "http://127.0.0.1:9").commit();
        restore(uri);
        assertEquals("http://127.0.0.1:9", prefs.getString("server_url", null));
    }

    // The restore check refuses a file that is not a backup of this app.
    @Test
    public void restoreRefusesAFileWithoutCalcDb() throws Exception {
        open();
        Context ctx = activity.getApplicationContext();
        // A zip that holds only notes.txt has no calc.db entry.
        File doc = new File(ctx.getFilesDir(), "other.zip");
        try (java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(doc))) {
            zos.putNextEntry(new java.util.zip.ZipEntry("notes.txt"));
            zos.write("hello".getBytes());
        }
        // Hands the file's URI straight to the fragment's result handler, without going through a
        // picker.
        fragment.onActivityResult(1016, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        AlertDialog dialog = latestDialog();
        // The dialog message must be the restore-failure string.
        assertEquals(activity.getString(R.string.restore_message_fail),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
