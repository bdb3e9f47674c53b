/*
 * Lets the user pick a speed limit on a circular seek bar and reports it to the caller as enabled
 * or disabled. newInstance injects the navigation interface, an action type and the
 * IVelocityCallback. onCreateView wires the toolbar, buttons and seek bar, which starts at 60 with
 * a maximum of 150, and slides the bottom panel in. Dragging updates the kilometres label live,
 * but the value is committed to limitSelected only when the touch ends. Either button sends that
 * value with true or false to the callback and pops the fragment; destroying the fragment sets
 * MainActivity.CAN_CLICK_ACTIONS back to true.
 */
package com.galvotia.appgen3android.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.IVelocityCallback;
import com.galvotia.appgen3android.widgets.SeekBarCircleView;

public class VelocityAlertFragment extends Fragment implements View.OnClickListener, SeekBarCircleView.OnCallbackSeekChangeListener {

    public TextView tvNetwork;
    private IVelocityCallback speedSelected;
    //View
    private Toolbar toolBar;
    private Button btnActive;
    private Button btnNoActive;

    private SeekBarCircleView seekBar;
    private TextView tvKilometers;
    private LinearLayout llBottom;
    private INavigationFragments interfaceNavigation;
    private MainActivity activity;

    /**
     * Compared with the SpeedAlways service code in onCreateView to decide whether the second
     * button is made visible.
     */
    private int typeAction;
    /**
     * Value sent to the callback; it starts at 60 and changes only in onStopTrackingTouch, not on
     * every progress step.
     */
    private int limitSelected;
    // Static
    public static VelocityAlertFragment newInstance(INavigationFragments interfaceNavigation, int typeAction, IVelocityCallback speedSelected) {
        VelocityAlertFragment velocityAlertFragment = new VelocityAlertFragment();
        velocityAlertFragment.setInterfaceNavigation(interfaceNavigation);
        velocityAlertFragment.setTypeAction(typeAction);
        velocityAlertFragment.setSpeedSelected(speedSelected);
        return velocityAlertFragment;
    }

    /**
     * Public no-argument constructor, as the Fragment framework requires; dependencies come from
     * the setters called in newInstance.
     */
    public VelocityAlertFragment() {
    }


    public View.OnClickListener clickBack = new View.OnClickListener() {
        public void onClick(View v) {
            interfaceNavigation.popFragment();
        }
    };

    @Override
    public void onClick(View v) {
        // Only the two button ids lead to a callback and a pop; any other view returns early, so
        // the fragment stays open.
        switch (v.getId()) {
            case R.id.btnActive:
                // If the user dragged to 95 and released, this sends (95, true); with no touch at
                // all it sends the initial 60.
                speedSelected.actionCallback(limitSelected, true);

                break;
            case R.id.btnNoActive:
                speedSelected.actionCallback(limitSelected, false);

                break;
            default:
                return;
        }
        // Runs after the callback, so the receiver gets the chosen value before this screen is
        // removed.
        interfaceNavigation.popFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_velocity_alert, container, false);
        activity = (MainActivity) getActivity();
        toolBar = (Toolbar) view.findViewById(R.id.toolBar);

        activity.setSupportActionBar(toolBar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle =toolBar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.global_lbl_accionalertavel_1));

        Drawable backArrow = activity.getDrawable(R.drawable.arrow_back_pink);
        activity.getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolBar.setNavigationOnClickListener(clickBack);

        btnActive = (Button) view.findViewById(R.id.btnActive);
        btnNoActive = (Button) view.findViewById(R.id.btnNoActive);
        seekBar = (SeekBarCircleView) view.findViewById(R.id.sbcvPro);
        tvKilometers = (TextView) view.findViewById(R.id.tvKilometers);
        llBottom = (LinearLayout) view.findViewById(R.id.llBottom);
        tvNetwork = view.findViewById(R.id.tvNetwork);

        activity = (MainActivity) getActivity();

        // The code only ever makes this button visible, and only for the SpeedAlways action; for
        // other actions the layout's own visibility applies.
        if(typeAction == com.galvotia.appgen3android.utilities.Enum.Services.SpeedAlways.GetCode()){
            btnNoActive.setVisibility(View.VISIBLE);
        }

        btnActive.setOnClickListener(this);
        btnNoActive.setOnClickListener(this);
        seekBar.setOnSeekArcChangeListener(this);
        seekBar.setMax(150);
        // limit and progres are both 60: limit seeds limitSelected and the label, while progres
        // positions the arc, so changing the default means changing both.
        int limit = 60;
        int progres = 60;
        limitSelected = limit;
        seekBar.setProgress(progres);
        // Written directly, so the label shows 60 without depending on whether setProgress fires
        // onProgressChanged.
        tvKilometers.setText(limit + "");


        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top);
        llBottom.startAnimation(animation);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs however the fragment is closed, by the back arrow or either button, since each of
        // those paths pops it.
        MainActivity.CAN_CLICK_ACTIONS = true;
    }

    public void setInterfaceNavigation(INavigationFragments interfaceNavigation) {
        this.interfaceNavigation = interfaceNavigation;
    }

    @Override
    public void onProgressChanged(SeekBarCircleView seekArc, int progres, boolean fromUser) {
        // Updates only the label; limitSelected keeps its old value until the touch ends.
        tvKilometers.setText(String.valueOf(progres));
    }

    @Override
    public void onStartTrackingTouch(SeekBarCircleView seekArc) {

    }

    @Override
    public void onStopTrackingTouch(SeekBarCircleView seekArc) {
        limitSelected = seekArc.getProgress();
    }

    public void setSpeedSelected(IVelocityCallback speedSelected) {
        this.speedSelected = speedSelected;
    }

    public void setTypeAction(int typeAction) {
        this.typeAction = typeAction;
    }
}
