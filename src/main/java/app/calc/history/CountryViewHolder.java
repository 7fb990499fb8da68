/*
 * Holds the views of one tip-country row for ChooseListAdapter and wires its taps. The whole row
 * and the star icon each get their own TipCountryClickListener. The listener reads the adapter and
 * current position back from this holder when tapped, so the holder must be fully built before any
 * tap arrives.
 */
package app.calc.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;

public final class CountryViewHolder extends RecyclerView.ViewHolder {

    public final View itemView;
    public final ChooseListAdapter adapter;
    public final ImageView starImage;
    public final ImageView flagImage;
    public final TextView nameText;
    public final TextView descText;
    public final ImageView checkImage;

    public CountryViewHolder(ChooseListAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        this.starImage = (ImageView) itemView.findViewById(R.id.star_imageview);
        this.flagImage = itemView.findViewById(R.id.flag_imageview);
        this.nameText = itemView.findViewById(R.id.name_textview);
        this.descText = itemView.findViewById(R.id.desc_textview);
        this.checkImage = itemView.findViewById(R.id.check_imageview);

        // The second argument is a mode, not an index: 0 makes a row tap return the chosen
        // country, and 1 on the star toggles the country's favorite state.
        itemView.setOnClickListener(new TipCountryClickListener(this, 0));
        this.starImage.setOnClickListener(new TipCountryClickListener(this, 1));
    }
}
