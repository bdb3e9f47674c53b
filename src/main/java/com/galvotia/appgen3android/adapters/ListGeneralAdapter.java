/*
 * Lists plain strings in item_list rows and marks one row as selected. The selected index is fixed
 * at construction, and each bind tells the holder whether its position equals it.
 */
package com.galvotia.appgen3android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.adapters.viewHolders.ListViewHolder;
import com.galvotia.appgen3android.interfaces.IRowClick;

import java.util.List;

public class ListGeneralAdapter extends RecyclerView.Adapter<ListViewHolder> {

    Context context;
    List<String> items;
    IRowClick rowClick;
    /**
     * Selected index: 2 marks only the third row, and a value outside 0 to size-1, such as -1,
     * marks none.
     */
    int position_selection;

    public ListGeneralAdapter(Context context, List<String> items, IRowClick rowClick, int position) {
        this.context = context;
        this.items = items;
        this.rowClick = rowClick;
        this.position_selection = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // Computed on every bind, so a recycled holder is reset to unselected when it moves to
        // another position.
        boolean isSelected = (position == this.position_selection);
        holder.bind(items.get(position), context, isSelected);
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list, parent, false);

        return new ListViewHolder(view, rowClick);
    }
}
