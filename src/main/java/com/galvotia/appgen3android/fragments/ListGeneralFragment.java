/*
 * Shows a wheel picker of cars and reports the chosen index back to the caller. newInstance hands
 * over the car list, the navigation and selection callbacks and the starting index through
 * setters, while the argument Bundle stays empty. onCreateView fades in the title and wheel, shows
 * a notice when offline, fills the wheel when the list is non-empty, and reads the current car
 * from the local database to decide whether the not-activated marker starts visible. Selecting
 * reports the wheel value through ISpinnerSelected and pops the fragment, while cancelling asks
 * for confirmation only when the wheel has moved away from the starting index.
 */
package com.galvotia.appgen3android.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.ISpinnerSelected;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.widgets.PickerNumber;

import java.util.List;

public class ListGeneralFragment extends Fragment implements View.OnClickListener{

    private LinearLayout llCancel;
    private TextView tvSelect;
    public TextView tvNetwork;
    private PickerNumber npWheel;
    /**
     * Starting index of the wheel; checkChangeInSelector compares the current wheel value against
     * it to decide whether a change happened.
     */
    private int positionSelected;
    private List<CarModel> list;
    private ISpinnerSelected callbackSelected;
    private INavigationFragments interfaceNavigation;
    private SQLiteDatabase db;
    private DBFunctions dbFunctions;

    private ImageView imgNoActivated;

    /**
     * @param content lista de carros
     */
    public static ListGeneralFragment newInstance(List<CarModel> content, INavigationFragments interfaceNavigation,
                                                  ISpinnerSelected callbackSelected, int positionSelected){
        // The Bundle carries no data; list, callbacks and position live only in fields of the
        // instance created here, so these setters must run before onCreateView, which reads list.
        Bundle args = new Bundle();
        ListGeneralFragment fragment = new ListGeneralFragment();
        fragment.setList(content);
        fragment.setInterfaceNavigation(interfaceNavigation);
        fragment.setCallbackSelected(callbackSelected);
        fragment.setPositionSelected(positionSelected);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_wheel,container,false);
        Typeface typeface = ResourcesCompat.getFont(getActivity(),R.font.nissanbrandregular);

        llCancel = view.findViewById(R.id.llCancel);

        tvSelect = view.findViewById(R.id.tvSelect);
        tvSelect.setTypeface(typeface);
        tvNetwork = view.findViewById(R.id.tvNetwork);

        npWheel = view.findViewById(R.id.nCars);
        npWheel.setTypeface(typeface);

        imgNoActivated = view.findViewById(R.id.imgNoActivated);


        // Checked once while the view is created; nothing in this class hides or shows the notice
        // again later.
        if(!NetUtilities.haveNetworkConnection(getActivity())) {
            tvNetwork.setVisibility(View.VISIBLE);
        }

        // Both views start fully transparent and fade to opaque, the wheel over 1200 ms versus
        // 1000 ms for the title, so it finishes appearing slightly later.
        tvSelect.setAlpha(0);
        npWheel.setAlpha(0);
        tvSelect.animate()
                .translationZ(tvSelect.getHeight())
                .alpha(1.0f)
                .setDuration(1000);
        npWheel.animate()
                .translationZ(npWheel.getHeight())
                .alpha(1.0f)
                .setDuration(1200);
        llCancel.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        SettingsFragment.firstTime = true;

        // With an empty list createAdapter is skipped and the wheel keeps its own default range,
        // so no item is formatted and the marker is only set by the database check below.
        if (list.size() > 0) {
            createAdapter();
        }

        // Removes the not-touchable flag from the activity window so touches reach the screen
        // again while this fragment is shown.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        dbFunctions = new DBFunctions(getContext());
        db = dbFunctions.getInstanceDB();

        // Chain of lookups: current user, then that user's menu position, then the user's car ids,
        // then the car at that position; currPosition must be a valid index into carsId for the
        // get to succeed.
        String currUser = dbFunctions.getCurrentUser(db);
        int currPosition = dbFunctions.getCurrentMenuPosition(db, currUser);
        List<String> carsId = dbFunctions.getCarsId(db, currUser);
        CarModel car = dbFunctions.getCurrentCar(db, currUser, carsId.get(currPosition));
        // The status is stored encrypted and decrypted before comparing; the values 9 and 10 are
        // the same ones the wheel formatter uses to prefix a name.
        String status_device = Utilities.Decrypt(car.getStatus_device());

