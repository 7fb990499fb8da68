/*
 * Plain row holder whose container and delete-button fields start null and must be filled in by
 * whoever creates it, since the constructor sets only the item view. Its selection callbacks do
 * nothing, so no highlight shows.
 */
package app.calc.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import touch.HolderCallback;

public final class GridItemHolder extends RecyclerView.ViewHolder implements HolderCallback {
    public ImageButton deleteButton;
    public ViewGroup extraContainer;
    public ViewGroup rowContainer;
    public ViewGroup priceContainer;
    public ViewGroup qtyContainer;
    public ViewGroup costContainer;
    public ViewGroup deleteContainer;

    public GridItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void onItemClear() {
    }

    @Override
    public final void onItemSelected() {
    }
}
