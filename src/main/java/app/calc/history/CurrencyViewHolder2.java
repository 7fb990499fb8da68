/*
 * Holds the views of one currency list row, found once when the row is created so binding can
 * reuse them, together with the adapter that created it. Only the star icon gets a click listener
 * here, built from this holder and the constant 11.
 */
package app.calc.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.control.NumberFormatTextView;

public final class CurrencyViewHolder2 extends RecyclerView.ViewHolder {
    public final ImageView starView;
    public final ImageView flagView;
    public final TextView codeView;
    public final TextView rateView;
    public final TextView descView;
    public final NumberFormatTextView amountView;
    /**
     * Set to the same view as the inherited ViewHolder.itemView.
     */
    public final View itemView;
    public final CurrencyListAdapter adapter;

    public CurrencyViewHolder2(CurrencyListAdapter a, View v) {
        super(v);
        adapter = a;
        itemView = v;
        starView = (ImageView) v.findViewById(R.id.star_imageview);
        flagView = (ImageView) v.findViewById(R.id.flag_imageview);
        codeView = (TextView) v.findViewById(R.id.code_textview);
        rateView = (TextView) v.findViewById(R.id.rate_textview);
        descView = (TextView) v.findViewById(R.id.desc_textview);
        amountView = (NumberFormatTextView) v.findViewById(R.id.amount_textview);
        starView.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 11));
    }
}
