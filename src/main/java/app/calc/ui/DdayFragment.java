/*
 * Hosts the list of D-day entries in a RecyclerView, with a right-side DdayEditFragment form and
 * an add hint. onViewCreated builds the form, adapter and drag-and-swipe support, and shows the
 * hint only while no entries are stored; showing the hint also locks the right drawer, and hiding
 * it unlocks the drawer. onAdded, reached through the ActionHandler interface, inserts a blank
 * entry after the highest stored position, resets the form to that entry and refreshes the list.
 * openDdayDelayed opens one entry in the form and reposts itself every 500 ms until the form
 * accepts it, and onResume consumes any pendingDdayId once.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.ui.activity.MainActivity;

import actionbar.ActionBarHelper;
import app.calc.db.HistoryTableCache;
import app.calc.history.DdayAdapter;
import base.BaseFragment;
import callbacks.ActionHandler;
import database.DbHelper;
import tasks.DelayedOpenTask;
import time.DateFormatter;
import touch.DragSwipeCallback;

import java.text.DateFormat;

public class DdayFragment extends BaseFragment implements View.OnClickListener, ActionHandler {

    public Activity hostActivity;
    public Context appContext;

    public RecyclerView recyclerView;
    public TextView addHintView;
    public DdayEditFragment addForm;
    public DdayAdapter ddayAdapter;

    /**
     * -1 means that no entry is waiting to be opened on the next resume.
     */
    public int pendingDdayId = -1;

    @Override
    public void onAdded() {
        // The count is read before the insert below, so 0 means this is the first entry and the
        // hint fades out over 500 ms.
        HistoryTableCache historyCache = HistoryTableCache.getDday(appContext);
        int count = historyCache.getCount(appContext);
        if (count == 0) {
            hideAddHint(500L);
        }

        DdayEditFragment addForm = this.addForm;
        addForm.actionTextView.setText(R.string.dday_add);
        addForm.editing = false;
        addForm.endCalendar = (addForm.startCalendar = new DateFormatter()).copy();
        HistoryTableCache ddayCache = HistoryTableCache.getDday(addForm.context);
        DdayTable.DdayRow row = new DdayTable.DdayRow();
        addForm.row = row;
        // Stays -1 if the table has no rows, so the first entry ever gets position 0 after the
        // increment.
        int position = -1;
        row.id = -1;
        row.startDate = addForm.startCalendar.format();
        addForm.row.endDate = addForm.endCalendar.format();
        DdayTable.DdayRow newRow = addForm.row;
        Context formContext = addForm.context;
        // the new row is placed after the highest stored position
        synchronized (DbHelper.getInstance(formContext)) {
            // Descending order with limit "0, 1" returns at most one row, the largest pos. If that
            // is 4, the new row gets position 5.
            Cursor cursor = DbHelper.openDatabase().query("Dday", new String[]{"pos"}, null, null, null, null,
                    "pos desc", "0, 1");
            if (cursor.moveToFirst()) {
                position = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        position++;
        newRow.position = position;
        DdayTable.DdayRow savedRow = addForm.row;
        int savedPosition = savedRow.position;
        ddayCache.insert(addForm.context, savedRow);
        addForm.thumbnail = null;
        String[] typeNames = addForm.getResources().getStringArray(R.array.dday_type_array);
        // row.type indexes the dday_type_array resource, so it must lie within that array's
        // bounds.
        addForm.typeTextView.setText(typeNames[addForm.row.type]);
        addForm.thumbImageView.setImageResource(R.drawable.ic_dday_thumb_empty);
        addForm.titleTextView.setText(addForm.row.title);
        addForm.startDateTextView.setText(DateFormat.getDateInstance(1).format(addForm.startCalendar.toDate()));
        addForm.firstCountTextView.setText("" + addForm.row.firstCount);
        addForm.secondCountTextView.setText("" + addForm.row.secondCount);
        addForm.endDateTextView.setText(DateFormat.getDateInstance(1).format(addForm.endCalendar.toDate()));
        Context prefContext = addForm.context;
        int ddayId = addForm.row.id;
        // Without a context, the preference write is skipped and the form still resets.
        if (prefContext != null) {
            SharedPreferences.Editor editor = prefContext.getSharedPreferences(
                    androidx.preference.c0_2.a(prefContext), 0).edit();
            editor.putInt("last_dday_id", ddayId);
            editor.apply();
        }
        addForm.scrollView.scrollTo(0, 0);
        addForm.updateResult();
        FragmentHolder holder = addForm.viewModel;
        // viewModel is set in onViewCreated to a FragmentHolder pointing back at this fragment, so
        // this step updates this fragment's own adapter and list.
        if (holder != null) {
            DdayFragment fragment = holder.fragment;
            fragment.ddayAdapter.notifyItemInserted(0);
            fragment.recyclerView.j0(0);
        }

        ddayAdapter.refresh(false);
    }

    @Override
    public Activity getAttachedActivity() {
        Activity hostActivity = this.hostActivity;
        // Before onAttach has stored an activity, this falls back to getActivity().
        return hostActivity == null ? getActivity() : hostActivity;
    }

    /**
     * Fades the hint out over durationMillis, and setFillAfter keeps it at alpha 0 afterwards;
     * passing 0 hides it at once. The host must be a MainActivity, as the cast below requires.
     */
    public void hideAddHint(long durationMillis) {
        Animation anim = new AlphaAnimation(1.0F, 0.0F);
        anim.setDuration(durationMillis);
        anim.setFillAfter(true);
        addHintView.startAnimation(anim);

        MainActivity mainActivity = (MainActivity) getAttachedActivity();
        // This unlock pairs with the lock in showAddHint, so the right drawer can be opened only
        // while the hint is hidden.
        mainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mainActivity.rightDrawer);
    }

    public void openDdayDelayed(final int ddayId) {
        // -1 is the same no-entry marker used by pendingDdayId.
        if (ddayId == -1) {
            return;
        }

        // If the form cannot open the entry yet, a DelayedOpenTask carrying the id is posted 500
        // ms later and repeats this attempt; on success the right drawer is passed to n.
        boolean isOpened = addForm.openDday(ddayId);
        if (isOpened) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.drawerLayout.n(mainActivity.rightDrawer);
        } else {
            new Handler().postDelayed(new DelayedOpenTask(ddayId, 8, this), 500);
        }
    }

    public void showAddHint() {
        Animation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setDuration(500);
        anim.setFillAfter(true);
        addHintView.startAnimation(anim);

        MainActivity mainActivity = (MainActivity) getAttachedActivity();
        // While the hint shows, no entries exist and the right drawer stays locked closed.
        mainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mainActivity.rightDrawer);
    }

    @Override
    public void onAttach(final Activity activity) {
        // The activity is stored before super.onAttach, so getAttachedActivity can return it from
        // then on.
        hostActivity = activity;

        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // No view ids are handled here; every click falls through to default.
        switch (viewId) {
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getAttachedActivity().getApplicationContext();

        View rootView = inflater.inflate(R.layout.fragment_dday, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The id is reset to -1 after the call, so a later resume does not open the same entry
        // again.
        if (pendingDdayId != -1) {
            openDdayDelayed(pendingDdayId);
            pendingDdayId = -1;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActionBarHelper actionBar = ((AppCompatActivity) getActivity()).k();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_dday);
            getActivity().invalidateOptionsMenu();
        }

        ((MainActivity) getAttachedActivity()).inAppHelper = new TaggedClickListener(this, 0);
        // A new form is created on each view creation. It gets a FragmentHolder back-link so that
        // onAdded can reach this fragment's adapter and list.
        addForm = new DdayEditFragment();
        ((MainActivity) getAttachedActivity()).showRightFragment(addForm);
        addForm.viewModel = new FragmentHolder(this);

        addHintView = (TextView) view.findViewById(R.id.add_hint_textview);

        HistoryTableCache historyCache = HistoryTableCache.getDday(appContext);
        int itemCount = historyCache.getCount(appContext);
        // When entries are stored, the hint is hidden instantly with 0 ms instead of fading out.
        if (itemCount > 0) {
            hideAddHint(0L);
        } else {
            showAddHint();
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        getActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(1));

        Context activity = getActivity();
        DdayAdapter ddayAdapter = new DdayAdapter();
        new Handler();
        ddayAdapter.activity = (MainActivity) activity;
        ddayAdapter.context = activity.getApplicationContext();
        // Rows are loaded before the adapter is attached to the list. The controller below is
        // another back-link to this fragment.
        ddayAdapter.refresh(false);
        this.ddayAdapter = ddayAdapter;
        ddayAdapter.controller = new FragmentHolder(this);
        recyclerView.setAdapter(ddayAdapter);

        // Drag swipe callback
        DragSwipeCallback dragSwipeCallback = new DragSwipeCallback(this.ddayAdapter,
                new int[] {0, 2});
        new androidx.recyclerview.widget.c0_2(dragSwipeCallback).h(recyclerView);

        super.onViewCreated(view, savedInstanceState);
    }

}
