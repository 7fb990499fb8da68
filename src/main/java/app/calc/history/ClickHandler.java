/*
 * Handles a tap on a widget settings list row: the adapter's selectedPosition is set to the tapped
 * row's id, not its list position, and then the listener held by the adapter is used if present.
 * For menu rows the widget's menu binding is inserted or updated, the widget is told to redraw,
 * and the settings activity returns the widget id and finishes; for D-day rows the editor opens
 * with the stored id. Any other type does nothing.
 */
package app.calc.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.billing.ShortcutWidgetListener;
import app.calc.ui.DdayWidgetSettingsFragment;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.db.MenuTable;
import com.bellatia.calc.db.ShortcutWidgetTable;
import com.bellatia.calc.db.ShortcutWidgetTable.ShortcutWidgetRow;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.ui.activity.ShortcutWidgetSettingsActivity;
import com.bellatia.calc.ui.appwidget.ShortcutAppWidget;

import java.util.Objects;

/**
 * Type 1 selects a D-day, 2 binds a menu to a shortcut widget.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int type;
    /**
     * The WidgetListAdapter that owns the tapped row.
     */
    public final Object owner;
    /**
     * A MenuRow for type 2, a DdayRow for type 1.
     */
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
                MenuTable.MenuRow row = (MenuTable.MenuRow) item;
                CalcType menuId = row.type;
                WidgetListAdapter adapter = (WidgetListAdapter) owner;
                adapter.selectedPosition = row.id;
                final ShortcutWidgetListener listener = (ShortcutWidgetListener) adapter.listener;
                if (listener != null) {
                    Objects.toString(row);
                    ShortcutWidgetSettingsActivity activity = listener.activity;
                    Context applicationContext = activity.getApplicationContext();
                    ShortcutWidgetTable cache = ShortcutWidgetTable.getInstance(applicationContext);
                    int appWidgetId = activity.appWidgetId;
                    // A widget id with no stored row gets a new binding inserted; an existing row
                    // keeps its widget id and only its menu fields change before the update.
                    ShortcutWidgetRow widgetRow = cache.findRow(appWidgetId);
                    if (widgetRow == null) {
                        widgetRow = new ShortcutWidgetRow();
                        widgetRow.widgetId = activity.appWidgetId;
                        widgetRow.menuId = row.id;
                        widgetRow.menuType = row.type;
                        // Insert and close happen under the database lock; -1 from insert means
                        // failure, and only then is the cache left unchanged. New rows go to the
                        // front.
                        cache.insert(activity.getApplicationContext(), widgetRow);
                    } else {
                        widgetRow.menuId = row.id;
                        widgetRow.menuType = row.type;
                        cache.update(activity.getApplicationContext(), widgetRow);
                    }
                    // An explicit APPWIDGET_UPDATE broadcast for just this widget id makes
                    // ShortcutAppWidget redraw now with the new menu.
                    Intent intent = new Intent(activity, ShortcutAppWidget.class);
                    intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                    intent.putExtra("appWidgetIds", new int[]{widgetRow.widgetId});
                    activity.sendBroadcast(intent);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("appWidgetId", widgetRow.widgetId);
                    // -1 is Activity.RESULT_OK; together with the appWidgetId extra this is the
                    // result a widget host expects from a configuration activity before it keeps
                    // the widget.
                    activity.setResult(-1, resultIntent);
                    activity.finish();
                }
                break;
            }
            case 1: {
                DdayTable.DdayRow ddayRow = (DdayTable.DdayRow) item;
                String title = ddayRow.memo;
                WidgetListAdapter adapter = (WidgetListAdapter) owner;
                adapter.selectedPosition = ddayRow.id;
                final DdayWidgetSettingsFragment fragment = (DdayWidgetSettingsFragment) adapter.listener;
                if (fragment != null) {
                    Objects.toString(ddayRow);
                    // The id is read back through the fragment's own adapter field rather than the
                    // local adapter.
                    fragment.openDdayEditor(fragment.adapter.selectedPosition);
                }
                break;
            }
        }
    }
}
