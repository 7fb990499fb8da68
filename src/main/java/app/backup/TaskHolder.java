/*
 * Bundles many unrelated callback and helper roles into one class: an int kind chooses the role,
 * and two untyped slots, primary and secondary, hold the objects that role works on. Each method
 * casts the slots to the types it expects. Memo edits on history rows are written to the database,
 * mirrored into the in-memory history cache and followed by an adapter reload, and the dialog
 * callbacks dismiss the dialog held in secondary. Other roles size an extended floating action
 * button from its parent, create closed-caption tracks, persist an installation entry as a JSON
 * file, drain collected references and unlink ripple views. A method called on a holder whose
 * slots hold other types fails at its cast, so the constructor used and the methods called must
 * match.
 */
package app.backup;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebMessagePort;

import androidx.compose.material.ripple.RippleHostView;

import extractor.DateFormatter;
import extractor.ExtractorOutput;
import extractor.TrackOutput;

import com.android.billingclient.api.x_2;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.internal.play_billing.zzbe;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.bellatia.calc.R;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.db.DiscountHistoryTable;
import com.bellatia.calc.db.InterestHistoryTable;
import com.bellatia.calc.db.SalaryHistoryTable;
import com.bellatia.calc.db.ShoppingHistoryTable;
import com.bellatia.calc.db.TipHistoryTable;
import com.bellatia.calc.utils.Application;
import com.moloco.sdk.internal.publisher.m0_2;

import ads.AdMeta;

import app.calc.db.HistoryTableCache;
import app.calc.history.HistoryAdapter;
import app.calc.history.ShoppingHistoryMenuListener;
import app.calc.history.ShoppingHistoryRunnable;
import app.keypad.StringCallback;

import builders.EntryBuilder;

import callbacks.DialogCallback;

import checks.Assertions;

import collection.ReferenceSet;

import common.Listener;

import database.DbHelper;

import dialogs.CallbackDialog;

import fab.FabSize;

import firebase.FirebaseApp;

import fonts.TypefaceResult;

import indication.IndicationInstance;

import installations.InstallationEntry;
import installations.RegistrationStatus;

import listeners.AdListener2;
import listeners.CalcKeyListener;
import listeners.CalcResultListener;

import media.Format;
import media.FormatBuilder;

import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

import room.Database;

import sync.ResetTask;

import tasks.CallbackRunnable;

import ts.TrackIdGenerator;

import viewtracking.ViewSerializerImpl;

