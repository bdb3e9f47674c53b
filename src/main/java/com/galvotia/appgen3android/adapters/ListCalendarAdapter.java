/*
 * Shows CalendarModel rows with a date, description and speed, and highlights one tapped row in
 * light gray. The tap handler set in onBindViewHolder stores the tapped position in row_index and
 * redraws all rows. Each bind then compares its own position with row_index to pick gray or white.
 * deleteItem removes one row and remembers it, so undoDelete can put it back at the same index.
 */
package com.galvotia.appgen3android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.models.CalendarModel;

import java.util.List;

public class ListCalendarAdapter extends RecyclerView.Adapter<ListCalendarAdapter.ViewHolder> {

    public interface onRecyclerViewItemClickListener {
        void onItemClickListener(View view, int position);
    }

    private Context context;
    private List<CalendarModel> mcalendar;
    private CalendarModel calendar;
    private onRecyclerViewItemClickListener mItemClickListener;
    /**
     * Index of the last removed item, used together with calendar to reinsert it; only the latest
     * deletion is remembered.
     */
    private int mRecentlyDeletedItemPosition;
    private boolean isClick = false;
    private int pos;
    private int posPrevia;
    /**
     * Highlighted row; it starts at 0, so the first row is gray before any tap.
     */
    private int row_index;

    public ListCalendarAdapter(List<CalendarModel> mcalendar, Context context){
        this.mcalendar = mcalendar;
        this.context = context;
    }

    private void showUndoSnackbar() {
    }

    private void undoDelete() {
        // Reinserts the stored item at its old index; after two deletes only the second one can be
        // restored.
        mcalendar.add(mRecentlyDeletedItemPosition,
                calendar);
        notifyItemInserted(mRecentlyDeletedItemPosition);
    }

    @SuppressLint("StringFormatInvalid")
    public void deleteItem(int position) {
        // The item is read before removal, so a position outside the list throws here and leaves
        // both the list and the stored undo state unchanged.
        calendar = mcalendar.get(position);
        mRecentlyDeletedItemPosition = position;
        mcalendar.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mcalendar.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        CalendarModel calendar = mcalendar.get(position);
        TextView fecha = viewHolder.fecha;
        TextView descripcion = viewHolder.descripcion;
        TextView velocidad = viewHolder.velocidad;

        fecha.setText(calendar.getFecha());
        descripcion.setText(calendar.getDescripcion());
        velocidad.setText(calendar.getVelocidad());

        viewHolder.row_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position is read at tap time so it reflects inserts and removals since binding;
                // it can be RecyclerView.NO_POSITION (-1), in which case no row matches and all
                // rows turn white.
                int adapterPosition = viewHolder.getAdapterPosition();
                // The highlight moves even when no listener is set; pos and isClick change only
                // when one is.
                row_index = adapterPosition;
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClickListener(v, adapterPosition);
                    pos = adapterPosition;
                    isClick = true;
                }

                // A full redraw is needed because the previously gray row must also rebind to
                // white.
                notifyDataSetChanged();
            }
        });
        if(row_index==position){
            viewHolder.row_linearlayout.setBackgroundColor(Color.LTGRAY);
        }
        else
            viewHolder.row_linearlayout.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_follow, parent, false);

        return new ViewHolder(view);
    }



    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView fecha;
        TextView descripcion;
        TextView velocidad;
        LinearLayout row_linearlayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The date view id comes from com.galvotia.ncf.R, not this app's R.
            fecha = itemView.findViewById(com.galvotia.ncf.R.id.tv_date);
            descripcion = itemView.findViewById(R.id.tv_description);
            velocidad = itemView.findViewById(R.id.tv_speed);
            row_linearlayout = itemView.findViewById(R.id.row);
            // This listener does nothing; taps are handled by the listener set on row_linearlayout
            // in onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
