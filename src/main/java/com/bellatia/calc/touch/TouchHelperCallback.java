/*
 * Configures RecyclerView touch handling: items whose view type was passed to the constructor can
 * be dragged after a long press, and each move goes to an ItemTouchListener. View holders that
 * implement ItemTouchViewHolder are told when a drag or swipe grabs them and when it ends.
 * isItemViewSwipeEnabled returns false, so a touch never starts a swipe on its own; the swipe
 * handling below acts only when a swipe is started some other way.
 */
package com.bellatia.calc.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener listener;
    /**
     * Item view types that may move; an empty list makes every item fixed.
     */
    private ArrayList<Integer> viewTypes;

    public TouchHelperCallback(ItemTouchListener listener, int... viewTypes) {
        super();
        this.listener = listener;

        this.viewTypes = new ArrayList<>();
        for (int type : viewTypes) {
            this.viewTypes.add(type);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // alpha 값을 원상복구 한다.
        viewHolder.itemView.setAlpha(1.0f);

        // 뷰 홀더를 다시 보통 상태로 바꾼다.
        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolderl = (ItemTouchViewHolder) viewHolder;
            itemViewHolderl.onItemClear();
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging starts from a long press on any item whose type is movable.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Types not in viewTypes get no flags and cannot move. In a grid, items drag in all four
        // directions; in other layouts, drag is vertical only and the swipe flags are start and
        // end.
        if (viewTypes.size() == 0 || !viewTypes.contains(viewHolder.getItemViewType())) {
            return makeMovementFlags(0, 0);
        }

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Passes adapter positions to the listener and always reports the move as done, whatever
        // the listener returns.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Reports the swiped position to the listener as dismissed.
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any drag or swipe state counts as a grab; the return to idle is left to clearView, which
        // calls onItemClear.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // 아이템을 잡았을 때 뷰 홀더를 별도로 처리한다.
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolderl = (ItemTouchViewHolder) viewHolder;
                itemViewHolderl.onItemSelect();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Alpha falls with horizontal distance: a width of 400 and a dX of 100 give 0.75, and a
        // full-width swipe gives 0. This branch moves the view itself instead of calling super.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // 스와이프 할 때만 다른 효과를 사용한다.
            float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();

            // alpha 값을 적용한다.
            viewHolder.itemView.setAlpha(alpha);

            // translationX 를 적용한다.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
