/*
 * Lets an item start a drag by passing its RecyclerView view holder.
 */
package com.galvotia.appgen3android.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface IDragCallback {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
