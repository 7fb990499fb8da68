/*
 * Reformats an EditText's contents after every edit as a grouped decimal number. afterTextChanged
 * rebuilds the text from the typed characters: it strips grouping separators and caps the length.
 * It turns a typed '.' or a trailing grouping separator into a decimal point, rejects a second
 * decimal separator, and cuts the fraction to decimalDigits. The listener is detached while the
 * Editable is rewritten and attached again at the end.
 */
package app.keypad;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.bellatia.calc.utils.LocaleFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

/**
 * A DecimalInputWatcher formats the text of an EditText as a grouped decimal number while
 * it is being typed.
 */
public abstract class DecimalInputWatcher implements TextWatcher {
  public final boolean allowFraction;
  public final int decimalDigits;
  public final DecimalFormat decimalFormat;
  public final DecimalFormat groupingFormat;
  public final EditText editText;
  public final int maxDigits;

  /**
   * digits is the largest number of fraction digits shown, and totalDigits caps the ungrouped
   * character count, decimal separator included; a value of 0 or less disables the cap.
   */
  public DecimalInputWatcher(final EditText et, final int digits, final int totalDigits) {
    decimalDigits = digits;
    final String language = Locale.getDefault().getLanguage();
    // The result is discarded; the symbols below come from the app's locale whatever the language is.
    if (!language.equals("ar")) {
      language.equals("fa");
    }
    final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());
    String temp = "#,##0.";
    // One optional '#' per fraction digit, so digits = 2 gives the pattern "#,##0.##".
    for (int i = 0; i < digits; i++) {
      temp = temp + "#";
    }
    decimalFormat = new DecimalFormat(temp, decimalFormatSymbols);
    // Used for the integer part alone, so 1234567 becomes "1,234,567" with the locale's grouping
    // symbol.
    groupingFormat = new DecimalFormat("#,###", decimalFormatSymbols);
    editText = et;
    allowFraction = true;
    maxDigits = totalDigits;
  }

  @Override
  public final void beforeTextChanged(final CharSequence sequence, final int start,
                                      final int before, final int count) {
  }

  @Override
  public final void onTextChanged(final CharSequence sequence, final int start, final int before,
                                  final int count) {
  }

  @Override
  public void afterTextChanged(final Editable mutableText) {
    boolean containDecimal = false;
    final TextView view = editText;
    // Without this, the clear and append calls below would trigger afterTextChanged again from
    // inside itself.
    view.removeTextChangedListener(this);

    String current = mutableText.toString();
    // A grouping separator typed as the last character is read as the decimal separator, so "12,"
    // is handled like "12.".
    if (current.length() > 0
        && current.charAt(current.length() - 1) == LocaleFormat.groupingSeparator) {
      current = current.substring(0, current.length() - 1) + LocaleFormat.decimalSeparator;
    }
    char lastChar = '\0';

    try {
      String digits = current.replace(String.valueOf(LocaleFormat.groupingSeparator), "");

      // Only the last character is dropped, so the text is cut back by at most one character per
      // edit: with maxDigits 5, "123456" becomes "12345".
      if (digits.length() > maxDigits && maxDigits > 0) {
        digits = digits.substring(0, digits.length() - 1);
      }
      final char decimalSeparater =
          decimalFormat.getDecimalFormatSymbols().getDecimalSeparator();
      if (digits.length() > 0) {
        lastChar = digits.charAt(digits.length() - 1);
        // A trailing '.' also counts as a decimal point when the locale's separator is something
        // else, so a '.' keypad key works in every locale.
        containDecimal =
            digits.contains(String.valueOf(decimalSeparater)) || decimalSeparater != '.' &&
                lastChar == '.';
      }
      // Swaps the typed '.' for ',' so that decimalFormat can parse it in such locales.
      if (decimalSeparater != '.' && lastChar == '.') {
        digits = digits.substring(0, digits.length() - 1) + ",";
      }
      // A lone separator is given a leading zero, so "." becomes "0.".
      if (digits.length() == 1 && decimalSeparater == lastChar) {
        digits = "0" + decimalSeparater;
      }

      // Drop a second decimal separator
      if (digits.length() > 1 && decimalSeparater == lastChar) {
        final String mutableString = mutableText.toString();
        final String decimalSeparatorString = String.valueOf(decimalSeparater);
        int decimalSeparaterPosition = 0;
        int count = 0;
        // Counts the separators in the unedited text; for "1.5." the count is 2, so the separator
        // just typed is dropped and "1.5" remains.
        while (true) {
          decimalSeparaterPosition = mutableString.indexOf(decimalSeparatorString,
              decimalSeparaterPosition);
          if (decimalSeparaterPosition == -1) {
            break;
          }
          decimalSeparaterPosition++;
          count++;
        }
        if (count > 1) {
          digits = digits.substring(0, digits.length() - 1);
        }
      }

      // Parsing happens before the Editable is cleared, so unparsable input leaves the text as
      // typed; an empty string throws ParseException here and the field stays empty.
      final Number parsedNum = decimalFormat.parse(digits);

      mutableText.clear();

      if (containDecimal) {
        if (allowFraction) {
          // The separator is escaped because split takes a regular expression, and an unescaped
          // '.' would match any character.
          final String[] split =
              digits.split(String.format("\\%c", decimalSeparater));
          mutableText.append(groupingFormat.format(decimalFormat.parse(split[0])));
          mutableText.append(decimalSeparater);

          if (split.length > 1) {
            // With decimalDigits 2, "1234.567" becomes "1,234" plus the separator plus "56"; for
            // "12." the split has one element, so the text ends in the bare separator.
            mutableText.append(split[1].length() > decimalDigits ?
                split[1].substring(0, decimalDigits) : split[1]);
          }
        } else {
          mutableText.append(decimalFormat.format(parsedNum));
        }
      } else {
        mutableText.append(groupingFormat.format(parsedNum));
      }

    } catch (final ParseException e) {
    } catch (final NumberFormatException e) {
    }
    view.addTextChangedListener(this);
  }
}
