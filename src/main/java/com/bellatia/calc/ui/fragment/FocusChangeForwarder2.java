/*
 * Focus listener that passes each focus change, with its view and new state, straight to
 * HexFragment.onOctalFocusChange on the fragment given when it was built.
 */
package com.bellatia.calc.ui.fragment;

import android.view.View;

public final class FocusChangeForwarder2 implements View.OnFocusChangeListener {
    private final HexFragment wrapped;

    public FocusChangeForwarder2(final HexFragment wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        this.wrapped.onOctalFocusChange(v, hasFocus);
    }
}
