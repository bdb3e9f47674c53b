/*
 * Fills a RecyclerView carousel with one icon row per MainModel_carrousel item in a shared list.
 * The icon comes from the item's getLangItem code (1 to 13), and getStatusMil picks between the
 * normal and the red drawable. A second image shows a check or cancel mark from the same flag.
 * Tapping the icon, when a network connection is available, opens a FragmentCarouselGalery in
 * container_my_car with the item's fields in a Bundle and puts it on the back stack. The activity
 * passed to the three-argument constructor is needed by onCreateViewHolder and bind, so that
 * constructor must be used before the adapter is attached.
 */
package com.galvotia.appgen3android.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.utilities.NetUtilities;

import java.util.ArrayList;

public class Carousel_itemAdapter extends RecyclerView.Adapter<Carousel_itemAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference and read by getItemCount, bind and the click listener. A null list is
     * shown as zero rows.
     */
    ArrayList<MainModel_carrousel> mainModel_carrousels;
    private View view;
    /**
     * These fields, and view, are overwritten by every onCreateViewHolder call, so they always
     * point at the most recently inflated row, not at the row being bound.
     */
    private ImageView imageViewcheck, imageViewcheckoff, iv_carrousel;
    SparseBooleanArray itemStateArray = new SparseBooleanArray();
    private FrameLayout container_my_car;
    /**
     * Replaced with a new fragment on each click that passes the network check.
     */
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private Activity activity;


/**
 * Drawable ids for the normal state, picked in bind by code: 1 engine, 2 battery, 3 abs, 4 oil, 5
 * brake, 6 engine temperature, 7 seat, 8 empty fuel, 9 airbag, 10 stability, 11 car key, 12
 * assisted drive, 13 alert.
 */
int engineIcon, batteryIcon, absIcon, oilIcon, brakeIcon, engineTempIcon, seatIcon, emptyFuelIcon, airbagIcon, stabilityIcon, carKeyIcon, assistedDriveIcon, alertIcon;
/**
 * Red variants for the same codes, used when getStatusMil is true.
 */
int engineRedIcon, batteryRedIcon, absRedIcon, oilRedIcon, brakeRedIcon, engineTempRedIcon, seatRedIcon, emptyFuelRedIcon, airbagRedIcon, stabilityRedIcon, carKeyRedIcon, assistedDriveRedIcon, alertRedIcon;

