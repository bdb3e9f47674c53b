/*
 * Shows a plain string row in one of two styles: the selected or the unselected text view is shown
 * and the other is hidden, so only one of them holds the item text. A tap sends the row position
 * and the string itself to the callback, with no model object.
 */
package com.galvotia.appgen3android.adapters.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.interfaces.IRowClick;

public class ListViewHolder extends RecyclerView.ViewHolder {

    View itemView;
    TextView titleSelected, titleUnselected;
    IRowClick rowClick;

    public ListViewHolder(@NonNull View itemView, IRowClick iLambdaCallback) {
        super(itemView);
        this.itemView = itemView;
        this.rowClick = iLambdaCallback;

        titleSelected = itemView.findViewById(R.id.tvItemSelected);
        titleUnselected = itemView.findViewById(R.id.tvItemUnselected);
    }

    public void bind(String item, Context context, boolean isSelected) {
        // Both views are set on every bind because a recycled holder keeps the visibility left by
        // its previous item.
        if (isSelected) {
            titleUnselected.setVisibility(View.GONE);
            titleSelected.setVisibility(View.VISIBLE);
            titleSelected.setText(item);
        } else {
            titleSelected.setVisibility(View.GONE);
            titleUnselected.setVisibility(View.VISIBLE);
            titleUnselected.setText(item);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model argument is null, so receivers must read the item from the third
                // argument.
                rowClick.callbackRowClick(getAdapterPosition(), null, item);
            }
        });
    }
}
