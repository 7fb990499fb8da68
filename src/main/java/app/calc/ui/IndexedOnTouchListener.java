/*
 * Shows the ExchangeFragment's keypad when a touch goes down on a view this listener is attached
 * to; both index branches do the same thing.
 */
package app.calc.ui;

import android.view.MotionEvent;
import android.view.View;

public final class IndexedOnTouchListener implements View.OnTouchListener {
    public final int index;
    public final ExchangeFragment owner;

    public IndexedOnTouchListener(ExchangeFragment exchangeFragment, int i) {
        this.index = i;
        this.owner = exchangeFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.index;
        ExchangeFragment exchangeFragment = this.owner;
        switch (i) {
            case 0:
                // Action 0 is MotionEvent.ACTION_DOWN, so the keypad opens once per touch and not
                // on move or up events.
                if (motionEvent.getAction() == 0) {
                    exchangeFragment.showKeypad();
                    break;
                }
                break;
            default:
                if (motionEvent.getAction() == 0) {
                    exchangeFragment.showKeypad();
                    break;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