{
     // An instance initializer runs before either constructor's body, so both constructors get
     // these ids filled in.
     engineIcon = R.drawable.ic_engine_mycarfragment;
     batteryIcon = R.drawable.ic_batery_mycarfragment;
     absIcon = R.drawable.ic_abs_mycarfragment;
    oilIcon = R.drawable.ic_oil_mycarfragment;
    brakeIcon = R.drawable.ic_brake_mycarfragment;
    engineTempIcon = R.drawable.ic_engine_temp_mycarfragment;
    seatIcon = R.drawable.ic_seat_mycarfragment;
    emptyFuelIcon = R.drawable.ic_empty_fuel_mycarfragment;
    airbagIcon = R.drawable.ic_airbag_mycarfragment;
    stabilityIcon = R.drawable.ic_stability_mycarfragment;
    carKeyIcon = R.drawable.ic_car_key_mycarfragment;
    assistedDriveIcon = R.drawable.ic_assisted_drive_mycarfragment;
    alertIcon = R.drawable.ic_alert_mycarfragment;

    engineRedIcon = R.drawable.ic_engine_red_mycarfragment;
    batteryRedIcon = R.drawable.ic_batery_red_mycarfragment;
     absRedIcon = R.drawable.ic_abs_red_mycarfragment;
    oilRedIcon = R.drawable.ic_oil_red_mycarfragment;
    brakeRedIcon = R.drawable.ic_break_mycarfragment;
    engineTempRedIcon = R.drawable.ic_engine_temp_red_mycarfragment;
    seatRedIcon = R.drawable.ic_seat_red_mycarfragment;
    emptyFuelRedIcon = R.drawable.ic_empty_fuel_red_mycarfragment;
    airbagRedIcon = R.drawable.ic_airbag_red_mycarfragment;
    stabilityRedIcon = R.drawable.ic_stability_red_mycarfragment;
    carKeyRedIcon = R.drawable.ic_car_key_red_mycarfragment;
    assistedDriveRedIcon = R.drawable.ic_assisted_driver_red_mycarfragment;
    alertRedIcon = R.drawable.ic_alert_red_myfragment;
}

    /**
     * Leaves context and activity null, while onCreateViewHolder calls activity.findViewById, so
     * rows can only be created through the other constructor.
     */
    public Carousel_itemAdapter() {
    }

    public Carousel_itemAdapter(Context context, ArrayList<MainModel_carrousel> mainModel_carrousels, FragmentActivity activity) {
        this.context = context;
        this.mainModel_carrousels = mainModel_carrousels;
        this.activity = activity;
        // Asks the RecyclerView to redraw every row, so the list passed in here is the one shown.
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows and bind is never
        // reached.
        if (mainModel_carrousels == null)
            return 0;
        return mainModel_carrousels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Carousel_itemAdapter.ViewHolder holder, int position) {
        // The holder passes itself, so bind writes into the views that this holder cached.
        holder.bind(holder, position);
    }

    @NonNull
    @Override
    public Carousel_itemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself; attaching here
        // as well would add it twice.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false);
        imageViewcheck = view.findViewById(R.id.imageViewcheck);
        imageViewcheckoff = view.findViewById(R.id.imageViewcheckoff);
        iv_carrousel = view.findViewById(R.id.iv_carrousel);
        // Looked up in the activity, not in the row, because the gallery fragment is placed in
        // that container.
        container_my_car = activity.findViewById(R.id.container_my_car);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Boolean ischeck = false;
        ImageView imageViewcheck, imageViewcheckoff, iv_carrousel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each holder keeps its own view references, so the icon set in bind lands on the row
            // being bound.
            imageViewcheck = itemView.findViewById(R.id.imageViewcheck);
            imageViewcheckoff = itemView.findViewById(R.id.imageViewcheckoff);
            iv_carrousel = itemView.findViewById(R.id.iv_carrousel);
        }

        void bind(@NonNull ViewHolder holder, final int position) {
            // The icon is only set when the list is non-null and non-empty.
            if (mainModel_carrousels != null && mainModel_carrousels.size() > 0) {
                if (!mainModel_carrousels.isEmpty()) {
                    // For example, an item with code 4 and status false gets oilIcon, and with
                    // status true gets oilRedIcon. Codes outside 1 to 13 match no branch, so a
                    // recycled row keeps whatever icon it showed before.
                    if (mainModel_carrousels.get(position).getLangItem().equals(1)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(engineIcon);
                        } else {
                            holder.iv_carrousel.setImageResource(engineRedIcon);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(2)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(batteryIcon);
                        } else {
                            holder.iv_carrousel.setImageResource(batteryRedIcon);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(3)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(absIcon);
                        } else {
                            holder.iv_carrousel.setImageResource(absRedIcon);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(4)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(oilIcon);
                        } else {
                            holder.iv_carrousel.setImageResource(oilRedIcon);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(5)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(brakeIcon);
                        } else {
                            holder.iv_carrousel.setImageResource(brakeRedIcon);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(6)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(engineTempIcon);
                        } else {
                            holder.iv_carrousel.setImageResource(engineTempRedIcon);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(7)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(seatIcon);
                        } else {
                            holder.iv_carrousel.setImageResource(seatRedIcon);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(8)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(emptyFuelIcon);
                        } else {
                            holder.iv_carrousel.setImageResource(emptyFuelRedIcon);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(9)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(airbagIcon);
                        } else {
                            holder.iv_carrousel.setImageResource(airbagRedIcon);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(10)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(stabilityIcon);
                        } else {
                            holder.iv_carrousel.setImageResource(stabilityRedIcon);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(11)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(carKeyIcon);
                        } else {
                            holder.iv_carrousel.setImageResource(carKeyRedIcon);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(12)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(assistedDriveIcon);
                        } else {
                            holder.iv_carrousel.setImageResource(assistedDriveRedIcon);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(13)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(alertIcon);
                        } else{
                            holder.iv_carrousel.setImageResource(alertRedIcon);
                        }
                    }
                }
            }

            // A false status shows ic_check_carousel and a true one shows ic_cancel_mycarfragment.
            // Both drawables are loaded through activity, so activity must be set.
            if (!mainModel_carrousels.get(position).getStatusMil()) {
                imageViewcheck.setImageDrawable(activity.getDrawable(R.drawable.ic_check_carousel));
            } else {
                imageViewcheck.setImageDrawable(activity.getDrawable(R.drawable.ic_cancel_mycarfragment));
            }

            // The listener is attached on every bind, so a recycled row never keeps the
            // listener of the row it showed before.
            holder.iv_carrousel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no connection the tap does nothing: no fragment is built and no message
                    // is shown.
                    if (NetUtilities.haveNetworkConnection(context)) {
                        fragment = new FragmentCarouselGalery();

                        Bundle bundle = new Bundle();

                        // position is captured as a final parameter, and the list is read when the
                        // tap happens, so the Bundle holds the item's values at that moment.
                        bundle.putInt("imagebitmap", mainModel_carrousels.get(position).getLangItem());
                        bundle.putBoolean("checkbitmap", mainModel_carrousels.get(position).getStatusMil());
                        bundle.putString("descriptionbitmap", mainModel_carrousels.get(position).getDescription());
                        bundle.putString("recomendationbitmap", mainModel_carrousels.get(position).getRecomendation());
                        bundle.putString("titlebitmap", mainModel_carrousels.get(position).getTitle());
                        bundle.putString("titledate_adapter", mainModel_carrousels.get(position).getDate_passadapter());

                        fragment.setArguments(bundle);

                        // The cast needs the inflated row's context to be a FragmentActivity; any
                        // other context throws ClassCastException here.
                        fragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                        // replace removes whatever is in container_my_car. addToBackStack, named
                        // after the fragment class, lets Back restore the previous content.
                        fragmentManager.beginTransaction().replace(R.id.container_my_car, fragment).addToBackStack(fragment.getClass().getName()).commit();
                    }
                }
            });
        }
    }
}
