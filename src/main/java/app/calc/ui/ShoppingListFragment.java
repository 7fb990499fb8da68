/*
 * Runs the shopping-list screen: a list of item rows belonging to one "current shopping" history
 * entry, plus menu actions to start, copy, store or delete shoppings. Rows live in DetailCache and
 * shoppings in HistoryTableCache. detailRows is a snapshot of the current shopping's rows that
 * each action refreshes by hand after writing. onViewCreated must run first: it seeds the data on
 * first start and wires the list adapter, swipe/drag helper and the drawer fragment. Confirmation
 * dialogs hand their result back through ShoppingActionListener instances, each built with its own
 * code, which then call the public methods here.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.db.ShoppingHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.moloco.sdk.internal.publisher.m0_2;

import actionbar.ActionBarHelper;
import app.calc.history.ShoppingListAdapter;
import calc.util.UnitUtils;
import base.BaseFragment;
import app.calc.anim.DetailCache;
import app.calc.db.HistoryTableCache;
import app.ui.AndroidUtils;
import prefs.PrefUtil;
import app.calc.prefs.StringUtils;
import touch.DragSwipeCallback;
import util.DateFormatter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class ShoppingListFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * The shopping whose rows are shown. Every new row is inserted under its _id, and the
     * adapter's history field must point to the same object.
     */
    public ShoppingHistoryTable.ShoppingHistoryRow currentHistoryRow;
    /**
     * A copy fetched from DetailCache for currentHistoryRow; it does not follow later inserts or
     * deletes until reassigned with getRowList.
     */
    public ArrayList<ShoppingDetailTable.ShoppingDetailRow> detailRows;

    public ShoppingListAdapter listAdapter;
    public RecyclerView recyclerView;
    public TextView sumTextView;
    public TextView selSumTitleTextView;
    public TextView selSumTextView;
    public ViewGroup selSumLayout;
    public ViewGroup sumMoreLayout;
    public ViewGroup selSumMoreLayout;
    public ViewGroup discountSumLayout, taxSumLayout;
    public ViewGroup selDiscountSumLayout, selTaxSumLayout;
    public TextView discountSumTextView, taxSumTextView;
    public TextView selDiscountSumTextView, selTaxSumTextView;
    public ViewGroup dragDropHintLayout;
    public ImageView dragDropHintImageView;

    public static final int initialIndex = 0;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // appContext is set before anything else because every cache and preference call below
        // reads it.
        appContext = getBaseActivity().getApplicationContext();
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_shopping, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        final ActionBarHelper actionBar = ((AppCompatActivity) getActivity()).k();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_shopping);
            getActivity().invalidateOptionsMenu();
        }

        final MainActivity activity = (MainActivity) getBaseActivity();
        activity.inAppHelper = new ActivityCallback2(this, 1);

        HistoryTableCache historyTableCache = HistoryTableCache.getShoppingHistory(appContext);
        DetailCache detailCache = DetailCache.getShoppingCache(appContext);

        // the first start gets one shopping with an empty row
        if (historyTableCache.getCount(appContext) == 0) {
            currentHistoryRow = new ShoppingHistoryTable.ShoppingHistoryRow();
            historyTableCache.insertShoppingHistory(appContext, currentHistoryRow);

            ShoppingDetailTable.ShoppingDetailRow detailRow = new ShoppingDetailTable.ShoppingDetailRow();
            // Rows are inserted with _id -1 and the owning shopping's _id, the same pattern used
            // by every insert in this class.
            detailRow._id = -1;
            detailRow.isChecked = false;
            detailRow.shoppingHistoryId = currentHistoryRow._id;
            detailCache.insertShoppingRow(appContext, detailRow);
        }
        // After the first-start seeding the count is at least 1, so the entry at index 0 becomes
        // the current shopping.
        currentHistoryRow = historyTableCache.getCount(appContext) == 0 ? null
                : (ShoppingHistoryTable.ShoppingHistoryRow) historyTableCache.rows.get(0);
        detailRows = detailCache.getRowList(currentHistoryRow._id);

        drawerFragment = new ShoppingSumListener();
        // The drawer fragment is shown first and then given a ShoppingActionListener with code 1,
        // so it calls back into this fragment.
        activity.showRightFragment((ShoppingSumListener) drawerFragment);
        ((ShoppingSumListener) drawerFragment).presenter = new ShoppingActionListener(this, 1);

        sumTextView = view.findViewById(R.id.sum_textview);
        selSumTitleTextView = view.findViewById(R.id.sel_sum_title_textview);
        selSumTextView = view.findViewById(R.id.sel_sum_textview);
        selSumLayout = view.findViewById(R.id.sel_sum_layout);
        sumMoreLayout = view.findViewById(R.id.sum_more_layout);
        selSumMoreLayout = view.findViewById(R.id.sel_sum_more_layout);
        // The selection-sum and extra-sum layouts start hidden.
        selSumLayout.setVisibility(View.GONE);
        sumMoreLayout.setVisibility(View.GONE);
        selSumMoreLayout.setVisibility(View.GONE);

        discountSumLayout = view.findViewById(R.id.discount_sum_layout);
        taxSumLayout = view.findViewById(R.id.tax_sum_layout);
        selDiscountSumLayout = view.findViewById(R.id.sel_discount_sum_layout);
        selTaxSumLayout = view.findViewById(R.id.sel_tax_sum_layout);
        discountSumTextView = view.findViewById(R.id.discount_sum_textview);
        taxSumTextView = view.findViewById(R.id.tax_sum_textview);
        selDiscountSumTextView = view.findViewById(R.id.sel_discount_sum_textview);
        selTaxSumTextView = view.findViewById(R.id.sel_tax_sum_textview);

        recyclerView = view.findViewById(R.id.recyclerView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(appContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ShoppingListAdapter adapter = new ShoppingListAdapter();
        adapter.editMode = 0;
        adapter.fromPosition = -1;
        adapter.toPosition = -1;
        adapter.offset = 0;
        adapter.listener = this;
        adapter.activity = getBaseActivity();
        adapter.context = adapter.activity.getApplicationContext();
        // history must be assigned before reload(false) so the adapter loads the rows of the
        // current shopping.
        adapter.history = currentHistoryRow;
        adapter.reload(false);
        listAdapter = adapter;
        // The adapter gets a separate ShoppingActionListener (code 2) as its controller.
        listAdapter.controller = new ShoppingActionListener(this, 2);
        recyclerView.setAdapter(listAdapter);

        DragSwipeCallback touchHelperCallback = new DragSwipeCallback(listAdapter, new int[]{0, 2});
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchHelperCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        dragDropHintLayout = view.findViewById(R.id.drag_drop_hint_layout);
        dragDropHintImageView = view.findViewById(R.id.drag_drop_hint_imageview);
        dragDropHintLayout.setOnTouchListener(this);
        // The hint preference defaults to true, so the animated hint plays until the user touches
        // it once; onTouch then stores false.
        if (PrefUtil.getBoolean(appContext, 0, "show_shopping_list_drag_drop_hint", true)) {
            showDragDropHint();
        } else {
            dragDropHintLayout.setVisibility(View.GONE);
        }

        // reloadList runs a FragmentTask (code 7) on a background thread, so this call returns
        // before that task finishes.
        reloadList();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new_shopping:
                // With only blank rows the current shopping is replaced without asking.
                if (!allRowsEmpty()) {
                    HistoryTableCache historyTableCache = HistoryTableCache.getShoppingHistory(appContext);
                    DetailCache detailCache = DetailCache.getShoppingCache(appContext);
                    // no confirmation is needed when every row is already in the previous shopping
                    boolean unchanged = false;
                    // The entry at index 1 exists only when there are two or more shoppings; with
                    // fewer, unchanged stays false and the dialog is shown.
                    if (historyTableCache.getCount(appContext) >= 2) {
                        ArrayList<ShoppingDetailTable.ShoppingDetailRow> storedRows = detailCache.getRowList(
                                ((ShoppingHistoryTable.ShoppingHistoryRow) historyTableCache.rows.get(1))._id);
                        unchanged = true;
                        outerloop:
                        for (ShoppingDetailTable.ShoppingDetailRow currentRow : detailRows) {
                            for (ShoppingDetailTable.ShoppingDetailRow storedRow : storedRows) {
                                if (currentRow.isChecked == storedRow.isChecked &&
                                        currentRow.itemName.equals(storedRow.itemName) &&
                                        currentRow.price.equals(storedRow.price) &&
                                        currentRow.quantity.equals(storedRow.quantity)) {
                                    continue outerloop;
                                }
                            }
                            unchanged = false;
                            break;
                        }
                    }

                    if (!unchanged) {
                        // Changed content goes through the dialog with ShoppingActionListener code
                        // 3, and no new shopping is started here; unchanged content starts a new
                        // shopping straight away.
                        m0_2.A0(getBaseActivity(), R.string.shop_new_shopping, new ShoppingActionListener(this, 3));
                    } else {
                        startNewShopping(false);
                    }
                } else {
                    startNewShopping(false);
                }
                break;
            case R.id.menu_copy_to_bottom:
                // copyRowsToBottom checks for checked rows itself and shows the toast when there
                // are none.
                copyRowsToBottom(getCheckedRows());
                break;
            case R.id.menu_copy_as_new_shopping:
                if (hasCheckedRows()) {
                    m0_2.A0(getBaseActivity(), R.string.shop_copy_as_new_shopping, new ShoppingActionListener(this, 7));
                } else {
                    Toast.makeText(getContext(), R.string.shop_no_checked_items, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_delete_sel:
                if (hasCheckedRows()) {
                    m0_2.D0(getBaseActivity(), getString(R.string.shop_delete_sel_msg), null,
                            getString(android.R.string.ok), getString(android.R.string.cancel), true, new ShoppingActionListener(this, 6));
                } else {
                    Toast.makeText(getContext(), R.string.shop_no_checked_items, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_delete_all:
                // Delete-all asks for confirmation (listener code 0) unless the list is empty or
                // is one row whose name, price and quantity are all blank; in those cases the menu
                // item does nothing.
                int count = detailRows.size();
                if (count > 0) {
                    int emptyRowCount = 0;
                    if (count == 1) {
                        ShoppingDetailTable.ShoppingDetailRow row = detailRows.get(0);
                        if (row.itemName.length() == 0 && row.price.length() == 0 && row.quantity.length() == 0) {
                            emptyRowCount++;
                        }
                    }

                    if (emptyRowCount == 0) {
                        m0_2.D0(getBaseActivity(), getString(R.string.shop_delete_all_msg), null,
                                getString(android.R.string.ok), getString(android.R.string.cancel), true, new ShoppingActionListener(this, 0));
                    }
                }
                break;
            case R.id.menu_edit_on_list:
                // Stores the opposite of the value x_2.J1 returns for show_edit_on_list, then
                // recreates the activity so the screen is rebuilt with the new mode.
                boolean showEditOnList = x_2.J1(appContext);
                Context ctx = appContext;
                if (ctx != null) {
                    PrefUtil.putBoolean(ctx, 0, "show_edit_on_list", !showEditOnList);
                }
                getActivity().recreate();
                break;
        }

        // Every item falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        boolean showEditOnList = x_2.J1(appContext);
        // The menu title names the mode the user would switch to, reading the same value x_2.J1
        // returns that the toggle above inverts.
        int editOnList = showEditOnList ? R.string.shop_edit_in_edit_screen : R.string.shop_edit_on_list;
        MenuItem item = menu.findItem(R.id.menu_edit_on_list);
        item.setTitle(editOnList);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_shopping, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.add_new_layout) {
            addNewRow();
        }
    }

    public final void reloadList() {
        new Thread(new FragmentTask(this, 7)).start();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1012 with RESULT_OK reloads the adapter and the list; the superclass
        // still gets every result.
        if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
            listAdapter.reload(true);
            reloadList();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.drag_drop_hint_layout:
                // On the first touch-down the hint fades from full to zero opacity over 500 ms,
                // stops taking clicks, and the preference is cleared so onViewCreated hides it
                // from then on.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Animation anim = UnitUtils.createFadeAnimation(1.0F, 0.0F, 500L);
                    anim.setAnimationListener(new HintAnimationListener(this, 1));
                    dragDropHintLayout.startAnimation(anim);
                    dragDropHintLayout.setClickable(false);
                    PrefUtil.putBoolean(appContext, 0, "show_shopping_list_drag_drop_hint", false);
                }
        }

        // Returns false so the touch is never consumed here.
        return false;
    }

    /**
     * Appends unchecked copies of the given rows to the current shopping. Whether to act is
     * decided by hasCheckedRows on detailRows, not by the rows passed in.
     */
    public final void copyRowsToBottom(ArrayList<ShoppingDetailTable.ShoppingDetailRow> rows) {
        if (hasCheckedRows()) {
            DetailCache detailCache = DetailCache.getShoppingCache(appContext);
            for (ShoppingDetailTable.ShoppingDetailRow row : rows) {
                ShoppingDetailTable.ShoppingDetailRow newRow = new ShoppingDetailTable.ShoppingDetailRow();
                newRow._id = -1;
                newRow.isChecked = false;
                newRow.shoppingHistoryId = currentHistoryRow._id;
                newRow.itemName = row.itemName;
                newRow.price = row.price;
                newRow.quantity = row.quantity;
                newRow.tax = row.tax;
                newRow.memo = row.memo;
                // The position is queried again for each row, so the copies stack in order. For
                // example, with a maximum pos of 4, two copies get 5 and 6.
                newRow.pos = DetailCache.queryMaxShoppingPos(newRow.shoppingHistoryId, appContext) + 1;

                newRow.toString();
                detailCache.insertShoppingRow(appContext, newRow);

                ShoppingListAdapter newRowListAdapter = listAdapter;
                // The adapter reloads and a scroll target is set once per copied row, so each copy
                // is shown as it is added.
                newRowListAdapter.reload(false);
                newRowListAdapter.onItemAdded();
                RecyclerView newRowRecyclerView = recyclerView;
                newRowRecyclerView.j0(listAdapter.getItemCount() - 1);
            }
            // Refreshed once, after all inserts, so detailRows includes the copies.
            detailRows = detailCache.getRowList(currentHistoryRow._id);
        } else {
            Toast.makeText(getContext(), R.string.shop_no_checked_items, Toast.LENGTH_SHORT).show();
        }
    }

    public final ArrayList<ShoppingDetailTable.ShoppingDetailRow> getCheckedRows() {
        // Holds the same row objects as detailRows, not copies.
        ArrayList rows = new ArrayList();
        for (ShoppingDetailTable.ShoppingDetailRow r : detailRows) {
            if (r.isChecked) {
                rows.add(r);
            }
        }
        return rows;
    }

    public final boolean hasCheckedRows() {
        for (ShoppingDetailTable.ShoppingDetailRow r : detailRows) {
            if (r.isChecked) return true;
        }
        return false;
    }

    /**
     * Opens the stored shopping with the given id as a new current shopping made of cloned rows.
     * The chosen cleanup then runs again based on whether all rows are blank.
     */
    public static void copyFromHistory(ShoppingListFragment fragment, int shoppingHistoryId, boolean confirmed) {
        if (confirmed) {
            fragment.removeEmptyRows();
        } else {
            fragment.discardEmptyRows();
        }

        boolean allRowsEmpty = fragment.allRowsEmpty();
        // If every row is blank (or there are none) the current shopping is discarded entirely;
        // otherwise only its blank rows are deleted.
        if (allRowsEmpty) {
            fragment.discardEmptyRows();
        } else {
            fragment.removeEmptyRows();
        }

        HistoryTableCache historyTableCache = HistoryTableCache.getShoppingHistory(fragment.appContext);
        ShoppingHistoryTable.ShoppingHistoryRow historyRow = null;
        for (ShoppingHistoryTable.ShoppingHistoryRow r : historyTableCache.rows) {
            if (r._id == shoppingHistoryId) {
                historyRow = r;
                break;
            }
        }
        // If no history entry has that id, nothing is copied and only the drawer lock is updated.
        if (historyRow != null) {
            fragment.currentHistoryRow = new ShoppingHistoryTable.ShoppingHistoryRow();
            historyTableCache.insertShoppingHistory(fragment.appContext, fragment.currentHistoryRow);

            DetailCache detailCache = DetailCache.getShoppingCache(fragment.appContext);
            ArrayList<ShoppingDetailTable.ShoppingDetailRow> oldDetailRows = detailCache.getRowList(shoppingHistoryId);
            for (ShoppingDetailTable.ShoppingDetailRow r : oldDetailRows) {
                ShoppingDetailTable.ShoppingDetailRow clonedRow = r.clone();
                // Clones get _id -1 and the new shopping's id, so the stored shopping keeps its
                // own rows unchanged.
                clonedRow._id = -1;
                clonedRow.shoppingHistoryId = fragment.currentHistoryRow._id;
                detailCache.insertShoppingRow(fragment.appContext, clonedRow);
            }
            fragment.detailRows = detailCache.getRowList(fragment.currentHistoryRow._id);

            fragment.listAdapter.history = fragment.currentHistoryRow;
            fragment.listAdapter.reload(true);
            fragment.reloadList();
            // The drawer is refreshed after the new history entry is inserted, so it sees the new
            // shopping.
            fragment.drawerFragment.refresh();

            // The stored message is shown only when the replaced shopping had content worth
            // keeping.
            if (!allRowsEmpty) {
                Toast.makeText(fragment.hostActivity, R.string.shop_confirm_store_msg, Toast.LENGTH_LONG).show();
            }
        }
        // getBaseActivity can return null here, so it is checked before updating the drawer lock.
        MainActivity activity = (MainActivity) fragment.getBaseActivity();
        if (activity != null) {
            activity.updateDrawerLock();
        }
    }

    /**
     * Starts a new shopping seeded with unchecked copies of the rows that were checked.
     */
    public static void storeCurrentShopping(ShoppingListFragment fragment, boolean confirmed) {
        // Checked rows are collected before cleanup, because cleanup deletes stored rows.
        // detailRows is not refreshed before the copy, so the check in copyRowsToBottom still sees
        // the old list.
        ArrayList<ShoppingDetailTable.ShoppingDetailRow> checkedRows = fragment.getCheckedRows();
        if (confirmed) {
            fragment.removeEmptyRows();
        } else {
            fragment.discardEmptyRows();
        }

        HistoryTableCache historyTableCache = HistoryTableCache.getShoppingHistory(fragment.appContext);
        fragment.currentHistoryRow = new ShoppingHistoryTable.ShoppingHistoryRow();
        historyTableCache.insertShoppingHistory(fragment.appContext, fragment.currentHistoryRow);
        Objects.toString(fragment.currentHistoryRow);

        // currentHistoryRow already points to the new entry, so the copies are inserted under the
        // new shopping's id.
        fragment.copyRowsToBottom(checkedRows);

        fragment.listAdapter.history = fragment.currentHistoryRow;
        fragment.listAdapter.reload(true);
        fragment.listAdapter.onItemAdded();

        fragment.reloadList();
        fragment.drawerFragment.refresh();

        if (confirmed) {
            Toast.makeText(fragment.hostActivity, R.string.shop_confirm_store_msg, Toast.LENGTH_LONG).show();
        }
    }

    public final void startNewShopping(boolean confirmed) {
        // confirmed keeps the old shopping and deletes only its blank rows; otherwise the old
        // shopping and all its rows are removed.
        if (confirmed) {
            removeEmptyRows();
        } else {
            discardEmptyRows();
        }

        HistoryTableCache historyTableCache = HistoryTableCache.getShoppingHistory(appContext);
        DetailCache detailCache = DetailCache.getShoppingCache(appContext);

        currentHistoryRow = new ShoppingHistoryTable.ShoppingHistoryRow();
        historyTableCache.insertShoppingHistory(appContext, currentHistoryRow);
        listAdapter.history = currentHistoryRow;
        listAdapter.reload(true);

        // Each new shopping starts with exactly one blank row; detailRows is refreshed afterwards
        // so it includes that row.
        addNewRow();
        detailRows = detailCache.getRowList(currentHistoryRow._id);
        reloadList();
        drawerFragment.refresh();

        if (confirmed) {
            Toast.makeText(hostActivity, R.string.shop_confirm_store_msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void addNewRow() {
        DetailCache detailCache = DetailCache.getShoppingCache(appContext);
        ShoppingDetailTable.ShoppingDetailRow detailRow = new ShoppingDetailTable.ShoppingDetailRow();
        detailRow._id = -1;
        detailRow.isChecked = false;
        detailRow.shoppingHistoryId = currentHistoryRow._id;

        // Without the tax-always-on preference, or without a context, the row's tax is left at its
        // default.
        boolean taxAlwaysOn = appContext == null ? false : PrefUtil.getBoolean(appContext, 0, "shop_tax_always_on", false);
        if (taxAlwaysOn) {
            // default tax rate by country, 10 where no rate is listed
            String taxRateDefault = "10";
            // The fallback rate comes from the default locale's country. For example, DE gives
            // "19", and any country not listed keeps "10". A stored shop_tax_rate_default
            // overrides the fallback.
            switch (Locale.getDefault().getCountry()) {
                case "TW": {
                    taxRateDefault = "5";
                    break;
                }
                case "CA": {
                    taxRateDefault = "12";
                    break;
                }
                case "PH": {
                    taxRateDefault = "12";
                    break;
                }
                case "IN": {
                    taxRateDefault = "5.5";
                    break;
                }
                case "JP": {
                    taxRateDefault = "8";
                    break;
                }
                case "MY": {
                    taxRateDefault = "6";
                    break;
                }
                case "SG": {
                    taxRateDefault = "7";
                    break;
                }
                case "TR": {
                    taxRateDefault = "18";
                    break;
                }
                case "PL": {
                    taxRateDefault = "23";
                    break;
                }
                case "IT": {
                    taxRateDefault = "22";
                    break;
                }
                case "MX": {
                    taxRateDefault = "16";
                    break;
                }
                case "BR": {
                    taxRateDefault = "20";
                    break;
                }
                case "ES":
                case "NL": {
                    taxRateDefault = "21";
                    break;
                }
                case "GB":
                case "FR":
                case "RU": {
                    taxRateDefault = "20";
                    break;
                }
                case "DE": {
                    taxRateDefault = "19";
                    break;
                }
                case "AU": {
                    taxRateDefault = "10";
                    break;
                }
                case "KR": {
                    taxRateDefault = "10";
                    break;
                }
                case "ID": {
                    taxRateDefault = "10";
                    break;
                }
            }
            final String defValue = taxRateDefault;
            Context ctx2 = appContext;
            detailRow.tax = ctx2 != null ? StringUtils.getString(ctx2, 0, "shop_tax_rate_default", defValue) : defValue;
        }

        // pos is one past the current maximum, so the new row sorts last.
        detailRow.pos = DetailCache.queryMaxShoppingPos(currentHistoryRow._id, appContext) + 1;
        detailCache.insertShoppingRow(appContext, detailRow);

        listAdapter.reload(false);
        listAdapter.onItemAdded();
        // Passes the last adapter position to recyclerView.j0 once the adapter has the new row.
        recyclerView.j0(listAdapter.getItemCount() - 1);
    }

    @Override
    public final void showSendOptions() {
        CharSequence[] options = {getString(R.string.menu_send_text), getString(R.string.menu_send_csv)};

        // Offers text and CSV sending as two options; the choice goes to ShoppingActionListener
        // code 4.
        m0_2.t0(hostActivity, getString(R.string.menu_send), options, false, new ShoppingActionListener(this, 4));
    }

    public final void showDragDropHint() {
        // Plays three timed parts together: a 200 ms dip to half opacity that reverses once (400
        // ms in all), a 1000 ms downward slide starting at 1000 ms, and a 200 ms fade to invisible
        // at 3000 ms. The fade's end notifies HintAnimationListener code 0.
        AnimationSet set = new AnimationSet(true);
        Animation fadeOut = new AlphaAnimation(1.0F, 0.5F);
        fadeOut.setDuration(200L);
        fadeOut.setRepeatCount(1);
        fadeOut.setRepeatMode(Animation.REVERSE);
        set.addAnimation(fadeOut);

        // The slide is measured in fractions of the image's own height: 0 to 0.7 on other screens;
        // on large screens 0.2 to 1.2 in portrait or 0.2 to 1.6 in landscape.
        float fromYDelta = AndroidUtils.isLargeScreen() ? 0.2F : 0.0F;
        float toYDelta = AndroidUtils.isLargeScreen() ? (AndroidUtils.isPortrait(getContext()) ? 1.2F : 1.6F) : 0.7F;
        Animation moveDown;
        moveDown = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, fromYDelta, TranslateAnimation.RELATIVE_TO_SELF, toYDelta);
        moveDown.setInterpolator(new DecelerateInterpolator());
        moveDown.setStartOffset(1000L);
        moveDown.setDuration(1000L);
        set.addAnimation(moveDown);

        Animation fadeOutToInvisible = new AlphaAnimation(1.0F, 0);
        fadeOutToInvisible.setDuration(200L);
        fadeOutToInvisible.setStartOffset(3000L);
        fadeOutToInvisible.setAnimationListener(new HintAnimationListener(this, 0));
        set.addAnimation(fadeOutToInvisible);

        dragDropHintImageView.startAnimation(set);
    }

    @Override
    public final void storeAndStartNew() {
        removeEmptyRows();

        HistoryTableCache historyTableCache = HistoryTableCache.getShoppingHistory(appContext);
        DetailCache detailCache = DetailCache.getShoppingCache(appContext);

        // The date stamp is written to the old entry before it is updated, so it is saved with
        // that entry.
        currentHistoryRow.date = (new DateFormatter()).toString();

        historyTableCache.updateShoppingHistory(appContext, currentHistoryRow);

        currentHistoryRow = new ShoppingHistoryTable.ShoppingHistoryRow();
        historyTableCache.insertShoppingHistory(appContext, currentHistoryRow);
        // detailRows still holds the old shopping's rows here, including rows just deleted from
        // the cache as blank, so those blank rows are cloned as well.
        for (ShoppingDetailTable.ShoppingDetailRow detailRow : detailRows) {
            ShoppingDetailTable.ShoppingDetailRow newDetailRow = detailRow.clone();
            newDetailRow._id = -1;
            newDetailRow.shoppingHistoryId = currentHistoryRow._id;
            detailCache.insertShoppingRow(appContext, newDetailRow);
        }
        detailRows = detailCache.getRowList(currentHistoryRow._id);

        listAdapter.history = currentHistoryRow;
        listAdapter.reload(true);
        drawerFragment.refresh();

        Toast.makeText(hostActivity, R.string.shop_confirm_store_msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes from the cache each row whose name, price and quantity are all blank. detailRows
     * itself is not changed, so callers reload it afterwards.
     */
    public final void removeEmptyRows() {
        DetailCache detailCache = DetailCache.getShoppingCache(appContext);
        for (int i = detailRows.size() - 1; i >= 0; i--) {
            ShoppingDetailTable.ShoppingDetailRow detailRow = detailRows.get(i);
            if (detailRow.itemName.length() == 0 && detailRow.price.length() == 0 && detailRow.quantity.length() == 0) {
                detailCache.deleteUnitPriceRow(appContext, detailRow._id, detailRow.shoppingHistoryId);
            }
        }
    }

    /**
     * Deletes the rows stored under the current shopping's id and then removes that shopping's
     * history entry; currentHistoryRow still points to the removed entry until a caller replaces
     * it.
     */
    public final void discardEmptyRows() {
        HistoryTableCache historyTableCache = HistoryTableCache.getShoppingHistory(appContext);
        DetailCache detailCache = DetailCache.getShoppingCache(appContext);
        detailCache.deleteUnitPriceRowsByPid(currentHistoryRow._id, appContext);
        historyTableCache.removeById(currentHistoryRow._id, appContext);
    }

    public final boolean allRowsEmpty() {
        boolean result = false;
        for (ShoppingDetailTable.ShoppingDetailRow s : detailRows) {
            // The loop stops at the first row with any text in name, price or quantity.
            result = s.itemName.length() > 0 || s.price.length() > 0 || s.quantity.length() > 0;
            if (result) break;
        }

        // Returns true for an empty list, since no row has any text.
        return result == false;
    }

}
