/*
 * Reacts to item-pick and confirm callbacks on behalf of the fragment that created it, using a
 * payload and a mode number fixed at construction. onConfirm switches on the mode and casts both
 * the fragment and the payload to the types that mode expects. A creator must therefore pair its
 * mode with its own fragment class and payload type, or the cast throws ClassCastException. Most
 * modes clear a whole history table and then call the fragment's refreshVisibility; modes 10 and
 * 13 keep only the newest row, and mode 7 passes a string payload to Application.openAppStore.
 */
package app.calc.ui;

import androidx.fragment.app.Fragment;

import com.bellatia.calc.utils.Application;

import app.calc.anim.DetailCache;
import app.calc.db.HistoryTableCache;
import listener.CalcKeyListener;
import listener.SettingsListener;

/**
 * The fields are final, so one instance serves exactly one fragment, payload and mode.
 */
public final class ActionCallback implements SettingsListener, CalcKeyListener {
    public final Fragment fragment;
    public final Object payload;
    public final int mode;

    public ActionCallback(Fragment fragment, Object payload, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.payload = payload;
    }

    /**
     * Works only when created by a DdayEditFragment with a String[] payload of labels. itemId is
     * stored as the row's type and also indexes that array, so it must lie within it; for example,
     * itemId 2 needs at least three labels. The row is saved through the D-day cache before
     * updateResults runs, and the label text is set last.
     */
    @Override
    public void onItemSelected(int itemId) {
        DdayEditFragment fragment = (DdayEditFragment) this.fragment;
        fragment.loaded = true;
        fragment.ddayRow.typeIndex = itemId;
        HistoryTableCache.getDday(fragment.context)
                .updateDday(fragment.context, fragment.ddayRow);
        fragment.updateResults();
        fragment.typeEditText.setText(((String[]) payload)[itemId]);
    }

    @Override
    public void onCancel() {
        // nothing
    }

    @Override
    public void onConfirm() {
        // Each case casts this.fragment to a different class, so a wrong mode shows up only when
        // the user confirms.
        switch (mode) {
            // Mode 0 comes from CalcHistoryFragment's delete button, with the calc history cache
            // as payload.
            case 0: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                CalcHistoryFragment fragment = (CalcHistoryFragment) this.fragment;
                historyCache.clearAll(fragment.context);
                fragment.refreshVisibility();
                break;
            }

            case 2: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                HistoryListFragment fragment = (HistoryListFragment) this.fragment;
                historyCache.clearAll(fragment.context);
                fragment.refreshVisibility();
                break;
            }

            case 3: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                HistoryFragment2 fragment = (HistoryFragment2) this.fragment;
                historyCache.clearAll(fragment.context);
                fragment.refreshVisibility();
                break;
            }

            case 4: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                CalcHistoryFragmentV2 fragment = (CalcHistoryFragmentV2) this.fragment;
                historyCache.clearAll(fragment.context);
                fragment.refreshVisibility();
                break;
            }

            case 5: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                CalcHistoryFragment2 fragment = (CalcHistoryFragment2) this.fragment;
                historyCache.clearAll(fragment.context);
                fragment.refreshVisibility();
                break;
            }

            // Mode 6 comes from TimeHistoryFragment.confirmDeleteAll, with the same cache that
            // fragment counts its rows from.
            case 6: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                TimeHistoryFragment fragment = (TimeHistoryFragment) this.fragment;
                historyCache.clearAll(fragment.context);
                fragment.refreshVisibility();
                break;
            }

            // This is the one branch whose payload is a String rather than a HistoryTableCache;
            // the MainMenuFragment's parent activity is passed along with it.
            case 7: {
                MainMenuFragment fragment = (MainMenuFragment) this.fragment;
                String url = (String) payload;
                Application.openAppStore(fragment.getParentActivity(), url);
                break;
            }

            case 8: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                CalcHistoryFragment3 fragment = (CalcHistoryFragment3) this.fragment;
                historyCache.clearAll(fragment.context);
                fragment.refreshVisibility();
                break;
            }

            case 9: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                CalcHistoryFragment4 fragment = (CalcHistoryFragment4) this.fragment;
                historyCache.clearAll(fragment.context);
                fragment.refreshVisibility();
                break;
            }

            // Instead of clearing everything, this keeps the row with the largest id and removes
            // unit-price detail rows for every other id, so both tables agree. With ids 3, 7 and
            // 9, maxId is 9, and the rows for 3 and 7 go from both tables. The max id is read
            // first because both deletions depend on it.
            case 10: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                CalcHistoryFragment5 fragment = (CalcHistoryFragment5) this.fragment;
                int maxId = historyCache.getMaxId(fragment.context);
                historyCache.retainOnlyById(maxId, fragment.context);
                DetailCache.getUnitPriceCache(fragment.context)
                        .deleteOtherUnitPriceRows(maxId, fragment.context);
                fragment.refreshVisibility();
                break;
            }

            case 11: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                CalcHistoryFragment6 fragment = (CalcHistoryFragment6) this.fragment;
                historyCache.clearAll(fragment.context);
                fragment.refreshVisibility();
                break;
            }

            case 12: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                HistoryFragment fragment = (HistoryFragment) this.fragment;
                historyCache.clearAll(fragment.context);
                fragment.refreshVisibility();
                break;
            }

            // This follows the same keep-newest pattern as mode 10, but the detail rows are pruned
            // through the shopping cache instead of the unit-price cache.
            case 13: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                HistoryListFragmentAlt fragment = (HistoryListFragmentAlt) this.fragment;
                int maxId = historyCache.getMaxId(fragment.context);
                historyCache.retainOnlyById(maxId, fragment.context);
                DetailCache.getShoppingCache(fragment.context)
                        .deleteOtherUnitPriceRows(maxId, fragment.context);
                fragment.refreshVisibility();
                break;
            }

            // Every mode without its own case lands here, so it must come from a
            // DefaultHistoryFragment.
            default: {
                HistoryTableCache historyCache = (HistoryTableCache) payload;
                DefaultHistoryFragment fragment = (DefaultHistoryFragment) this.fragment;
                historyCache.clearAll(fragment.context);
                fragment.refreshVisibility();
                break;
            }
        }
    }

    @Override
    public void onDismiss() {
        // nothing
    }
}
