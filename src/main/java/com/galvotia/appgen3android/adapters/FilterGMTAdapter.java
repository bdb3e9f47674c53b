/*
 * Binds a list of GMTModel items to rows inflated from list_item, giving each row holder the
 * shared IRowClick callback and binding it with its model and the context. updateList swaps in a
 * new list and redraws every row.
 */
package com.galvotia.appgen3android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.adapters.viewHolders.FilterGMTViewHolder;
import com.galvotia.appgen3android.interfaces.IRowClick;
import com.galvotia.appgen3android.models.GMTModel;

import java.util.List;

public class FilterGMTAdapter extends RecyclerView.Adapter<FilterGMTViewHolder> {

    List<GMTModel> list;
    Context context;
    IRowClick rowClick;

    public FilterGMTAdapter(List<GMTModel> list, Context context, IRowClick rowClick) {
        this.list = list;
        this.context = context;
        this.rowClick = rowClick;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FilterGMTViewHolder holder, int position) {
        holder.bind(list.get(position), context);
    }

    @NonNull
    @Override
    public FilterGMTViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);

        return new FilterGMTViewHolder(view, rowClick);
    }

    /**
     * Keeps the passed list itself as the backing data; notifyDataSetChanged rebinds all visible
     * rows, since no per-item difference is computed.
     */
    public void updateList(List<GMTModel> listH) {
        list = listH;
        notifyDataSetChanged();
    }
}
