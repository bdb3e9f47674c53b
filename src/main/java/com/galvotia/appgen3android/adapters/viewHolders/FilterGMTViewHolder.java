/*
 * Shows one time-zone entry in a list row: a title made of the zone's prefix and its offset
 * formatted as an hour, with the zone's name below it. Tapping the row sends the position, the
 * model and the zone id as text to the row-click callback passed in by the adapter.
 */
package com.galvotia.appgen3android.adapters.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.interfaces.IRowClick;
import com.galvotia.appgen3android.models.GMTModel;
import com.galvotia.appgen3android.utilities.Utilities;

public class FilterGMTViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    IRowClick rowClick;
    TextView tvTitle, tvCity;

    public FilterGMTViewHolder(@NonNull View itemView, IRowClick rowClick){
        super(itemView);
        this.itemView = itemView;
        this.rowClick = rowClick;

        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvCity = itemView.findViewById(R.id.tvCity);
    }

    public void bind(GMTModel model, Context context ){
        // The offset is stored as a string and parsed with Float.valueOf before formatting, so a
        // non-numeric value throws NumberFormatException during binding.
        tvTitle.setText(model.getGmtPrefix()+ " " +Utilities.FormatHour(Float.valueOf(model.getGmtValue())));
        tvCity.setText(model.getGmtName());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClick.callbackRowClick(getAdapterPosition(), model, String.valueOf(model.getGmtId()));
            }
        });
    }

}
