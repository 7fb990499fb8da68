/*
 * Converts one number between decimal, binary, octal and hexadecimal, and shows ASCII and Unicode
 * readings of its hex digits. The keypad handler sends each key to whichever of the four fields
 * has focus, then calls calcHex with that field's base. calcHex parses that field, rewrites all
 * four fields, fills the ASCII and Unicode views and saves the four field texts to the default
 * shared preferences. onViewCreated restores those texts when the keep-last-input setting is on.
 * onResume refocuses the last recorded field and recomputes, so it relies on onViewCreated having
 * bound every view first.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bellatia.calc.R;
import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.KeypadHexView;
import com.bellatia.calc.ui.view.KeypadView;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;

public class HexFragment extends BaseFragment {

    private MultiEditText decimalEdit;
    private MultiEditText binaryEdit;
    private MultiEditText octalEdit;
    private MultiEditText hexEdit;
    private TextView asciiText;
    private TextView unicodeText;
    private KeypadHexView keypad;

    /**
     * Application context captured in onCreateView; until then it is null, so calcHex skips saving
     * and onResume falls back to decimal focus.
     */
    private Context appContext;
    /**
     * Activity passed to onAttach. getHostActivity prefers it over getActivity, and the keypad
     * handler and the clipboard toast use it directly.
     */
    private Activity activity4;

    /**
     * Recomputes every view from the field whose radix is base (10, 2, 8 or 16). Any other base
     * matches no case, leaves decimalValue at 0 and so resets all four fields to zero.
     */
    private void calcHex(int base) {
        String calcMessage = "calcHex: " + base;

        long decimalValue = 0;
        // A parse failure, such as a digit invalid for the radix or a value above Long.MAX_VALUE,
        // drops the field's last character using the same formatting call that field normally
        // gets. The method then returns with the other fields untouched.
        switch (base) {
            case 10:
                try { decimalValue = Long.parseLong(decimalEdit.getValueOrZero(), 10); }
                catch (NumberFormatException e) {
                    String errorMessage = "NumberFormatException: " + e.getMessage();
                    String value = decimalEdit.getValue();
                    decimalEdit.setTextWithFormat(value.substring(0, value.length() - 1));
                    return;
                }
                break;
            case 2:
                try { decimalValue = Long.parseLong(binaryEdit.getValueOrZero(), 2); }
                catch (NumberFormatException e) {
                    String errorMessage = "NumberFormatException: " + e.getMessage();
                    String value = binaryEdit.getValue();
                    binaryEdit.setTextWithBlock(value.substring(0, value.length() - 1), 4, true);
                    return;
                }
                break;
            case 8:
                try { decimalValue = Long.parseLong(octalEdit.getValueOrZero(), 8); }
                catch (NumberFormatException e) {
                    String errorMessage = "NumberFormatException: " + e.getMessage();
                    String value = octalEdit.getValue();
                    octalEdit.setTextWithoutFormat(value.substring(0, value.length() - 1));
                    return;
                }
                break;
            case 16:
                try { decimalValue = Long.parseLong(hexEdit.getValueOrZero(), 16); }
                catch (NumberFormatException e) {
                    String errorMessage = "NumberFormatException: " + e.getMessage();
                    String value = hexEdit.getValue();
                    hexEdit.setTextWithBlock(value.substring(0, value.length() - 1), 2, false);
                    return;
                }
                break;
        }

        String decimalMessage = "calcHex, decimal: " + decimalValue;

        // All four fields are rewritten from the parsed long, including the one just typed, so its
        // text is normalized too. Binary goes through setTextWithBlock with 4, hex through
        // setTextWithBlock with 2 and upper-case digits, matching the restore calls in
        // onViewCreated.
        decimalEdit.setTextWithFormat(String.valueOf(decimalValue));
        String binary = Long.toString(decimalValue, 2);
        binaryEdit.setTextWithBlock(binary, 4, true);
        String octal = Long.toString(decimalValue, 8);
        octalEdit.setTextWithoutFormat(octal);
        String hex = Long.toString(decimalValue, 16).toUpperCase();
        hexEdit.setTextWithBlock(hex, 2, false);

        // Pads to an even number of digits so the hex splits into whole byte pairs; for example
        // 321 is 141 in hex and becomes 0141.
        if (hex.length() % 2 == 1) {
            hex = String.format("0%s", hex);
        }

        String hexMessage = "hex: 0x" + hex;

        // ascii
        String ascii = "";
        // Each two-digit pair becomes one char: 0141 yields U+0001 then 'A', and 65 (hex 41)
        // yields just 'A'.
        for (int i = 0; i < hex.length(); i += 2) {
            String str = hex.substring(i, i + 2);
            ascii += (char) Integer.parseInt(str, 16);
        }
        String asciiMessage = "ascii: " + ascii;
        asciiText.setText(ascii);

        // unicode
        String unicode = "";
        // After padding the length is even, so this branch means six or more digits. Two or four
        // digits fall to the else branch and form a single code point; for example 41 gives 'A'
        // and 4E2D gives U+4E2D.
        if (hex.length() > 5) {
            // A six-digit value with a leading zero is at most 0FFFFF and is read as one
            // supplementary code point; for example 01F600 gives U+1F600.
            if (hex.length() == 6 && hex.charAt(0) == '0') {
                long utf = Long.parseLong(hex, 16);
                unicode = new String(Character.toChars((int) utf));
            } else {
                // Otherwise the digits are read four at a time, with a shorter final chunk. For
                // example 41424344 gives U+4142 then U+4344, and 1F6000 gives U+1F60 then U+0000.
                for (int i = 0; i < hex.length(); ) {
                    int section = i + 4;
                    if (section > hex.length())
                        section = hex.length();
                    String str = hex.substring(i, section);
                    long utf = Long.parseLong(str, 16);
                    unicode += new String(Character.toChars((int) utf));
                    i = section;
                }
            }
        } else {
            long utf = Long.parseLong(hex, 16);
            unicode = new String(Character.toChars((int) utf));
        }
        String unicodeMessage = "unicode: " + unicode;
        unicodeText.setText(unicode);

        Context context = appContext;

        // Saves the freshly formatted field texts, not the long, under the keys onViewCreated
        // reads back. A null text is skipped, so its key keeps the earlier value.
        String base10 = decimalEdit.getValue();
        String base2 = binaryEdit.getValue();
        String base8 = octalEdit.getValue();
        String base16 = hexEdit.getValue();
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            if (null != base10) {
                editor.putString("last_hex_base_10", base10);
            }
            if (null != base2) {
                editor.putString("last_hex_base_2", base2);
            }
            if (null != base8) {
                editor.putString("last_hex_base_8", base8);
            }
            if (null != base16) {
                editor.putString("last_hex_base_16", base16);
            }
            String base10Message = "setLastHexInputs, base10: " + base10;
            String base2Message = "setLastHexInputs, base2: " + base2;
            String base8Message = "setLastHexInputs, base8: " + base8;
            String base16Message = "setLastHexInputs, base16: " + base16;
            // apply writes in the background, so key handling does not wait for the preferences to
            // reach storage.
            editor.apply();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        activity4 = activity;
        super.onAttach(activity);
    }

    @Override
    public Activity getHostActivity() {
        // Falls back to getActivity when onAttach has not stored an activity.
        return null == activity4 ? getActivity() : activity4;
    }

    public boolean isSaveSupported() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later preference read and write in this fragment goes through this application
        // context.
        appContext = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_hex, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Casts the host to AppCompatActivity here and to MainActivity below; any other host
        // throws ClassCastException.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(R.string.converter);
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
        ((MainActivity) getHostActivity()).setDrawerListener((DrawerLayout.DrawerListener) null);
        getHostActivity();

        Context context = appContext;

        String base10, base2, base8, base16;
        base10 = base2 = base8 = base16 = "";

        // Saved inputs come back only when keep-last-input is on and a context exists. Otherwise
        // every field starts empty and shows its 0 hint.
        if (null != context && AppPrefs.isKeepLastInput(context)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            base10 = pref.getString("last_hex_base_10", base10);
            base2 = pref.getString("last_hex_base_2", base2);
            base8 = pref.getString("last_hex_base_8", base8);
            base16 = pref.getString("last_hex_base_16", base16);
            String base10Message = "getLastHexInputs, base10: " + base10;
            String base2Message = "getLastHexInputs, base2: " + base2;
            String base8Message = "getLastHexInputs, base8: " + base8;
            String base16Message = "getLastHexInputs, base16: " + base16;
        }

        final String[] bases = {base10, base2, base8, base16};
        for (String base : bases) {
            String paddedBase = "   " + base;
        }

        // Each field is restored with the same formatting call calcHex uses to write it, so
        // restored text is shown the way calcHex left it.
        decimalEdit = (MultiEditText) view.findViewById(R.id.decimal_edit);
        decimalEdit.setFocusOnly();
        decimalEdit.setTextWithFormat(base10);
        decimalEdit.setDigitLimit(100, 0);
        decimalEdit.setHint("0");
        decimalEdit.setOnFocusChangeListener(new FocusChangeForwarder(this));

        binaryEdit = (MultiEditText) view.findViewById(R.id.binary_edit);
        binaryEdit.setFocusOnly();
        binaryEdit.setTextWithBlock(base2, 4, true);
        binaryEdit.setDigitLimit(100, 0);
        binaryEdit.setHint("0");
        binaryEdit.setFormatType(MultiEditText.FormatType.BIN);
        binaryEdit.setOnFocusChangeListener(new BinaryFocusListener(this));

        octalEdit = (MultiEditText) view.findViewById(R.id.octal_edit);
        octalEdit.setFocusOnly();
        octalEdit.setTextWithoutFormat(base8);
        octalEdit.setDigitLimit(100, 0);
        octalEdit.setHint("0");
        octalEdit.setFormatType(MultiEditText.FormatType.OCT);
        octalEdit.setOnFocusChangeListener(new FocusChangeForwarder2(this));

        hexEdit = (MultiEditText) view.findViewById(R.id.hex_edit);
        hexEdit.setFocusOnly();
        hexEdit.setTextWithBlock(base16, 2, false);
        hexEdit.setDigitLimit(100, 0);
        hexEdit.setHint("0");
        hexEdit.setFormatType(MultiEditText.FormatType.HEX, "0x", null);
        hexEdit.setOnFocusChangeListener(new HexFocusListener(this));

        asciiText = (TextView) view.findViewById(R.id.ascii_text);
        unicodeText = (TextView) view.findViewById(R.id.unicode_text);
        keypad = (KeypadHexView) view.findViewById(R.id.keypad_view);
        // Returns false only for the delete key while the right drawer is open, leaving that key
        // unhandled. Every other key returns true, even when no field has focus and the key is
        // dropped.
        keypad.setOnKeypadListener(new KeyHandler() {
            @Override
            public boolean handleKey(CalcKey key) {
                if (key == CalcKey.DEL && ((MainActivity) activity4).isRightDrawerOpen()) {
                    return false;
                }

                // UP and DOWN move focus around the ring decimal, binary, octal, hex, wrapping at
                // both ends. Any other key edits the focused field and then recomputes from that
                // field's base.
                if (decimalEdit.isFocused()) {
                    if (key == CalcKey.UP) {
                        hexEdit.requestFocus();
                    } else if (key == CalcKey.DOWN) {
                        binaryEdit.requestFocus();
                    } else {
                        decimalEdit.setKey(key);
                        calcHex(10);
                    }
                } else if (binaryEdit.isFocused()) {
                    if (key == CalcKey.UP) {
                        decimalEdit.requestFocus();
                    } else if (key == CalcKey.DOWN) {
                        octalEdit.requestFocus();
                    } else {
                        binaryEdit.setKey(key);
                        calcHex(2);
                    }
                } else if (octalEdit.isFocused()) {
                    if (key == CalcKey.UP) {
                        binaryEdit.requestFocus();
                    } else if (key == CalcKey.DOWN) {
                        hexEdit.requestFocus();
                    } else {
                        octalEdit.setKey(key);
                        calcHex(8);
                    }
                } else if (hexEdit.isFocused()) {
                    if (key == CalcKey.UP) {
                        octalEdit.requestFocus();
                    } else if (key == CalcKey.DOWN) {
                        decimalEdit.requestFocus();
                    } else {
                        hexEdit.setKey(key);
                        calcHex(16);
                    }
                }

                return true;
            }
        });

        // In portrait the keypad is given half the content height at full screen width. If its
        // layout params are not RelativeLayout params, the cast fails and the resize is skipped.
        if (AndroidUtils.isPortrait()) {
            try {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) keypad.getLayoutParams();
                param.height = (int) ((double) getContentHeight() * 0.5);
                keypad.setLayoutParams(param);
                keypad.resizeButtons((int) AndroidUtils.getScreenWidth(), param.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            // In landscape the buttons are sized for half the screen width and the full content
            // height.
            keypad.resizeButtons((int) (AndroidUtils.getScreenWidth() / 2.0f), getContentHeight());
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Focus returns to the field whose base is stored under last_hex_focus_edit, defaulting to
        // decimal. An unknown stored base such as 5 focuses decimal, but calcHex(5) then writes 0
        // into every field.
        Context context = appContext;
        int lastFocus;
        if (null == context) {
            lastFocus = 10;
        } else {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            lastFocus = pref.getInt("last_hex_focus_edit", 10);
        }
        switch (lastFocus) {
            case 10:
                decimalEdit.requestFocus();
                break;
            case 2:
                binaryEdit.requestFocus();
                break;
            case 8:
                octalEdit.requestFocus();
                break;
            case 16:
                hexEdit.requestFocus();
                break;
            default:
                decimalEdit.requestFocus();
                break;
        }

        // Needs the fields and keypad bound by onViewCreated; run before that, it throws on the
        // null views.
        calcHex(lastFocus);

        super.onResume();
    }

    /**
     * Acts only when focus is gained: switches the keypad to base 10 and records 10 through
     * AppPrefs.setLastHexFocus.
     */
    public void onDecimalFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            keypad.setBaseNumber(10);
            AppPrefs.setLastHexFocus(appContext, 10);
        }
    }

    /**
     * On gaining focus, switches the keypad to base 2 and records 2 as the last focused base.
     */
    public void onBinaryFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            keypad.setBaseNumber(2);
            AppPrefs.setLastHexFocus(appContext, 2);
        }
    }

    /**
     * On gaining focus, switches the keypad to base 8 and records 8 as the last focused base.
     */
    public void onOctalFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            keypad.setBaseNumber(8);
            AppPrefs.setLastHexFocus(appContext, 8);
        }
    }

    /**
     * On gaining focus, switches the keypad to base 16 and records 16 as the last focused base.
     */
    public void onHexFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            keypad.setBaseNumber(16);
            AppPrefs.setLastHexFocus(appContext, 16);
        }
    }

    /**
     * Builds six "label: value" lines in field order, the last without a trailing newline. Values
     * are read from the views, so they reflect the latest calcHex run.
     */
    private String buildSummaryText() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.decimal)).append(": ").append(decimalEdit.getText()).append("\n");
        sb.append(getString(R.string.binary)).append(": ").append(binaryEdit.getText()).append("\n");
        sb.append(getString(R.string.octal)).append(": ").append(octalEdit.getText()).append("\n");
        sb.append(getString(R.string.hex)).append(": ").append(hexEdit.getText()).append("\n");
        sb.append(getString(R.string.ascii_code)).append(": ").append(asciiText.getText()).append("\n");
        sb.append(getString(R.string.unicode)).append(": ").append(unicodeText.getText());
        return sb.toString();
    }

    @Override
    public void onPagePaused() {
        super.onPagePaused();

        // Shows the same summary text in a dialog that onPageHidden copies to the clipboard.
        DialogUtils.showMessageDialog(getContext(), getString(R.string.result_message_title), buildSummaryText());
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();

        String clipMsg = buildSummaryText();
        String clipMessage = "getClipboardMsg(): " + clipMsg;
        // Copies the summary to the clipboard, then confirms with a short toast on the attached
        // activity.
        AndroidUtils.copyToClipboard(clipMsg);
        Toast.makeText(activity4, R.string.hint_copy_clipboard_msg, Toast.LENGTH_SHORT).show();
    }
}
