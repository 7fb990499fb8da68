/*
 * Forwards every focus change it receives to HexFragment.onBinaryFocusChange, which onViewCreated
 * attaches to the binary field.
 */
package com.bellatia.calc.ui.fragment;

import android.view.View;

public final class BinaryFocusListener implements View.OnFocusChangeListener {
    private final HexFragment fragment;

    public BinaryFocusListener(final HexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        this.fragment.onBinaryFocusChange(v, hasFocus);
    }
}
