/*
 * Holds the views of one currency chooser row. It also wires two CurrencyItemClickListener
 * instances: mode 0 on the whole row to pick the currency, and mode 1 on the star to toggle the
 * favourite.
 */
package app.calc.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;

public final class CurrencyViewHolder extends RecyclerView.ViewHolder {
    /**
     * The listeners read items, listener and context through this reference.
     */
    public final ChooseListAdapter adapter;
    /**
     * The same view that is passed to the superclass constructor.
     */
    public final View itemView;

    public final ImageView starImage;
    public final ImageView flagImage;
    public final TextView codeText;
    public final TextView descText;
    public final ImageView checkImage;

    public CurrencyViewHolder(ChooseListAdapter chooseListAdapter, View itemView2) {
        super(itemView2);
        this.adapter = chooseListAdapter;
        this.itemView = itemView2;
        this.starImage = (ImageView) itemView2.findViewById(R.id.star_imageview);
        this.flagImage = (ImageView) itemView2.findViewById(R.id.flag_imageview);
        this.codeText = (TextView) itemView2.findViewById(R.id.code_textview);
        this.descText = (TextView) itemView2.findViewById(R.id.desc_textview);
        this.checkImage = (ImageView) itemView2.findViewById(R.id.check_imageview);
        itemView2.setOnClickListener(new CurrencyItemClickListener(this, 0));
        this.starImage.setOnClickListener(new CurrencyItemClickListener(this, 1));
    }
}
