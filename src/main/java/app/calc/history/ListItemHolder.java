/*
 * Row holder with four public container fields left null by the constructor for its creator to
 * fill, and selection callbacks that do nothing.
 */
package app.calc.history;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import touch.HolderCallback;

public final class ListItemHolder extends RecyclerView.ViewHolder implements HolderCallback {
    public ViewGroup containerB, containerC, containerD, containerE;

    public ListItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void onItemClear() {
    }

    @Override
    public final void onItemSelected() {
    }
}
