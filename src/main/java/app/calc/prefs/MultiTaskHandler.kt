/*
 * One object serves, depending on which constructor built it, as a handler for history-row menus,
 * the unit-list menu, the keypad sound picker, dialog closing, request building, crash filtering
 * and value recording. Each constructor fixes `type` and puts its arguments into the untyped slots
 * `first`, `second` and `third`. Every method later casts those slots back, so a method only works
 * on an instance whose slots hold the types it expects; otherwise it throws ClassCastException or
 * NullPointerException. onMemoAction and dismissAndCallback branch on `type`, while most other
 * methods assume one layout without checking it. On the crash path one instance hands SDK crashes
 * to the handler stored in its `third` slot.
 */
package app.calc.prefs

import android.content.Context
import android.widget.BaseAdapter
import androidx.preference.Preference
import androidx.preference.c0_2
import com.android.billingclient.api.x_2
import com.google.android.exoplayer2.ui.w_2
import com.bellatia.calc.R
import com.bellatia.calc.db.CalcHistoryTable.CalcHistoryRow
import com.bellatia.calc.db.DiscountHistoryTable.DiscountHistoryRow
import com.bellatia.calc.db.FuelHistoryTable.FuelHistoryRow
import com.bellatia.calc.db.HealthHistoryTable.HealthHistoryRow
import com.bellatia.calc.db.InterestHistoryTable.InterestHistoryRow
import com.bellatia.calc.db.LoanHistoryTable.LoanHistoryRow
import com.bellatia.calc.db.PercentHistoryTable.PercentHistoryRow
import com.bellatia.calc.db.SalaryHistoryTable.SalaryHistoryRow
import com.bellatia.calc.db.TimeHistoryTable.TimeHistoryRow
import com.bellatia.calc.db.TipHistoryTable.TipHistoryRow
import com.bellatia.calc.db.UnitPriceHistoryTable.UnitPriceHistoryRow
import com.bellatia.calc.db.VatHistoryTable.VatHistoryRow
import com.bellatia.calc.ui.view.UnitPageView
import com.bellatia.calc.utils.Application
import com.bellatia.libjee.utils.PApplication
import com.moloco.sdk.acm.e_2
import com.moloco.sdk.acm.g_2
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.j1_2
import com.moloco.sdk.internal.publisher.m0_2
import com.moloco.sdk.internal.publisher.o_2
import com.moloco.sdk.internal.publisher.t_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.b_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2
import callbacks.DialogCallback
import app.billing.ActivityFinisher
import coroutines.CoroutineLauncher
import app.backup.CurrencyOptionsCallback
import app.backup.PromoHolder
import app.backup.TaskHolder
import app.calc.ui.SettingsFragment
import app.calc.ui.SoundLoadListener
import app.calc.history.HistoryAdapter
import app.calc.history.IndexedAmount
import app.calc.history.UnitListAdapter
import io.ktor.utils.io.b0_2
import listeners.AdListener2
import listeners.CalcKeyListener
import listeners.ResultListener
import request.RequestData
import request.RequestExtras
import app.calc.action.StateHolder
import store.ValueStore
import util.ClipboardUtils

// Shared callback object for several dialogs, ad callbacks and crash handlers; [type] selects the behaviour.
class MultiTaskHandler : CalcKeyListener, ResultListener, AdListener2, b_2 {
    /**
     * Selects the slot layout. 2 to 14 are history menus (text in first, row in second, adapter in
     * third), with 12 the unit list instead. 15 is the sound setting, 16 the dialog closer, 17
     * error reporting, 18 the crash filter, 20 the media-cache holder and 21 the value recorder.
     */
    @JvmField
    var type: Int = 0

    /**
     * Holds a String in most layouts (history text, package name or log tag), but the Preference
     * for type 15 and the StateHolder for type 21.
     */
    @JvmField
    var first: Any? = null

    /**
     * Holds, by type, the history row or amount, a Context, the sound entries array, the crash
     * filter list, a time provider or a ValueStore; build() reads it as the required Long.
     */
    @JvmField
    var second: Any? = null

    /**
     * Usually the collaborator that gets called back: the adapter, settings fragment,
     * DialogCallback, nested handler or w_2 holder. For type 20 it is a plain String.
     */
    @JvmField
    var third: Any? = null

    /**
     * Type 20 keeps the context in `second`, with the fixed package string in `first` and the
     * class-name string in `third`.
     */
    constructor(context: Context?) {
        type = 20
        first = "com.moloco.sdk.xenoss.sdkdevkit.android.cache"
        second = context
        third = "MediaCacheLocationProviderImpl"
    }

