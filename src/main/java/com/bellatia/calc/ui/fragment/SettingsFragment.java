/*
 * Builds the settings screen from R.xml.app_preferences and gives each preference a listener, most
 * of them small classes constructed with this fragment. Font, memory-button and language changes
 * set Application.adsLoaded when the chosen value differs from the one read in
 * onCreatePreferences. Backup and restore use the Storage Access Framework: onPreferenceClick
 * starts a create-document or open-document request, and onActivityResult handles the result by
 * its request code. Backup stages the database and the default preferences file in a directory and
 * zips it into the chosen document. Restore unzips the document into a staging directory, checks
 * it for a CalcHistory table and asks for confirmation through RestoreListener;
 * restoreFromDirectory takes that same directory, path and name to copy the files into place and
 * recreate the activity.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.CheckPremiumActivity;
import com.bellatia.calc.ui.activity.DevSupportActivity;
import com.bellatia.calc.ui.activity.SettingsActivity;
import com.bellatia.calc.ui.view.CurrencyFormatView;
import com.bellatia.calc.utils.Application;
import com.bellatia.calc.utils.LocaleUtils;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.StorageDirectory;
import com.bellatia.libjee.utils.ZipUtils;

import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

    private final Handler mHandler = new Handler();

    /**
     * Set in onCreatePreferences; used as the Context for the DevSupportActivity intent.
     */
    private Context activity;
    Context appContext;
    Preference currencyPref;

    /**
     * Current language code, with the country appended for Chinese (for example zh_TW);
     * onLanguageChange compares against it to skip picking the same language again.
     */
    private String languageCode;
    /**
     * Font value at screen creation; onFontChange compares each new choice against it.
     */
    private int fontIndex;
    /**
     * Switch state at screen creation; onMemoryBtnsChange compares against it.
     */
    private boolean memoryBtnsFirstPage = false;

    /**
     * Counts taps on the version entry; it resets to 0 when it reaches 10.
     */
    private int devTapCount = 0;

    // Copies the restored database and preferences into place and reloads the activity.
    static void restoreFromDirectory(SettingsFragment fragment, StorageDirectory sd, String dirPath, String fileName) {
        Context context = fragment.getContext();
        // The database is copied first, and a copy result above 0 counts as success; the unpacked
        // source is deleted either way.
        String srcDbPath = dirPath + "/" + "calc.db";
        boolean dbRestored = AppUtils.copyFileToPath(srcDbPath, context.getDatabasePath("calc.db").getPath()) > 0L;
        AppUtils.deleteFileIfExists(srcDbPath);
        // Same file name that the backup branch of onActivityResult copies,
        // packageName_preferences.xml.
        String srcPrefFilePath = dirPath + "/" + (context.getPackageName() + "_preferences.xml");
        boolean prefRestored;
        if (AppUtils.isFile2(srcPrefFilePath)) {
            // The file is copied into shared_prefs as Setting_<fileName>.xml so that
            // getSharedPreferences("Setting_" + fileName) below can read it as a preferences file.
            String tempPrefFilePath = BDSystem.getDataDir(context) + "/shared_prefs/Setting_" + fileName + ".xml";
            prefRestored = AppUtils.copyFileToPath(srcPrefFilePath, tempPrefFilePath) > 0L;
            // The flag and the server address are read before the defaults are cleared and
            // written back afterwards, so the restored file cannot change them.
            boolean preservedFlag = AppPrefs.isPremium(context);
            String serverUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", null);
            SharedPreferences restoredPrefs = context.getSharedPreferences("Setting_" + fileName, 0);
            if (prefRestored && restoredPrefs != null) {
                // copy the restored values into the default preferences
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                // Clearing first means only the restored keys, plus server_url, remain in the
                // default preferences.
                editor.clear();
                // Each value is re-put by its runtime type; only Boolean, Float, Integer, Long and
                // String values are copied, and other types are passed over.
                for (Map.Entry<String, ?> entry : restoredPrefs.getAll().entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                        continue;
                    }
                    if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                        continue;
                    }
                    if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                        continue;
                    }
                    if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                        continue;
                    }
                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    }
                }
                // null (no address set here) removes the restored one.
                editor.putString("server_url", serverUrl);
                editor.apply();
            }
            // Both the temporary preferences file and the unpacked one are removed after reading.
            AppUtils.deleteFileIfExists(tempPrefFilePath);
            AppUtils.deleteFileIfExists(srcPrefFilePath);
            AppPrefs.setAppleFlag(context, preservedFlag);
        } else {
            // A backup with no preferences file is judged on the database copy alone.
            prefRestored = true;
        }
        // On success the staging "restore" directory is removed, a message is shown and the
        // activity is recreated, and Application.dataRestored is then set.
        if (dbRestored && prefRestored) {
            sd.delete("restore");
            Toast.makeText(context, 2131821071, Toast.LENGTH_LONG).show();
            fragment.getActivity().recreate();
            Application.dataRestored = true;
        } else {
            Toast.makeText(context, "Restore failed!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the value itself through setValue, which persists it, and returns false so the
     * framework does not apply it a second time; the summary then shows the chosen entry's label.
     */
    static boolean onLaunchChange(Preference preference, Object newValue) {
        ListPreference launchPref = (ListPreference) preference;
        launchPref.setValue((String) newValue);
        launchPref.setSummary(launchPref.getEntry());
        return false;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // activity and appContext are set first, because the lookups below read from appContext.
        activity = getActivity();
        appContext = activity.getApplicationContext();

        addPreferencesFromResource(R.xml.app_preferences);

        Preference colorPref = findPreference("settings_change_color");
        colorPref.setOnPreferenceClickListener(new PreferenceClickListener(this));

        // keypad touch sound
        final String[] touchSoundEntries = getResources().getStringArray(R.array.touchsound_entries);
        Preference soundPref = findPreference("setting_keypad_touch_sound_select_new");
        soundPref.setOnPreferenceClickListener(new TouchSoundClickListener(this, touchSoundEntries, soundPref));
        // The summary shows the entry at the stored touch-sound index.
        soundPref.setSummary(touchSoundEntries[AppPrefs.getTouchSoundIndex(appContext)]);

        // font
        ListPreference fontPref = (ListPreference) findPreference("setting_font");
        fontPref.setOnPreferenceChangeListener(new FontChangeListener(this));
        fontPref.setSummary(fontPref.getEntry());
        // The ListPreference value is a numeric string; parseInt turns it into the baseline used
        // by onFontChange.
        fontIndex = Integer.parseInt(fontPref.getValue());

        // my currency
        currencyPref = findPreference("setting_my_currency");
        currencyPref.setOnPreferenceClickListener(new CurrencyFormatClickListener(this));
        String[] affixes = AppPrefs.getCurrencyAffixes(appContext);
        // Shows a sample amount between the stored prefix and suffix, for example "$" and "" give
        // "$100".
        currencyPref.setSummary(String.format("%s100%s", affixes[0], affixes[1]));

        // on launch
        ListPreference launchPref = (ListPreference) findPreference("setting_on_launch");
        launchPref.setOnPreferenceChangeListener(PreferenceChangeHandler.INSTANCE);
        launchPref.setSummary(launchPref.getEntry());

        // memory buttons first page?
        SwitchPreference memoryBtnsPref = (SwitchPreference) findPreference("is_memory_btns_first_page");
        memoryBtnsPref.setOnPreferenceChangeListener(new MemoryBtnsChangeListener(this));
        memoryBtnsFirstPage = memoryBtnsPref.isChecked();

        // Backup/restore
        findPreference("settings_backup").setOnPreferenceClickListener(this);
        findPreference("settings_restore").setOnPreferenceClickListener(this);

        Preference checkPremiumPref = findPreference("settings_check_premium");
        checkPremiumPref.setOnPreferenceClickListener(new CheckPremiumClickListener(this));

        Preference versionPref = findPreference("settings_version");
        versionPref.setSummary(BDSystem.getVersionString(appContext));
        versionPref.setOnPreferenceClickListener(this);

        Preference open_source_licenses = findPreference("settings_open_source_licenses");
        open_source_licenses.setOnPreferenceClickListener(new OpenSourceLicensesClickListener(this));

        // language
        ListPreference languagePref = (ListPreference) findPreference("settings_language");
        String[] languageEntries = getResources().getStringArray(R.array.language_entries);
        // Codes parallel R.array.language_entries: index i in one names the same language as index
        // i in the other.
        CharSequence[] languageEntryvalues = { "da", "de", "et", "en", "es", "fr", "it", "nl", "pt", "ro", "sk", "sl", "fi", "tr", "el", "ru", "ar", "th", "ko", "zh_CN", "zh_TW", "ja" };
        languagePref.setEntries(languageEntries);
        languagePref.setEntryValues(languageEntryvalues);
        // Chinese gets its country appended so it matches the zh_CN or zh_TW entry; for example a
        // zh-TW locale gives "zh_TW".
        languageCode = AppPrefs.getLocale(getActivity()).getLanguage();
        if (languageCode.equals("zh"))
            languageCode = languageCode + "_" + AppPrefs.getLocale(getActivity()).getCountry();
        languagePref.setValue(languageCode);
        // With no match, entryIndex stays 0 and the summary shows the first entry.
        int entryIndex = 0;
        for (int i = 0; i < languageEntryvalues.length; i++) {
            if (languageCode.equals(languageEntryvalues[i])) {
                entryIndex = i;
                break;
            }
        }
        languagePref.setSummary(languageEntries[entryIndex]);
        languagePref.setOnPreferenceChangeListener(new LanguageChangeListener(this, languageEntryvalues, languageEntries));
    }

    public boolean restartSettings(Preference preference) {
        // Delegates to SettingsActivity.changeColor and returns false so the preference keeps no
        // value.
        SettingsActivity.changeColor((SettingsActivity) getActivity());
        return false;
    }

    /**
     * Same self-apply pattern as onLaunchChange; adsLoaded is true only when the new value differs
     * from fontIndex, so with fontIndex 2, choosing "3" sets true and choosing "2" again sets
     * false.
     */
    public boolean onFontChange(Preference preference, Object newValue) {
        ListPreference fontPref = (ListPreference) preference;
        fontPref.setValue((String) newValue);
        fontPref.setSummary(fontPref.getEntry());
        if (Integer.parseInt((String) newValue) != fontIndex) {
            Application.adsLoaded = true;
        } else {
            Application.adsLoaded = false;
        }
        return false;
    }

    public boolean showTouchSoundDialog(final CharSequence[] entries, final Preference preference, Preference preference1) {
        // The dialog preselects the stored touch-sound index, and KeypadSoundListener receives the
        // choice along with the preference and its entries.
        DialogUtils.showSingleChoiceDialog(getActivity(),
                getString(R.string.setting_keypad_touch_sound_select),
                entries, AppPrefs.getTouchSoundIndex(appContext),
                getString(android.R.string.ok), getString(android.R.string.cancel),
                true, new KeypadSoundListener(this, preference, entries));
        return false;
    }

    /**
     * Returns false when the language is unchanged; otherwise it updates the summary, stores the
     * code, sets the override locale and recreates the activity, returning true so the framework
     * also saves the value.
     */
    public boolean onLanguageChange(final CharSequence[] languageEntryvalues, final CharSequence[] languageEntries, final Preference preference, Object newValue) {
        String language = (String) newValue;
        if (language.equals(languageCode))
            return false;

        int index = 0;
        for (int i = 0; i < languageEntryvalues.length; i++) {
            if (language.equals(languageEntryvalues[i])) {
                index = i;
                break;
            }
        }
        preference.setSummary(languageEntries[index]);
        Locale locale;
        // A code containing "zh" maps to simplified Chinese when it also contains "CN" and to
        // traditional otherwise; any other code is paired with the system locale's country, so
        // "fr" on a system set to US becomes fr_US.
        if (language.contains("zh")) {
            if (language.contains("CN")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                locale = Locale.TRADITIONAL_CHINESE;
            }
        } else {
            locale = new Locale(language, LocaleUtils.getSystemLocale().getCountry());
        }

        // store the chosen language in the default preferences
        FragmentActivity activity = getActivity();
        if (activity != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            // Written explicitly under settings_language in the default preferences, since the
            // activity is recreated right after.
            editor.putString("settings_language", language);
            editor.apply();
        }

        LocaleUtils.setOverrideLocale(locale);
        Application.adsLoaded = true;
        getActivity().recreate();

        return true;
    }

    public boolean showCurrencyFormatDialog(Preference preference) {
        // The dialog view starts from the stored prefix and suffix; CurrencyFormatListener handles
        // the buttons.
        final CurrencyFormatView currencyFormatView = new CurrencyFormatView(getActivity());
        String[] affixes = AppPrefs.getCurrencyAffixes(appContext);
        currencyFormatView.setCurrencyFormat(affixes[0], affixes[1]);
        Context activity = getActivity();
        final CharSequence title = activity.getText(R.string.setting_my_currency);
        final CurrencyFormatListener listener = new CurrencyFormatListener(this);
        final CharSequence positiveText = activity.getText(android.R.string.ok);
        final CharSequence negativeText = activity.getText(android.R.string.cancel);
        DialogUtils.showViewDialog(activity, title, currencyFormatView, positiveText, negativeText, true, listener);
        return false;
    }

    public boolean onMemoryBtnsChange(Preference preference, Object newValue) {
        // Same pattern as onFontChange: the switch is set here, false is returned, and adsLoaded
        // marks whether the state differs from the one at screen creation.
        boolean memoryBtnsNewBool = (boolean) newValue;
        ((SwitchPreference) preference).setChecked(memoryBtnsNewBool);
        if (memoryBtnsNewBool != memoryBtnsFirstPage) {
            Application.adsLoaded = true;
        } else {
            Application.adsLoaded = false;
        }
        return false;
    }

    public boolean openCheckPremium(Preference preference) {
        startActivity(new Intent(getActivity(), CheckPremiumActivity.class));
        return false;
    }

    public boolean showOpenSourceLicenses(Preference preference) {
        // Any exception while building the WebView or the dialog is swallowed, so in that case no
        // dialog appears.
        try {
            WebView view = new WebView(getActivity());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.loadUrl("http://www.appmaker.example/app/popup/calc_open_source_licenses.html");
            DialogUtils.showViewDialog2(getActivity(), getString(R.string.settings_open_source_licenses), view, getString(android.R.string.ok), null, true, null);
        } catch (Exception e) {
            // ignored
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "settings_backup":

                // ACTION_CREATE_DOCUMENT 인텐트 생성
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

                // 파일의 MIME 타입 설정
                String mimeType = "application/octet-stream";
                intent.setType(mimeType);

                // 파일명 설정
                String fileName = String.format("calc_%s.mcbak", new DateTime().format("yyyyMMdd_HHmmss"));
                intent.putExtra(Intent.EXTRA_TITLE, fileName);

                // ACTION_CREATE_DOCUMENT 인텐트를 처리할 수 있는 액티비티 확인
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    // 1015 selects the backup branch of onActivityResult.
                    startActivityForResult(intent, 1015);
                }
                break;

            case "settings_restore":

                // ACTION_OPEN_DOCUMENT 인텐트 생성
                Intent intent2 = new Intent(Intent.ACTION_OPEN_DOCUMENT);

                // 파일의 MIME 타입 설정
                String mimeType2 = "application/octet-stream";
                intent2.setType(mimeType2);

                // ACTION_OPEN_DOCUMENT 인텐트를 처리할 수 있는 액티비티 확인
                if (intent2.resolveActivity(getContext().getPackageManager()) != null) {
                    // 1016 selects the restore branch of onActivityResult.
                    startActivityForResult(intent2, 1016);
                }

                break;

            case "settings_version": {
                devTapCount++;
                // Ten taps open DevSupportActivity, and the counter restarts so ten more taps are
                // needed next time.
                if (devTapCount >= 10) {
                    devTapCount = 0;
                    Intent intent3 = new Intent(activity, DevSupportActivity.class);
                    startActivityForResult(intent3, 1014);
                }
            }
            break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent editData) {
        if (requestCode == 1015) { // backup
            if (resultCode == Activity.RESULT_OK && editData != null) {
                Uri outputUri = editData.getData();

                if (outputUri != null) {
                    final Context context = getContext();

                    // SAF 를 이용한 파일 쓰기
                    // 1. 백업 폴더 생성
                    StorageDirectory sd = new StorageDirectory(getContext(), 4);
                    // If the staging "backup" directory cannot be created, nothing further happens
                    // and no message is shown.
                    boolean mkdirResult = sd.createDirectory("backup");
                    String backupDirPath = sd.getFilePath("backup");
                    if (mkdirResult) {
                        // 2. 백업 폴더에 DB 파일 복사
                        String dbPath = context.getDatabasePath("calc.db").getPath();

                        // The database is copied only when it exists, under its own file name in
                        // the staging directory.
                        if (backupDirPath != null && AppUtils.isFile2(dbPath)) {
                            AppUtils.copyFileToPath(dbPath, String.format("%s/%s", backupDirPath, AppUtils.getFileName(dbPath)));
                        }

                        // 3. 백업 폴더에 환경설정 파일 복사
                        String prefFileName = context.getPackageName() + "_preferences.xml";
                        String srcPrefFilePath = BDSystem.getDataDir(context) + "/shared_prefs/" + prefFileName;
                        String dstPrefFilePath = backupDirPath + "/" + prefFileName;
                        AppUtils.copyFileToPath(srcPrefFilePath, dstPrefFilePath);

                        try {
                            // 4. content 에 copy
                            OutputStream outOutputStream = context.getContentResolver().openOutputStream(outputUri);
                            // The staging directory is zipped into the chosen document; the stream
                            // is closed before the directory is deleted, and the zip result
                            // decides which message appears.
                            boolean ret2 = ZipUtils.zip(backupDirPath, outOutputStream);
                            if (outOutputStream != null) {
                                outOutputStream.close();
                            }

                            // 5. 백업 폴더 제거
                            sd.delete("backup");

                            if (ret2) {
                                Toast.makeText(getContext(), R.string.backup_message, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getContext(), "Backup failed!", Toast.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            // On an I/O error the staging directory is still removed before the
                            // failure message.
                            e.printStackTrace();
                            sd.delete("backup");
                            Toast.makeText(getContext(), "Backup failed!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } else if (requestCode == 1016) { // restore
            if (resultCode == Activity.RESULT_OK && editData != null) {
                Uri inputUri = editData.getData();

                if (inputUri != null) {
                    final Context context = getContext();

                    // SAF 를 이용한 파일 읽기
                    // 1. 임시 폴더 생성
                    StorageDirectory sd = new StorageDirectory(getContext(), 4);
                    // Restore unpacks into its own "restore" directory, separate from the backup
                    // staging directory.
                    boolean mkdirResult = sd.createDirectory("restore");
                    String backupDirPath = sd.getFilePath("restore");
                    if (mkdirResult) {
                        try {
                            // 2. content 에서 읽어오기
                            InputStream inputStream = context.getContentResolver().openInputStream(inputUri);
                            // When unzipping reports failure, only a failure dialog is shown and
                            // the staging directory is left as it is.
                            boolean retUnzip = ZipUtils.unzip(inputStream, backupDirPath);
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (!retUnzip) {
                                DialogUtils.showMessageDialog(context, getString(R.string.restore), getString(R.string.restore_message_fail),
                                        getString(android.R.string.ok), true);
                            } else {
                                // 3. 압축 푼 데이터 중, calc.db 가 있는지 검증
                                boolean dbValid = false;
                                String path = sd.getFilePath("/restore");
                                if (AppUtils.isDirectory2(path)) {
                                    String srcDBPath = path + "/calc.db";
                                    if (AppUtils.isFile2(srcDBPath)) {
                                        // The database is opened read-only just to check
                                        // sqlite_master for a CalcHistory table; if that table is
                                        // missing, the backup is rejected.
                                        SQLiteDatabase db = SQLiteDatabase.openDatabase(srcDBPath, null, SQLiteDatabase.OPEN_READONLY);
                                        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name='CalcHistory'", null);
                                        if (cursor != null) {
                                            if (cursor.getCount() > 0) {
                                                dbValid = true;
                                            }
                                            cursor.close();
                                        }
                                        db.close();
                                    }
                                    if (!dbValid) {
                                        DialogUtils.showMessageDialog(context, getString(R.string.restore), getString(R.string.restore_message_fail),
                                                getString(android.R.string.ok), true);
                                    } else {
                                        // The document's display name is read through
                                        // OpenableColumns to title the confirmation dialog; if the
                                        // query returns no row, no dialog is shown.
                                        Cursor cursor = context.getContentResolver().query(inputUri, null, null, null, null, null);
                                        try {
                                            if (cursor != null && cursor.moveToFirst()) {
                                                final String filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                                                // 4. 재시작 확인
                                                DialogUtils.showTwoButtonDialog(context, filename, getString(R.string.restore_dialog_message),
                                                        getString(R.string.restore), getString(android.R.string.cancel), true, new RestoreListener(this, sd, path, filename));
                                            }
                                        } finally {
                                            if (cursor != null) {
                                                cursor.close();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Any I/O error during unpacking or checking removes the staging
                            // directory and shows the failure dialog.
                            sd.delete("restore");
                            DialogUtils.showMessageDialog(context, getString(R.string.restore), getString(R.string.restore_message_fail),
                                    getString(android.R.string.ok), true);
                        }
                    }
                }
            }
        }
        // super.onActivityResult runs after both branches, whatever the request code.
        super.onActivityResult(requestCode, resultCode, editData);
    }
}
