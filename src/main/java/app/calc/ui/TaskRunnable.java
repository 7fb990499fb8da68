/*
 * Runs one of several UI or file tasks chosen by taskType, with target and argument cast to
 * whatever that task needs. Type 2 writes a CSV table into the backup directory and, if that
 * succeeds, posts a type 1 task to the UI thread that hands the file URI to o0. Type 0 hands a
 * text table to p0. Any other type fills the totals area of a ShoppingListFragment from a double
 * array. Each type must receive the exact target and argument classes its branch casts to, or run
 * throws ClassCastException.
 */
package app.calc.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.bellatia.calc.R;

import java.io.File;

import app.backup.BackupSession;
import app.util.ColorResolver;
import app.util.DateFormatter;
import app.util.PrefUtil;

public final class TaskRunnable implements Runnable {

    /**
     * 0, 1 and 2 select their own branches; any other value selects the shopping-totals branch.
     */
    public final int taskType;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int taskType, Object target, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0: {
                // The target is a ClearButtonStateUpdater and the argument is the text. p0
                // receives its owner's activity, the send-text label and that text.
                ClearButtonStateUpdater owner = (ClearButtonStateUpdater) target;
                String tableText = (String) argument;
                com.moloco.sdk.internal.publisher.m0_2.p0(owner.owner.activity, owner.owner.getString(R.string.menu_send_text), tableText);
                break;
            }
            case 1: {
                // The target is the type 2 TaskRunnable that posted this task, so it is unwrapped
                // once more to reach the CalcKeypadListener.
                CalcKeypadListener owner = (CalcKeypadListener) ((TaskRunnable) target).target;
                Uri csvUri = (Uri) argument;
                com.moloco.sdk.internal.publisher.m0_2.o0(owner.calcFragment.activity, owner.calcFragment.getString(R.string.menu_send_csv), csvUri);
                break;
            }
            case 2: {
                CalcKeypadListener owner = (CalcKeypadListener) target;
                String baseName = (String) argument;
                Context cachedContext = owner.calcFragment.context;
                BackupSession backupSession = new BackupSession(cachedContext, 5);
                new DateFormatter();
                // The builder starts with the backup directory and a slash, and joinPath receives
                // the base name and the .csv extension.
                String targetPath = PrefUtil.joinPath(new StringBuilder().append(backupSession.directory).append("/"), baseName, ".csv");
                // The table is built with mode 1. Only when f2 returns true is a URI made and a
                // task posted, so a failed write ends here with nothing shown.
                boolean wrote = com.android.billingclient.api.x_2.f2(LoanFragment.buildTableCsv(owner.calcFragment, 1), targetPath);
                if (wrote) {
                    File csvFile = new File(targetPath);
                    Uri csvUri;
                    try {
                        // getUriForFile throws IllegalArgumentException when the file lies outside
                        // the provider's configured paths, and the catch then falls back to a
                        // plain file URI.
                        csvUri = FileProvider.getUriForFile(
                                ((CalcKeypadListener) target).calcFragment.getActivity().getApplicationContext(),
                                "com.bellatia.calc.fileprovider", csvFile);
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                        csvUri = Uri.fromFile(csvFile);
                    }
                    // Passing this as the target lets the type 1 task reach the listener, and
                    // runOnUiThread moves that work onto the activity's UI thread.
                    owner.calcFragment.activity.runOnUiThread(new TaskRunnable(1, this, csvUri));
                }
                break;
            }
            default: {
                ClearButtonTask self = (ClearButtonTask) target;
                // Stops once the fragment is detached; getString and getContext on a detached
                // fragment cannot be relied on.
                if (!((ShoppingListFragment) self.target).isAdded())
                    return;

                // The array is read by position: 0 is the selected count, 1 the total, 2 the
                // selected total, 3 and 4 the discount and tax sums, and 5 and 6 the selected
                // discount and tax. All amounts share this formatMode and decimalOnly; values of
                // zero or above are yellow and negatives red.
                int formatMode = com.android.billingclient.api.x_2.A0();
                boolean decimalOnly = com.android.billingclient.api.x_2.A0() == 2;
                ((ShoppingListFragment) self.target).sumTextView.setText(
                        com.android.billingclient.api.x_2.d0(((double[]) argument)[1], formatMode, decimalOnly));
                ((ShoppingListFragment) self.target).sumTextView.setTextColor(
                        ColorResolver.getColor(((ShoppingListFragment) self.target).getContext(),
                                ((double[]) argument)[1] >= 0 ? R.color.highlight_yellow : R.color.calc_keypad_red));

                // A count of 2.0 is cast to 2 for the items-selected title; a count of zero hides
                // the selected-sum row.
                if (((double[]) argument)[0] > 0) {
                    ((ShoppingListFragment) self.target).selSumTitleTextView.setText(
                            ((ShoppingListFragment) self.target).getString(R.string.shop_n_item_selected, (int)((double[]) argument)[0]));
                    ((ShoppingListFragment) self.target).selSumTextView.setText(
                            com.android.billingclient.api.x_2.d0(((double[]) argument)[2], formatMode, decimalOnly));
                    ((ShoppingListFragment) self.target).selSumTextView.setTextColor(
                            ColorResolver.getColor(((ShoppingListFragment) self.target).getContext(),
                                    ((double[]) argument)[2] >= 0 ? R.color.highlight_yellow : R.color.calc_keypad_red));
                    ((ShoppingListFragment) self.target).selSumLayout.setVisibility(View.VISIBLE);
                } else {
                    ((ShoppingListFragment) self.target).selSumLayout.setVisibility(View.GONE);
                }

                // Example: discount 0 and tax 1.8 show the extra block with only the tax row,
                // while both zero hide the whole block.
                if (((double[]) argument)[3] == 0 && ((double[]) argument )[4] == 0) {
                    ((ShoppingListFragment) self.target).sumMoreLayout.setVisibility(View.GONE);
                } else {
                    ((ShoppingListFragment) self.target).sumMoreLayout.setVisibility(View.VISIBLE);
                    if (((double[]) argument)[3] == 0) {
                        ((ShoppingListFragment) self.target).discountSumLayout.setVisibility(View.GONE);
                    } else {
                        ((ShoppingListFragment) self.target).discountSumLayout.setVisibility(View.VISIBLE);
                        ((ShoppingListFragment) self.target).discountSumTextView.setText(
                                com.android.billingclient.api.x_2.d0(((double[]) argument)[3], formatMode, decimalOnly));
                    }
                    if (((double[]) argument)[4] == 0) {
                        ((ShoppingListFragment) self.target).taxSumLayout.setVisibility(View.GONE);
                    } else {
                        ((ShoppingListFragment) self.target).taxSumLayout.setVisibility(View.VISIBLE);
                        ((ShoppingListFragment) self.target).taxSumTextView.setText(
                                com.android.billingclient.api.x_2.d0(((double[]) argument)[4], formatMode, decimalOnly));
                    }
                }

                // The selected items' discount and tax follow the same rule, using slots 5 and 6.
                if (((double[]) argument)[5] == 0 && ((double[]) argument)[6] == 0) {
                    ((ShoppingListFragment) self.target).selSumMoreLayout.setVisibility(View.GONE);
                } else {
                    ((ShoppingListFragment) self.target).selSumMoreLayout.setVisibility(View.VISIBLE);
                    if (((double[]) argument)[5] == 0) {
                        ((ShoppingListFragment) self.target).selDiscountSumLayout.setVisibility(View.GONE);
                    } else {
                        ((ShoppingListFragment) self.target).selDiscountSumLayout.setVisibility(View.VISIBLE);
                        ((ShoppingListFragment) self.target).selDiscountSumTextView.setText(
                                com.android.billingclient.api.x_2.d0(((double[]) argument)[5], formatMode, decimalOnly));
                    }
                    if (((double[]) argument)[6] == 0) {
                        ((ShoppingListFragment) self.target).selTaxSumLayout.setVisibility(View.GONE);
                    } else {
                        ((ShoppingListFragment) self.target).selTaxSumLayout.setVisibility(View.VISIBLE);
                        ((ShoppingListFragment) self.target).selTaxSumTextView.setText(
                                com.android.billingclient.api.x_2.d0(((double[]) argument)[6], formatMode, decimalOnly));
                    }
                }

                break;
            }
        }
    }
}