    /**
     * Type 17 puts its log tag in `first`, which filterCrash uses when it logs "SDK Crashed"; the
     * time provider and HTTP client go to `second` and `third`.
     */
    constructor(
        timeProviderService: com.moloco.sdk.internal.services.q_2,
        httpClient: com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.d_2
    ) {
        type = 17
        first = "ErrorReportingApi"
        second = timeProviderService
        third = httpClient
    }

    /**
     * Type 18: filterCrash iterates the list in `second` and hands SDK crashes to the handler in
     * `third`; `first` is the tag for the "App Crashed" log.
     */
    constructor(filters: List<*>?, errorReporter: MultiTaskHandler?) {
        type = 18
        first = "CrashHandlerService"
        second = filters
        third = errorReporter
    }

    /**
     * Builds RequestData from the slots without checking `type`: `first` as String, `second` as
     * Long and `third` as RequestExtras. Only the Long is required. A null Long gives
     * IllegalStateException, while a value of another class fails the cast with ClassCastException
     * before the check is reached.
     */
    fun build(): RequestData {
        // The missing name carries its own leading space, so the message reads "Missing required
        // properties: tokenExpirationTimestamp"; an empty string means nothing is missing.
        val missingProperties =
            if (second as Long? == null) " tokenExpirationTimestamp" else ""
        if (missingProperties.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missingProperties")
        }
        return RequestData(
            first as String?,
            second as Long?,
            third as RequestExtras?
        )
    }

    /**
     * Expects a t_2 in `first` and a j1_2 in `second`. It builds an o_2 from them together with
     * the d_2 from `third`, then passes it with the owner's `i` to CoroutineLauncher.launch.
     */
    override fun a() {
        val owner = first as t_2
        CoroutineLauncher.launch(
            owner.i, null, 0,
            o_2(owner, second as j1_2?, third as com.moloco.sdk.internal.ortb.model.d_2?, null),
            3
        )
    }

    /**
     * Follows the same launch pattern as a(), but the block is a p_2 carrying the reported c_2
     * error in place of `third`.
     */
    override fun a(internalError: c_2) {
        val owner = first as t_2
        CoroutineLauncher.launch(
            owner.i, null, 0,
            com.moloco.sdk.internal.publisher.p_2(owner, second as j1_2?, internalError, null),
            3
        )
    }

    /**
     * Writes -1 under "new_app_ads_next_req_time" in the SharedPreferences file named by c0_2.a,
     * opened with mode 0 (private), then finishes the activity held in `third`. A null context
     * skips only the write. `third` must implement both DialogCallback and ActivityFinisher, or
     * the cast throws.
     */
    override fun resetAdRequestTime() {
        val context = second as Context?
        if (context != null) {
            val editor = context.getSharedPreferences(c0_2.a(context), 0).edit()
            editor.putLong("new_app_ads_next_req_time", -1L)
            editor.apply()
        }
        (third as DialogCallback?)?.let { (it as ActivityFinisher).finishActivity() }
    }

    /**
     * Follows the same launch pattern as a(), with a q_2 block carrying the a_2 error.
     */
    override fun d(error: a_2) {
        val owner = first as t_2
        CoroutineLauncher.launch(
            owner.i, null, 0,
            com.moloco.sdk.internal.publisher.q_2(owner, second as j1_2?, error, null),
            3
        )
    }

