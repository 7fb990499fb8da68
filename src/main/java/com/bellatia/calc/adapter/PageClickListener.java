/*
 * Sends every click on a page to SizeTableAdapter.showDialogFor, passing the clicked view and 0.
 */
package com.bellatia.calc.adapter;

import android.view.View;

class PageClickListener implements View.OnClickListener {
    final SizeTableAdapter adapter;

    PageClickListener(SizeTableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.showDialogFor(v, 0);
    }
}
