/*
 * Shows a dialog of four place checkboxes and lets the user settle on exactly two of them.
 * newInstance stores the caller's context, list of integer place codes and callback, then
 * onCreateView builds the checkbox list and checkIcons pre-checks the boxes for the first two
 * codes. Each checkbox tap goes through onClick, which keeps an oldest-first selection of at most
 * two and redraws every box from it. Accept rewrites the caller's own list with the two codes, in
 * selection order, and passes it to the callback.
 */
package com.galvotia.appgen3android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.interfaces.IPlacesSelected;

import java.util.ArrayList;
import java.util.List;

public class DialogIconPlaces extends DialogFragment implements View.OnClickListener {

    //Callback
    private IPlacesSelected callback;

    // Variables
    private Context context;
    private TextView btnCancelDialog;
    private TextView btnAccept;
    /**
     * All four checkboxes in the fixed order set in onCreateView; checkIcons picks boxes by index
     * into this order.
     */
    private List<CheckBox> mChecks;
    /**
     * Current selection, oldest first, capped at two by onClick; drawResults makes the check marks
     * follow it.
     */
    private List<CheckBox> mSelectedChecks;
    /**
     * The caller's own list, so clearing and refilling it on accept also changes the list the
     * caller holds.
     */
    private List<Integer> placesId;

    /**
     * Fields are assigned directly, not through fragment arguments, so a system-recreated instance
     * has them null, which onCreateView checks for.
     */
    public static DialogIconPlaces newInstance(Context context, List<Integer> placesId, IPlacesSelected callback){
        DialogIconPlaces f = new DialogIconPlaces();
        f.context = context;
        f.placesId = placesId;
        f.callback = callback;
        return f;
    }

    /**
     * Maps each of the first two codes to its box: 0 to Atm (index 1), 1 to Gas (index 0), 2 to
     * Super, 3 to Farms. For placesId [1, 3], Gas then Farms are checked and added in that order.
     * With fewer than two codes nothing is pre-checked, and a code outside 0 to 3 leaves its slot
     * empty.
     */
    private void checkIcons(){
        if(placesId.size()>1){
            if(placesId.get(0) == 0) {
                mChecks.get(1).setChecked(true);
                mSelectedChecks.add(mChecks.get(1));
            }
            else if(placesId.get(0) == 1) {
                mChecks.get(0).setChecked(true);
                mSelectedChecks.add(mChecks.get(0));
            }
            else if(placesId.get(0) == 2) {
                mChecks.get(2).setChecked(true);
                mSelectedChecks.add(mChecks.get(2));
            }
            else if(placesId.get(0) == 3) {
                mChecks.get(3).setChecked(true);
                mSelectedChecks.add(mChecks.get(3));
            }

            if(placesId.get(1) == 0) {
                mChecks.get(1).setChecked(true);
                mSelectedChecks.add(mChecks.get(1));
            }
            else if(placesId.get(1) == 1) {
                mChecks.get(0).setChecked(true);
                mSelectedChecks.add(mChecks.get(0));
            }
            else if(placesId.get(1) == 2) {
                mChecks.get(2).setChecked(true);
                mSelectedChecks.add(mChecks.get(2));
            }
            else if(placesId.get(1) == 3) {
                mChecks.get(3).setChecked(true);
                mSelectedChecks.add(mChecks.get(3));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancelDialog: {
                dismiss();
                break;
            }
            case R.id.btnAcceptDialog: {
                if(mSelectedChecks.size()>1) {
                    // Codes are written back with the inverse of the checkIcons mapping (Atm 0,
                    // Gas 1, Super 2, Farms 3), oldest selection first, so picking Farms then Gas
                    // yields [3, 1].
                    placesId.clear();
                    if(mSelectedChecks.get(0).getId() == R.id.cbAtm){
                        placesId.add(0);
                    }else if(mSelectedChecks.get(0).getId() == R.id.cbGas){
                        placesId.add(1);
                    }else if(mSelectedChecks.get(0).getId() == R.id.cbSuper){
                        placesId.add(2);
                    }else if(mSelectedChecks.get(0).getId() == R.id.cbFarms){
                        placesId.add(3);
                    }

                    if(mSelectedChecks.get(1).getId() == R.id.cbAtm){
                        placesId.add(0);
                    }else if(mSelectedChecks.get(1).getId() == R.id.cbGas){
                        placesId.add(1);
                    }else if(mSelectedChecks.get(1).getId() == R.id.cbSuper){
                        placesId.add(2);
                    }else if(mSelectedChecks.get(1).getId() == R.id.cbFarms){
                        placesId.add(3);
                    }

                    callback.placesSelected(placesId);
                    dismiss();
                }else{
                    // With fewer than two boxes selected the dialog stays open and a short toast
                    // asks for two places.
                    Toast.makeText(context, "Seleccionar dos lugares", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.cbGas:
            case R.id.cbAtm:
            case R.id.cbSuper:
            case R.id.cbFarms: {
                // Keep at most two selections, dropping the oldest one
                CheckBox mSelectedButton = (CheckBox) v;
                // Tapping a selected box removes it. Tapping a new one when two are held drops the
                // oldest first: with [Gas, Atm], tapping Super leaves [Atm, Super].
                if (mSelectedChecks.contains(mSelectedButton)) {
                    mSelectedChecks.remove(mSelectedButton);
                } else {
                    if (mSelectedChecks.size() >= 2) {
                        mSelectedChecks.remove(0);
                    }
                    mSelectedChecks.add(mSelectedButton);
                }
                // A CheckBox flips its own state when tapped, so redrawing from the list is what
                // unchecks the dropped box and keeps a third box from staying checked.
                drawResults();
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without newInstance arguments: nothing to show or report back to
        if (callback == null || placesId == null) {
            dismiss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_dialog_icon_places, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mChecks = new ArrayList<>();
        mSelectedChecks = new ArrayList<>();
        btnCancelDialog = rootView.findViewById(R.id.btnCancelDialog);
        btnAccept = rootView.findViewById(R.id.btnAcceptDialog);
        // This add order fixes the indexes checkIcons uses: 0 Gas, 1 Atm, 2 Super, 3 Farms.
        mChecks.add((CheckBox) rootView.findViewById(R.id.cbGas));
        mChecks.add((CheckBox) rootView.findViewById(R.id.cbAtm));
        mChecks.add((CheckBox) rootView.findViewById(R.id.cbSuper));
        mChecks.add((CheckBox) rootView.findViewById(R.id.cbFarms));


        for (CheckBox mCheck : mChecks) {
            mCheck.setOnClickListener(this);
        }

        btnAccept.setOnClickListener(this);
        btnCancelDialog.setOnClickListener(this);

        // Runs after both lists exist, so the pre-checked boxes enter mSelectedChecks and later
        // taps treat them as the oldest selections.
        checkIcons();

        return rootView;
    }

    /**
     * Sets every box's checked state from its membership in mSelectedChecks.
     */
    private void drawResults() {
        for (CheckBox mCheck : mChecks) {
            if (mSelectedChecks.contains(mCheck)) {
                mCheck.setChecked(true);
            } else {
                mCheck.setChecked(false);
            }
        }
    }
}
