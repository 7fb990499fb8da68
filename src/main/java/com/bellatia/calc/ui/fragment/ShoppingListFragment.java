/*
 * Shows and edits one shopping list: a history row (currentHistory) and the detail rows whose pid
 * is its id, all stored through the two table singletons. Adapter callbacks write changes to the
 * detail table, reread detailRows where needed and call refreshSummary, which adds up the totals
 * on a worker thread and fills the summary views on the UI thread. Starting a new list, loading a
 * past one and onPageShown each insert a fresh history row and point the adapter at it. In each
 * case the current list is first deleted, left in place after removing blank rows, or stamped with
 * a date. onPageResumed shows a text summary, and a drag hint animates until the user touches it.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.db.ShoppingHistoryTable;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.ShoppingDetailAdapter;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.touch.TouchHelperCallback;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

/**
 * onClick reacts only to the add button id, and onTouch reacts only to a touch on the drag hint
 * layout.
 */
public class ShoppingListFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * The application context from onCreateView. Every table and preference call in this class
     * passes it, so it must be set before onViewCreated runs.
     */
    private Context context;
    /**
     * The activity stored in onAttach. Toasts and the checked-row lines in onPageResumed use it,
     * and getHostActivity returns it before falling back to getActivity.
     */
    private Activity activity;

    /**
     * The history row being edited. createShopping, onPageShown and loadShopping replace it with a
     * newly inserted row, so the adapter must be given the new row each time.
     */
    private ShoppingHistoryTable.ShoppingHistoryRow currentHistory;
    /**
     * A list read from the detail table for currentHistory. onDelete and moveItem index it by
     * adapter position, so it has to be read again after rows are inserted or deleted.
     */
    private ArrayList<ShoppingDetailTable.ShoppingDetailRow> detailRows;

    private RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private ShoppingDetailAdapter adapter;
    private ItemTouchHelper touchHelper;

    /**
     * A ShoppingFragment placed in the host's content area by onViewCreated. Its refreshVisibility
     * is called whenever the list is replaced by another history row.
     */
    private ShoppingFragment totalListener;

    private ViewGroup checkedCountLayout;
    private TextView countText, checkedTotalText;
    private ViewGroup summaryDiscountLayout, checkedBreakdownLayout;
    private ViewGroup discountLayout, taxLayout, checkedDiscountLayout, checkedTaxLayout;
    private TextView discountText, taxText, checkedDiscountText, checkedTaxText;
    private ViewGroup dragHintLayout;
    private TextView totalText;
    private ImageView dragHintImage;

    private Handler handler = new Handler();

    /**
     * Raised by each refreshSummary call. A posted result is applied only while its own number
     * still equals this field, so only the newest call updates the views.
     */
    private int summaryGeneration;

    /**
     * Stores the application context before inflating, because onViewCreated reads the tables
     * through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_shopping_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        // The title and menu refresh apply only when the host has a support action bar.
        if (actionBar != null) {
            actionBar.setTitle(R.string.activity_shopping_title);
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }

        ((MainActivity) getHostActivity()).setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) { }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) { }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) { }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Any state other than idle, whether dragging or settling, hides the soft keyboard
                // of the focused view, so the keyboard never stays open over a moving drawer.
                if (newState != DrawerLayout.STATE_IDLE) {
                    // hide soft keyboard.
                    AndroidUtils.hideKeyboard(getHostActivity().getCurrentFocus());
                }
            }
        });

        final Activity hostActivity = getHostActivity();
        ShoppingHistoryTable historyTable = ShoppingHistoryTable.getInstance(context);
        ShoppingDetailTable detailTable = ShoppingDetailTable.getInstance(context);

        // On first use there is no history, so one history row and one blank detail row are
        // inserted. The detail row's pid is read from currentHistory.id after that row's insert.
        if (historyTable.getCount(context) == 0) {
            currentHistory = new ShoppingHistoryTable.ShoppingHistoryRow();
            historyTable.insert(context, currentHistory);
            ShoppingDetailTable.ShoppingDetailRow detailRow = new ShoppingDetailTable.ShoppingDetailRow();
            detailRow.id = -1;
            detailRow.selected = false;
            detailRow.pid = currentHistory.id;
            detailTable.insert(context, detailRow);
        }

        // Whatever the branch, the list shown is the row that getFirstRow returns, and detailRows
        // is filled from its details.
        currentHistory = historyTable.getFirstRow(context);
        detailRows = detailTable.getRowsByPid(currentHistory.id);

        // A new ShoppingFragment is created and switched in each time this view is created, and
        // the total views below are found in this fragment's own layout.
        totalListener = new ShoppingFragment();
        ((MainActivity) hostActivity).switchContentFragment(totalListener);

        totalText = view.findViewById(R.id.shopping_total_value_text);
        countText = view.findViewById(R.id.shopping_detail_count_text);
        checkedTotalText = view.findViewById(R.id.shopping_detail_checked_total_text);
        checkedCountLayout = view.findViewById(R.id.shopping_summary_detail_checked_count_layout);
        summaryDiscountLayout = view.findViewById(R.id.shopping_summary_discount_layout);
        checkedBreakdownLayout = view.findViewById(R.id.shopping_summary_detail_checked_breakdown_layout);
        discountLayout = view.findViewById(R.id.shopping_summary_discount_discount_layout);
        taxLayout = view.findViewById(R.id.shopping_summary_discount_tax_layout);
        checkedDiscountLayout = view.findViewById(R.id.shopping_summary_detail_checked_discount_layout);
        checkedTaxLayout = view.findViewById(R.id.shopping_summary_detail_checked_tax_layout);
        discountText = view.findViewById(R.id.shopping_summary_discount_discount_text);
        taxText = view.findViewById(R.id.shopping_summary_discount_tax_text);
        checkedDiscountText = view.findViewById(R.id.shopping_summary_detail_checked_discount_text);
        checkedTaxText = view.findViewById(R.id.shopping_summary_detail_checked_tax_text);

        recyclerView = view.findViewById(R.id.todo_list_fragment_recyclerview);
        layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter takes this fragment and the current history row. Later list changes go
        // through setHistoryRow and reload rather than a new adapter.
        adapter = new ShoppingDetailAdapter(this, currentHistory);
        adapter.setListener(new ShoppingDetailAdapter.ShoppingDetailListener() {
            @Override
            public void onChanged() {
                refreshSummary();
            }

            @Override
            public void onDelete(int position) {
                // Deletes the row at the adapter position from the table. It then rereads
                // detailRows so later positions line up again, and refreshes the summary before
                // reloading the adapter.
                ShoppingDetailTable.ShoppingDetailRow row = detailRows.get(position);
                ShoppingDetailTable.getInstance(context).deleteRow(context, row.id, row.pid);
                detailRows = ShoppingDetailTable.getInstance(context).getRowsByPid(currentHistory.id);
                refreshSummary();
                adapter.reload(false);
            }

            @Override
            public void onAddClicked() {
                addDetailRow();
            }

            @Override
            public void onMove(int fromPos, int toPos) {
                moveItem(fromPos, toPos);
            }
        });
        recyclerView.setAdapter(adapter);

        // Attaches an ItemTouchHelper built on the adapter to the list.
        TouchHelperCallback callback = new TouchHelperCallback(adapter, 0, 2);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);


        dragHintLayout = view.findViewById(R.id.shopping_detail_drag_hint_layout);
        dragHintImage = view.findViewById(R.id.shopping_detail_drag_hint_img);
        dragHintLayout.setOnTouchListener(this);
        // The hint runs while the preference is true, which is its default. onTouch sets it false,
        // so after one dismissal the layout starts hidden.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_shopping_list_drag_drop_hint", true)) {
            startHintAnimation();
        } else {
            dragHintLayout.setVisibility(View.GONE);
        }


        // Fills the summary once for the rows just loaded.
        refreshSummary();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Moves one row in detailRows and writes new positions for two rows. For rows A,B,C,D moved
     * from 1 to 3, B is removed (A,C,D) and appended (A,C,D,B) with pos 3. C, now at index 1, gets
     * pos 1, and only B and C are updated in the table.
     */
    private void moveItem(int fromPos, int toPos) {
        String logMessage = "moveItem from: " + fromPos + ", to: " + toPos;

        ShoppingDetailTable.ShoppingDetailRow row1 = detailRows.get(fromPos);
        detailRows.remove(fromPos);
        // After the removal, a target past the end is clamped to the size, which appends the row.
        // With three rows left and toPos 5, toPos becomes 3.
        if (detailRows.size() < toPos) {
            toPos = detailRows.size();
        }
        detailRows.add(toPos, row1);
        row1.pos = toPos;

        // The row that now sits at the old index takes fromPos as its stored position.
        ShoppingDetailTable.ShoppingDetailRow row2 = detailRows.get(fromPos);
        row2.pos = fromPos;

        ShoppingDetailTable table = ShoppingDetailTable.getInstance(context);
        table.update(context, row1);
        table.update(context, row2);
    }

    /**
     * Inserts a blank detail row at the end of the current history and shows it. When the
     * preference has tax always on, the row starts with the default tax rate. detailRows itself is
     * left unchanged.
     */
    private void addDetailRow() {
        ShoppingDetailTable detailTable = ShoppingDetailTable.getInstance(context);
        ShoppingDetailTable.ShoppingDetailRow detailRow = new ShoppingDetailTable.ShoppingDetailRow();
        detailRow.id = -1;
        detailRow.selected = false;
        detailRow.pid = currentHistory.id;
        if (AppPrefs.isShopTaxAlwaysOn(context)) {
            detailRow.taxRate = AppPrefs.getDefaultShopTaxRate(context);
        }
        // The new row goes after the highest stored position for this history. With a max of 4,
        // the new row gets pos 5.
        detailRow.pos = detailTable.getMaxPosition(context, currentHistory.id) + 1;
        detailTable.insert(context, detailRow);

        // The adapter reloads from the table, is told of the added item and then scrolls to the
        // last item so the new row is visible.
        adapter.reload(false);
        adapter.notifyItemAdded();
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    private void refreshSummary() {
        // Each call sums a copy of detailRows on its own new thread and posts the results to the
        // UI thread, because views may only be touched there.
        final ArrayList<ShoppingDetailTable.ShoppingDetailRow> rows = new ArrayList<>(detailRows);
        // The copy above and this number are both taken on the calling thread, before the worker
        // starts.
        final int generation = ++summaryGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                double totalSum = 0;
                double checkedSum = 0;
                double discountSum = 0;
                double taxSum = 0;
                double checkedDiscountSum = 0;
                double checkedTaxSum = 0;
                int checkedCount = 0;
                for (ShoppingDetailTable.ShoppingDetailRow row : rows) {
                    // A blank or unparsable quantity counts as 1 and the other fields count as 0.
                    // For cost 10, qty 3, discount 20 and tax 10, the row total is 30 and the
                    // discount is 6. Tax is charged on the remaining 24, which gives 2.4 and a row
                    // total of 26.4.
                    double cost = NumberFormatter.parseDoubleOr(row.cost, 0);
                    double count = NumberFormatter.parseDoubleOr(row.qty, 1);
                    double discountRate = NumberFormatter.parseDoubleOr(row.discountRate, 0);
                    double taxRate = NumberFormatter.parseDoubleOr(row.taxRate, 0);

                    double rowTotal = cost * count;
                    double rowDiscount = rowTotal * discountRate / 100;
                    double afterDiscount = rowTotal - rowDiscount;
                    double rowTax = afterDiscount * taxRate / 100;
                    double rowTotalWithTax = afterDiscount + rowTax;

                    totalSum += rowTotalWithTax;
                    discountSum += rowDiscount;
                    taxSum += rowTax;
                    // Selected rows are added a second time into the checked sums and the checked
                    // count.
                    if (row.selected) {
                        checkedSum += rowTotalWithTax;
                        checkedDiscountSum += rowDiscount;
                        checkedTaxSum += rowTax;
                        ++checkedCount;
                    }
                }
                // Index 0 holds the checked count as a double, and index 1 the grand total. Index
                // 2 is the checked total, 3 and 4 the discount and tax, and 5 and 6 the checked
                // discount and tax.
                final double[] totals = new double[] {checkedCount, totalSum, checkedSum, discountSum, taxSum, checkedDiscountSum, checkedTaxSum};
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The thread can finish after the fragment has left its activity.
                        // Returning here keeps getString and the views from being used while
                        // detached.
                        // Results from an older call are dropped once a newer call has started.
                        if (!isAdded() || generation != summaryGeneration)
                            return;

                        int currencyPos = NumberFormatter.getCurrencyPosition();
                        totalText.setText(NumberFormatter.formatNumber(totals[1], currencyPos, true));

                        // The checked line appears only when at least one row is selected. The
                        // count is cast back to int for the format string.
                        if (totals[0] > 0) {
                            countText.setText(getString(R.string.shopping_detail_count_format, (int) totals[0]));
                            checkedTotalText.setText(NumberFormatter.formatNumber(totals[2], currencyPos, true));

                            checkedCountLayout.setVisibility(View.VISIBLE);
                        } else {
                            checkedCountLayout.setVisibility(View.GONE);
                        }

                        // The whole discount-and-tax block hides when both sums are exactly 0,
                        // which is what rows with blank rates give. Otherwise each line hides when
                        // its own sum is 0.
                        if (totals[3] == 0 && totals[4] == 0) {
                            summaryDiscountLayout.setVisibility(View.GONE);
                        } else {
                            summaryDiscountLayout.setVisibility(View.VISIBLE);
                            if (totals[3] == 0) {
                                discountLayout.setVisibility(View.GONE);
                            } else {
                                discountLayout.setVisibility(View.VISIBLE);
                                discountText.setText(NumberFormatter.formatNumber(totals[3], currencyPos, true));
                            }
                            if (totals[4] == 0) {
                                taxLayout.setVisibility(View.GONE);
                            } else {
                                taxLayout.setVisibility(View.VISIBLE);
                                taxText.setText(NumberFormatter.formatNumber(totals[4], currencyPos, true));
                            }
                        }

                        // The checked breakdown uses the same rule, with the checked discount and
                        // checked tax sums.
                        if (totals[5] == 0 && totals[6] == 0) {
                            checkedBreakdownLayout.setVisibility(View.GONE);
                        } else {
                            checkedBreakdownLayout.setVisibility(View.VISIBLE);
                            if (totals[5] == 0) {
                                checkedDiscountLayout.setVisibility(View.GONE);
                            } else {
                                checkedDiscountLayout.setVisibility(View.VISIBLE);
                                checkedDiscountText.setText(NumberFormatter.formatNumber(totals[5], currencyPos, true));
                            }
                            if (totals[6] == 0) {
                                checkedTaxLayout.setVisibility(View.GONE);
                            } else {
                                checkedTaxLayout.setVisibility(View.VISIBLE);
                                checkedTaxText.setText(NumberFormatter.formatNumber(totals[6], currencyPos, true));
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Starts a new list. With doSave false, the current history and its details are deleted. With
     * doSave true, the current history stays as a saved list and only its blank rows are removed.
     * A new history row is then inserted, given to the adapter and seeded with one blank row.
     */
    private void createShopping(boolean doSave) {
        String logMessage = "createShopping_: " + doSave;

        if (!doSave) {
            discardCurrentShopping();
        } else {
            deleteEmptyRows();
        }

        ShoppingHistoryTable historyTable = ShoppingHistoryTable.getInstance(context);
        ShoppingDetailTable detailTable = ShoppingDetailTable.getInstance(context);

        currentHistory = new ShoppingHistoryTable.ShoppingHistoryRow();
        historyTable.insert(context, currentHistory);
        adapter.setHistoryRow(currentHistory);
        adapter.reload(true);

        // currentHistory has already been replaced, so the blank row gets the new history's id as
        // its pid.
        addDetailRow();
        detailRows = detailTable.getRowsByPid(currentHistory.id); // 마지막에 콜해야 함.

        refreshSummary();
        totalListener.refreshVisibility();

        // The saved toast appears only when the old list was kept.
        if (doSave) {
            Toast.makeText(activity, R.string.common_saved, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the current history's detail rows and then the history row itself. currentHistory
     * still holds the deleted row, so callers replace it next.
     */
    private void discardCurrentShopping() {
        ShoppingHistoryTable historyTable = ShoppingHistoryTable.getInstance(context);
        ShoppingDetailTable detailTable = ShoppingDetailTable.getInstance(context);

        detailTable.deleteByPid(context, currentHistory.id);
        historyTable.deleteRow(context, currentHistory.id);
    }

    /**
     * True when every row has a blank name, cost and quantity, and also when there are no rows.
     * Discount, tax and the checked state are not looked at.
     */
    private boolean isEmptyShopping() {
        for (ShoppingDetailTable.ShoppingDetailRow row : detailRows) {
            if (row.name.length() > 0 || row.cost.length() > 0 || row.qty.length() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * One pass of the drag hint. It dims to half opacity and back over 400 ms, then slides down
     * from 1000 to 2000 ms, then fades out from 3000 to 3200 ms. The fade-out's end listener
     * clears the image's animation and calls this method again.
     */
    private void startHintAnimation() {
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        animSet.addAnimation(alphaAnimation);

        float startY = 0.0f;
        float endY = 0.0f;
        // Distances are fractions of the image's own height. Tablets go from 0.2 to 1.2 in
        // landscape or 1.6 in portrait, and phones go from 0 to 0.7.
        if (AndroidUtils.isTablet()) {
            startY = 0.2f;
            if (AndroidUtils.isLandscape()) {
                endY = 1.2f;
            } else {
                endY = 1.6f;
            }
        } else {
            endY = 0.7f;
        }
        TranslateAnimation transAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, startY, TranslateAnimation.RELATIVE_TO_SELF, endY);
        transAnimation.setInterpolator(new DecelerateInterpolator());
        transAnimation.setStartOffset(1000);
        transAnimation.setDuration(1000);
        animSet.addAnimation(transAnimation);

        Animation fadeoutAnimation = new AlphaAnimation(1f, 0f);
        fadeoutAnimation.setDuration(200);
        fadeoutAnimation.setStartOffset(3000);

        fadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dragHintImage.clearAnimation();
                startHintAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animSet.addAnimation(fadeoutAnimation);
        dragHintImage.startAnimation(animSet);
    }

    /**
     * Deletes from the table each row of detailRows whose name, cost and quantity are all blank,
     * walking from the last index to the first. detailRows still holds those rows afterwards.
     */
    private void deleteEmptyRows() {
        ShoppingDetailTable detailTable = ShoppingDetailTable.getInstance(context);
        for (int i = detailRows.size() - 1; i >= 0; --i) {
            ShoppingDetailTable.ShoppingDetailRow row = detailRows.get(i);
            if (row.name.length() == 0 && row.cost.length() == 0 && row.qty.length() == 0) {
                detailTable.deleteRow(context, row.id, row.pid);
            }
        }
    }

    /**
     * Keeps the current list as history. It removes blank rows from the table, stamps the history
     * row with the current date and time and saves it. A new history row is then inserted, and
     * each row in detailRows is cloned into it with id -1 and the new pid. The summary is not
     * recomputed, since the copies carry the same values.
     */
    @Override
    public void onPageShown() {
        deleteEmptyRows();

        ShoppingHistoryTable historyTable = ShoppingHistoryTable.getInstance(context);
        ShoppingDetailTable detailTable = ShoppingDetailTable.getInstance(context);

        // The date is set only on the history row being closed. The new row inserted next is not
        // stamped here.
        currentHistory.date = new DateTime().toString();
        historyTable.update(context, currentHistory);

        currentHistory = new ShoppingHistoryTable.ShoppingHistoryRow();
        historyTable.insert(context, currentHistory);

        for (ShoppingDetailTable.ShoppingDetailRow row : detailRows) {
            ShoppingDetailTable.ShoppingDetailRow newRow = row.clone();
            newRow.id = -1;
            newRow.pid = currentHistory.id;
            detailTable.insert(context, newRow);
        }

        detailRows = detailTable.getRowsByPid(currentHistory.id);
        adapter.setHistoryRow(currentHistory);
        adapter.reload(true);
        totalListener.refreshVisibility();

        Toast.makeText(activity, R.string.common_saved, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens a past list as a new editable copy, so the chosen history's own rows are never
     * changed. The current list is deleted if it is empty, or else kept with its blank rows
     * removed. The saved toast shows only in the second case.
     */
    public void loadShopping(int historyId) {
        // Emptiness is checked before anything changes, because the steps below act on the old
        // detailRows.
        boolean isEmpty = isEmptyShopping();

        ShoppingHistoryTable historyTable = ShoppingHistoryTable.getInstance(context);
        ShoppingHistoryTable.ShoppingHistoryRow historyRow = historyTable.findRow(historyId);
        // An unknown id returns without loading, before the current list is cleaned up.
        if (historyRow == null)
            return;

        if (isEmpty) {
            discardCurrentShopping();
        } else {
            deleteEmptyRows();
        }

        currentHistory = new ShoppingHistoryTable.ShoppingHistoryRow();
        historyTable.insert(context, currentHistory);

        ShoppingDetailTable detailTable = ShoppingDetailTable.getInstance(context);
        // The copies are read by the chosen id, and each is inserted with id -1 under the new
        // history's id.
        for (ShoppingDetailTable.ShoppingDetailRow row : detailTable.getRowsByPid(historyId)) {
            ShoppingDetailTable.ShoppingDetailRow newRow = row.clone();
            newRow.id = -1;
            newRow.pid = currentHistory.id;
            detailTable.insert(context, newRow);
        }

        detailRows = detailTable.getRowsByPid(currentHistory.id); // 마지막에 콜

        adapter.setHistoryRow(currentHistory);
        adapter.reload(true);
        refreshSummary();
        totalListener.refreshVisibility();

        if (!isEmpty) {
            Toast.makeText(activity, R.string.common_saved, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Activity getHostActivity() {
        // Prefers the activity from onAttach and falls back to getActivity when that is null.
        return activity == null ? getActivity() : activity;
    }

    public boolean canNavigateBack() {
        return false;
    }

    @Override
    public void onPageResumed() {
        // 모든 row를 텍스트로 보여줌.

        final Activity activity = getHostActivity();
        final String title = getString(R.string.shopping_summary);
        final StringBuilder totalSb = new StringBuilder();
        final StringBuilder sb = new StringBuilder();
        final int currencyPos = NumberFormatter.getCurrencyPosition();

        double t = 0;
        double d = 0;
        double dt = 0;
        double tt = 0;
        double td = 0;
        double ttt = 0;
        int tc = 0;
        for (ShoppingDetailTable.ShoppingDetailRow rr : detailRows) {
            double cost = NumberFormatter.parseDoubleOr(rr.cost, 0);
            double count = NumberFormatter.parseDoubleOr(rr.qty, 1);
            double discountRate = NumberFormatter.parseDoubleOr(rr.discountRate, 0);
            double taxRate = NumberFormatter.parseDoubleOr(rr.taxRate, 0);
            double rowTotal = cost * count;
            double rowDiscount = rowTotal * discountRate / 100;
            double afterDiscount = rowTotal - rowDiscount;
            double rowTax = afterDiscount * taxRate / 100;
            double rowTotalWithTax = afterDiscount + rowTax;
            t += rowTotalWithTax;
            d += rowDiscount;
            dt += rowTax;
            if (rr.selected) {
                tt += rowTotalWithTax;
                td += rowDiscount;
                ttt += rowTax;
                ++tc;
            }

            // Only rows with some name, cost or quantity get lines. Blank rows still count toward
            // the totals, which are 0 for them.
            if (rr.name.length() != 0 || rr.cost.length() != 0 || rr.qty.length() != 0) {
                // Each line shows the name, the cost, a multiplication sign and the quantity, plus
                // a check mark when selected. A blank quantity prints as 1, matching the default
                // used in the totals.
                sb.append(String.format("%s %s %c %s %s\n", rr.name, NumberFormatter.formatNumber(rr.cost, 2), '×', rr.qty == null || rr.qty.length() == 0 ? "1" : rr.qty, rr.selected ? "✓" : ""));
                // The discount line is labelled through a format string with the raw discount rate
                // text. The tax line below prints the rate text followed by a percent sign.
                if (rowDiscount > 0) {
                    sb.append(String.format("└ %s: %s\n", getString(R.string.shopping_discount_format, rr.discountRate), NumberFormatter.formatNumber(rowDiscount, NumberFormatter.getCurrencyPosition())));
                }
                if (rowTax > 0) {
                    sb.append(String.format("└ %s%% %s: %s\n", rr.taxRate, getString(R.string.shopping_row_tax), NumberFormatter.formatNumber(rowTax, NumberFormatter.getCurrencyPosition())));
                }
                sb.append(String.format("└ %s: %s\n",
                        getString(R.string.shopping_row_total), NumberFormatter.formatNumber(rowTotalWithTax, NumberFormatter.getCurrencyPosition())));
            }
        }

        // The header holds the grand total, then discount and tax lines when above 0, then the
        // checked count line with its own sub-lines. A blank line separates the header from the
        // row lines.
        totalSb.append(String.format("%s: %s\n", getString(R.string.shopping_total), NumberFormatter.formatNumber(t, currencyPos, true)));
        if (d > 0) {
            totalSb.append(String.format("%s: %s\n", "└ " + getString(R.string.shopping_discount), NumberFormatter.formatNumber(d, currencyPos, true)));
        }
        if (dt > 0) {
            totalSb.append(String.format("%s: %s\n", "└ " + getString(R.string.shopping_tax), NumberFormatter.formatNumber(dt, currencyPos, true)));
        }
        if (tc > 0) {
            totalSb.append(String.format("%s: %s\n", getString(R.string.shopping_detail_count_format, tc), NumberFormatter.formatNumber(tt, currencyPos, true)));
            if (td > 0) {
                totalSb.append(String.format("%s: %s\n", "└ " + this.activity.getString(R.string.shopping_discount), NumberFormatter.formatNumber(td, currencyPos, true)));
            }
            if (ttt > 0) {
                totalSb.append(String.format("%s: %s\n", "└ " + this.activity.getString(R.string.shopping_tax), NumberFormatter.formatNumber(ttt, currencyPos, true)));
            }
        }

        String message = totalSb.append("\n").append(sb).toString();

        DialogUtils.showMessageDialog(activity, title, message);
    }

    /**
     * Before a new list is started, decides whether to ask about saving. An empty list, or one
     * equal to the previous history, is replaced without asking. Otherwise a three-button dialog
     * is shown, where onPositive saves first, onNegative discards, and onNeutral and onCancel
     * change nothing.
     */
    public void checkUnsavedChanges() {
        boolean isEmpty = isEmptyShopping();

        ShoppingHistoryTable historyTable = ShoppingHistoryTable.getInstance(context);
        ShoppingDetailTable detailTable = ShoppingDetailTable.getInstance(context);

        boolean isSameToLastShopping = false;
        if (!isEmpty) {
            // With fewer than two history rows there is no earlier list to compare with, so a
            // non-empty list always counts as changed.
            if (historyTable.getCount(context) < 2) {
                isSameToLastShopping = false;
            } else {
                ShoppingHistoryTable.ShoppingHistoryRow latestHistory = historyTable.getSecondRow();
                ArrayList<ShoppingDetailTable.ShoppingDetailRow> rows = detailTable.getRowsByPid(latestHistory.id);

                isSameToLastShopping = true;
                // Each current row needs some row in the earlier list with equal selected state,
                // name, cost and quantity. Discount and tax are ignored, and extra earlier rows do
                // not count. For current A,A and earlier A,B, the lists count as the same.
                for (ShoppingDetailTable.ShoppingDetailRow row : detailRows) {
                    boolean isFound = false;
                    for (ShoppingDetailTable.ShoppingDetailRow row2 : rows) {
                        if (row.selected == row2.selected
                                && row.name.equals(row2.name)
                                && row.cost.equals(row2.cost)
                                && row.qty.equals(row2.qty)) {
                            isFound = true;
                            break;
                        }
                    }

                    if (!isFound) {
                        isSameToLastShopping = false;
                        break;
                    }
                }
                String logMessage = "isChangedFromLastList: " + !isSameToLastShopping;
            }
        }

        if (!isEmpty && !isSameToLastShopping) {
            Activity activity = getHostActivity();
            DialogUtils.ThreeButtonCallback callback = new DialogUtils.ThreeButtonCallback() {
                @Override
                public void onPositive() {
                    createShopping(true);
                }

                @Override
                public void onNeutral() {

                }

                @Override
                public void onNegative() {
                    createShopping(false);
                }

                @Override
                public void onCancel() {

                }
            };
            DialogUtils.showThreeButtonDialog(activity, activity.getText(R.string.common_ask_to_save), activity.getText(R.string.shopping_msg_save_before_new), true,
                    activity.getText(android.R.string.yes), activity.getText(android.R.string.cancel), activity.getText(android.R.string.no),
                    true, callback);

        } else {
            // Reached when the list is empty or matches the earlier one, so the current history is
            // deleted without a prompt.
            createShopping(false);
        }
    }

    /**
     * Asks before deleting every row of the current list. No dialog is shown when there are no
     * rows, or when the only row is blank.
     */
    public void confirmDeleteAll() {
        int size = detailRows.size();
        if (size == 0) {
            return;
        } else if (size == 1) {
            ShoppingDetailTable.ShoppingDetailRow row = detailRows.get(0);
            boolean isEmptyRow = row.name.length() == 0 && row.cost.length() == 0 && row.qty.length() == 0;
            if (isEmptyRow) {
                return;
            }
        }

        DialogUtils.showTwoButtonDialog(getHostActivity(), getString(R.string.shopping_msg_delete_all),
                null, true, getString(android.R.string.ok), getString(android.R.string.cancel),
                true, new DialogUtils.TwoButtonCallback() {
                    @Override
                    public void onPositive() {
                        // On OK, all detail rows of the current history are deleted and the
                        // adapter reloads. One blank row is then added, so the list is never left
                        // with no rows.
                        ShoppingDetailTable.getInstance(context).deleteByPid(context, currentHistory.id);
                        adapter.reload(true);
                        refreshSummary();
                        addDetailRow();
                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Asks before deleting the selected rows, and returns silently when none is selected.
     */
    public void confirmDeleteChecked() {
        boolean existCheckedRow = false;
        for (ShoppingDetailTable.ShoppingDetailRow row : detailRows) {
            if (row.selected) {
                existCheckedRow = true;
                break;
            }
        }
        if (!existCheckedRow) {
            return;
        }

        DialogUtils.showTwoButtonDialog(getHostActivity(), getString(R.string.shopping_msg_delete_checked),
                null, true, getString(android.R.string.ok), getString(android.R.string.cancel),
                true, new DialogUtils.TwoButtonCallback() {
                    @Override
                    public void onPositive() {
                        // Walks from the last index to the first, deleting each selected row from
                        // the table, then reads detailRows again.
                        for (int i = detailRows.size() - 1; i >= 0; --i) {
                            ShoppingDetailTable.ShoppingDetailRow row = detailRows.get(i);
                            if (row.selected) {
                                ShoppingDetailTable.getInstance(context).deleteRow(context, row.id, row.pid);
                            }
                        }
                        detailRows = ShoppingDetailTable.getInstance(context).getRowsByPid(currentHistory.id);
                        adapter.reload(true);
                        refreshSummary();

                        // If nothing is left, a blank row is added and detailRows is read again so
                        // it includes that row. Otherwise the keyboard of the focused view is
                        // hidden.
                        if (detailRows.size() == 0) {
                            addDetailRow();
                            detailRows = ShoppingDetailTable.getInstance(context).getRowsByPid(currentHistory.id);
                        } else {
                            AndroidUtils.hideKeyboard(getHostActivity().getCurrentFocus());
                        }
                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String logMessage = "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode;

        // Only request code 1012 with RESULT_OK reloads the list and its summary. Every result is
        // still passed to super.
        if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
            adapter.reload(true);
            refreshSummary();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super runs, so getHostActivity can return it from this point on.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Only the add button id does anything. Every other view falls through to the default
        // case.
        switch (v.getId()) {
            case R.id.shopping_detail_add_button:
                addDetailRow();

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The first press on the hint layout fades it out over 500 ms and hides it when the fade
        // ends. The layout stops taking clicks, and the preference is set to false so later views
        // start with the hint hidden.
        if (v.getId() == R.id.shopping_detail_drag_hint_layout && event.getAction() == MotionEvent.ACTION_DOWN) {
            Animation fadeoutAnimation = new AlphaAnimation(1f, 0f);
            fadeoutAnimation.setDuration(500);
            fadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dragHintLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            dragHintLayout.startAnimation(fadeoutAnimation);
            dragHintLayout.setClickable(false);

            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_shopping_list_drag_drop_hint", false).apply();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
