/*
 * Shows MenuModel rows with a title and an image resource. Models whose isAlpha is true are drawn
 * fully opaque, enabled and clickable, and report taps through IRowClick. The rest are drawn at
 * half opacity and disabled.
 */
package com.galvotia.appgen3android.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.interfaces.IRowClick;
import com.galvotia.appgen3android.models.MenuModel;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    /**
     * Holder that binds one MenuModel and forwards taps to the adapter's IRowClick.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {

        IRowClick rowClick;
        TextView tvTitle;
        ImageView lotMenu;


        public MenuViewHolder(@NonNull View itemView, IRowClick rowClick) {

            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            lotMenu = itemView.findViewById(R.id.lotMenu);

            this.rowClick = rowClick;

        }

        public void bind(MenuModel model, Context context) {
            tvTitle.setText(model.getTitle());
            lotMenu.setImageResource(model.getImage());

            if (model.isAlpha()) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at tap time so it reflects changes since binding; the
                        // model and its title are passed along with it.
                        rowClick.callbackRowClick(getAdapterPosition(), model, model.getTitle());
                    }
                });
                // Opacity and enabled state are set in both branches, so a recycled holder never
                // keeps the previous model's look.
                itemView.setAlpha(1);
                itemView.setEnabled(true);
            }else {
                // No listener is set here, but a recycled holder may keep one from an enabled
                // model; setEnabled(false) stops a disabled view from performing clicks, so that
                // listener does not fire.
                itemView.setAlpha(.5f);
                itemView.setEnabled(false);
            }
        }
    }

    private LayoutInflater inflater;
    Context context;
    Activity act;
    List<MenuModel> listM;
    IRowClick rowClick;

    public MenuAdapter(List<MenuModel> list, Context context, IRowClick rowClick) {
        this.context = context;
        this.act = act;
        this.rowClick = rowClick;
        this.listM = list;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return listM.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        holder.bind(listM.get(position), context);
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_menu, null, false);

        return new MenuViewHolder(view, rowClick);
    }
}
