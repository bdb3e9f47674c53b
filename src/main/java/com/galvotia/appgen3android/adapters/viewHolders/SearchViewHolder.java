/*
 * Binds one search row that is either a saved history entry or a live result, and picks its icon,
 * address text and distance visibility from that flag. Live results show the distance string with
 * a localized label removed. History rows hide the distance and pass the stored address through
 * Utilities.Decrypt. A tap sends the position, the model and the model's body to the row-click
 * callback.
 */
package com.galvotia.appgen3android.adapters.viewHolders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.interfaces.IRowClick;
import com.galvotia.appgen3android.models.SearchHistory;
import com.galvotia.appgen3android.utilities.Utilities;

public class SearchViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    TextView title, address, distance;
    ImageView icon;
    IRowClick rowClick;
    private Context context;

    public SearchViewHolder(@NonNull View itemView, IRowClick rowClick, Context context){
        super(itemView);
        this.itemView = itemView;
        this.rowClick = rowClick;

        title = itemView.findViewById(R.id.tvTitle);
        address = itemView.findViewById(R.id.tvAddress);
        distance = itemView.findViewById(R.id.tvDistance);
        icon = itemView.findViewById(R.id.ivIcon);
        this.context = context;
    }

    public void bind(SearchHistory model){
        title.setText(model.getSearchValue());
        distance.setText(model.getDistanceValue().replace(context.getString(R.string.navigation_lbl_distancia_1), ""));

        // The location icon is the default and is replaced only for history rows.
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_location_on_gray);
        if(model.isHistory()){
            distance.setVisibility(View.GONE);
            drawable = context.getResources().getDrawable(R.drawable.ic_history_gray);
            address.setText(Utilities.Decrypt(model.getAddressValue()));
        }else {
            address.setText(model.getAddressValue());
        }
        icon.setImageDrawable(drawable);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 once the row has been removed or is waiting for
                // layout, so taps on such rows are ignored.
                if(getAdapterPosition() > -1)
                    rowClick.callbackRowClick(getAdapterPosition(), model, model.getBody());
            }
        });
    }
}