        if(status_device.equals("9") || status_device.equals("10")){
            imgNoActivated.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void createAdapter() {
        try {
            npWheel.setMinValue(0);
            // The range is 0 to size minus 1, so each wheel value is a direct index into list; for
            // three cars the wheel spans 0, 1 and 2.
            npWheel.setMaxValue(list.size()-1);
            npWheel.setDividerColor(ContextCompat.getColor(getActivity(), R.color.white));
            npWheel.setDividerColorResource(R.color.white);
            npWheel.setSelectedTextColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary) );
            npWheel.setSelectedTextColorResource(R.color.colorPrimary);
            npWheel.setTextColor(ContextCompat.getColor(getActivity(),R.color.text_color_general));
            npWheel.setTextColorResource(R.color.text_color_general);
            npWheel.setSelectedTextSize(R.dimen.text_size_spinner_car);
            npWheel.setTextSize(getResources().getDimension(R.dimen.text_size_standar));
            npWheel.setTextSize(R.dimen.text_size_standar);
            // The formatter builds each item's label and also toggles imgNoActivated as a side
            // effect, so the marker follows whichever item was formatted last. With
            // showSMSCodeFunction false it is hidden unless the status is 9 or 10, in which case
            // it is left as it was; with it true it is shown only when the decrypted activation
            // value is 0.
            npWheel.setFormatter(new PickerNumber.Formatter() {
                @Override
                public String format(int value) {

                    String status_device = Utilities.Decrypt(list.get(value).getStatus_device());
                    String device_name = Utilities.Decrypt(list.get(value).getDevice_name());

                    if (!GlobalMembers.showSMSCodeFunction) {
                        if (status_device.equals("9") || status_device.equals("10")) {
                        } else {
                            imgNoActivated.setVisibility(View.GONE);
                        }
                    }

                    //Verificación para identificar si el carro no tiene codigo SMS
                    else {
                        String codigoCarro = Utilities.Decrypt(list.get(value).getStatus_activation_car());

                        if (codigoCarro.equals("0") && GlobalMembers.showSMSCodeFunction) {
                            imgNoActivated.setVisibility(View.VISIBLE);
                            }

                        else {
                            imgNoActivated.setVisibility(View.GONE);
                        }
                    }

                    // For example, a car with decrypted status 9 and name X is labelled with the
                    // character for code point 128276, two spaces and X, while any other status
                    // shows just X.
                    if (status_device.equals("9") || status_device.equals("10")){
                        return Utilities.getCustomText(getEmojiByUnicode(128276) + "  " + device_name);
                    }

                    else {
                        return Utilities.getCustomText(device_name);
                    }
                 }
            });
            // Puts the wheel on the starting index; any exception in this setup is only printed,
            // leaving the wheel with whatever settings were applied before it.
            npWheel.setValue(positionSelected);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getEmojiByUnicode(int unicode){
        // Character.toChars returns a surrogate pair for code points above 0xFFFF, so 128276
        // yields a two-char string.
        return new String(Character.toChars(unicode));
    }

    /**
     * When the wheel has moved, a non-cancelable dialog asks what to do: accept reports the new
     * value and then pops, cancel pops without reporting; when the wheel is unchanged it pops
     * directly without asking.
     */
    public void checkChangeInSelector() {
        if (positionSelected != npWheel.getValue()) {

            DialogGeneralFragment dialog = DialogGeneralFragment.newInstance(getActivity(), R.string.global_popup_lbl_aviso_1, R.string.navigation_fav_btn_guardar_3,
                    R.string.btn_noaction, R.string.d_messa_gmt2, new IDialogCallback() {
                        @Override
                        public void callbackCancel() {
                            interfaceNavigation.popFragment();
                        }

                        @Override
                        public void callbackAccept() {
                            callbackSelected.itemSelected(npWheel.getValue());
                            interfaceNavigation.popFragment();
                        }
                    });
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "DialogSaveGmt");
        }

        else {
            interfaceNavigation.popFragment();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.llCancel:
                checkChangeInSelector();
                break;
            // Unlike the cancel tile, this reports the wheel value without comparing it to
            // positionSelected, so an unchanged selection is still reported.
            case R.id.tvSelect:
                callbackSelected.itemSelected(npWheel.getValue());
                interfaceNavigation.popFragment();
                break;
        }
    }

    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
    }

    public void setCallbackSelected(ISpinnerSelected callbackSelected) {
        this.callbackSelected = callbackSelected;
    }

    public void setList(List<CarModel> list) {
        this.list = list;
    }

    public void setInterfaceNavigation(INavigationFragments interfaceNavigation) {
        this.interfaceNavigation = interfaceNavigation;
    }
}
