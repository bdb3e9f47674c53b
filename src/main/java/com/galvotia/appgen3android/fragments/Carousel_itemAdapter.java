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

/**
 * Adapter for the carousel rows. Each row's icon is picked from the item's getLangItem() code (1
 * to 13) and its getStatusMil() flag, and tapping the icon opens FragmentCarouselGalery for that
 * item.
 */
public class Carousel_itemAdapter extends RecyclerView.Adapter<Carousel_itemAdapter.ViewHolder> {
    private Context context;
    ArrayList<MainModel_carrousel> mainModel_carrousels;
    private View view;
    private ImageView imageViewcheck, imageViewcheckoff, iv_carrousel;
    SparseBooleanArray itemStateArray = new SparseBooleanArray();
    private FrameLayout container_my_car;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private Activity activity;


int x1, x2, x3, x4, x5, x6, x7, x8, x9, x10, x11, x12, x13;
int x14, x15, x16, x17, x18, x19, x20, x21, x22, x23, x24, x25, x26;

{
     x1 = R.drawable.ic_engine_mycarfragment;
     x2 = R.drawable.ic_batery_mycarfragment;
     x3 = R.drawable.ic_abs_mycarfragment;
    x4 = R.drawable.ic_oil_mycarfragment;
    x5 = R.drawable.ic_brake_mycarfragment;
    x6 = R.drawable.ic_engine_temp_mycarfragment;
    x7 = R.drawable.ic_seat_mycarfragment;
    x8 = R.drawable.ic_empty_fuel_mycarfragment;
    x9 = R.drawable.ic_airbag_mycarfragment;
    x10 = R.drawable.ic_stability_mycarfragment;
    x11 = R.drawable.ic_car_key_mycarfragment;
    x12 = R.drawable.ic_assisted_drive_mycarfragment;
    x13 = R.drawable.ic_alert_mycarfragment;

    x14 = R.drawable.ic_engine_red_mycarfragment;
    x15 = R.drawable.ic_batery_red_mycarfragment;
     x16 = R.drawable.ic_abs_red_mycarfragment;
    x17 = R.drawable.ic_oil_red_mycarfragment;
    x18 = R.drawable.ic_break_mycarfragment;
    x19 = R.drawable.ic_engine_temp_red_mycarfragment;
    x20 = R.drawable.ic_seat_red_mycarfragment;
    x21 = R.drawable.ic_empty_fuel_red_mycarfragment;
    x22 = R.drawable.ic_airbag_red_mycarfragment;
    x23 = R.drawable.ic_stability_red_mycarfragment;
    x24 = R.drawable.ic_car_key_red_mycarfragment;
    x25 = R.drawable.ic_assisted_driver_red_mycarfragment;
    x26 = R.drawable.ic_alert_red_myfragment;
}

    public Carousel_itemAdapter() {
    }

    public Carousel_itemAdapter(Context context, ArrayList<MainModel_carrousel> mainModel_carrousels, FragmentActivity activity) {
        this.context = context;
        this.mainModel_carrousels = mainModel_carrousels;
        this.activity = activity;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built with no data.
        if (mainModel_carrousels == null)
            return 0;
        return mainModel_carrousels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Carousel_itemAdapter.ViewHolder holder, int position) {
        holder.bind(holder, position);
    }

