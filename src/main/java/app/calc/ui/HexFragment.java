/*
 * Converts one whole number between bases 10, 2, 8 and 16, and shows the same value read as byte
 * characters and as Unicode code points. onViewCreated sets up four MultiEditText fields from text
 * saved in shared preferences, tags each field's focus listener, and sizes the keypad to the
 * screen orientation. onResume focuses the field for the saved radix and calls convertFromBase.
 * convertFromBase parses the chosen field into a long and rewrites all four fields and both
 * character views; a conversion that reaches its end writes the four field texts back to
 * preferences for the next start. getHostActivity prefers the activity captured in onAttach and
 * otherwise uses getActivity.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.view.KeypadHexView;

import app.backup.Logger;
import app.calc.prefs.StringUtils;
import app.calc.ui.base.BaseFragment;
import app.keypad.NumberFormatType;
import app.ui.AndroidUtils;

public class HexFragment extends BaseFragment {
    public static final int DEFAULT_BASE = 0;

    /**
     * Set in onAttach; getHostActivity returns it when present and falls back to getActivity
     * otherwise.
     */
    public Activity activity;
    public Context context;
    public MultiEditText base10Edit, base2Edit, base8Edit, base16Edit;

    public TextView asciiView, unicodeView;
    public KeypadHexView keypadView;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // While context is still null, getLastHexInputs returns four empty strings, getLastHexBase
        // returns 10 and saveLastInputs writes nothing.
        context = getHostActivity().getApplicationContext();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_hex, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // set action bar title
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_hex);
            getActivity().invalidateOptionsMenu();
        }
        MainActivity mainActivity = (MainActivity) getHostActivity();
        // Clears the host's inAppHelper; UnitPriceFragment sets its own listener there.
        mainActivity.inAppHelper = null;

        base10Edit = (MultiEditText) view.findViewById(R.id.base_10_edittext);
        base2Edit = (MultiEditText) view.findViewById(R.id.base_2_edittext);
        base8Edit = (MultiEditText) view.findViewById(R.id.base_8_edittext);
        base16Edit = (MultiEditText) view.findViewById(R.id.base_16_edittext);

        asciiView = (TextView) view.findViewById(R.id.ascii_edittext);
        unicodeView = (TextView) view.findViewById(R.id.unicode_edittext);

        // Slot order is decimal, binary, octal, hex, and each field below reads its own slot.
        String[] lastHexInputs = getLastHexInputs();

        base10Edit.setFocusOnly();
        base10Edit.setTextWithFormat(lastHexInputs[0]);
        base10Edit.setDigitLimit(100, 0);
        base10Edit.setHint("0");
        // The listener tags are 0 for decimal, 1 for binary, 2 for octal and 3 for hex, which
        // follows the input array order rather than the radix values that convertFromBase takes.
        base10Edit.setOnFocusChangeListener(new BaseFocusListener(this, 0));

        base2Edit.setFocusOnly();
        // Binary passes 4 and true here; hex below passes 2 and false. The error path of
        // convertFromBase reuses the same pairs, so a trimmed field is formatted as it was at
        // start.
        base2Edit.setTextWithBlock(lastHexInputs[1], 4, true);
        base2Edit.setDigitLimit(100, 0);
        base2Edit.setHint("0");
        base2Edit.setFormatType(NumberFormatType.BIN);
        base2Edit.setOnFocusChangeListener(new BaseFocusListener(this, 1));

        base8Edit.setFocusOnly();
        base8Edit.setTextWithoutFormat(lastHexInputs[2]);
        base8Edit.setDigitLimit(100, 0);
        base8Edit.setHint("0");
        base8Edit.setFormatType(NumberFormatType.OCT);
        base8Edit.setOnFocusChangeListener(new BaseFocusListener(this, 2));

        base16Edit.setFocusOnly();
        base16Edit.setTextWithBlock(lastHexInputs[3], 2, false);
        base16Edit.setDigitLimit(100, 0);
        base16Edit.setHint("0");
        // Only the hex field gets the extra "0x" argument.
        base16Edit.setFormatType(NumberFormatType.HEX, "0x", null);
        base16Edit.setOnFocusChangeListener(new BaseFocusListener(this, 3));


        keypadView = (KeypadHexView) view.findViewById(R.id.keypad_view);
        keypadView.setOnKeypadListener(new HistoryActionHandler(this, 10));

        // In portrait the keypad takes half the content height and the full screen width, so a
        // 1600-pixel content height gives 800. In landscape it takes half the screen width and the
        // full content height.
        if (AndroidUtils.isPortrait(getContext())) {
            try {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) keypadView.getLayoutParams();
                lp.height = (int) ((double) getContentHeight() * 0.5);
                keypadView.setLayoutParams(lp);

                keypadView.resizeButtons((int) AndroidUtils.getScreenWidth(), lp.height);
            } catch (ClassCastException e){
                e.printStackTrace();
            }
        } else {
            keypadView.resizeButtons((int) (AndroidUtils.getScreenWidth() / 2.0F), getContentHeight());
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // The saved value is a radix (2, 8, 10 or 16) and defaults to 10. Any other value focuses
        // the decimal field but still reaches convertFromBase unchanged, where its default case
        // sets every field to 0.
        int base = getLastHexBase();
        switch (base) {
            case 2:
                base2Edit.requestFocus();
                break;
            case 8:
                base8Edit.requestFocus();
                break;
            case 10:
                base10Edit.requestFocus();
                break;
            case 16:
                base16Edit.requestFocus();
                break;
            default:
                base10Edit.requestFocus();
                break;
        }
        // Recomputes every view from the focused field's text, so restored inputs that disagree
        // with each other are made consistent.
        convertFromBase(base);

        super.onResume();
    }

    @Override
    public void refreshKeypad() {
        if (keypadView != null) {
            keypadView.updateBackground();
        }
    }

    @Override
    public void copyToClipboard() {
        String s = buildShareText();
        // Copies the same multi-line text that shareAll sends, then confirms with a short toast.
        AndroidUtils.copyToClipboard(buildShareText());
        Toast.makeText(activity, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void shareAll() {
        String subject = getString(R.string.menu_share);
        com.moloco.sdk.internal.publisher.m0_2.p0(getContext(), subject, buildShareText());
    }

    /**
     * Builds one "label: value" line per view in the order decimal, binary, octal, hex, ASCII,
     * Unicode, with no newline after the last line. It needs onViewCreated to have found all six
     * views.
     */
    public String buildShareText() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.hex_base10)).append(": ").append(base10Edit.getText()).append("\n")
                .append(getString(R.string.hex_base2)).append(": ").append(base2Edit.getText()).append("\n")
                .append(getString(R.string.hex_base8)).append(": ").append(base8Edit.getText()).append("\n")
                .append(getString(R.string.hex_base16)).append(": ").append(base16Edit.getText()).append("\n")
                .append(getString(R.string.hex_ascii)).append(": ").append(asciiView.getText()).append("\n")
                .append(getString(R.string.hex_unicode)).append(": ").append(unicodeView.getText());
        return sb.toString();
    }

    @Override
    public final Activity getHostActivity() {
        return activity == null ? getActivity() : activity;
    }

    private String[] getLastHexInputs() {
        String[] result = new String[] {"", "", "", ""};

        // Saved texts are read only when context is set and the x_2.H1 call on it returns true;
        // otherwise all four fields start empty.
        if (context != null && com.android.billingclient.api.x_2.H1(context)) {
            SharedPreferences prefs = context.getSharedPreferences(androidx.preference.c0_2.a(context), Context.MODE_PRIVATE);
            result[0] = prefs.getString("last_hex_base_10", result[0]);
            result[1] = prefs.getString("last_hex_base_2", result[1]);
            result[2] = prefs.getString("last_hex_base_8", result[2]);
            result[3] = prefs.getString("last_hex_base_16", result[3]);
        }
        return result;
    }

    private int getLastHexBase() {
        if (context == null) {
            return 10;
        } else {
            SharedPreferences prefs = context.getSharedPreferences(androidx.preference.c0_2.a(context), Context.MODE_PRIVATE);
            int base = prefs.getInt("last_hex_focus_edit", 10);
            return base;
        }
    }

    /**
     * pos is a radix, not a field tag. Long.parseLong throws NumberFormatException for a digit
     * outside the radix or a value beyond the long range. The catch then drops the last character
     * of that field's expression, undoing the keystroke that broke parsing. For example, decimal
     * "9223372036854775808" is one past Long.MAX_VALUE and is cut back to "922337203685477580".
     */
    public void convertFromBase(int pos) {
        Logger.debug("calcHex: " + pos, "HexFragment");
        long decimalLong;
        try {
            switch (pos) {
                case 2:
                    decimalLong = Long.parseLong(base2Edit.getExpressionOrZero(), 2);
                    break;
                case 8:
                    decimalLong = Long.parseLong(base8Edit.getExpressionOrZero(), 8);
                    break;
                case 10:
                    decimalLong = Long.parseLong(base10Edit.getExpressionOrZero(), 10);
                    break;
                case 16:
                    decimalLong = Long.parseLong(base16Edit.getExpressionOrZero(), 16);
                    break;
                // A pos outside 2, 8, 10 and 16 converts as zero, so every field shows 0.
                default:
                    decimalLong = 0;
                    break;
            }
        } catch (NumberFormatException e) {
            Logger.error("NumberFormatException: " + e.getMessage(), "HexFragment");
            switch (pos) {
                case 2:
                    base2Edit.setTextWithBlock(StringUtils.dropLast(base2Edit.expression, 1, 0), 4, true);
                    break;
                case 8:
                    base8Edit.setTextWithoutFormat(base8Edit.expression.substring(0, base8Edit.expression.length() - 1));
                    break;
                case 10:
                    base10Edit.setTextWithFormat(base10Edit.expression.substring(0, base10Edit.expression.length() - 1));
                    break;
                case 16:
                    base16Edit.setTextWithBlock(StringUtils.dropLast(base16Edit.expression, 1, 0), 2, false);
                    break;
            }
            // After a parse failure the other fields, the character views and the saved
            // preferences keep their previous values.
            return;
        }
        Logger.debug("calcHex, decimal: " + decimalLong, "HexFragment");
        // All four fields are rewritten from the parsed long, including the one being typed in, so
        // its text is reformatted as well.
        base10Edit.setTextWithFormat(String.valueOf(decimalLong));
        base2Edit.setTextWithBlock(Long.toString(decimalLong, 2), 4, true);
        base8Edit.setTextWithoutFormat(Long.toString(decimalLong, 8));
        String hex = Long.toString(decimalLong, 16).toUpperCase();
        base16Edit.setTextWithoutFormat(hex);

        // Only the local copy is padded to an even length so it splits into two-digit bytes; "ABC"
        // becomes "0ABC" while the field keeps "ABC".
        if (hex.length() % 2 == 1) {
            hex = String.format("0%s", hex);
        }

        Logger.debug("hex: " + "0x" + hex, "HexFragment");

        String ascii = "";
        // Each two-digit pair becomes one char, so hex "4869" gives 0x48 and 0x69, which is "Hi".
        for (int index = 0; index < hex.length(); index += 2) {
            String s = hex.substring(index, index + 2);
            int decimal = Integer.parseInt(s, 16);
            char code = (char)decimal;
            ascii += code;
        }
        Logger.debug("ascii: " + ascii, "HexFragment");
        asciiView.setText(ascii);

        String unicode = "";
        // After padding, a length of 4 or less is read as one code point, for example "20AC" gives
        // U+20AC. A 6-digit value starting with '0' is also read as one code point, so "01F600"
        // gives U+1F600, which Character.toChars returns as a surrogate pair. Longer values are
        // cut into 4-digit chunks, each taken as its own char, so "D83DDE00" gives the chars D83D
        // and DE00.
        if (hex.length() > 5) {
            // Non surrogate pair
            if (hex.length() == 6 && hex.charAt(0) == '0') {
                int decimal = (int)Long.parseLong(hex, 16);
                char[] chars = Character.toChars(decimal);
                unicode += new String(chars);
            }
            // Surrogate pair
            else {
                for (int index = 0; index < hex.length();) {
                    int end = index + 4;
                    // Even-length input can leave a 2-digit tail, for example the 10-digit case
                    // splits as 4, 4 and 2, so end is clamped to the string length.
                    if (end > hex.length()) {
                        end = hex.length();
                    }
                    int decimal = (int)Long.parseLong(hex.substring(index, end), 16);
                    char[] chars = Character.toChars(decimal);
                    index += 4;
                    unicode += new String(chars);
                }
            }
        } else {
            int decimal = (int)Long.parseLong(hex, 16);
            char[] chars = Character.toChars(decimal);

            unicode += new String(chars);
        }
        Logger.debug("unicode: " + unicode, "HexFragment");
        unicodeView.setText(unicode);

        // Saving the normalized expressions lets getLastHexInputs restore exactly what the fields
        // show now.
        saveLastInputs(base10Edit.expression,
                base2Edit.expression,
                base8Edit.expression,
                base16Edit.expression);
    }

    /**
     * A null argument leaves that key's stored value unchanged; apply() commits the edits in the
     * background.
     */
    private void saveLastInputs(String base10, String base2, String base8, String base16) {
        if (context != null) {
            SharedPreferences.Editor prefs = StringUtils.editPreferences(context, Context.MODE_PRIVATE);
            if (base10 != null) {
                prefs.putString("last_hex_base_10", base10);
            }
            if (base2 != null) {
                prefs.putString("last_hex_base_2", base2);
            }
            if (base8 != null) {
                prefs.putString("last_hex_base_8", base8);
            }
            if (base16 != null) {
                prefs.putString("last_hex_base_16", base16);
            }
            prefs.apply();
        }
    }
}
