/*
 * Shows one text per GeoCloseModel, its id, in the tvGeoCercas view of each item_geo row. The list
 * passed to the constructor is used directly, and the adapter has no method to replace it.
 */
package com.galvotia.appgen3android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.models.GeoCloseModel;

import java.util.List;

public class ListGeoAdapter extends RecyclerView.Adapter<ListGeoAdapter.ViewHolder> {

    /**
     * Backing list; its size is the row count, and its contents are read again on each bind.
     */
    private List<GeoCloseModel> mGeoCercas;

    public ListGeoAdapter(List<GeoCloseModel> mGeoCercas) {
        this.mGeoCercas = mGeoCercas;
    }

    @Override
    public int getItemCount() {
        return mGeoCercas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GeoCloseModel geocercas = mGeoCercas.get(position);
        TextView id = holder.id;
        // Each bind overwrites the text, so a recycled holder never shows a previous row's id.
        id.setText(geocercas.getId());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_geo, parent, false);

        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView id;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.tvGeoCercas);
        }
    }
}
