/*
 * Shows MainActionsModel items in dynamic_grid_item cells that can be reordered by drag. A long
 * press hands the holder to IDragCallback to start the drag. Each reported move swaps two entries
 * in data and rewrites the whole saved order to the main_center_saved table for the current user's
 * selected car.
 */
package com.galvotia.appgen3android.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.adapters.viewHolders.MenuViewHolder;
import com.galvotia.appgen3android.interfaces.IDragCallback;
import com.galvotia.appgen3android.interfaces.IRowEnum;
import com.galvotia.appgen3android.interfaces.ITouchCallback;
import com.galvotia.appgen3android.models.MainActionsModel;

import java.util.Collections;
import java.util.List;

public class MenuActionsAdapter extends RecyclerView.Adapter<MenuViewHolder> implements ITouchCallback {

    public List<MainActionsModel> data;
    public Context context;
    public IRowEnum rowClick;
    public IDragCallback dragCallback;

    public MenuActionsAdapter(Context context, List<MainActionsModel> data, IRowEnum rowClick, IDragCallback dragCallback) {
        this.context = context;
        this.data = data;
        this.rowClick = rowClick;
        this.dragCallback = dragCallback;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        holder.bind(data.get(position), context);
        // The holder is marked not recyclable, so it is not returned to the pool for reuse with
        // another item while flagged.
        holder.setIsRecyclable(false);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dragCallback.onStartDrag(holder);
                // Returning false leaves the long click unconsumed, so other long-click handling
                // on the view still runs.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_grid_item, null, false);
        return new MenuViewHolder(view, rowClick, context);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        notifyDataSetChanged();
        // A swap equals a move only for adjacent positions: [A,B,C] moving 0 to 1 gives [B,A,C].
        Collections.swap(data, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        //SAVE DB
        DBFunctions functions = new DBFunctions(context);
        SQLiteDatabase instanceDB = functions.getInstanceDB();

        String currentUser = functions.getCurrentUser(instanceDB);
        List<String> ids = functions.getCarsId(instanceDB, currentUser);
        // Index into ids that picks the car whose menu is saved; if it is outside ids, get throws
        // before any row is deleted.
        int currentMenuPosition = functions.getCurrentMenuPosition(instanceDB, currentUser);

        // Delete, then reinsert every item with its list index as position, so the stored order
        // matches data after the move: [B,A,C] saves B=0, A=1, C=2.
        functions.deleteSpecificRows(instanceDB, "main_center_saved", "id_car", ids.get(currentMenuPosition));
        for (int i = 0; i < data.size(); i++) {
            int isEnabled = data.get(i).isEnabled() ? 1 : 0;
            int isMap = data.get(i).isMap() ? 1 : 0;
            functions.insertMenuSaved(instanceDB, ids.get(currentMenuPosition), String.valueOf(data.get(i).getEnumType()), String.valueOf(isEnabled), String.valueOf(isMap), i);
        }
        functions.closeDB(instanceDB);
    }

}
