/*
 * Keeps the calculator's exchange rates and clothing size tables in static fields that are filled
 * from JSON files in app storage. loadRates parses a rates file into a currency-to-rate map and a
 * formatted update time, and getRate and getRates read that map, giving 0 or an empty map before
 * any load. loadSizeData parses size.json into one list of rows per group, where each row maps a
 * column key to a size string and the device country's column comes first. getSizeList, getKeyAt
 * and hasMemo read that table. downloadCurrencies only fetches files into storage, and rates
 * change only when loadRates reads them.
 */
package com.bellatia.calc.app;

import android.content.Context;

import com.bellatia.calc.R;
import com.bellatia.calc.db.SizeHistoryTable;
import com.bellatia.calc.model.ClothingType;
import com.bellatia.calc.model.Gender;
import com.bellatia.calc.model.RecordType;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.PApplication;
import com.bellatia.libjee.utils.StorageDirectory;

import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalcData {

    /**
     * Stays null until loadRates parses last_build_date, then holds it formatted as yyyy.MM.dd
     * HH:mm. A failed parse keeps the previous value.
     */
    private static String updateDate;

    /**
     * Null until the first loadRates. Later loads clear and refill this same map one key at a
     * time.
     */
    private static HashMap<String, Double> rates = null;
    // 3D 배열 성별, 사이즈종류, 그 안에 n차원 배열 튜플
    private static HashMap<String, ArrayList<LinkedHashMap<String, String>>> sizeData = null;

    /**
     * Looks up a drawable named "zflag_" plus the lower-cased code, e.g. "USD" gives zflag_usd.
     * Locale.ROOT keeps the lower-casing the same in every device language.
     */
    public static int getFlagResId(String currencyCode) {
        int resId = AndroidUtils.getIntConstant("zflag_" + currencyCode.toLowerCase(Locale.ROOT), R.drawable.class);
        return resId;
    }

    /**
     * Gives 0 both for an unknown code and before any rates are loaded, so callers cannot tell a
     * missing rate from a zero rate.
     */
    public static double getRate(String currencyCode) {
        if (rates == null || rates.size() == 0) {
            return 0;
        } else {
            Double value = rates.get(currencyCode);
            return value == null ? 0 : value;
        }
    }

    /**
     * Returns a fresh copy, so callers may change it without touching the shared map. It is empty
     * when nothing has been loaded.
     */
    public static HashMap<String, Double> getRates() {
        HashMap<String, Double> newRates = new HashMap<>();
        if (rates != null) {
            newRates.putAll(rates);
        }
        return newRates;
    }

    public static String getUpdateDate() {
        return updateDate;
    }

    /**
     * The listener gets every result of the downloader; 0 means the rates were downloaded.
     */
    public static void downloadCurrencies(Context context, final OnDownloadResultListener listener) {
        // Uses the shared singleton. The callback passes the downloader's code through unchanged,
        // so -1 means there was no network.
        CurrencyDownloader currencyDownloader = CurrencyDownloader.getInstance(context);
        if (currencyDownloader != null) {
            // Built the same way as in readJsonFile and getSizeJsonPath, so downloaded files land
            // where the loaders read from.
            StorageDirectory storage = new StorageDirectory(context, 5);
            String pathLog = "downloadCurrencyFiles into " + storage.getPath();
            currencyDownloader.downloadCurrencyFiles(storage.getPath(), new CurrencyDownloader.OnCurrencyDownloadListener() {
                @Override
                public void onResult(int result) {
                    String resultLog = "onDownloadCurrencyFiles: " + result;
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            });
        }
    }

    /**
     * Resolves size.json inside the same storage directory that the downloads and rate files use.
     */
    public static String getSizeJsonPath() {
        StorageDirectory storageDirectory = new StorageDirectory(PApplication.getContext(), 5);
        return storageDirectory.getFilePath("/size.json");
    }

    /**
     * RING and HAT tables are shared by both genders and keyed by the type name alone, e.g.
     * "RING". Other types combine gender and type, e.g. WOMEN with SHOE gives "WOMENSHOE". Returns
     * null before loadSizeData or when the JSON has no such group.
     */
    public static ArrayList<LinkedHashMap<String, String>> getSizeList(Gender gender, ClothingType clothingType) {
        if (sizeData == null) {
            return null;
        }
        String key = clothingType == ClothingType.RING || clothingType == ClothingType.HAT ?
                clothingType.name() : gender.name() + clothingType.name();
        ArrayList<LinkedHashMap<String, String>> value = sizeData.get(key);
        return value;
    }

    /**
     * Turns the column index into that column's key through the first row, then checks whether
     * SizeHistoryTable holds a record for gender, type, row and key. Size data must be loaded for
     * this pair.
     */
    public static boolean hasMemo(Context context, Gender gender, ClothingType clothingType, int rowIndex, int colIndex) {
        SizeHistoryTable table = SizeHistoryTable.getInstance(context);
        ArrayList<LinkedHashMap<String, String>> sizeList = getSizeList(gender, clothingType);
        String keyAt = getKeyAt(sizeList, colIndex);
        return table.findByKey(gender, clothingType, rowIndex, keyAt) != null;
    }

    /**
     * Walks the first row's keys in insertion order, which loadSizeData sets with the
     * local-country column first, so index 0 is that column. Returns null when the index is past
     * the last column. The list must have at least one row.
     */
    public static String getKeyAt(ArrayList<LinkedHashMap<String, String>> sizeList, int index) {
        Set set = sizeList.get(0).keySet();
        Iterator keys = set.iterator();
        int i = 0;
        while (keys.hasNext()) {
            String kv = (String) keys.next();
            if (i == index) {
                return kv;
            }
            ++i;
        }
        return null;
    }

    /**
     * Returns quietly when the file can't be read, which leaves the previous table in place.
     * Otherwise it rebuilds every group from scratch.
     */
    public static void loadSizeData() {
        String sizeJsonPath = getSizeJsonPath();
        String jsonStr = AppUtils.readFileToString(sizeJsonPath);
        if (jsonStr == null) {
            return;
        }

        // The two-letter country code is matched as a substring of each column key, so a key such
        // as "US/KR" matches both US and KR.
        String country = BDSystem.getCountry2();
        try {
            final JSONObject jsonObject = new JSONObject(jsonStr);
            if (sizeData == null) {
                sizeData = new HashMap<>();
            } else {
                sizeData.clear();
            }

            // Each top-level key is a group. Its value is an array of single-key objects, where
            // the key names a column and its array holds that column's size in each row.
            Iterator<String> groupTypes = jsonObject.keys(); // 그룹별 반복: 남성?여성?신발?모자?반지?
            while (groupTypes.hasNext()) {
                String groupType = groupTypes.next();
                ArrayList<LinkedHashMap<String, String>> listTuple = new ArrayList<>(); // 1차원 LinkedHashMap 배열
                sizeData.put(groupType, listTuple);

                // findStr remembers the first column whose key contains the country. Because that
                // column is inserted first, it becomes column 0 of every row.
                String findStr = null;
                JSONArray jsonArray = jsonObject.getJSONArray(groupType);
                // 현지 사이즈 계산
                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                    JSONObject ii = jsonArray.getJSONObject(i2);
                    String key = ii.keys().next();
                    if (key.contains(country)) {
                        findStr = key;
                        JSONArray values = ii.getJSONArray(key);
                        // Creates one row per value, so the local column decides the row count.
                        for (int i3 = 0; i3 < values.length(); i3++) {
                            LinkedHashMap<String, String> tuple = new LinkedHashMap<>();
                            listTuple.add(tuple);
                        }
                        for (int i3 = 0; i3 < values.length(); i3++) {
                            LinkedHashMap<String, String> tuple = listTuple.get(i3);
                            tuple.put(toDisplayKey(key), values.getString(i3));
                        }
                        // Only the first matching column is moved to the front. Any later match is
                        // added in the second pass in file order.
                        break;
                    }
                }

                // The second pass adds every remaining column in file order, skipping the one
                // already placed.
                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                    JSONObject ii = jsonArray.getJSONObject(i2);
                    String key = ii.keys().next();
                    if (key.equals(findStr)) {
                        continue;
                    }
                    JSONArray values = ii.getJSONArray(key);
                    // When no column matched the country, the first column read here creates the
                    // rows and sets their count.
                    if (listTuple.size() == 0) {
                        for (int i3 = 0; i3 < values.length(); i3++) {
                            LinkedHashMap<String, String> tuple = new LinkedHashMap<>();
                            listTuple.add(tuple);
                        }
                    }
                    for (int i3 = 0; i3 < values.length(); i3++) {
                        LinkedHashMap<String, String> tuple = listTuple.get(i3);
                        String displayKey = toDisplayKey(key);
                        tuple.put(displayKey, values.getString(i3));
                    }
                }
            }
        } catch (JSONException e) {
            // The groups parsed before the error stay in sizeData.
            e.printStackTrace();
        }
    }

    /**
     * Moves the country token to the front of a slash-separated key. For example, with country KR
     * the key "US/KR/JP" becomes "KR/US/JP", and keys without the country come back unchanged.
     */
    private static String toDisplayKey(String key) {
        String country = BDSystem.getCountry2();
        if (key.contains(country)) {
            String[] tokens = key.split("/");
            String newKey = country;
            for (String token : tokens) {
                if (!token.equals(country)) {
                    newKey = newKey + "/" + token;
                }
            }
            return newKey;
        } else {
            return key;
        }
    }

    /**
     * Reads <fileName>.json from storage and returns without change if it's missing. If
     * last_build_date is absent, getString throws before the map is cleared, so the old rates
     * survive.
     */
    public static void loadRates(String fileName) {
        String jsonStr = readJsonFile(fileName);
        if (jsonStr == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Parsed with Locale.US so English day and month names work on any device. The result
            // is reformatted in the default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            try {
                Date update = dateFormat.parse(jsonObject.getString("last_build_date"));
                dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                updateDate = dateFormat.format(update);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (rates == null) {
                rates = new HashMap<>();
            } else {
                rates.clear();
            }

            // Every key other than last_build_date is taken as a currency code with a numeric
            // rate. A non-numeric value throws and ends the loop, keeping the entries added so
            // far.
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (key.equals("last_build_date")) {
                    continue;
                }
                double value = jsonObject.getDouble(key);
                rates.put(key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "/<fileName>.json" in the storage directory. Any read exception turns into null,
     * which callers treat the same as a missing file.
     */
    public static String readJsonFile(String fileName) {
        StorageDirectory storageDirectory = new StorageDirectory(PApplication.getContext(), 5);
        String filePath = storageDirectory.getFilePath("/" + fileName + ".json");
        String jsonStr = null;
        try {
            jsonStr = AppUtils.readFileToString(filePath);
        } catch (Exception e) {
        }
        return jsonStr;
    }

    /**
     * Callback for downloadCurrencies. It receives the downloader's result code.
     */
    public interface OnDownloadResultListener {
        public void onResult(int result);
    }
}