    /**
     * Runs menu item `i` for the row in `second`, using the adapter in `third` and the text in
     * `first`. Types 2 to 11 and 13 each expect one row class (2 calc, 3 discount, 4 fuel, 5
     * health, 6 interest, 7 loan, 8 percent, 9 salary, 10 time, 11 tip, 13 unit price), and 12 is
     * the unit list. Every other type falls to the VAT branch. An index with no branch does
     * nothing, and a row of the wrong class throws ClassCastException.
     */
    override fun onMemoAction(i: Int) {
        when (type) {
            2 -> {
                when (i) {
                    // Item 0 calls m0_2.s0 with the memo title, the row's current memo, 50, OK and
                    // Cancel labels, and a holder carrying the adapter, the row and a code. Within
                    // each holder class the codes differ by row type (TaskHolder: 22 calc, 23
                    // discount, 24 interest, 25 salary, 27 tip), so a new row type should take a
                    // code its holder does not use yet.
                    0 -> {
                        val adapter = third as HistoryAdapter
                        val row = second as CalcHistoryRow
                        val context = adapter.context
                        m0_2.s0(
                            context,
                            context.getString(R.string.menu_set_memo),
                            row.memo,
                            null,
                            50,
                            context.getString(android.R.string.ok),
                            context.getString(android.R.string.cancel),
                            TaskHolder(adapter, row, 22)
                        )
                    }

                    // Calc rows have two apply items: item 1 passes 0 and item 2 passes 1 to
                    // applyCalcValue. This pushes logging to item 3 and selection to item 4, and
                    // leaves no share or detach item.
                    1 -> HistoryAdapter.applyCalcValue(third as HistoryAdapter, second as CalcHistoryRow, 0)
                    2 -> HistoryAdapter.applyCalcValue(third as HistoryAdapter, second as CalcHistoryRow, 1)
                    3 -> {
                        val adapter = third as HistoryAdapter
                        val text = first as String?
                        adapter.logMessage(text)
                    }

                    4 -> (third as HistoryAdapter).onItemSelected((second as CalcHistoryRow).id)
                }
            }

            // Discount and most later row types share one menu order: 0 memo, 1 reload the row by
            // id through the adapter's listener, 2 log the text, 3 share the text, 4 select by id,
            // 5 detach the listener.
            3 -> when (i) {
                0 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as DiscountHistoryRow
                    val context = adapter.context
                    m0_2.s0(
                        context,
                        context.getString(R.string.menu_set_memo),
                        row.memo,
                        null,
                        50,
                        context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel),
                        TaskHolder(adapter, row, 23)
                    )
                }

                1 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as DiscountHistoryRow
                    // If the adapter has no listener, the reload does nothing.
                    val listener = adapter.listener
                    listener?.loadHistoryRow(row.id)
                }

