/*
 * Drives long-press drag reordering of items in a grid RecyclerView, with swiping turned off and
 * dragging allowed in all four directions. While a drag is in progress, onMove records the dragged
 * and hovered positions, nudges the list by a pixel near the visible edges, and moves the
 * highlight between hovered holders through IHelperHolderCallback. It does not move the adapter
 * during hovering. Only clearView, at the end of the drag, calls onItemMove, and it does so once,
 * with the recorded start and last hovered positions. Every holder must implement
 * IHelperHolderCallback, since each one is cast without a check.
 */
package com.galvotia.appgen3android.callbacks;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.interfaces.IHelperHolderCallback;
import com.galvotia.appgen3android.interfaces.ITouchCallback;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives the single onItemMove call when a drag ends, and onItemDismiss when a swipe
     * happens.
     */
    private final ITouchCallback mAdapter;
    private GridLayoutManager layoutManager;
    /**
     * Adapter position of the dragged item; -1 when no drag is recorded.
     */
    private int dragFrom = -1;
    /**
     * Adapter position currently hovered; -1 when none, or when the item has come back over its
     * own cell.
     */
    private int dragTo = -1;
    /**
     * Target seen on the previous onMove call, used to tell a new hover from a repeated one.
     */
    private int dragHistory = -1;
    /**
     * Last hovered holder, so its highlight can be cleared when another target or the item's own
     * cell takes over.
     */
    private RecyclerView.ViewHolder holderHistory;

    public SimpleItemTouchHelperCallback(ITouchCallback adapter, GridLayoutManager layoutManager) {
        mAdapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // On idle, ItemTouchHelper passes a null holder, so the highlight is only set for drag or
        // swipe states.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            IHelperHolderCallback itemViewHolder = (IHelperHolderCallback) viewHolder;
            itemViewHolder.onItemSelected(true);

        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // A 1 ms duration makes dropped and returning items snap almost at once instead of
        // animating.
        return 1;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        // All four drag directions are allowed, so grid items can move across rows and columns;
        // the swipe flags are 0.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // No notify call is made while hovering, so the dragged holder keeps its original adapter
        // position, and dragFrom stays the start position throughout the drag.
        dragFrom = viewHolder.getAdapterPosition();
        dragTo = target.getAdapterPosition();

        // Scrolls down one pixel when the target is within two positions of the last fully visible
        // item. Example: last visible 20 and target 19; 19 > 18, so the list scrolls.
        if (dragTo > layoutManager.findLastCompletelyVisibleItemPosition() - 2) {
            recyclerView.scrollBy(0, 1);
        }
        // The same rule applies toward the top. Example: first visible 4 and target 5; 5 < 6, so
        // the list scrolls up one pixel.
        if (dragTo < layoutManager.findFirstCompletelyVisibleItemPosition() + 2) {
            recyclerView.scrollBy(0, -1);
        }

        // Si existe esta inicializado y vuelvo a coger el mismo fragmento
        // establezco su estado actual
        if (holderHistory != null)
            ((IHelperHolderCallback) holderHistory).onItemClear();

        this.holderHistory = target;

        // Establezco el estado del fragmento como activo
        IHelperHolderCallback selectedHolder = (IHelperHolderCallback) target;
        // False only when the same position is hovered twice in a row. Example: hovering 5 and
        // then 5 again passes false, while hovering 5 and then 6 passes true.
        boolean actualHolder = dragHistory != dragTo || dragHistory == -1;
        selectedHolder.onItemSelected(actualHolder);
        dragHistory = dragTo;

        return true;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Back within half a cell of where it started (ItemTouchHelper's own move threshold),
        // the item is over its own cell again: the hovered target is let go, and a drop there
        // moves nothing.
        if (isCurrentlyActive && dragTo != -1 && Math.abs(dX) < viewHolder.itemView.getWidth() / 2f
                && Math.abs(dY) < viewHolder.itemView.getHeight() / 2f) {
            ((IHelperHolderCallback) holderHistory).onItemClear();
            dragTo = -1;
            dragHistory = -1;
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Notify the adapter of the dismissal
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        // Stops an item from being dropped over a holder with its own adapter position.
        return current.getAdapterPosition() != target.getAdapterPosition();
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        IHelperHolderCallback itemViewHolder = (IHelperHolderCallback) viewHolder;
        itemViewHolder.onItemClear();

        // Moves only when both positions were recorded and differ. A drag that ended back over its
        // own cell had dragTo reset by onChildDraw, so nothing moves.
        if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
            //Aqui movemos desde dragFrom hasta dragTo
            mAdapter.onItemMove(dragFrom, dragTo);
            dragHistory = -1;
        }
        // Resets both positions so the next drag starts clean.
        dragTo = -1;
        dragFrom = -1;
    }

}
