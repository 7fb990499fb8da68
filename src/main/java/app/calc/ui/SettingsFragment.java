/*
 * Settings screen built from R.xml.pref_settings: c() inflates that XML into the screen, then
 * gives each preference its summary and its click or change handler. Backup, restore and version
 * clicks come back to h(Preference), which launches a document picker or, after ten version taps,
 * DevSupportActivity. The pickers answer in onActivityResult under request code 1015 or 1016.
 * Backup gathers calc.db, the default shared-preferences XML and any pictures into a temporary
 * backup directory, zips it into the chosen document and re-reads it with validateBackupFile.
 * Restore hands the chosen document to x_2.e3 with a restore directory, checks that the calc.db
 * there holds a CalcHistory table, and then asks for confirmation through a BackupManager.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import backup.BackupSession;
import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.DevSupportActivity;
import com.moloco.sdk.internal.publisher.m0_2;
import app.backup.BackupManager;
import app.backup.Logger;
import app.calc.history.EnumHelper;
import handler.PreferenceChangeHandler;
import images.DdayTextUtil;
import app.playback.DispatchAdapter;
import app.calc.prefs.StringUtils;
import text.PrefUtil;
import time.DateFormatter;

import io.ktor.utils.io.b0_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SettingsFragment extends androidx.preference.u_2
        implements androidx.preference.o_2 {
    public static final int DEFAULT_INT = 0;

    public Context appContext;
    public FragmentActivity activity;
    public boolean memoryBtnsFirstPage = false;
    public String[] currencySymbols;
    public String language;

    /**
     * Counts taps on settings_version since DevSupportActivity was last launched; h resets it to 0
     * on the tenth tap.
     */
    public int devTapCount = 0;

    public Preference currencyPref;
    public int fontIndex;

    public SettingsFragment() {
        new Handler();
    }

    @Override
    public final void c() {
        this.activity = getActivity();
        this.appContext = this.activity.getApplicationContext();

        // set addPreferencesFromResource
        androidx.preference.c0_2 preferenceManager = this.c;
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = requireContext();
        PreferenceScreen mPreferenceScreen = this.c.g;
        // The flag e stays true while the XML is inflated and attached, and is cleared only after
        // any pending editor d has been applied.
        preferenceManager.e = true;
        androidx.preference.y_2 xmlRoot = new androidx.preference.y_2(context, preferenceManager);
        XmlResourceParser parser = context.getResources().getXml(R.xml.pref_settings);
        PreferenceGroup group;
        try {
            // The parser is closed in finally, so an inflation error does not leave the XML
            // resource open.
            group = xmlRoot.c(parser, mPreferenceScreen);
        } finally {
            parser.close();
        }
        PreferenceScreen screen = (PreferenceScreen) group;
        screen.k(preferenceManager);
        SharedPreferences.Editor editor = preferenceManager.d;
        if (editor != null) {
            editor.apply();
        }
        preferenceManager.e = false;
        PreferenceGroup mPreferenceScreen2 = this.c.g;
        // A screen replaces the current one only if it differs from it. The old screen gets n()
        // first and f is set; when g is true, message 1 is sent to handler i unless one is already
        // queued, so repeated calls leave at most one pending message.
        if (screen != mPreferenceScreen2) {
            if (mPreferenceScreen2 != null) {
                mPreferenceScreen2.n();
            }
            this.c.g = screen;
            f = true;
            if (g) {
                Handler handler = i;
                if (!handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }

        // settings_change_color
        Preference changeColor = a("settings_change_color");
        changeColor.h = new PreferenceClickListener(this, 0);

        // setting_keypad_touch_sound
        String[] soundTypes = getResources().getStringArray(R.array.settings_touch_sound_array);
        Preference soundPref = a("setting_keypad_touch_sound_select_new");
        soundPref.h = new PreferenceChangeHandler(9, this, soundTypes, soundPref);
        String selectedTouchSound;
        if (appContext != null) {
            // The stored value is an index into settings_touch_sound_array, kept as a string, and
            // anything that does not parse leaves soundMode at 0. For example, "2" shows
            // soundTypes[2] as the summary and "x" shows soundTypes[0].
            selectedTouchSound = StringUtils.getString(appContext, 0, "setting_keypad_touch_sound_select_new", "0");
            int soundMode = 0;
            try {
                soundMode = Integer.parseInt(selectedTouchSound);
            } catch (Exception ignore) {
            }
            selectedTouchSound = soundTypes[soundMode];
        } else {
            selectedTouchSound = soundTypes[0];
        }
        soundPref.v(selectedTouchSound);

        // setting_font
        ListPreference fontPref = (ListPreference) a("setting_font");
        fontPref.g = new PreferenceClickListener(this, 1);
        fontPref.v(fontPref.A());
        // fontIndex is parsed from the list preference's X string, so that string must hold a
        // whole number or parseInt throws NumberFormatException.
        fontIndex = Integer.parseInt(fontPref.X);

        // setting_my_currency
        currencyPref = a("setting_my_currency");
        currencyPref.h = new PreferenceClickListener(this, 2);
        currencySymbols = x_2.g1(appContext);
        // The summary wraps the number 100 in the first two strings from x_2.g1, so the pair {"$",
        // ""} shows "$100" and {"", "€"} shows "100€".
        currencyPref.v(String.format("%s100%s", currencySymbols[0], currencySymbols[1]));

        // setting_on_launch
        ListPreference onLaunchPref = (ListPreference) a("setting_on_launch");
        onLaunchPref.g = new DispatchAdapter(23);
        onLaunchPref.v(onLaunchPref.A());

        // is_memory_btns_first_page
        SwitchPreference switchPreference = (SwitchPreference) a("is_memory_btns_first_page");
        switchPreference.g = new PreferenceClickListener(this, 3);
        // memoryBtnsFirstPage starts from the switch's P value as it stands when the screen is
        // built.
        memoryBtnsFirstPage = switchPreference.P;

        // settings_backup
        a("settings_backup").h = this;

        // settings_restore
        a("settings_restore").h = this;

        // settings_check_premium
        a("settings_check_premium").h = new PreferenceClickListener(this, 4);

        // settings_version
        a("settings_version").v(b0_2.k0(appContext));
        a("settings_version").h = this;

        // settings_open_source_licenses
        a("settings_open_source_licenses").h = new PreferenceClickListener(this, 5);

        // settings_language
        ListPreference languagePref = (ListPreference) a("settings_language");
        String[] languages = getResources().getStringArray(R.array.languages);
        // This array runs parallel to R.array.languages: index i here is the code for the name at
        // index i there, so both must list languages in the same order. Chinese carries a region
        // suffix to separate zh_CN from zh_TW.
        CharSequence[] languageCodes = {
            "da", "de", "et", "en", "es", "fr",
            "it", "nl", "pt", "ro", "sk", "sl", "fi", "tr", "el", "ru", "ar", "th", "ko", "zh_CN", "zh_TW", "ja"};
        languagePref.B(languages);
        languagePref.W = languageCodes;

        language = x_2.d1(getActivity()).getLanguage();
        // The country is appended only for zh, giving values such as "zh_CN" or "zh_TW" that can
        // match the two Chinese entries above; every other language is compared by its bare code.
        if (language.equals("zh")) {
            language = language + "_" + x_2.d1(getActivity()).getCountry();
        }
        languagePref.C(language);

        int selectedLangIdx = 0;
        // The first matching code wins. A language not in the list, such as "pl", keeps index 0,
        // so the summary shows the first name in R.array.languages while the value passed to C
        // stays "pl".
        for (int i = 0; i < languageCodes.length; i++) {
            if (language.equals(languageCodes[i])) {
                selectedLangIdx = i;
                break;
            }
        }
        languagePref.v(languages[selectedLangIdx]);
        languagePref.g = new PreferenceChangeHandler(10, this, languageCodes, languages);
    }

    @Override
    public final boolean h(Preference preference) {
        // Dispatches on the string in preference.n; values other than the three cases do nothing,
        // and the method returns false in every case.
        switch (preference.n) {
            case "settings_backup":
                Intent createDocIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                createDocIntent.setType("application/octet-stream");
                String dateStr = new DateFormatter().format("yyyyMMdd_HHmmss");
                // The suggested name is calc_ plus the time formatted as yyyyMMdd_HHmmss plus
                // .mcbak; the created document's uri comes back to onActivityResult under 1015.
                createDocIntent.putExtra(Intent.EXTRA_TITLE, String.format("calc_%s.mcbak", dateStr));
                // If no app can handle the intent, nothing is launched and the click has no
                // visible effect.
                if (createDocIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivityForResult(createDocIntent, 1015);
                }
                break;
            case "settings_restore":
                Intent docIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                docIntent.setType("*/*");
                docIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                    "application/octet-stream",
                    "application/zip"});
                if (docIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivityForResult(docIntent, 1016);
                }
                break;
            case "settings_version": {
                ++devTapCount;
                final int DEV_TAP_COUNT_TO_START = 10;
                // The tenth tap resets the counter and opens DevSupportActivity under request code
                // 1014, which onActivityResult does not handle itself but passes on to super.
                if (devTapCount >= DEV_TAP_COUNT_TO_START) {
                    devTapCount = 0;
                    startActivityForResult(new Intent(activity, DevSupportActivity.class), 1014);
                }
                break;
            }
        }

        return false;
    }

    // Reads every entry of the zip at the given uri; false if it cannot be read completely.
    public static boolean validateBackupFile(Context ctx, Uri uri) {
        Logger.log("validateBackupFile: " + uri, "SettingsFragment");
        ZipInputStream zipInputStream = null;
        try {
            InputStream inputStream = ctx.getContentResolver().openInputStream(uri);
            try {
                zipInputStream = new ZipInputStream(inputStream);
                // Directory entries are skipped, and every file entry is read to its end in
                // 30000-byte chunks, because ZipInputStream reports a corrupt or truncated entry,
                // such as a CRC mismatch, only while the data is being read. A zip with no entries
                // at all still returns true.
                for (ZipEntry ze; (ze = zipInputStream.getNextEntry()) != null; ) {
                    if (ze.isDirectory()) {
                        continue;
                    }
                    try {
                        byte[] buffer = new byte[30000];
                        while (zipInputStream.read(buffer) != -1) ;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                // The finally block still runs after this return, and if closing the stream
                // throws, its return false replaces this true.
                return true;
            } catch (IOException e) {
                // An IOException while walking the entries ends up here, and the method falls
                // through to the false after the try.
                e.printStackTrace();
            } finally {
                try {
                    if (zipInputStream != null) {
                        zipInputStream.close();
                    }
                } catch (IOException e) {
                    return false;
                }
            }

            return false;
        } catch (IOException e) {
            // This catch handles openInputStream itself failing, for example with
            // FileNotFoundException for a uri that no longer exists.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1015: {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    Uri uri = intent.getData();
                    Objects.toString(uri);
                    if (uri != null) {
                        final Context ctx = getContext();
                        // Temporary work happens under the session's root; if makeDir("backup")
                        // fails, ready stays false and the whole backup is skipped without any
                        // message.
                        BackupSession backupSession = new BackupSession(getContext(), 4);
                        boolean ready = backupSession.makeDir("backup");
                        final String backupTempDir = m0_2.y(backupSession.rootPath, "backup");

                        // backup calc.db
                        if (ready) {
                            final String destinationPath = backupTempDir;

                            // backup calc.db file
                            final String calcDBPath = ctx.getDatabasePath("calc.db").getPath();
                            // calc.db, the preferences XML and the pictures are all handed over
                            // with destinationPath, or its Pictures subfolder, as target, and that
                            // whole directory is what gets zipped below.
                            x_2.a0(calcDBPath, destinationPath);

                            // backup shared preferences, pic file, etc...
                            String prefBackupDir;
                            String prefFileDir;

                            // backup app preference file
                            prefFileDir = ctx.getPackageName() + "_preferences.xml";
                            StringBuilder sbPrefBackupPath = new StringBuilder();
                            PackageManager packageManager = ctx.getPackageManager();
                            String packageName = ctx.getPackageName();
                            PackageInfo packageInfo = null;
                            try {
                                packageInfo = packageManager.getPackageInfo(packageName, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Without package info, dataDir becomes empty and the source path
                            // starts at /shared_prefs/; otherwise the path is dataDir +
                            // "/shared_prefs/" + the package name + "_preferences.xml".
                            String prefFilePath = PrefUtil.appendAll(sbPrefBackupPath,
                                    packageInfo != null ? packageInfo.applicationInfo.dataDir : "",
                                    "/shared_prefs/", prefFileDir);

                            prefBackupDir = destinationPath + "/" + prefFileDir;
                            x_2.Y(prefFilePath, prefBackupDir);

                            // backup picture files
                            String picDir = DdayTextUtil.getPictureDir();

                            ArrayList pictures = x_2.N0(picDir);
                            // The Pictures subfolder is made only when x_2.N0 returns a non-empty
                            // list; with no pictures, no such folder is created.
                            if (pictures != null && pictures.size() > 0
                                    && backupSession.makeDir("backup/Pictures")) {
                                String picBackupDir = EnumHelper.concat(destinationPath, "/Pictures");
                                String srcPath;
                                for (String pic : (ArrayList<String>) pictures) {
                                    srcPath = pic;
                                    x_2.a0(srcPath, picBackupDir);
                                }
                            }

                            boolean isZipResult = false;
                            try {
                                OutputStream outputStream = ctx.getContentResolver().openOutputStream(uri);
                                File targetZipDir = new File(destinationPath);

                                ZipOutputStream zos = new ZipOutputStream(outputStream);
                                try {
                                    // isZipResult turns true only when h3 and the zip stream's
                                    // close both finish without an IOException; a failure there is
                                    // logged and the flow continues to cleanup and validation.
                                    x_2.h3(targetZipDir, targetZipDir, zos);
                                    zos.close();
                                    isZipResult = true;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (outputStream != null) {
                                    outputStream.close();
                                }

                                // The temporary directory is removed before validation, which
                                // reads back from the uri and does not need it.
                                backupSession.deleteDir("backup");

                                boolean isValidResult = validateBackupFile(ctx, uri);

                                Logger.log("backupStep2, is valid? " + isValidResult, "SettingsFragment");

                                // Success needs both flags, so a zip that was written but cannot
                                // be read back through validateBackupFile still reports failure.
                                if (isZipResult && isValidResult) {
                                    Toast.makeText(getContext(), R.string.msg_backup_successfully, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getContext(), "Backup failed!", Toast.LENGTH_LONG).show();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // If the output document cannot be opened, the temporary directory
                                // is still removed before the failure toast.
                                backupSession.deleteDir("backup");
                                Toast.makeText(getContext(), "Backup failed!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;
            }
            case 1016: {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    Uri uri = intent.getData();
                    Objects.toString(uri);
                    if (uri != null) {
                        final Context ctx = getContext();
                        BackupSession backupSession = new BackupSession(getContext(), 4);
                        // The restore directory lives under the same session root; if makeDir
                        // fails, nothing happens and no message appears.
                        boolean ready = backupSession.makeDir("restore");
                        final String restoreTempDir = m0_2.y(backupSession.rootPath, "restore");
                        // restore calc.db
                        if (ready) {
                            InputStream inputStream = null;
                            try {
                                inputStream = ctx.getContentResolver().openInputStream(uri);
                                final String destinationPath = restoreTempDir;
                                // e3 receives the picker's stream and the restore directory, and
                                // the stream is closed right after, whatever e3 returned.
                                boolean result = x_2.e3(inputStream, destinationPath);

                                if (inputStream != null) {
                                    inputStream.close();
                                }

                                if (result) {
                                    String extractedDir = m0_2.y(backupSession.rootPath, "/restore");
                                    // If the extracted directory is missing, break exits the
                                    // switch with no dialog, while super.onActivityResult still
                                    // runs.
                                    if (extractedDir == null || (new File(extractedDir)).isDirectory() != true) {
                                        break;
                                    }

                                    String calcDbPath = extractedDir + "/calc.db";
                                    if (x_2.G1(calcDbPath)) {
                                        // check whether the db is valid
                                        SQLiteDatabase db = SQLiteDatabase.openDatabase(calcDbPath, null, SQLiteDatabase.OPEN_READONLY);
                                        boolean isMyDb = false;
                                        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name='CalcHistory'", null);
                                        Objects.toString(cursor);
                                        if (cursor != null) {
                                            if (cursor.getCount() > 0) {
                                                isMyDb = true;
                                            }
                                            cursor.close();
                                        }
                                        db.close();

                                        if (isMyDb) {
                                            // The name shown in the dialog comes from the picked
                                            // uri's _display_name column, read from the first row
                                            // only.
                                            Cursor c = ctx.getContentResolver().query(uri, null, null, null, null, null);
                                            if (c != null) {
                                                try {
                                                    if (c.moveToFirst()) {
                                                        String backupname = c.getString(c
                                                                .getColumnIndex("_display_name"));
                                                        String msg = getString(R.string.settings_restore_ask);
                                                        String title = getString(R.string.settings_restore);
                                                        String cancel = getString(android.R.string.cancel);
                                                        // BackupManager is given this fragment, the session,
                                                        // the extracted directory and the backup name, and
                                                        // is passed as the last argument of m0_2.D0
                                                        // alongside the message, title and cancel text.
                                                        BackupManager backupManager = new BackupManager();
                                                        backupManager.helper = this;
                                                        backupManager.database = backupSession;
                                                        backupManager.listeners = extractedDir;
                                                        backupManager.pending = backupname;
                                                        m0_2.D0(ctx, backupname, msg, title, cancel, true, backupManager);
                                                    }
                                                } catch (Throwable e) {
                                                    // On a throw, the cursor is closed before
                                                    // rethrowing; on the normal path, it is closed just
                                                    // after this try.
                                                    c.close();
                                                    throw e;
                                                }
                                            }
                                            if (c != null) {
                                                c.close();
                                            }
                                        } else {
                                            String title = getString(R.string.settings_restore);
                                            String ok = getString(android.R.string.ok);
                                            // The same not_my_db dialog covers all three
                                            // rejections: no CalcHistory table here, calc.db
                                            // failing x_2.G1 below, and e3 returning false further
                                            // down.
                                            m0_2.w0(ctx, title, getString(R.string.settings_restore_not_my_db), ok, false, null);
                                        }
                                    } else {
                                        String title = getString(R.string.settings_restore);
                                        String ok = getString(android.R.string.ok);
                                        m0_2.w0(ctx, title, getString(R.string.settings_restore_not_my_db), ok, false, null);
                                    }
                                } else {
                                    String title = getString(R.string.settings_restore);
                                    String ok = getString(android.R.string.ok);
                                    m0_2.w0(ctx, title, getString(R.string.settings_restore_not_my_db), ok, false, null);
                                }
                            } catch (IOException e) {
                                // An IOException from opening or closing the picked stream is only
                                // logged, and the user sees no dialog.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            }
        }

        // This runs for every request code, including 1014 and any unhandled one, after the cases
        // above.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
