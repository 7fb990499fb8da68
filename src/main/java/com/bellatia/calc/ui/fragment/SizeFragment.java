/*
 * Shows clothing size pages in a ViewPager with sliding tabs, one SizePageView per clothing type
 * of the selected gender: five pages for WOMEN and six for MEN. onViewCreated refreshes size.json
 * from the assets, loads the size data, restores the last gender and tab from default shared
 * preferences, and builds the pages. Picking the other gender in the spinner stores it, rebuilds
 * the pages and adapter, and moves the pager to a mapped tab. A hint overlay pulses until it is
 * touched, then it fades out and a preference flag is cleared.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.bellatia.calc.R;
import com.bellatia.calc.app.CalcData;
import com.bellatia.calc.model.ClothingType;
import com.bellatia.calc.model.Gender;
import com.bellatia.calc.adapter.CalcPagerAdapter;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.SizePageView;
import com.bellatia.calc.ui.view.SlidingTabLayout;
import com.bellatia.libjee.utils.PApplication;
import com.bellatia.libjee.utils.StorageDirectory;
import prefs.PrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SizeFragment extends BaseFragment implements
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    /**
     * Host stored by onAttach. getHostActivity prefers it over getActivity(), and the page views
     * and adapters are built with it.
     */
    private Activity activity;
    /**
     * Application context set in onCreateView, and the null checks on it guard preference access.
     */
    private Context context;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private CalcPagerAdapter pagerAdapter;
    /**
     * Current page views, shared with the pager adapter. It is replaced as a whole on a gender
     * change, and onPageSelected reads this field, so it indexes the current list.
     */
    private Vector<View> pages;

    private Spinner genderSpinner;
    /**
     * Gender of the pages now shown. onItemSelected compares against it, so a selection that
     * matches it rebuilds nothing.
     */
    private Gender gender;

    /**
     * Overlay over the pages that sends its touches to onTouch.
     */
    private ViewGroup hintLayout;
    private ImageView hintImage;

    public SizeFragment() {
    }

    @Override
    public Activity getHostActivity() {
        return activity == null ? getActivity() : activity;
    }

    @Override
    public void onAttach(Activity a) {
        activity = a;
        super.onAttach(a);
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_size, container, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        Gender newGender = null;

        if (adapterView.getId() == R.id.gender_spinner) {
            // Position 0 means WOMEN and anything else MEN. onViewCreated selects by gender.ordinal(),
            // so the array order and enum order must match.
            if (position == 0) {
                newGender = Gender.WOMEN;
            } else {
                newGender = Gender.MEN;
            }

            // When the spinner reports the gender already shown, such as the selection set in
            // onViewCreated, the pages are left as built.
            if (newGender != gender) {
                gender = newGender;
                if (context != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putString("last_size_gender", gender.name());
                    editor.apply();
                }

                // The old position has to be read before the new adapter replaces the pages,
                // because it is an index into the other gender's tabs.
                int pos = viewPager.getCurrentItem();
                String oldPosMessage = "reloadCategoryTab, old pos: " + pos;

                pages = new Vector<View>();
                ClothingType[] clothingTypes;
                // clothingTypes must hold at least pageCount entries, five for women and six for
                // men, or the loop below indexes past its end.
                int pageCount = gender == Gender.WOMEN ? 5 : 6;
                clothingTypes = gender == Gender.WOMEN ? ClothingType.valuesForWomen() : ClothingType.valuesForMen();

                SizePageView page;
                for (int i = 0; i < pageCount; i++) {
                    // Page i shows clothingTypes[i] for the new gender, so the tab order follows
                    // the order of the type array.
                    page = new SizePageView(activity);
                    page.setSizeEntry(activity, gender, clothingTypes[i]);
                    pages.add(page);
                }

                pagerAdapter = new CalcPagerAdapter(activity, pages);
                pagerAdapter.setMode(gender);
                viewPager.setAdapter(pagerAdapter);

                // The new gender picks the branch, and pos is read as a tab of the other gender.
                // Switching to women: 2 or 3 become 0, 4 becomes 3, 5 becomes 4, and 0 or 1 stay.
                // Switching to men: 2 becomes 0, 3 becomes 4, 4 becomes 5, and 0 or 1 stay. So the
                // men's tab 5 lands on the women's tab 4.
                int setPos = 0;
                if (gender == Gender.WOMEN) {
                    if (pos == 2 || pos == 3)
                        setPos = 0;
                    else if (pos == 4)
                        setPos = 3;
                    else if (pos == 5)
                        setPos = 4;
                    else
                        setPos = pos;
                } else {
                    if (pos == 2)
                        setPos = 0;
                    else if (pos == 3)
                        setPos = 4;
                    else if (pos == 4)
                        setPos = 5;
                    else
                        setPos = pos;
                }

                viewPager.setCurrentItem(setPos);
                tabLayout.setViewPager(viewPager);
                String newPosMessage = "reloadCategoryTab, new pos: " + setPos;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int vid = v.getId();

        if (vid == R.id.hint_layout) {
            int action = event.getAction();
            // Only the touch down starts the fade.
            if (action == MotionEvent.ACTION_DOWN) {
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(500);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The alpha animation does not change visibility by itself, so the layout
                        // is set to GONE once the 500 ms fade ends; without this the hint would
                        // show again.
                        hintLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                hintLayout.startAnimation(anim);
                // Stops the layout from taking clicks while it fades.
                hintLayout.setClickable(false);

                PrefUtil.putBoolean(context, 0, "show_size_long_tap_hint", false);
            }
        }

        // Returning false leaves the event unconsumed.
        return false;
    }

    // Called after a page is selected; nothing to update at the moment.
    private void onPageChanged() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        {
            // Requires an AppCompatActivity host, and the title and menu are refreshed only when
            // it has an action bar.
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.title_size);
                ActivityCompat.invalidateOptionsMenu(getActivity());
            }
        }

        // Copy size.json from the assets to app storage, then load the size data.
        {
            // size.json is copied from the assets over the stored file each time the view is
            // created. The copy goes to a temporary file that replaces the stored file only when it
            // is complete. Copy errors are only printed, and loadSizeData still runs.
            String szFileName = new StorageDirectory(PApplication.getInstance(), 5).getFilePath("/size.json");
            File tmpFile = new File(szFileName + ".tmp");
            boolean copied = false;
            InputStream is = null;
            FileOutputStream outputStream = null;
            try {
                is = context.getAssets().open("size.json");
                // The asset is written to the temporary file and never straight to szFileName.
                outputStream = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[1024];
                int length = 0;

                // Reads in 1024-byte chunks until read returns -1, and copied turns true only
                // after the last chunk is written.
                while ((length = is.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                copied = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // A failed close may leave the written data incomplete, so the copy counts
                        // as failed.
                        copied = false;
                        e.printStackTrace();
                    }
                }
            }

            // A failed copy and a failed rename both delete the temporary file, so no partial copy
            // is kept beside the stored file.
            if (!copied || !tmpFile.renameTo(new File(szFileName))) {
                tmpFile.delete();
            }

            CalcData.loadSizeData();
        }

        // onItemSelected stores gender.name(), which valueOf reads back here. With nothing stored
        // the default is WOMEN.
        gender = context == null ? Gender.WOMEN
                : Gender.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("last_size_gender", Gender.WOMEN.name()));

        genderSpinner = (Spinner) view.findViewById(R.id.gender_spinner);
        ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(
                activity, R.array.genders, R.layout.spinner_item_main);
        genderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_main);
        genderSpinner.setAdapter(genderAdapter);
        genderSpinner.setSelection(gender.ordinal());
        // The listener is set after the selection, and the gender check in onItemSelected makes a
        // callback for this same gender do nothing.
        genderSpinner.setOnItemSelectedListener(this);

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pager);

        // The pages are built the same way as in onItemSelected, here for the restored gender.
        int pageCount = gender == Gender.WOMEN ? 5 : 6;
        ClothingType[] clothingTypes = gender == Gender.WOMEN ? ClothingType.valuesForWomen() : ClothingType.valuesForMen();

        pages = new Vector<View>();
        SizePageView page;
        for (int i = 0; i < pageCount; i++) {
            page = new SizePageView(activity);
            page.setSizeEntry(activity, gender, clothingTypes[i]);
            pages.add(page);
        }

        pagerAdapter = new CalcPagerAdapter(activity, pages);
        pagerAdapter.setMode(gender);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);

        tabLayout.setDividerColors(Color.WHITE);
        tabLayout.setSelectedIndicatorColors(Color.WHITE);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                String pageMessage = "onPageSelected: " + position;
                if (context != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    // Saved on each page change and read back below as the starting tab the next
                    // time the view is created.
                    editor.putInt("last_size_select_category", position);
                    editor.apply();
                }
                SizePageView sizePage = ((SizePageView) pages.get(position));
                onPageChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The saved index can come from the other gender's pages, for example 5 when only five
        // women's pages exist. ViewPager clamps it to the last page.
        int pagePos = context == null ? 0
                : PreferenceManager.getDefaultSharedPreferences(context).getInt("last_size_select_category", 0);
        viewPager.setCurrentItem(pagePos);
        // Keeps two pages on each side of the current one alive, so up to five of the six men's
        // pages stay attached.
        viewPager.setOffscreenPageLimit(2);
        String pagerMessage = "mPage setCurrentItem: " + (context == null ? 0
                : PreferenceManager.getDefaultSharedPreferences(context).getInt("last_size_select_category", 0));

        if (pagePos == 0) {
            SizePageView sizePage = ((SizePageView) pages.get(0));
        }

        hintLayout = (ViewGroup) view.findViewById(R.id.hint_layout);
        hintImage = (ImageView) view.findViewById(R.id.hint_image);
        hintLayout.setOnTouchListener(this);

        // While the flag is true or unset, the hint image pulses between full and half opacity
        // every 500 ms and reverses without end. Otherwise the hint layout is hidden at once.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_size_long_tap_hint", true)) {
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            set.addAnimation(anim);
            hintImage.startAnimation(set);
        } else {
            hintLayout.setVisibility(View.GONE);
        }

        super.onViewCreated(view, savedInstanceState);
    }
}
