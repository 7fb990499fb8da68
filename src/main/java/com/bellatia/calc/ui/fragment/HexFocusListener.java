/*
 * Forwards every focus change it receives to HexFragment.onHexFocusChange, which onViewCreated
 * attaches to the hexadecimal field.
 */
package com.bellatia.calc.ui.fragment;

import android.view.View;

public final class HexFocusListener implements View.OnFocusChangeListener {
    private final HexFragment fragment;

    public HexFocusListener(final HexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        this.fragment.onHexFocusChange(v, hasFocus);
    }
}
