/*
 * Recomputes the tip whenever the seek bar's progress changes. The progress step is first turned
 * into a tip percentage, then calculateTip runs with both flags false. fromUser is not checked, so
 * programmatic progress changes also recalculate. Touch start and stop are ignored.
 */
package app.calc.ui;

import android.widget.SeekBar;

public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
   public final TipFragment panel;

   public SeekBarProgressListener(TipFragment panel) {
      this.panel = panel;
   }

   @Override
   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      TipFragment panel = this.panel;
      panel.setTipPercentFromStep(progress);
      panel.calculateTip(false, false);
   }

   @Override
   public final void onStartTrackingTouch(SeekBar bar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar bar) {
   }
}
