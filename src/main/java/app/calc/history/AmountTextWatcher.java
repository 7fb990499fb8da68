/*
 * Reformats typed amounts with grouping separators and, in other modes, saves edited row names to
 * the detail cache. The EditText constructor sets mode 2 and rebuilds the static formats; the
 * list-row constructor sets mode 0 (shopping rows) or 1 (unit price rows) and does not, so
 * formatAmount depends on an earlier initFormats call. onTextChanged acts only for modes 0 and 1
 * and afterTextChanged only for other modes, so one instance either formats or saves, never both.
 * The two formats are static, shared by every instance and replaced whenever initFormats runs.
 */
package app.calc.history;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.calc.anim.DetailCache;
import app.calc.symbols.CalcSymbols;
import app.calc.ui.HistoryActionHandler;
import app.calc.ui.UnitPriceFragment;
import app.keypad.StringCallback;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.db.UnitPriceDetailTable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public final class AmountTextWatcher implements TextWatcher {
    /**
     * Here used only to parse the integer part in front of a decimal separator; its pattern allows
     * up to ten fraction digits.
     */
    public static DecimalFormat decimalFormat;
    /**
     * Groups digits in threes with no fraction digits; every integer part is formatted through it.
     */
    public static DecimalFormat integerFormat;
    /**
     * 0 saves shopping row names, 1 saves unit price row names, any other value formats the
     * EditText held in target.
     */
    public final int type;
    public final Object target;
    /**
     * View holder for modes 0 and 1; in the formatting mode, a StringCallback that may be assigned
     * after construction to receive each raw value, or null.
     */
    public Object owner;

    public AmountTextWatcher(EditText editText) {
        type = 2;
        initFormats();
        this.target = editText;
    }

    /**
     * Splits the text into runs of digits and decimal separators, formats each run, and copies
     * every other character through unchanged as a delimiter. Grouping separators and no-break
     * spaces are removed first, so grouping is rebuilt from scratch. With ',' grouping and '.'
     * decimal, "1234+5.5" becomes "1,234", then "+", then the final run "5.5", giving "1,234+5.5".
     */
    public static String formatAmount(String string) {
        char decimalCh = CalcSymbols.decimalSeparator;
        String text = string.replace(String.valueOf(CalcSymbols.groupingSeparator), "").replace(String.valueOf('\u00A0'), "");

        StringBuilder newText = new StringBuilder();
        try {
            int nextCommaIndex = 0;
            int len = text.length();
            for (int i = 0; i < len; i++) {
                char ch = text.charAt(i);

                if ((ch >= '0' && ch <= '9') || ch == decimalCh) {
                    continue;
                }

                // The run ends at this delimiter; an empty run, as between two adjacent
                // delimiters, adds nothing in front of it.
                String integer = text.substring(nextCommaIndex, i);
                nextCommaIndex = i + 1;
                if (integer.length() > 0) {
                    try {
                        if (integer.contains(String.valueOf(decimalCh))) {
                            // The separator is escaped so that '.' splits literally rather than as
                            // a regex wildcard. split drops trailing empty parts: "." gives no
                            // parts, "1234." gives one, and ".5" gives an empty integer part and
                            // "5".
                            String[] integers = integer.split(String.format("\\%c", decimalCh));
                            if (integers.length == 0) {
                                newText.append(decimalCh);
                            } else {
                                if (integers[0].length() > 0) {
                                    newText.append(integerFormat.format(decimalFormat.parse(integers[0])));
                                }
                                newText.append(decimalCh);
                            }
                            // Fraction digits are appended as typed, so "1.50" keeps its trailing
                            // zero instead of being reformatted.
                            if (integers.length > 1) {
                                newText.append(integers[1]);
                            }
                        } else {
                            // A leading 1 keeps the leading zeros through the format and is cut off again afterwards
                            boolean leadingZero = false;
                            if (integer.startsWith("0")) {
                                leadingZero = true;
                                integer = "1" + integer;
                            }
                            String str = integerFormat.format(new BigDecimal(integer));
                            if (leadingZero) {
                                str = str.substring(1);
                                // For "007", "1007" formats as "1,007"; dropping the added 1
                                // leaves ",007", so the separator is removed as well and "007"
                                // remains. For "0123" the result "0,123" starts with a digit and
                                // is kept.
                                char firstCh = str.charAt(0);
                                if (firstCh < '0' || firstCh > '9') {
                                    str = str.substring(1);
                                }
                            }
                            newText.append(str);
                        }
                    } catch (ParseException e) {
                        // A parse failure drops this run's text but still keeps its delimiter.
                        e.printStackTrace();
                    }
                }
                newText.append(ch);
            }

            // The text after the last delimiter is formatted the same way as the runs inside the
            // loop.
            if (nextCommaIndex < len) {
                String integer = text.substring(nextCommaIndex, len);
                try {
                    if (integer.contains(String.valueOf(decimalCh))) {
                        String[] integers = integer.split(String.format("\\%c", decimalCh));
                        if (integers.length == 0) {
                            newText.append(decimalCh);
                        } else {
                            if (integers[0].length() > 0) {
                                newText.append(integerFormat.format(decimalFormat.parse(integers[0])));
                            }
                            newText.append(decimalCh);
                        }
                        if (integers.length > 1) {
                            newText.append(integers[1]);
                        }
                    } else {
                        boolean leadingZero = false;
                        if (integer.startsWith("0")) {
                            leadingZero = true;
                            integer = "1" + integer;
                        }
                        String str = integerFormat.format(new BigDecimal(integer));
                        if (leadingZero) {
                            str = str.substring(1);
                            char firstCh = str.charAt(0);
                            if (firstCh < '0' || firstCh > '9') {
                                str = str.substring(1);
                            }
                        }
                        newText.append(str);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (NumberFormatException e) {
            // A NumberFormatException ends formatting and returns whatever was built up to that
            // point.
            e.printStackTrace();
        }

        return newText.toString();
    }

    /**
     * Leaves the static formats untouched. Callers pass 0 or 1; with any other value
     * afterTextChanged would treat target as an EditText.
     */
    public AmountTextWatcher(RecyclerView.ViewHolder vh, DetailListAdapter a, int t) {
        type = t;
        this.owner = vh;
        this.target = a;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only edits made while the name field has focus are saved, and only when the text differs
        // from the stored name, so unchanged text causes no cache write.
        switch (type) {
            case 0:
                ShoppingDetailViewHolder holder = (ShoppingDetailViewHolder) owner;
                if (holder.nameEdit.isFocused()) {
                    int index = holder.getAdapterPosition();
                    // NO_POSITION means the holder has no current adapter position, so there is no
                    // row to update.
                    if (index == RecyclerView.NO_POSITION) {
                        break;
                    }

                    if (index < holder.adapter.rows.size()) {
                        ShoppingDetailTable.ShoppingDetailRow row = (ShoppingDetailTable.ShoppingDetailRow) holder.adapter.rows.get(index);
                        if (row.name.equals(s.toString()) == false) {
                            row.name = s.toString();
                            DetailCache.getShoppingCache(holder.adapter.context).updateShoppingRow(holder.adapter.context, row);
                        }
                    }
                }
                break;
            case 1:
                UnitPriceViewHolder unitPriceViewHolder = (UnitPriceViewHolder) owner;
                if (unitPriceViewHolder.nameEdit.isFocused()) {
                    int index = unitPriceViewHolder.getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) {
                        break;
                    }

                    UnitPriceDetailTable.UnitPriceDetailRow row = (UnitPriceDetailTable.UnitPriceDetailRow) unitPriceViewHolder.adapter.items.get(index);
                    if (row.name.equals(s.toString()) == false) {
                        row.name = s.toString();
                        DetailCache.getUnitPriceCache(unitPriceViewHolder.adapter.context).updateUnitPriceRow(unitPriceViewHolder.adapter.context, row);
                        // After saving, the unit price fragment reached through the adapter's
                        // callback recomputes its result; a null callback skips this step.
                        HistoryActionHandler callback = unitPriceViewHolder.adapter.callback;
                        if (callback != null) {
                            UnitPriceFragment fragment = (UnitPriceFragment) callback.target;
                            fragment.updateResult();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Rebuilds both shared formats from the default locale's language. For Arabic or Farsi,
     * English symbols are used with the app's separators, so formatted digits are ASCII '0' to
     * '9', the only digits formatAmount treats as part of a number.
     */
    public static void initFormats() {
        String lang = Locale.getDefault().getLanguage();
        boolean isArabicOrFarsi = lang.equals("ar") || lang.equals("fa");
        DecimalFormatSymbols dfs;
        if (isArabicOrFarsi) {
            dfs = new DecimalFormatSymbols(Locale.ENGLISH);
            dfs.setDecimalSeparator(CalcSymbols.decimalSeparator);
            dfs.setGroupingSeparator(CalcSymbols.groupingSeparator);
        } else {
            dfs = new DecimalFormatSymbols(com.android.billingclient.api.x_2.b);
        }
        // Builds "#,##0." followed by ten '#', allowing up to ten fraction digits.
        String formatPattern = "#,##0.";
        for (int i = 0; i < 10; ++i) {
            formatPattern += "#";
        }
        decimalFormat = new DecimalFormat(formatPattern, dfs);
        integerFormat = new DecimalFormat("#,###", dfs);
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Formatting mode only: the watcher detaches itself before rewriting the text, because
        // clear and append would otherwise call it again, and re-attaches before moving the
        // cursor.
        switch (type) {
            default:
                ((EditText) target).removeTextChangedListener(this);

                int cursorPos = ((EditText) target).getSelectionStart();
                // The cursor is tracked by its distance from the end. With "12345" and the cursor
                // after "123" the distance is 2; the result "12,345" has length 6, so the cursor
                // goes to 4, again after "3".
                int cursorFromEnd = s.toString().length() - cursorPos;
                char decimalCh = CalcSymbols.decimalSeparator;
                String string = s.toString().replace(String.valueOf(CalcSymbols.groupingSeparator), "").replace(String.valueOf('\u00A0'), "");
                // The callback receives the value before reformatting, without grouping and with
                // '.' as decimal: with '.' grouping and ',' decimal, "1.234,5" is sent as
                // "1234.5".
                StringCallback callback = (StringCallback) owner;
                if (callback != null) {
                    callback.onResult(string.replace(decimalCh, '.'));
                }

                String newString = formatAmount(s.toString());
                s.clear();
                s.append(newString);

                // A one-character result always puts the cursor after it; otherwise the earlier
                // distance from the end is subtracted, and a negative position leaves the
                // selection as it is.
                int newCursorPos = newString.length();
                ((EditText) target).addTextChangedListener(this);
                // Keep the cursor at the same distance from the end of the text
                if (newCursorPos != 1) {
                    newCursorPos -= cursorFromEnd;
                }
                if (newCursorPos >= 0) {
                    ((EditText) target).setSelection(newCursorPos);
                }
                break;
            case 0:
            case 1:
                break;
        }
    }
}