import webkit.BoundaryInterfaceReflection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TaskHolder implements
        RewardItem,
        FabSize,
        Listener,
        CalcResultListener,
        CalcKeyListener,
        StringCallback,
        AdListener2
{
    // Selects which of the roles below this holder plays.
    public final int kind;
    /**
     * First role slot. For kind 2 it is a ReferenceSet, for kind 13 the format list, and for the
     * installation-file role it caches the resolved File. For memo edits it is the history row
     * being changed.
     */
    public Object primary;
    /**
     * Second role slot, usually the object the role acts on or reports to: the ReferenceQueue for
     * kind 2, the TrackOutput array for kind 13, the HistoryAdapter for memo edits, the dialog to
     * dismiss, or the FirebaseApp for the installation file.
     */
    public Object secondary;

    /**
     * Builds a kind-6 holder with both slots null; they have to be assigned before any method that
     * casts them is used.
     */
    public TaskHolder() {
        kind = 6;
    }

    public TaskHolder(int kind) {
        this.kind = kind;
        // Only kinds 2, 15, 19, 9 and 10 get dedicated setups; every other kind value falls
        // through to the pair of maps below.
        switch (kind) {
            case 2: {
                // Kind 2 starts an empty ReferenceSet backed by a 16-slot array, paired with the
                // queue that removeCollectedReferences drains.
                Reference[] references = new Reference[16];
                ReferenceSet referenceSet = new ReferenceSet();
                referenceSet.references = references;
                referenceSet.size = 0;
                primary = referenceSet;
                secondary = new ReferenceQueue<>();
                break;
            }
            case 15:
                // Kind 15 gets two separate Rect instances, so writing one never changes the
                // other.
                primary = new Rect();
                secondary = new Rect();
                break;
            case 19: {
                // Kind 19 shares one serializer instance between primary and the AdMeta built
                // around it, so both see the same state.
                ViewSerializerImpl viewSerializer = new ViewSerializerImpl(0);
                primary = viewSerializer;
                secondary = new AdMeta(viewSerializer, 22);
                break;
            }
            // Kind 9 leaves both slots null.
            case 9:
                break;
            case 10:
                // Kind 10 starts with an empty string and an empty list.
                primary = "";
                secondary = new ArrayList<>();
                break;
            default:
                // The default is two empty insertion-ordered maps, the shape removeInstance
                // expects from its two slots.
                primary = new LinkedHashMap<>();
                secondary = new LinkedHashMap<>();
                break;
        }
    }

    public TaskHolder(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Both kind-5 constructors use the same kind but fill different slots: this one puts the
     * framework port in primary and leaves secondary null.
     */
    public TaskHolder(WebMessagePort webMessagePort) {
        kind = 5;
        primary = webMessagePort;
    }

    /**
     * Only secondary is set here; primary stays null until something assigns it.
     */
    public TaskHolder(Object secondary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
    }

    /**
     * The argument order is secondary, then primary, then kind, the reverse of the (kind, primary,
     * secondary) constructor. Swapping the arguments puts the objects in the wrong slots, and
     * later casts then fail.
     */
    public TaskHolder(Object secondary, Object primary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * This kind-5 form stores the support-library port interface, built from the handler through
     * BoundaryInterfaceReflection, in secondary and leaves primary null.
     */
    public TaskHolder(InvocationHandler invocationHandler) {
        kind = 5;
        secondary = (WebMessagePortBoundaryInterface)
                BoundaryInterfaceReflection.castToSuppLibClass(
                        WebMessagePortBoundaryInterface.class, invocationHandler);
    }

    /**
     * Kind 13 reserves one output slot per closed-caption format, and createTracks fills each slot
     * at the same index as its format. An empty list gives a zero-length array, so no tracks are
     * made.
     */
    public TaskHolder(List closedCaptionFormats) {
        kind = 13;
        primary = closedCaptionFormats;
        secondary = new TrackOutput[closedCaptionFormats.size()];
    }

    /**
     * AdManager receives this holder while secondary is still null, because the assignment
     * completes only after AdManager's constructor returns.
     */
    public TaskHolder(Database database) {
        this.kind = 0;
        this.primary = database;
        this.secondary = new AdManager(this, database, 3);
    }

    /**
     * Sets the memo on the row in primary, writes that row back to CalcHistory by id, and on
     * success puts the edited row into the cached list in place of the entry with the same id. The
     * adapter in secondary reloads afterwards whether or not the update changed anything.
     */
    private void updateCalcMemo(String memo) {
        ((CalcHistoryTable.CalcHistoryRow) primary).memo = memo;
        HistoryTableCache historyTableCache =
                HistoryTableCache.getCalcHistory(((HistoryAdapter) secondary).context);
        Context context = ((HistoryAdapter) secondary).context;
        CalcHistoryTable.CalcHistoryRow row = (CalcHistoryTable.CalcHistoryRow) primary;
        boolean res;
        // Locking on the DbHelper instance keeps concurrent history writes from interleaving;
        // release runs inside the lock, after the update.
        synchronized (DbHelper.getInstance(context)) {
            // The where clause matches the row's numeric id. The returned count is 0 when no
            // stored row has that id, and the cache is then left untouched.
            int affectedRow = DbHelper.getDatabase().update("CalcHistory",
                    HistoryTableCache.calcHistoryValues(row), "id=" + row.id, null);
            res = affectedRow > 0;
            DbHelper.release();
        }
        if (res) {
            // Linear scan that swaps the edited row in at the first cached entry with the same id.
            // A row absent from the cache is not appended.
            for (int j = 0; j < historyTableCache.rows.size(); j++) {
                if (((CalcHistoryTable.CalcHistoryRow) historyTableCache.rows.get(j)).id == row.id) {
                    historyTableCache.rows.set(j, row);
                    break;
                }
            }
            historyTableCache.rows.indexOf(row);
        }
        ((HistoryAdapter) secondary).loadRows();
    }

    /**
     * The same steps as updateCalcMemo, against the DiscountHistory table and its cache.
     */
    private void updateDiscountMemo(String memo) {
        ((DiscountHistoryTable.DiscountHistoryRow) primary).memo = memo;
        HistoryTableCache historyTableCache =
                HistoryTableCache.getDiscountHistory(((HistoryAdapter) secondary).context);
        Context context = ((HistoryAdapter) secondary).context;
        DiscountHistoryTable.DiscountHistoryRow row = (DiscountHistoryTable.DiscountHistoryRow) primary;
        boolean res;
        synchronized (DbHelper.getInstance(context)) {
            int affectedRow = DbHelper.getDatabase().update("DiscountHistory",
                    HistoryTableCache.discountHistoryValues(row), "id=" + row.id, null);
            res = affectedRow > 0;
            DbHelper.release();
        }
        if (res) {
            for (int j = 0; j < historyTableCache.rows.size(); j++) {
                if (((DiscountHistoryTable.DiscountHistoryRow) historyTableCache.rows.get(j)).id == row.id) {
                    historyTableCache.rows.set(j, row);
                    break;
                }
            }
            historyTableCache.rows.indexOf(row);
        }
        ((HistoryAdapter) secondary).loadRows();
    }

    /**
     * The same steps as updateCalcMemo, against the InterestHistory table and its cache.
     */
    private void updateInterestMemo(String memo) {
        ((InterestHistoryTable.InterestHistoryRow) primary).memo = memo;
        HistoryTableCache historyTableCache =
                HistoryTableCache.getInterestHistory(((HistoryAdapter) secondary).context);
        Context context = ((HistoryAdapter) secondary).context;
        InterestHistoryTable.InterestHistoryRow row = (InterestHistoryTable.InterestHistoryRow) primary;
        boolean res;
        synchronized (DbHelper.getInstance(context)) {
            int affectedRow = DbHelper.getDatabase().update("InterestHistory",
                    HistoryTableCache.interestHistoryValues(row), "id=" + row.id, null);
            res = affectedRow > 0;
            DbHelper.release();
        }
        if (res) {
            for (int j = 0; j < historyTableCache.rows.size(); j++) {
                if (((InterestHistoryTable.InterestHistoryRow) historyTableCache.rows.get(j)).id == row.id) {
                    historyTableCache.rows.set(j, row);
                    break;
                }
            }
            historyTableCache.rows.indexOf(row);
        }
        ((HistoryAdapter) secondary).loadRows();
    }

    /**
     * The same steps as updateCalcMemo, against the SalaryHistory table and its cache.
     */
    private void updateSalaryMemo(String memo) {
        ((SalaryHistoryTable.SalaryHistoryRow) primary).memo = memo;
        HistoryTableCache historyTableCache =
                HistoryTableCache.getSalaryHistory(((HistoryAdapter) secondary).context);
        Context context = ((HistoryAdapter) secondary).context;
        SalaryHistoryTable.SalaryHistoryRow row = (SalaryHistoryTable.SalaryHistoryRow) primary;
        boolean res;
        synchronized (DbHelper.getInstance(context)) {
            int affectedRow = DbHelper.getDatabase().update("SalaryHistory",
                    HistoryTableCache.salaryHistoryValues(row), "id=" + row.id, null);
            res = affectedRow > 0;
            DbHelper.release();
        }
        if (res) {
            for (int j = 0; j < historyTableCache.rows.size(); j++) {
                if (((SalaryHistoryTable.SalaryHistoryRow) historyTableCache.rows.get(j)).id == row.id) {
                    historyTableCache.rows.set(j, row);
                    break;
                }
            }
            historyTableCache.rows.indexOf(row);
        }
        ((HistoryAdapter) secondary).loadRows();
    }

    /**
     * Wraps this holder in a ResetTask and passes it to enqueueTask on the MultiRoleAdapter in
     * secondary; the task itself does not run here.
     */
    public final void requestRefresh() {
        ((MultiRoleAdapter) secondary).enqueueTask(new ResetTask(this));
    }

    @Override
    public final void onCancel() {
        // Kinds 22 through 27 ignore cancel, and 22 to 25 are among the memo-edit kinds that
        // onTextEntered handles. For every other kind, secondary is treated as the dialog and is
        // dismissed when present.
        switch (kind) {
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                break;
            default: {
                DialogCallback callback = (DialogCallback) secondary;
                if (callback != null) {
                    ((CallbackDialog) callback).dismiss();
                }
                break;
            }
        }
    }

    @Override
    public final void onLaterAction() {
        // Primary is a Context for this role; x_2.q0 gets it before the dialog in secondary, if
        // any, is dismissed.
        x_2.q0((Context) primary);
        if ((DialogCallback) secondary != null) {
            ((CallbackDialog) secondary).dismiss();
        }
    }

    public final com.android.billingclient.api.f_2 build() {
        // Two checks run before the result is built from this holder. The product details in
        // primary are checked first, and a String offer token in secondary is checked only when
        // the details' h field is non-null. Each check is given the message shown.
        zzbe.zzc((com.android.billingclient.api.p_2) primary,
                "ProductDetails is required for constructing ProductDetailsParams.");
        if (((com.android.billingclient.api.p_2) primary).h != null) {
            zzbe.zzc((String) secondary,
                    "offerToken is required for constructing ProductDetailsParams for subscriptions.");
        }
        return new com.android.billingclient.api.f_2(this);
    }

    // Drops every reference the garbage collector has already enqueued.
    public final void removeCollectedReferences() {
        Reference reference;
        // poll never blocks, so the loop stops as soon as the queue is empty and handles any
        // number of queued references in one call.
        do {
            reference = ((ReferenceQueue) secondary).poll();
            if (reference != null) {
                ((ReferenceSet) primary).remove(reference);
            }
        } while (reference != null);
    }

    @Override
    public final void dismissedWithResult() {
        // The same closing steps as onLaterAction, preceded by Application.rateApp on the same
        // context.
        Application.rateApp((Context) primary);
        x_2.q0((Context) primary);
        if ((DialogCallback) secondary != null) {
            ((CallbackDialog) secondary).dismiss();
        }
    }

    @Override
    public final void onTextEntered(String memo) {
        // Routes the memo by kind: 22 goes to calc, 23 to discount, 24 to interest and 25 to
        // salary. Any other kind is taken as tip history, so primary must then hold a
        // TipHistoryRow and secondary a HistoryAdapter.
        switch (kind) {
            case 22:
                updateCalcMemo(memo);
                return;
            case 23:
                updateDiscountMemo(memo);
                return;
            case 24:
                updateInterestMemo(memo);
                return;
            case 25:
                updateSalaryMemo(memo);
                return;
            default: {
                ((TipHistoryTable.TipHistoryRow) primary).memo = memo;
                HistoryTableCache historyTableCache =
                        HistoryTableCache.getTipHistory(((HistoryAdapter) secondary).context);
                Context context = ((HistoryAdapter) secondary).context;
                TipHistoryTable.TipHistoryRow row = (TipHistoryTable.TipHistoryRow) primary;
                boolean res;
                // The same lock, update-by-id and cache replacement as the other memo writers,
                // against TipHistory.
                synchronized (DbHelper.getInstance(context)) {
                    int affectedRow = DbHelper.getDatabase().update("TipHistory",
                            HistoryTableCache.tipHistoryValues(row), "id=" + row.id, null);
                    res = affectedRow > 0;
                    DbHelper.release();
                }
                if (res) {
                    for (int j = 0; j < historyTableCache.rows.size(); j++) {
                        if (((TipHistoryTable.TipHistoryRow) historyTableCache.rows.get(j)).id == row.id) {
                            historyTableCache.rows.set(j, row);
                            break;
                        }
                    }
                    historyTableCache.rows.indexOf(row);
                }
                ((HistoryAdapter) secondary).loadRows();
                return;
            }
        }
    }

    /**
     * For the reward role, primary holds a PAGRewardItem; the amount here and getType below come
     * from its reward amount and reward name.
     */
    @Override
    public final int getAmount() {
        return ((PAGRewardItem) primary).getRewardAmount();
    }

    /**
     * A button H of -1 (the MATCH_PARENT value) measures the parent. If the parent is not a View,
     * or its layout height is -2 (WRAP_CONTENT), the height comes from the FabSize in primary.
     * Otherwise it is the parent height minus the button's vertical margins and the parent's
     * vertical padding. For example, a parent of 200 with padding 8+8 and margins 4+4 gives 200 -
     * 8 - 16 = 176. An H of 0 or -2 also uses primary, and any other H is returned as is.
     */
    @Override
    public final int getHeight() {
        int diffY;
        if (((ExtendedFloatingActionButton) secondary).H == -1) {
            if (!(((ExtendedFloatingActionButton) secondary).getParent() instanceof View)) {
                diffY = ((FabSize) primary).getHeight();
            } else {
                View view = (View) ((ExtendedFloatingActionButton) secondary).getParent();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // A null parent layout params object skips the wrap-content fallback and goes to
                // the measured path.
                if (layoutParams != null && layoutParams.height == -2) {
                    diffY = ((FabSize) primary).getHeight();
                } else {
                    int marginY = 0;
                    int paddingY = view.getPaddingTop() + view.getPaddingBottom();

                    if (((ExtendedFloatingActionButton) secondary).getLayoutParams()
                            instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams =
                                (ViewGroup.MarginLayoutParams)
                                        ((ExtendedFloatingActionButton) secondary)
                                                .getLayoutParams();
                        // Margins count only when the button's params are MarginLayoutParams;
                        // otherwise marginY stays 0.
                        if (marginParams != null) {
                            marginY = (marginParams.topMargin + marginParams.bottomMargin);
                        }
                    }
                    return view.getHeight() - marginY - paddingY;
                }
            }
            return diffY;
        } else if (((ExtendedFloatingActionButton) secondary).H == 0
                || ((ExtendedFloatingActionButton) secondary).H == -2) {
            return ((FabSize) primary).getHeight();
        }
        return ((ExtendedFloatingActionButton) secondary).H;
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        // Width is always -1 (MATCH_PARENT). A height of 0 becomes -2 (WRAP_CONTENT), and any
        // other H, such as 48, is used unchanged, giving (MATCH_PARENT, 48).
        int height = ((ExtendedFloatingActionButton) secondary).H;
        if (height == 0) {
            height = -2;
        } else {
            height = ((ExtendedFloatingActionButton) secondary).H;
        }
        return new ViewGroup.LayoutParams(-1, height);
    }

    @Override
    public final int getPaddingEnd() {
        // The paddings come straight from the button's fields: A for the end and z for the start.
        return ((ExtendedFloatingActionButton) secondary).A;
    }

    @Override
    public final int getPaddingStart() {
        return ((ExtendedFloatingActionButton) secondary).z;
    }

    @Override
    public final String getType() {
        return ((PAGRewardItem) primary).getRewardName();
    }

    /**
     * Same measurement as getHeight, but horizontal and without an H check: the parent width is
     * always used unless the parent is not a View or wraps its content. For example, a width of
     * 300 with padding 10+10 and margins 6+6 gives 300 - 12 - 20 = 268.
     */
    @Override
    public final int getWidth() {
        int diffX;
        if (!(((ExtendedFloatingActionButton) secondary).getParent() instanceof View)) {
            diffX = ((FabSize) primary).getWidth();
        } else {
            View view = (View) ((ExtendedFloatingActionButton) secondary).getParent();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams.width == -2) {
                diffX = ((FabSize) primary).getWidth();
            } else {
                int marginX = 0;
                int paddingX = view.getPaddingLeft() + view.getPaddingRight();

                if (((ExtendedFloatingActionButton) secondary).getLayoutParams()
                        instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams =
                            (ViewGroup.MarginLayoutParams)
                                    ((ExtendedFloatingActionButton) secondary).getLayoutParams();
                    if (marginParams != null) {
                        marginX = (marginParams.leftMargin + marginParams.rightMargin);
                    }
                }
                return view.getWidth() - marginX - paddingX;
            }
        }
        return diffX;
    }

    @Override
    public final void onNegativeAction() {
        // Only dismisses; unlike onLaterAction, nothing is done with a context.
        if ((DialogCallback) secondary != null) {
            ((CallbackDialog) secondary).dismiss();
        }
    }

    @Override
    public final void onCalcDone(String answer) {
        // Logs the answer, then hands it with the Context in primary to x_2.p2.
        Logger.debug("onNumberChanged: " + answer, "CalcFullAppWidget");
        x_2.p2((Context) primary, answer);
    }

    public final void createTracks(ExtractorOutput extractorOutput, TrackIdGenerator idGenerator) {
        // The bound is the TrackOutput array sized in the kind-13 constructor, which matches the
        // format list length, so get(i) stays in range.
        for (int i = 0; i < ((TrackOutput[]) secondary).length; i++) {
            idGenerator.generateNewId();
            // Called after generateNewId and before trackId is read, so that the id just generated
            // is the one used.
            idGenerator.maybeThrowUninitializedError();
            // Track type 3 is requested for every caption format, one new track per format.
            TrackOutput textTrackOutput = extractorOutput.track(idGenerator.trackId, 3);
            Format format = (Format) ((List) primary).get(i);

            String sampleMimeType = format.sampleMimeType;
            // The condition is false for any MIME type other than CEA-608 or CEA-708, null
            // included, and the message then names the type that failed.
            Assertions.checkArgument(
                    "application/cea-608".equals(sampleMimeType)
                    || "application/cea-708".equals(sampleMimeType),
                    "Invalid closed caption mime type provided: " + sampleMimeType);

            String formatId = format.id;
            // A format without its own id takes the generator's current formatId instead.
            if (formatId == null) {
                idGenerator.maybeThrowUninitializedError();
                formatId = idGenerator.formatId;
            }
            // Only the id, MIME type, selection flags, language, accessibility channel and
            // initialization data are copied; other fields of the source format are not carried
            // into the declared track format.
            FormatBuilder builder = new FormatBuilder();
            builder.id = formatId;
            builder.sampleMimeType = sampleMimeType;
            builder.selectionFlags = format.selectionFlags;
            builder.language = format.language;
            builder.accessibilityChannel = format.accessibilityChannel;
            builder.initializationData = format.initializationData;

            textTrackOutput.format(new Format(builder));
            ((TrackOutput[]) secondary)[i] = textTrackOutput;
        }
    }

    @Override
    public final void onShoppingAction(int which) {
        // Choice 0 runs ShoppingHistoryRunnable in mode 0 on a new thread, off the caller's
        // thread. Any other choice hands m0_2.s0 a default name built from the "yyyy_MM_dd_HHmmss"
        // pattern, with OK and Cancel labels and a mode-1 ShoppingHistoryMenuListener for the same
        // row.
        if (which == 0) {
            HistoryAdapter adapter = (HistoryAdapter) secondary;
            ShoppingHistoryTable.ShoppingHistoryRow row = (ShoppingHistoryTable.ShoppingHistoryRow) primary;
            new Thread(new ShoppingHistoryRunnable(adapter, row, 0)).start();
        } else {
            HistoryAdapter adapter = (HistoryAdapter) secondary;
            ShoppingHistoryTable.ShoppingHistoryRow row = (ShoppingHistoryTable.ShoppingHistoryRow) primary;
            String fileName = "shopping_" + new DateFormatter().format("yyyy_MM_dd_HHmmss");
            Context context = adapter.activityContext;
            m0_2.s0(context, context.getString(R.string.csv_filename), fileName, null, 256,
                    adapter.activityContext.getString(android.R.string.ok),
                    adapter.activityContext.getString(android.R.string.cancel),
                    new ShoppingHistoryMenuListener(adapter, row, 1));
        }
    }

    // Lazily resolves the file the installation entry is persisted in.
    public final File getDataFile() {
        // Double-checked: the unlocked test skips the lock once the file is cached in primary, and
        // the locked retest stops two threads from both creating it. The name joins
        // PersistedInstallation, the app's persistence key and .json inside the files directory.
        if ((File) primary == null) {
            synchronized (this) {
                if ((File) primary == null) {
                    FirebaseApp app = (FirebaseApp) secondary;
                    app.checkNotDeleted();
                    File filesDir = app.applicationContext.getFilesDir();
                    String fileName = "PersistedInstallation." + ((FirebaseApp) secondary).getPersistenceKey() + ".json";
                    primary = new File(filesDir, fileName);
                }
            }
        }
        return (File) primary;
    }

    /**
     * Encodes the entry as JSON, storing the status as its enum ordinal, and writes it to a temp
     * file in the same files directory. The temp file is then renamed onto the data file, so that
     * file is replaced only after the full content has been written. A JSON, write or rename
     * failure ends the method without rethrowing.
     */
    public final void writeEntry(InstallationEntry entry) {
        try {
            JSONObject object = new JSONObject();
            object.put("Fid", entry.firebaseInstallationId);
            object.put("Status", entry.registrationStatus.ordinal());
            object.put("AuthToken", entry.authToken);
            object.put("RefreshToken", entry.refreshToken);
            object.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs);
            object.put("ExpiresInSecs", entry.expiresInSecs);
            object.put("FisError", entry.fisError);
            FirebaseApp app = (FirebaseApp) secondary;
            app.checkNotDeleted();
            File file = File.createTempFile("PersistedInstallation", "tmp", app.applicationContext.getFilesDir());
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(object.toString().getBytes("UTF-8"));
            } catch (IOException e) {
                // A failed write deletes the partial temp file before rethrowing to the outer
                // catch.
                file.delete();
                throw e;
            }
            if (!file.renameTo(getDataFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException e) {
        }
    }

    public final void onTypefaceResult(TypefaceResult result) {
        int responseCode = result.result;
        // Code 0 posts the typeface to the listener, and any other code posts that code instead.
        // In both cases the listener in primary runs from a runnable posted on the Handler in
        // secondary, so it runs on that handler's thread, not the caller's.
        if (responseCode == 0) {
            android.support.v4.media.session.g_2 listener = (android.support.v4.media.session.g_2) primary;
            ((Handler) secondary).post(
                    new android.support.v4.media.f_2(1, this, listener, result.typeface));
        } else {
            android.support.v4.media.session.g_2 listener = (android.support.v4.media.session.g_2) primary;
            ((Handler) secondary).post(new CallbackRunnable(this, listener, responseCode, 5, 0));
        }
    }

    /**
     * Reads the whole data file in 16 KB chunks and parses it once the end is reached. An IO or
     * JSON error, including an absent file, yields an empty object, so every field takes its
     * default: null strings, status 0 and times of 0.
     */
    public final InstallationEntry readEntry() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        JSONObject object;
        try (FileInputStream input = new FileInputStream(getDataFile())) {
            while (true) {
                int read = input.read(buffer, 0, 16384);
                if (read < 0) {
                    // Parsing waits until read returns a negative count, so JSON split across
                    // chunks is never parsed in pieces.
                    object = new JSONObject(stream.toString());
                    break;
                }
                stream.write(buffer, 0, read);
            }
        } catch (IOException | JSONException e) {
            object = new JSONObject();
        }
        String fid = object.optString("Fid", null);
        int status = object.optInt("Status", 0);
        String authToken = object.optString("AuthToken", null);
        String refreshToken = object.optString("RefreshToken", null);
        long tokenCreationTime = object.optLong("TokenCreationEpochInSecs", 0L);
        long expiresIn = object.optLong("ExpiresInSecs", 0L);
        String fisError = object.optString("FisError", null);
        EntryBuilder builder = new EntryBuilder(4);
        builder.tokenCreationEpochInSecs = 0L;
        builder.setRegistrationStatus(RegistrationStatus.ATTEMPT_MIGRATION);
        builder.expiresInSecs = 0L;
        builder.firebaseInstallationId = fid;
        // The stored ordinal indexes RegistrationStatus the same way writeEntry encoded it, and it
        // replaces the ATTEMPT_MIGRATION value set a few lines above.
        builder.setRegistrationStatus(RegistrationStatus.values()[status]);
        builder.authToken = authToken;
        builder.refreshToken = refreshToken;
        builder.tokenCreationEpochInSecs = tokenCreationTime;
        builder.expiresInSecs = expiresIn;
        builder.fisError = fisError;
        return builder.build();
    }

    /**
     * Looks up the ripple view for the instance in primary and removes that view's entry from
     * secondary, then removes the instance's own mapping. An unknown instance skips the view step,
     * and its final remove changes nothing.
     */
    public final void removeInstance(IndicationInstance indicationInstance) {
        RippleHostView view = (RippleHostView) ((Map) primary).get(indicationInstance);
        if (view != null) {
            ((Map) secondary).remove(view);
        }
        ((Map) primary).remove(indicationInstance);
    }
}
