/*
 * Shows a list of dated entries in a RecyclerView backed by DdayAdapter and DdayTable, with a
 * DdayEditFragment editor placed in the host MainActivity's right drawer. onViewCreated wires
 * everything in turn: it installs a drawer listener, creates the editor and hands it to the host,
 * sets up the hint view, adapter and drag support, and then asks for storage read permission. The
 * drawer and adapter callbacks all share the fields appContext, ddayState, adapter and
 * addHintView, so onCreateView and onViewCreated must run before any of those callbacks fire. When
 * the table has no rows, the add hint fades in and the right drawer is locked; otherwise the hint
 * fades out and the drawer is unlocked.
 */
package com.bellatia.calc.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.adapter.DdayAdapter;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.touch.TouchHelperCallback;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.appwidget.DdayBannerAppWidget;
import com.bellatia.libjee.utils.AndroidUtils;

import java.util.ArrayList;

public class DdayFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Holds the one permission that onViewCreated requests, under request code 0;
     * onRequestPermissionsResult matches that code.
     */
    private static String[] storagePermissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Host activity stored by onAttach; getHostActivity returns it ahead of getActivity().
     */
    Activity activity11;
    /**
     * Application context, assigned in onCreateView and passed to every DdayTable call in this
     * class.
     */
    Context appContext;
    /**
     * Editor fragment created in onViewCreated; it is null until then, which is why onDrawerClosed
     * checks it.
     */
    private DdayEditFragment ddayState;

    RecyclerView recyclerView;
    DdayAdapter adapter;
    private ItemTouchHelper touchHelper;

    private TextView addHintView;

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach, so getHostActivity can return it as soon as attachment
        // begins.
        activity11 = activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // appContext must be set here, because onViewCreated reads the row count through it right
        // after inflation.
        appContext = getHostActivity().getApplicationContext();
        View rootView = inflater.inflate(R.layout.fragment_dday, container, false);

        return rootView;
    }

    /**
     * Fades the hint from opaque to transparent over duration milliseconds; setFillAfter keeps it
     * hidden once the animation ends, so a duration of 0 hides it at once. It also unlocks the
     * right drawer.
     */
    private void hideAddHintView(long duration) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        addHintView.startAnimation(anim);
        ((MainActivity) getHostActivity()).unlockRightDrawer();
    }

    /**
     * Mirror of hideAddHintView: fades the hint in, keeps it visible through setFillAfter, and
     * locks the right drawer.
     */
    final void showAddHintView(long duration) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        addHintView.startAnimation(anim);
        ((MainActivity) getHostActivity()).lockRightDrawer();
    }

    /**
     * Moves a row in the adapter's list and renumbers pos so that index 0 holds the highest value,
     * using pos = size - index - 1.
     */
    public void moveItem(int from, int to) {
        final ArrayList<DdayTable.DdayRow> rows = adapter.getRows();
        DdayTable.DdayRow row = rows.get(from);
        rows.remove(from);
        rows.add(to, row);
        // Example with 5 rows, moving from 1 to 3: the moved row now sits at index 3 and gets pos
        // 5 - 3 - 1 = 1.
        row.pos = rows.size() - to - 1;
        // The row that slid into index from (formerly at index 2 in the example) gets pos 5 - 1 -
        // 1 = 3.
        row = rows.get(from);
        row.pos = rows.size() - from - 1;

        // Only the rows now at to and from are written back to DdayTable, which stores the new
        // order.
        DdayTable ddayTable = DdayTable.getInstance(appContext);
        ddayTable.update(appContext, rows.get(to));
        ddayTable.update(appContext, rows.get(from));
    }

    public void refreshDdayList() {
        // The count is taken before createDday; if it is zero, the hint fades out over 500 ms, and
        // the list is then reloaded without the flag that onDrawerClosed passes.
        final int ddayCount = DdayTable.getInstance(appContext).count(appContext);
        if (ddayCount == 0) {
            hideAddHintView(500);
        }
        ddayState.createDday();
        adapter.reloadData(false);
    }

    @Override
    public Activity getHostActivity() {
        // Falls back to getActivity() when onAttach has not stored an activity.
        if (activity11 != null) {
            return activity11;
        }
        return getActivity();
    }

    /**
     * The editor's listener: it reaches this list through outer.
     */
    static class EditCallback implements DdayEditFragment.DdayEditListener {
        final DdayFragment outer;

        EditCallback(DdayFragment outer) {
            this.outer = outer;
        }
    }

    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                v.getId();
                break;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 0: // extenal storage
                AppUtils.allZero(grantResults);
                break;
        }

        // Passed on to the superclass after the request-code switch.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Sets the action bar title and invalidates the options menu so the host rebuilds it for
        // this screen.
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.dday_title);
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
        ((MainActivity)getHostActivity()).setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // ddayState is assigned further down in this method; the null check covers a
                // drawer close before that.
                if (ddayState != null) {

                    ddayState.hideKeyboard();
                    if (ddayState.isModified()) {
                        // Only when the editor reports changes: the list reloads with true, a
                        // banner widget update is broadcast, and the hint returns if the table is
                        // now empty.
                        adapter.reloadData(true);
                        DdayBannerAppWidget.sendUpdateBroadcast(appContext);

                        final int ddayCount = DdayTable.getInstance(appContext).count(appContext);
                        if (ddayCount == 0) {
                            showAddHintView(500);
                        }
                    }

                    // Whether or not anything changed, the drawer lock follows the current count:
                    // locked at zero rows, unlocked otherwise.
                    final int ddayCount = DdayTable.getInstance(appContext).count(appContext);

                    if (ddayCount == 0) {
                        ((MainActivity)getHostActivity()).lockRightDrawer();
                    } else {
                        ((MainActivity)getHostActivity()).unlockRightDrawer();
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The editor is created and handed to the host before its listener is set, and before any
        // adapter callback can reach it.
        ddayState = new DdayEditFragment();
        ((MainActivity)getHostActivity()).replaceFragment(ddayState);

        ddayState.setListener(new EditCallback(this));

        addHintView = (TextView) view.findViewById(R.id.add_hint_view);
        // With existing rows, the hint is hidden with duration 0 so it does not fade on start;
        // with none, it fades in over 500 ms and the drawer is locked.
        final int ddayCount = DdayTable.getInstance(appContext).count(appContext);
        if (ddayCount > 0) {
            hideAddHintView(0);
        } else {
            showAddHintView(500);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets its own rows; the listener below turns its delete, click and move
        // events into editor and table actions.
        adapter = new DdayAdapter(getActivity());
        adapter.setListener(new DdayAdapter.DdayListener() {
            @Override
            public void onDdayDeleted(int pos) {
                // Data is reloaded before notifyItemRemoved(pos) so the animation runs against the
                // shortened list; the editor then loads the last entry, and the hint shows if no
                // rows remain.
                adapter.reloadData(false);
                adapter.notifyItemRemoved(pos);

                ddayState.loadLastDday();

                final int ddayCount2 = DdayTable.getInstance(appContext).count(appContext);
                if (ddayCount2 == 0) {
                    showAddHintView(500);
                }
            }

            @Override
            public void onDdayClicked(int id) {
                // The editor loads the clicked id before the right drawer opens, so the drawer
                // shows that entry.
                ddayState.loadDday(id);
                ((MainActivity)getActivity()).openRightDrawer();
            }

            @Override
            public void onMove(int oldPosition, int newPosition) {
                // Drag moves go straight to moveItem, which writes the new order to DdayTable.
                moveItem(oldPosition, newPosition);
            }
        });
        recyclerView.setAdapter(adapter);
        // TouchHelperCallback drives the drag handling attached to the list through
        // ItemTouchHelper.
        ItemTouchHelper.Callback callback = new TouchHelperCallback(adapter, 0, 2);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        // 외부 저장소 권한이 없을때 권한 획득
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // On Marshmallow and later the fragment's own requestPermissions is used, so the
            // result is delivered to this fragment; otherwise the request goes through
            // ActivityCompat on the host activity.
            if (AndroidUtils.isMarshmallow) {
                requestPermissions(storagePermissions, 0);
            } else {
                ActivityCompat.requestPermissions(getHostActivity(), storagePermissions, 0);
            }
        }

        // super.onViewCreated runs last, after all wiring is done.
        super.onViewCreated(view, savedInstanceState);
    }
}
