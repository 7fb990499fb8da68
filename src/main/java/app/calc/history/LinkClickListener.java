/*
 * Routes a click to one of two actions, chosen by which constructor built the listener. The
 * unit-list constructor sets mode 0 and passes the adapter, the amount and the text to
 * UnitListAdapter.onItemClick. The salary constructor sets mode 1, turns the text into a message
 * with web links and passes it to m0_2.w0.
 */
package app.calc.history;

import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;

import app.calc.ui.SalaryFragment;

import com.moloco.sdk.internal.publisher.m0_2;

public final class LinkClickListener implements View.OnClickListener {
	public final int mode;
    public final Object target;
    public final Object data;
    public final String text;

	/**
	 * The adapter is stored as target and the IndexedAmount as data, which is the pair that
	 * onClick casts back in mode 0.
	 */
	public LinkClickListener(UnitListAdapter unitListAdapter, IndexedAmount target, String text) {
		this.mode = 0;
        this.target = unitListAdapter;
        this.data = target;
        this.text = text;
    }

	public LinkClickListener(SalaryFragment target, String text, String data) {
		this.mode = 1;
        this.target = target;
        this.text = text;
        this.data = data;
    }

	@Override
	public final void onClick(View v) {
		switch (this.mode) {
			case 0:
                UnitListAdapter.onItemClick((UnitListAdapter) this.target, (IndexedAmount) this.data, this.text);
				return;
			default:
				{
					SpannableString message = new SpannableString(this.text);
					// Mask 1 is Linkify.WEB_URLS, so only web addresses in the text become
					// clickable spans.
					Linkify.addLinks(message, 1);
					SalaryFragment fragment = (SalaryFragment) this.target;
					// The call receives the fragment's host activity, the data string, the linked
					// message, the system OK label, true and null.
					m0_2.w0(fragment.getHostActivity(), (String) this.data, message,
							fragment.getString(android.R.string.ok), true, null);
					return;
				}
		}
	}
}
