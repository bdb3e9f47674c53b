/*
 * Shows SearchHistory entries in item_search_nav rows, each holder built with the shared IRowClick
 * and context. setData replaces the list and redraws every row.
 */
package com.galvotia.appgen3android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.adapters.viewHolders.SearchViewHolder;
import com.galvotia.appgen3android.interfaces.IRowClick;
import com.galvotia.appgen3android.models.SearchHistory;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchViewHolder>  {

    private Context context;
    private List<SearchHistory> items;
    private IRowClick rowClick;

    public SearchResultAdapter(Context c, List<SearchHistory> items, IRowClick rowClick) {
        this.context = c;
        this.items = items;
        this.rowClick = rowClick;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        // Marks the holder as not recyclable before binding, so it is not put back in the pool for
        // reuse with another entry while flagged.
        holder.setIsRecyclable(false);
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView adds
        // the view itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_search_nav, parent, false);
        return new SearchViewHolder(view, rowClick, context);
    }


    public void setData(List<SearchHistory> listHistory) {
        items = listHistory;
        notifyDataSetChanged();
    }
}
