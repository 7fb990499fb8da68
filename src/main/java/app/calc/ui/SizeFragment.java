/*
 * Shows a clothing size chart. When the view is created, it copies size.json from the assets to a
 * path under a BackupSession, parses it into the static map x_2.a, and then fills a ViewPager of
 * SizePageView pages for the saved gender and tab. Picking a gender in the spinner rebuilds the
 * pages and adapter, maps the open tab onto the new gender's tabs and saves the choice. A pulsing
 * long-tap hint stays until it is first touched, and a preference then hides it on later views.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.c0_2;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.view.SizePageView;
import com.bellatia.calc.ui.view.SlidingTabLayout;
import com.bellatia.libjee.utils.PApplication;
import com.moloco.sdk.internal.publisher.m0_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import actionbar.ActionBarHelper;
import app.calc.history.SizePagerAdapter;
import calc.util.UnitUtils;
import base.BaseFragment;
import model.Gender;
import model.SizeEntryType;
import prefs.PrefsUtils;
import settings.PrefUtil;
import storage.BackupSession;

public class SizeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Set in onAttach before super runs; currentActivity falls back to getActivity while it is
     * still null.
     */
    public Activity activity;
    /**
     * Application context captured in onCreateView; its null checks below choose default gender
     * and tab.
     */
    public Context context;

    public Spinner genderSpinner;
    public SlidingTabLayout slidingTabs;
    public ViewPager viewPager;
    public ImageView longTapHintImage;
    public ViewGroup longTapHintLayout;

    /**
     * Current gender; onItemSelected compares against it so picking the same gender again rebuilds
     * nothing.
     */
    public Gender gender;
    /**
     * Page views backing the pager, replaced as a whole on each gender change.
     */
    public Vector<SizePageView> pages;

    @Override
    public final Activity currentActivity() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public final void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.long_tap_hint_layout:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // hide hint view.
                    Animation animation = UnitUtils.createFadeAnimation(1.0f, 0.0f, 500L);
                    // IndexedAnimationListener with index 1 receives the fade's callbacks, so what
                    // happens to the layout after the fade is left to it.
                    animation.setAnimationListener(new IndexedAnimationListener(this, 1));
                    longTapHintLayout.startAnimation(animation);
                    longTapHintLayout.setClickable(false);
                    // Stored false so onViewCreated sets the layout GONE next time instead of
                    // pulsing it.
                    PrefUtil.writeBoolPref(context, 0, "show_size_long_tap_hint", false);
                }
                break;
            default:
                break;
        }

        // False leaves the touch unconsumed even when the hint was dismissed.
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before onViewCreated, which reads assets and preferences through it.
        context = currentActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_size, container, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Title and options-menu refresh are skipped when k() returns null.
        ActionBarHelper actionBar = ((AppCompatActivity)getActivity()).k();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_size);
            getActivity().invalidateOptionsMenu();
        }

        // copy the bundled size table from the assets to the app's storage
        String sizeJsonPath = m0_2.y(new BackupSession((PApplication) PApplication.instance, 5).path, "/size.json");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open("size.json");
            // Each view creation rewrites the file from the asset, replacing any earlier copy.
            out = new FileOutputStream(new File(sizeJsonPath));
            // Copies in 1 KB chunks, writing only the count read so the last partial chunk adds no
            // stray bytes; for example, a 2500-byte asset writes 1024, 1024 and then 452.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed copy only prints the trace; parsing below still runs on whatever file
            // exists at the path.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        {
            // A null result skips parsing and leaves x_2.a as it was.
            String sizeJsonString = x_2.W2(m0_2.y(new BackupSession((PApplication) PApplication.instance, 5).path, "/size.json"));
            if (sizeJsonString != null) {
                // Country part of the default locale, for example "US" for en_US, matched below by
                // substring against each country key.
                String countryCode = Locale.getDefault().getCountry();
                try {
                    JSONObject jObject = new JSONObject(sizeJsonString);
                    // x_2.a is static, so it is created once and cleared on later views rather
                    // than replaced.
                    if (x_2.a == null) {
                        x_2.a = new HashMap<>();
                    } else {
                        x_2.a.clear();
                    }
                    Iterator<?> keys = jObject.keys();

                    while (keys.hasNext()) {
                        // Each top-level key gets its own row list; its array holds objects whose
                        // first key names a country and whose value is that country's size array.
                        String gender = (String) keys.next();

                        ArrayList<Map<String, String>> sizeArray = new ArrayList<>();
                        x_2.a.put(gender, sizeArray);

                        JSONArray ja = jObject.getJSONArray(gender);
                        // the entry matching the current country comes first
                        String baseCountryCode = null;
                        // First pass: the first entry whose key contains the locale country
                        // creates one row per size and fills its column first, so its key leads
                        // each LinkedHashMap. For example, a 3-size "US" array makes 3 rows, each
                        // starting with the value under x_2.T2("US").
                        for (int idx = 0; idx < ja.length(); idx++) {
                            JSONObject json = ja.getJSONObject(idx);
                            String key = json.keys().next();

                            if (key.contains(countryCode)) {
                                JSONArray countryJa = json.getJSONArray(key);
                                for (int idx2 = 0; idx2 < countryJa.length(); idx2++) {
                                    Map<String, String> sizeMap = new LinkedHashMap<String, String>();
                                    sizeArray.add(sizeMap);
                                }
                                for (int idx2 = 0; idx2 < countryJa.length(); idx2++) {
                                    Map<String, String> sizeMap = sizeArray.get(idx2);
                                    sizeMap.put(x_2.T2(key), countryJa.getString(idx2));
                                }
                                // Remembered so the second pass skips this entry instead of adding
                                // its column twice.
                                baseCountryCode = key;
                                break;
                            }
                        }

                        // Second pass adds every other country's column in JSON order, after the
                        // local one.
                        for (int idx = 0; idx < ja.length(); idx++) {
                            JSONObject json = ja.getJSONObject(idx);
                            String key = json.keys().next();

                            if (key.equals(baseCountryCode)) {
                                continue;
                            }

                            JSONArray countryJa = json.getJSONArray(key);

                            // Rows are created here only when no entry matched the locale, sized
                            // by the first remaining country.
                            if (sizeArray.size() == 0) {
                                for (int idx2 = 0; idx2 < countryJa.length(); idx2++) {
                                    Map<String, String> sizeMap = new LinkedHashMap<String, String>();
                                    sizeArray.add(sizeMap);
                                }
                            }

                            // Sizes go into the same positions for every country, so row i pairs
                            // the i-th size of each country.
                            for (int idx2 = 0; idx2 < countryJa.length(); idx2++) {
                                Map<String, String> sizeMap = sizeArray.get(idx2);
                                sizeMap.put(x_2.T2(key), countryJa.getString(idx2));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parsing stops at the bad entry; genders and columns already added stay in
                    // x_2.a.
                    e.printStackTrace();
                }
            }
        }

        // Gender name saved by onItemSelected, WOMEN when unset; Gender.valueOf throws on a stored
        // name that is no Gender constant.
        gender = context == null ? Gender.WOMEN : Gender.valueOf(context.getSharedPreferences(c0_2.a(context), 0).getString("last_size_gender", "WOMEN"));

        genderSpinner = view.findViewById(R.id.gender_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.size_gender_array, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);
        // The spinner position follows the enum ordinal, so the array resource order must match
        // Gender's declaration order.
        genderSpinner.setSelection(gender.ordinal());
        // Set after setSelection, so an initial selection callback finds the same gender and does
        // nothing.
        genderSpinner.setOnItemSelectedListener(this);

        slidingTabs = view.findViewById(R.id.sliding_tabs);
        viewPager = view.findViewById(R.id.viewpager);

        // WOMEN has 5 tabs and MEN has 6, so entryTypes must hold at least that many entries
        // because it is indexed up to itemCount - 1.
        int itemCount = gender == Gender.WOMEN ? 5 : 6;
        SizeEntryType[] entryTypes = gender == Gender.WOMEN ? SizeEntryType.womenEntries() : SizeEntryType.menEntries();

        pages = new Vector<SizePageView>();
        for (int idx = 0; idx < itemCount; idx++) {
            SizePageView fragment = new SizePageView(activity);
            fragment.setSizeEntry(activity, gender, entryTypes[idx]);
            pages.add(fragment);
        }
        SizePagerAdapter sizePagerAdapter = new SizePagerAdapter(activity, pages);
        sizePagerAdapter.gender = gender;
        viewPager.setAdapter(sizePagerAdapter);
        slidingTabs.setViewPager(viewPager);

        slidingTabs.setDividerColors(Color.WHITE);

        slidingTabs.setSelectedIndicatorColors(Color.WHITE);

        // IndexedPageChangeListener with index 1 reports tab changes back to this fragment.
        slidingTabs.setOnPageChangeListener(new IndexedPageChangeListener(this, 1));

        int currIdx;
        if (context == null) {
            currIdx = 0;
        } else {
            // Last tab saved under last_size_select_category, default 0.
            currIdx = context.getSharedPreferences(c0_2.a(context), 0).getInt("last_size_select_category", 0);
        }
        viewPager.setCurrentItem(currIdx);

        // Keeps up to two pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(2);

        int selectIdx = 0;

        if (context != null) {
            selectIdx = context.getSharedPreferences(c0_2.a(context), 0).getInt("last_size_select_category", 0);
        }

        SizePageView firstPageView = null;
        if (selectIdx == 0) {
            firstPageView = pages.get(0);
        }

        longTapHintLayout = view.findViewById(R.id.long_tap_hint_layout);
        longTapHintImage = view.findViewById(R.id.long_tap_hint_imageview);
        longTapHintLayout.setOnTouchListener(this);

        // Defaults to true, so the hint shows until the touch handler writes false.
        boolean showHint = PrefUtil.readBoolPref(context, 0, "show_size_long_tap_hint", true);
        if (showHint) {
            // Pulses the hint image between full and half opacity every 500 ms, reversing with no
            // repeat limit.
            AnimationSet animSet = new AnimationSet(true);
            Animation anim = new AlphaAnimation(1.0f, 0.5f);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            animSet.addAnimation(anim);
            longTapHintImage.startAnimation(animSet);
        } else {
            longTapHintLayout.setVisibility(View.GONE);
        }
        // super runs last, after all views are bound.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gender_spinner:
                int idx = position;
                Gender g;
                // Position 0 is WOMEN and any other position is MEN.
                if (idx == 0) {
                    g = Gender.WOMEN;
                } else {
                    g = Gender.MEN;
                }
                if (g != gender) {
                    gender = g;

                    // Saved so that onViewCreated restores this gender next time.
                    if (context != null) {
                        SharedPreferences.Editor editor = PrefsUtils.getEditor(context, 0);
                        editor.putString("last_size_gender", g.name());
                        editor.apply();
                    }

                    // Read before the adapter is replaced, so the old tab index is still available
                    // for mapping below.
                    int currIdx = viewPager.getCurrentItem();

                    pages = new Vector<SizePageView>();

                    int itemCount = gender == Gender.WOMEN ? 5 : 6;
                    SizeEntryType[] entryTypes = gender == Gender.WOMEN ? SizeEntryType.womenEntries() : SizeEntryType.menEntries();

                    for (int idx2 = 0; idx2 < itemCount; idx2++) {
                        SizePageView fragment = new SizePageView(activity);
                        fragment.setSizeEntry(activity, gender, entryTypes[idx2]);
                        pages.add(fragment);
                    }
                    SizePagerAdapter sizePagerAdapter = new SizePagerAdapter(activity, pages);
                    sizePagerAdapter.gender = gender;
                    viewPager.setAdapter(sizePagerAdapter);

                    // map the current tab onto the tab set of the new gender
                    int selIdx = currIdx;
                    // Switching to WOMEN maps MEN tabs 2 and 3 to 0, 4 to 3 and 5 to 4. Switching
                    // to MEN maps WOMEN tab 2 to 0, 3 to 4 and 4 to 5. Tabs 0 and 1 keep their
                    // index either way.
                    if (gender == Gender.WOMEN) {
                        if (currIdx == 2) {
                            selIdx = 0;
                        } else if (currIdx == 3) {
                            selIdx = 0;
                        } else if (currIdx == 4) {
                            selIdx = 3;
                        } else if (currIdx == 5) {
                            selIdx = 4;
                        }
                    } else {
                        if (currIdx == 2) {
                            selIdx = 0;
                        } else if (currIdx == 3) {
                            selIdx = 4;
                        } else if (currIdx == 4) {
                            selIdx = 5;
                        }
                    }
                    viewPager.setCurrentItem(selIdx);

                    // Rebinds the tab strip so it is rebuilt from the new adapter.
                    slidingTabs.setViewPager(viewPager);
                }
            default:
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
