package app.calc.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.billing.ShortcutWidgetListener;
import app.calc.anim.DetailCache;
import app.calc.database.DbHelper;
import app.calc.db.HistoryTableCache;
import app.calc.ui.CurrencyItem;
import app.calc.ui.DdayWidgetSettingsFragment;
import app.calc.ui.HistoryActionHandler;
import app.calc.ui.UnitPriceFragment;
import com.bellatia.calc.db.DdayTable$DdayRow;
import com.bellatia.calc.db.MenuTable$MenuRow;
import com.bellatia.calc.db.ShortcutWidgetTable$ShortcutWidgetRow;
import com.bellatia.calc.db.UnitPriceDetailTable$UnitPriceDetailRow;
import com.bellatia.calc.ui.activity.ShortcutWidgetSettingsActivity;
import com.bellatia.calc.ui.appwidget.ShortcutAppWidget;

import java.util.Iterator;
import java.util.Objects;

/**
 * Type 0 shows currency options, 1 selects a D-day, 2 binds a menu to a shortcut widget, any other
 * deletes a unit-price row.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final Object owner;
    public final Object item;

    public ClickHandler(int t, Object o, Object i) {
        type = t;
        owner = o;
        item = i;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 2: {
                MenuTable$MenuRow row = (MenuTable$MenuRow) item;
                int menuId = row.menuId;
                WidgetListAdapter adapter = (WidgetListAdapter) owner;
                // The selection is recorded even when no listener is attached.
                adapter.selectedId = row.id;
                final ShortcutWidgetListener listener = (ShortcutWidgetListener) adapter.listener;
                if (listener != null) {
                    Objects.toString(row);
                    ShortcutWidgetSettingsActivity activity = listener.activity;
                    Context applicationContext = activity.getApplicationContext();
                    // The shared cache is created on first use.
                    if (HistoryTableCache.instance == null) {
                        HistoryTableCache.instance = new HistoryTableCache(applicationContext, 13);
                    }
                    HistoryTableCache cache = HistoryTableCache.instance;
                    int appWidgetId = activity.appWidgetId;
                    ShortcutWidgetTable$ShortcutWidgetRow widgetRow = null;
                    // The first cached row with this widget id is reused; otherwise a new one is
                    // inserted.
                    Iterator iterator = cache.rows.iterator();
                    while (iterator.hasNext()) {
                        ShortcutWidgetTable$ShortcutWidgetRow candidate = (ShortcutWidgetTable$ShortcutWidgetRow) iterator.next();
                        if (candidate.appWidgetId == appWidgetId) {
                            widgetRow = candidate;
                            break;
                        }
                    }
                    if (widgetRow == null) {
                        widgetRow = new ShortcutWidgetTable$ShortcutWidgetRow();
                        widgetRow.appWidgetId = activity.appWidgetId;
                        widgetRow.menuRowId = row.id;
                        widgetRow.menuId = row.menuId;
                        long insert;
                        // Insert and close happen under the DbHelper lock; -1 from insert means
                        // failure, and only then is the cache left unchanged. New rows go to the
                        // front.
                        synchronized (DbHelper.getInstance(activity.getApplicationContext())) {
                            insert = DbHelper.getDatabase().insert("ShortcutWidget", null, HistoryTableCache.toContentValues(widgetRow));
                            DbHelper.closeDatabase();
                        }
                        if (insert != -1L) {
                            cache.rows.add(0, widgetRow);
                            cache.rows.indexOf(widgetRow);
                        }
                    } else {
                        widgetRow.menuRowId = row.id;
                        cache.update(activity.getApplicationContext(), widgetRow);
                    }
                    // The update broadcast redraws just this widget, then RESULT_OK (-1) with the
                    // widget id is returned before finishing.
                    Intent intent = new Intent(activity, ShortcutAppWidget.class);
                    intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                    intent.putExtra("appWidgetIds", new int[]{widgetRow.appWidgetId});
                    activity.sendBroadcast(intent);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("appWidgetId", widgetRow.appWidgetId);
                    activity.setResult(-1, resultIntent);
                    activity.finish();
                }
                break;
            }
            case 0:
                CurrencyListAdapter.showCurrencyOptions((CurrencyListAdapter) owner, (CurrencyItem) item);
                break;
            case 1: {
                DdayTable$DdayRow ddayRow = (DdayTable$DdayRow) item;
                String title = ddayRow.title;
                WidgetListAdapter adapter = (WidgetListAdapter) owner;
                adapter.selectedId = ddayRow.id;
                final HistoryActionHandler handler = (HistoryActionHandler) adapter.listener;
                if (handler != null) {
                    Objects.toString(ddayRow);
                    DdayWidgetSettingsFragment fragment = (DdayWidgetSettingsFragment) handler.target;
                    // Reads the selection back from the fragment's own list adapter.
                    fragment.selectDday(fragment.listAdapter.selectedId);
                }
                break;
            }
            default: {
                UnitPriceViewHolder holder = (UnitPriceViewHolder) owner;
                int adapterPosition = holder.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION; a detached holder deletes nothing.
                if (adapterPosition != -1) {
                    HistoryActionHandler callback = holder.adapter.callback;
                    if (callback != null) {
                        UnitPriceFragment fragment = (UnitPriceFragment) callback.target;
                        UnitPriceDetailTable$UnitPriceDetailRow row = (UnitPriceDetailTable$UnitPriceDetailRow) fragment.rows.get(adapterPosition);
                        DetailCache.getUnitPriceCache(fragment.context).deleteRow(fragment.context, row.id, row.parentId);
                        fragment.updateResult();
                        fragment.resultView.refresh();
                    }
                    UnitPriceAdapter adapter = holder.adapter;
                    // At or past itemCount, focus moves to the previous row; otherwise the same
                    // index, now the next row. Deleting position 3 with itemCount 3 focuses 2.
                    if (adapterPosition >= adapter.itemCount) {
                        adapter.focusPosition = adapterPosition - 1;
                    } else {
                        adapter.focusPosition = adapterPosition;
                    }
                    // The new focus row is rebound so it can take focus.
                    adapter.notifyItemRemoved(adapterPosition);
                    adapter.notifyItemChanged(adapter.focusPosition);
                    int focusPosition = holder.adapter.focusPosition;
                }
                break;
            }
        }
    }
}
