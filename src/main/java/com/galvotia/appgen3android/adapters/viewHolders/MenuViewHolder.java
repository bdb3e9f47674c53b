/*
 * Binds a main-menu action row whose icon is either a static image or a Lottie animation that
 * plays once, and dims and disables the row when the action is unavailable. Taps send the action's
 * enum type and the icon's current alpha to the callback, so the receiver can tell a dimmed entry
 * from a full one. As a drag-helper holder it gets a border drawable and an optional short
 * vibration when selected, and its background is reset when cleared.
 */
package com.galvotia.appgen3android.adapters.viewHolders;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.interfaces.IHelperHolderCallback;
import com.galvotia.appgen3android.interfaces.IRowEnum;
import com.galvotia.appgen3android.models.MainActionsModel;

public class MenuViewHolder extends RecyclerView.ViewHolder implements IHelperHolderCallback {
    public View itemView;
    LottieAnimationView icon;
    TextView title;
    ImageView im_points;
    IRowEnum rowEnum;
    Context context;

    public MenuViewHolder(@NonNull View itemView, IRowEnum rowEnum, Context context){
        super(itemView);
        this.itemView = itemView;

        title = itemView.findViewById(R.id.id_textview);
        icon = itemView.findViewById(R.id.id_imageview);
        im_points = itemView.findViewById(R.id.im_points);
        this.rowEnum = rowEnum;
        this.context = context;
    }

    /**
     * Uses VibrationEffect.createOneShot with the default amplitude on API 26 and above, and the
     * duration-only call on older versions.
     */
    private void vibrateSelected(){
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        //Vibrate for 20 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(20);
        }
    }

    public void bind(MainActionsModel model, Context context) {
        // Type 100 uses a static image instead of a Lottie animation
        if (model.getEnumType() == 100) {
            icon.setImageResource(model.getIcon());
            title.setText(model.getName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rowEnum.callbackEnum(model.getEnumType(), icon.getAlpha());
                }
            });
        }else {
            // The animation comes from the model's icon resource, with its images looked up under
            // the raw/ assets folder, and loop(false) plays it once per bind.
            icon.setImageAssetsFolder("raw/");
            icon.loop(false);
            icon.setAnimation(model.getIcon());
            icon.playAnimation();
            title.setText(model.getName());

            // A disabled action stays tappable only when the renewal-plan flag is on. In both
            // cases it is drawn at 0.5 alpha, so the callback then gets 0.5 as its second
            // argument.
            if (!model.isEnabled()) {
                if (model.isRenewalPlanOnOff()) {
                    itemView.setEnabled(true);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rowEnum.callbackEnum(model.getEnumType(), icon.getAlpha());
                        }
                    });
                } else
                    itemView.setEnabled(false);
                icon.setAlpha(0.5f);
                title.setAlpha(0.5f);
            } else {
                // Alpha and enabled state are reset here because a recycled holder may have been
                // dimmed by an earlier item.
                icon.setAlpha(1f);
                title.setAlpha(1f);
                itemView.setEnabled(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rowEnum.callbackEnum(model.getEnumType(), icon.getAlpha());
                    }
                });
            }
        }

    }

    @Override
    public void onItemClear() {
        // Colour 0 is fully transparent, which removes the selection border.
        itemView.setBackgroundColor(0);
    }

    @Override
    public void onItemSelected(boolean vibrate) {
        itemView.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.border_item_action));
        if (vibrate) vibrateSelected();
    }
}