                2 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.logMessage(text)
                }

                3 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.shareText(text)
                }

                4 -> (third as HistoryAdapter).onItemSelected((second as DiscountHistoryRow).id)
                // Item 5 ignores the row and only detaches the adapter's listener.
                5 -> (third as HistoryAdapter).detachListener()
            }

            4 -> when (i) {
                0 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as FuelHistoryRow
                    val context = adapter.context
                    // Fuel rows use CurrencyOptionsCallback, whose codes run 22 fuel, 23 loan, 24
                    // unit price.
                    m0_2.s0(
                        context,
                        context.getString(R.string.menu_set_memo),
                        row.memo,
                        null,
                        50,
                        context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel),
                        CurrencyOptionsCallback(adapter, row, 22)
                    )
                }

                1 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as FuelHistoryRow
                    val listener = adapter.listener
                    listener?.loadHistoryRow(row.id)
                }

                2 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.logMessage(text)
                }

                3 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.shareText(text)
                }

                4 -> (third as HistoryAdapter).onItemSelected((second as FuelHistoryRow).id)
                5 -> (third as HistoryAdapter).detachListener()
            }

            5 -> when (i) {
                0 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as HealthHistoryRow
                    val context = adapter.context
                    // Health rows use PromoHolder, which takes its code as the first argument: 24
                    // health, 25 percent, 27 time, 28 VAT.
                    m0_2.s0(
                        context,
                        context.getString(R.string.menu_set_memo),
                        row.memo,
                        null,
                        50,
                        context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel),
                        PromoHolder(24, adapter, row)
                    )
                }

                1 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as HealthHistoryRow
                    val listener = adapter.listener
                    listener?.loadHistoryRow(row.id)
                }

                2 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.logMessage(text)
                }

                3 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.shareText(text)
                }

                4 -> (third as HistoryAdapter).onItemSelected((second as HealthHistoryRow).id)
                5 -> (third as HistoryAdapter).detachListener()
            }

            6 -> when (i) {
                0 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as InterestHistoryRow
                    val context = adapter.context
                    m0_2.s0(
                        context,
                        context.getString(R.string.menu_set_memo),
                        row.memo,
                        null,
                        50,
                        context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel),
                        TaskHolder(adapter, row, 24)
                    )
                }

                1 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as InterestHistoryRow
                    val listener = adapter.listener
                    listener?.loadHistoryRow(row.id)
                }

                2 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.logMessage(text)
                }

                3 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.shareText(text)
                }

                4 -> (third as HistoryAdapter).onItemSelected((second as InterestHistoryRow).id)
                5 -> (third as HistoryAdapter).detachListener()
            }

            7 -> when (i) {
                0 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as LoanHistoryRow
                    val context = adapter.context
                    m0_2.s0(
                        context,
                        context.getString(R.string.menu_set_memo),
                        row.memo,
                        null,
                        50,
                        context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel),
                        CurrencyOptionsCallback(adapter, row, 23)
                    )
                }

                1 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as LoanHistoryRow
                    val listener = adapter.listener
                    listener?.loadHistoryRow(row.id)
                }

                2 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.logMessage(text)
                }

                3 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.shareText(text)
                }

                4 -> (third as HistoryAdapter).onItemSelected((second as LoanHistoryRow).id)
                5 -> (third as HistoryAdapter).detachListener()
            }

            8 -> when (i) {
                0 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as PercentHistoryRow
                    val context = adapter.context
                    m0_2.s0(
                        context,
                        context.getString(R.string.menu_set_memo),
                        row.memo,
                        null,
                        50,
                        context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel),
                        PromoHolder(25, adapter, row)
                    )
                }

                1 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as PercentHistoryRow
                    val listener = adapter.listener
                    listener?.loadHistoryRow(row.id)
                }

                2 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.logMessage(text)
                }

                3 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.shareText(text)
                }

                4 -> (third as HistoryAdapter).onItemSelected((second as PercentHistoryRow).id)
                5 -> (third as HistoryAdapter).detachListener()
            }

            9 -> when (i) {
                0 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as SalaryHistoryRow
                    val context = adapter.context
                    m0_2.s0(
                        context,
                        context.getString(R.string.menu_set_memo),
                        row.memo,
                        null,
                        50,
                        context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel),
                        TaskHolder(adapter, row, 25)
                    )
                }

                1 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as SalaryHistoryRow
                    val listener = adapter.listener
                    listener?.loadHistoryRow(row.id)
                }

                2 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.logMessage(text)
                }

                3 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.shareText(text)
                }

                4 -> (third as HistoryAdapter).onItemSelected((second as SalaryHistoryRow).id)
                5 -> (third as HistoryAdapter).detachListener()
            }

            10 -> when (i) {
                0 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as TimeHistoryRow
                    val context = adapter.context
                    m0_2.s0(
                        context,
                        context.getString(R.string.menu_set_memo),
                        row.memo,
                        null,
                        50,
                        context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel),
                        PromoHolder(27, adapter, row)
                    )
                }

                // Time rows mirror calc rows: items 1 and 2 pass 0 and 1 to onTimeMenuSelected,
                // item 3 logs and item 4 selects, with no share or detach.
                1 -> HistoryAdapter.onTimeMenuSelected(third as HistoryAdapter, second as TimeHistoryRow, 0)
                2 -> HistoryAdapter.onTimeMenuSelected(third as HistoryAdapter, second as TimeHistoryRow, 1)
                3 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.logMessage(text)
                }

                4 -> (third as HistoryAdapter).onItemSelected((second as TimeHistoryRow).id)
            }

            11 -> when (i) {
                0 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as TipHistoryRow
                    val context = adapter.context
                    m0_2.s0(
                        context,
                        context.getString(R.string.menu_set_memo),
                        row.memo,
                        null,
                        50,
                        context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel),
                        TaskHolder(adapter, row, 27)
                    )
                }

                1 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as TipHistoryRow
                    val listener = adapter.listener
                    listener?.loadHistoryRow(row.id)
                }

                2 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.logMessage(text)
                }

                3 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.shareText(text)
                }

                4 -> (third as HistoryAdapter).onItemSelected((second as TipHistoryRow).id)
                5 -> (third as HistoryAdapter).detachListener()
            }

            // Type 12 expects a UnitListAdapter in `third` and an IndexedAmount in `second` rather
            // than a history adapter and row.
            12 -> when (i) {
                0 -> {
                    val adapter = third as UnitListAdapter
                    val amount = second as IndexedAmount
                    // Item 0 moves the page's unit spinner to the amount's index. It does nothing
                    // without a callback, and the callback's target must be a UnitPageView.
                    val callback = adapter.callback
                    if (callback != null) {
                        val index = amount.index
                        (callback.target as UnitPageView).unitSpinner.setSelection(index)
                    }
                }

                // Item 1 copies the already formatted text held in `first`.
                1 -> ClipboardUtils.copyToClipboard(first as String?)
                2 -> {
                    // Item 2 copies every amount, one per line, as the formatted value, a space
                    // and the unit name at the same index in the adapter's string array. For
                    // values 1.5 and 150 with names Meter and Centimeter, the clipboard gets "1.5
                    // Meter" and "150 Centimeter", each followed by a newline. An empty list
                    // copies an empty string.
                    val adapter = third as UnitListAdapter
                    val namesResId = adapter.getUnitNamesResId()
                    val stringArray = adapter.context.resources.getStringArray(namesResId)
                    val size = adapter.items.size
                    var allValues = ""
                    for (index in 0 until size) {
                        val amount = adapter.items[index] as IndexedAmount
                        // Entries that fail to format are left out
                        try {
                            // An item past the end of the name array throws
                            // ArrayIndexOutOfBoundsException here, so the catch drops it just like
                            // a formatting failure.
                            allValues = allValues + adapter.formatValue(amount) + " " + stringArray[index] + "\n"
                        } catch (e: Exception) {
                        }
                    }
                    ClipboardUtils.copyToClipboard(allValues)
                }
            }

            13 -> when (i) {
                0 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as UnitPriceHistoryRow
                    val context = adapter.context
                    m0_2.s0(
                        context,
                        context.getString(R.string.menu_set_memo),
                        row.memo,
                        null,
                        50,
                        context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel),
                        CurrencyOptionsCallback(adapter, row, 24)
                    )
                }

                1 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as UnitPriceHistoryRow
                    val listener = adapter.listener
                    listener?.loadHistoryRow(row.id)
                }

                2 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.logMessage(text)
                }

                3 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.shareText(text)
                }

                4 -> (third as HistoryAdapter).onItemSelected((second as UnitPriceHistoryRow).id)
                5 -> (third as HistoryAdapter).detachListener()
            }

            else -> when (i) {
                // Type 14 and every other type without its own branch is treated as a VAT row with
                // the discount-style menu.
                0 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as VatHistoryRow
                    val context = adapter.context
                    m0_2.s0(
                        context,
                        context.getString(R.string.menu_set_memo),
                        row.memo,
                        null,
                        50,
                        context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel),
                        PromoHolder(28, adapter, row)
                    )
                }

                1 -> {
                    val adapter = third as HistoryAdapter
                    val row = second as VatHistoryRow
                    val listener = adapter.listener
                    listener?.loadHistoryRow(row.id)
                }

                2 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.logMessage(text)
                }

                3 -> {
                    val adapter = third as HistoryAdapter
                    val text = first as String?
                    adapter.shareText(text)
                }

                4 -> (third as HistoryAdapter).onItemSelected((second as VatHistoryRow).id)
                5 -> (third as HistoryAdapter).detachListener()
            }
        }
    }

    /**
     * Type 15 saves `i` as a decimal string under "setting_keypad_touch_sound_select_new", then
     * hands entry `i` of the array in `second` to the Preference in `first`. The save comes first,
     * so an `i` outside the entries is stored before the array access throws. A fragment without
     * an appContext skips only the save.
     */
    override fun onSoundSelected(i: Int) {
        (third as SettingsFragment).appContext?.let { context ->
            val editor = Prefs.getEditor(context, 0)
            editor.putString("setting_keypad_touch_sound_select_new", i.toString())
            editor.apply()
        }

        (first as Preference).v((second as Array<CharSequence>)[i])
    }

    /**
     * Maps the choice to a raw resource: 0 blob, 1 keyboard, 2 tick, and any other value (for
     * example 5 or -1) blob again. It then passes the application instance, the id and a new
     * SoundLoadListener to b0_2.n0. It reads no slot, so it runs the same for every type.
     */
    override fun playKeypadSound(i: Int) {
        val resId = when (i) {
            0 -> R.raw.blob
            1 -> R.raw.keyboard
            2 -> R.raw.tick
            else -> R.raw.blob
        }

        val context = PApplication.instance
        b0_2.n0(
            context as PApplication?,
            resId,
            SoundLoadListener()
        )
    }

    /**
     * Type 16 calls x_2.D2 with the context, then Application.openAppStore with the package name
     * in `first`, then finishes the activity in `third` if one is set. `third` must also be an
     * ActivityFinisher.
     */
    override fun clearCacheAndNotify() {
        x_2.D2(second as Context?)
        Application.openAppStore(second as Context?, first as String?)
        (third as DialogCallback?)?.let { (it as ActivityFinisher).finishActivity() }
    }

    /**
     * Runs the same steps as clearCacheAndNotify, minus the openAppStore call.
     */
    override fun dismissCallback() {
        x_2.D2(second as Context?)
        (third as DialogCallback?)?.let { (it as ActivityFinisher).finishActivity() }
    }

    /**
     * Types 2 to 15 keep adapters, rows, a preference or a fragment in the slots rather than a
     * context and a DialogCallback, so the closing steps are skipped for them. Every other type
     * runs the same steps as dismissCallback.
     */
    override fun dismissAndCallback() {
        when (type) {
            in 2..15 -> {}

            else -> {
                x_2.D2(second as Context?)
                (third as DialogCallback?)?.let { (it as ActivityFinisher).finishActivity() }
            }
        }
    }

    override fun onStart() {}

    override fun onStop() {}

    /**
     * Type 21 records `tag` under `key` in the map `b` of the w_2 in `third`, then stores `value`
     * under `key` when `second` holds a ValueStore, and finally calls release on the StateHolder
     * in `first`. The constructor taking a StateHolder and a w_2 leaves `second` null, so
     * instances built that way record the tag but never the value.
     */
    fun putValue(key: String?, tag: String?, value: Any?) {
        (third as w_2).b.put(key, tag)
        val store = second as ValueStore?
        if (store != null) {
            store.values.put(key, value)
        }
        (first as StateHolder).release()
    }

    /**
     * Type 17 logs the throwable as an SDK crash under the tag in `first`. Other types act as the
     * filter: frames of the throwable and of its direct cause, but no deeper cause, are matched
     * case-sensitively against the com.moloco.sdk package prefix. On a match the method logs,
     * passes g_2("crash_detected") to e_2.a and delegates to the handler in `third`, returning
     * before the app-crash log.
     */
    fun filterCrash(throwable: Throwable) {
        when (type) {
            17 -> {
                MolocoLogger.error(first as String, "SDK Crashed", throwable)
            }

            else -> {
                // Every filter checks whether SDK frames appear in the crash or in its cause
                for (crashFilter in second as List<*>) {
                    // For example, a trace frame in class com.moloco.sdk.internal.MolocoLogger
                    // matches, but the same frame found only in cause.cause does not, and the
                    // crash then ends as "App Crashed".
                    val sdkInStackTrace =
                        throwable.stackTrace.any { it.className.startsWith("com.moloco.sdk", false) } ||
                            throwable.cause?.stackTrace?.any { it.className.startsWith("com.moloco.sdk", false) } == true
                    if (sdkInStackTrace) {
                        MolocoLogger.error("MolocoSDKExceptionFilter", "SDK detected in stacktrace")
                        e_2.a(g_2("crash_detected"))
                        (third as MultiTaskHandler).filterCrash(throwable)
                        return
                    }
                }
                // Reached when the filter list is empty or no frame matched; this log call is
                // given only the tag and message, not the throwable.
                MolocoLogger.error(first as String, "App Crashed")
            }
        }
    }

    /**
     * General form for callers that set the layout themselves; nothing checks that the slot
     * contents suit `type`.
     */
    constructor(type: Int, first: Any?, second: Any?, third: Any?) {
        this.type = type
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Leaves all three slots null, so only methods that read no slot, such as playKeypadSound,
     * work on it unchanged.
     */
    constructor(type: Int) {
        this.type = type
    }

    /**
     * Builds type 21 for putValue with `second` null, so no ValueStore is ever written.
     */
    constructor(holder: StateHolder?, tagHolder: w_2?) : this(21, holder, null, tagHolder)

    /**
     * The parameter order differs from the slot order: text goes to `first`, row to `second` and
     * adapter to `third`, while `type` picks the onMemoAction branch.
     */
    constructor(adapter: BaseAdapter?, row: Any?, text: String?, type: Int) {
        this.type = type
        this.first = text
        this.second = row
        this.third = adapter
    }

    /**
     * Builds type 16 for clearCacheAndNotify and dismissCallback; packageName lands in `first` and
     * the context in `second`, the reverse of the parameter order.
     */
    constructor(context: Context?, packageName: String?, finisher: ActivityFinisher?) {
        type = 16
        this.second = context
        this.first = packageName
        this.third = finisher
    }

    /**
     * Builds type 15 for onSoundSelected, with the fragment in `third`, the preference in `first`
     * and the sound entries in `second`.
     */
    constructor(fragment: SettingsFragment?, preference: Preference?, entries: Array<CharSequence>?) {
        type = 15
        this.third = fragment
        this.first = preference
        this.second = entries
    }
}
