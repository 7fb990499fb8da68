/*
 * Passes every focus change it receives, unchanged, to the HexFragment given at construction by
 * calling its onDecimalFocusChange.
 */
package com.bellatia.calc.ui.fragment;

import android.view.View;

public final class FocusChangeForwarder implements View.OnFocusChangeListener {
    private final HexFragment delegate;

    public FocusChangeForwarder(HexFragment fragment) {
        this.delegate = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        delegate.onDecimalFocusChange(view, hasFocus);
    }
}