    @NonNull
    @Override
    public Carousel_itemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the parent supply layout params while
        // RecyclerView attaches the row itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false);
        imageViewcheck = view.findViewById(R.id.imageViewcheck);
        imageViewcheckoff = view.findViewById(R.id.imageViewcheckoff);
        iv_carrousel = view.findViewById(R.id.iv_carrousel);
        container_my_car = activity.findViewById(R.id.container_my_car);
        return new ViewHolder(view);
    }

    /**
     * Holds the image views of one row so bind() writes into that row and not another.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        Boolean ischeck = false;
        ImageView imageViewcheck, imageViewcheckoff, iv_carrousel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageViewcheck = itemView.findViewById(R.id.imageViewcheck);
            imageViewcheckoff = itemView.findViewById(R.id.imageViewcheckoff);
            iv_carrousel = itemView.findViewById(R.id.iv_carrousel);
        }

        /**
         * Sets the row's icon, its check or cancel mark, and its click handler from the item at
         * position.
         */
        void bind(@NonNull ViewHolder holder, final int position) {
            if (mainModel_carrousels != null && mainModel_carrousels.size() > 0) {
                if (!mainModel_carrousels.isEmpty()) {
                    // getLangItem() is compared with equals, so a literal such as 1 is boxed to
                    // Integer before comparing. A code outside 1 to 13 sets no image, and a
                    // recycled holder keeps the icon of the row it showed before.
                    if (mainModel_carrousels.get(position).getLangItem().equals(1)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x1);
                        } else {
                            holder.iv_carrousel.setImageResource(x14);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(2)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x2);
                        } else {
                            holder.iv_carrousel.setImageResource(x15);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(3)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x3);
                        } else {
                            holder.iv_carrousel.setImageResource(x16);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(4)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x4);
                        } else {
                            holder.iv_carrousel.setImageResource(x17);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(5)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x5);
                        } else {
                            holder.iv_carrousel.setImageResource(x18);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(6)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x6);
                        } else {
                            holder.iv_carrousel.setImageResource(x19);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(7)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x7);
                        } else {
                            holder.iv_carrousel.setImageResource(x20);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(8)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x8);
                        } else {
                            holder.iv_carrousel.setImageResource(x21);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(9)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x9);
                        } else {
                            holder.iv_carrousel.setImageResource(x22);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(10)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x10);
                        } else {
                            holder.iv_carrousel.setImageResource(x23);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(11)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x11);
                        } else {
                            holder.iv_carrousel.setImageResource(x24);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(12)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x12);
                        } else {
                            holder.iv_carrousel.setImageResource(x25);
                        }
                    } else if (mainModel_carrousels.get(position).getLangItem().equals(13)) {
                        if (mainModel_carrousels.get(position).getStatusMil() == false) {
                            holder.iv_carrousel.setImageResource(x13);
                        } else{
                            holder.iv_carrousel.setImageResource(x26);
                        }
                    }
                }
            }

            // A true getStatusMil() shows the cancel mark. A false one shows the check mark.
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
                    // The connection is checked again on tap, because it can drop between
                    // binding and the click.
                    if (NetUtilities.haveNetworkConnection(context)) {
                        fragment = new FragmentCarouselGalery();

                        // The receiving fragment gets these values only under these key names,
                        // so renaming a key here means renaming it where the arguments are
                        // read.
                        Bundle bundle = new Bundle();

                        bundle.putInt("imagebitmap", mainModel_carrousels.get(position).getLangItem());
                        bundle.putBoolean("checkbitmap", mainModel_carrousels.get(position).getStatusMil());
                        bundle.putString("descriptionbitmap", mainModel_carrousels.get(position).getDescription());
                        bundle.putString("recomendationbitmap", mainModel_carrousels.get(position).getRecomendation());
                        bundle.putString("titlebitmap", mainModel_carrousels.get(position).getTitle());
                        bundle.putString("titledate_adapter", mainModel_carrousels.get(position).getDate_passadapter());

                        fragment.setArguments(bundle);

                        // The cast throws ClassCastException unless the row was inflated with
                        // a FragmentActivity context.
                        fragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                        FragmentManager fm = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                        // replace() swaps out whatever is in container_my_car. addToBackStack
                        // lets Back return to the carousel, and the entry is named after the
                        // fragment class. commit() runs the transaction asynchronously, not
                        // before onClick returns.
                        fm.beginTransaction().replace(R.id.container_my_car, fragment).addToBackStack(fragment.getClass().getName()).commit();
                    }
                }
            });
        }
    }
}
