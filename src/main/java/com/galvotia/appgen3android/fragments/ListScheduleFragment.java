/*
 * Lets the user pick a time zone from a wheel picker, with a search box that swaps the wheel for a
 * filtered list. onCreateView binds the views, reads the current user's active car from the local
 * database, and builds the wheel and list through createAdapter and createFilterAdapter. Choosing
 * a row in the list moves the wheel to that entry. Confirming or cancelling goes through
 * checkChangeInSpinner. If the wheel moved and the network is up, a confirmation dialog sends the
 * change with MapActivity.taskSet and then updates either every car or only the current car in the
 * database before popping the fragment.
 */
package com.galvotia.appgen3android.fragments;

import android.annotation.TargetApi;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.adapters.FilterGMTAdapter;
import com.galvotia.appgen3android.dialogs.DialogCheckBoxFragment;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.interfaces.IBaseInterface;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.interfaces.IGmtCallback;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.IRowClick;
import com.galvotia.appgen3android.interfaces.ISpinnerSelected;
import com.galvotia.appgen3android.models.GMTModel;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.widgets.PickerNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment show the list available to choose a GMT
 */
@TargetApi(Build.VERSION_CODES.M)
public class ListScheduleFragment extends Fragment implements View.OnClickListener, TextWatcher, View.OnScrollChangeListener, View.OnTouchListener {

    private RecyclerView rvModels;
    private FilterGMTAdapter adapter;
    private List<GMTModel> models;
    private INavigationFragments interfaceNavigation;
    private ISpinnerSelected interfaceSelected;
    private EditText etFindCity;
    /**
     * Wheel index given by newInstance; checkChangeInSpinner compares the wheel's value against it
     * to decide whether anything changed.
     */
    private int positionSelected;
    /**
     * Display strings parallel to models by index, each as "prefix hour#name", so a wheel index
     * maps straight back to a GMTModel.
     */
    private List<String> list;
    private TextView tvSelect;
    public TextView tvNetWork;
    /**
     * True while the search box holds text; it controls the close icon and whether choosing a row
     * clears the search.
     */
    private boolean canClean = false;
    private LinearLayout llCancel;
    private RelativeLayout llWheel;
    private DBFunctions dbFunctions;
    private SQLiteDatabase db;
    /**
     * Decrypted name of the current car, substituted into the confirmation text.
     */
    private String lastDevice;
    private PickerNumber npWheel;

    public ListScheduleFragment() {
    }


    /**
     * This method add the prefix to selected Item spinner
     *
     * @param position selected position in the wheel
     */

    private void changePickerValue(final int position) {

        // The formatter is replaced on every value change so the selected row and the other rows
        // can be drawn differently.
        npWheel.setFormatter(new PickerNumber.Formatter() {
            String entry;

            @Override
            public String format(int index) {

                entry = list.get(index);

                // The selected row shows only the part before "#", for example "P H#Name" gives "P
                // H", while other rows give "P H\nName".
                if (index == position) {
                    return entry.split("#")[0];
                } else {
                    String[] parts = entry.split("#");
                    // Names longer than 45 characters are broken onto an extra line around the
                    // 40th character.
                    if (parts[1].length() > 45) {
                        return parts[0] + "\n" + parts[1].substring(0, 40) + "\n" + parts[1].substring(41, parts[1].length());
                    }
                    return entry.replace("#", "\n");
                }
            }
        });
    }

    /**
     * This method create the wheel list and the filter adapter
     */
    private void createAdapter() {

        try {
            // Each entry joins prefix, formatted hour and name with "#", which changePickerValue
            // later splits on.
            list = new ArrayList<>();
            for (int i = 0; i < models.size(); i++) {
                list.add(models.get(i).getGmtPrefix() + " " + Utilities.FormatHour(Float.valueOf(models.get(i).getGmtValue())) + "#" + models.get(i).getGmtName());
            }

            npWheel.setOnClickListener(this);

            npWheel.setMinValue(0);
            // Callers reach this only when models is non-empty, so the maximum is at least 0.
            npWheel.setMaxValue(list.size() - 1);
            npWheel.setWrapSelectorWheel(false);
            npWheel.setDividerColor(ContextCompat.getColor(getActivity(), R.color.white));
            npWheel.setDividerColorResource(R.color.white);
            npWheel.setSelectedTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            npWheel.setSelectedTextColorResource(R.color.colorPrimary);
            npWheel.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_general));
            npWheel.setTextColorResource(R.color.text_color_general);
            npWheel.setSelectedTextSize(getResources().getDimension(R.dimen.text_size_conditions));
            npWheel.setSelectedTextSize(R.dimen.text_size_conditions);

            npWheel.setTextSize(getResources().getDimension(R.dimen.text_size_standar));
            npWheel.setTextSize(R.dimen.text_size_standar);


            //Initial posicion in wheel
            changePickerValue(positionSelected);

            npWheel.setOnValueChangedListener(new PickerNumber.OnValueChangeListener() {
                @Override
                public void onValueChange(PickerNumber picker, int oldVal, int newVal) {
                    changePickerValue(newVal);
                }
            });

            npWheel.setValue(positionSelected);

        } catch (Exception e) {
            e.printStackTrace();
        }

        etFindCity.addTextChangedListener(ListScheduleFragment.this);

        createFilterAdapter();

    }

    /**
     * This method create the adapter to recyclerview and filter method
     */
    private void createFilterAdapter() {
        adapter = new FilterGMTAdapter(models, getActivity(), new IRowClick() {
            @Override
            public void callbackRowClick(int position, Object object, String action) {

                Utilities.hideKeyboard(getActivity());

                // The list is filtered, so the row position is not a models index; the loop looks
                // the entry up by id instead.
                GMTModel gmtModel = (GMTModel) object;

                for (int i = 0; i < models.size(); i++) {
                    if (gmtModel.getGmtId() == models.get(i).getGmtId()) {
                        npWheel.setValue(i);
                        changePickerValue(i);
                    }
                }

                // Clearing the text fires onTextChanged with an empty string, which hides the list
                // and shows the moved wheel.
                if (canClean) {
                    etFindCity.setText("");
                }
            }
        });
        rvModels.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvModels.setAdapter(adapter);
    }

    /**
     * This method add filter method to model and update the view
     *
     * @param text Text searched
     */

    private void filter(String text) {
        List<GMTModel> temp = new ArrayList();

        // Keeps each model whose name contains the search text, ignoring case, and preserves the
        // original order.
        for (int i = 0; i < models.size(); i++) {
            int gmtName_pos = models.get(i).getGmtName().toLowerCase().indexOf(text.toLowerCase());
            if (gmtName_pos >= 0 || gmtName_pos > 0) {
                temp.add(models.get(i));
            }
        }

        adapter.updateList(temp);
    }

    private void hideFilter() {
        llWheel.setVisibility(View.VISIBLE);
        tvSelect.setVisibility(View.VISIBLE);
        rvModels.setVisibility(View.GONE);
    }

    /**
     * The argument bundle stays empty; models, callbacks and position are held in fields set
     * directly on the new instance.
     */
    public static ListScheduleFragment newInstance(List<GMTModel> models, INavigationFragments interfaceNavigation, ISpinnerSelected interfaceSelected, int positionSelected){

        Bundle arg = new Bundle();
        ListScheduleFragment fragment = new ListScheduleFragment();
        fragment.setModels(models);
        fragment.setInterfaceNavigation(interfaceNavigation);
        fragment.setInterfaceSelected(interfaceSelected);
        fragment.setPositionSelected(positionSelected);
        fragment.setArguments(arg);

        return fragment;
    }

    /**
     * This method show the dialog to change the GTM
     */
    private void showDialogChangeGmt() {

        GMTModel gmtModel = models.get(npWheel.getValue());
        String zona =  "" + Utilities.FormatHour(Float.valueOf(gmtModel.getGmtValue()));
        String zona_atual = getActivity().getResources().getString(R.string.cambiogmt_lbl_confirmar);
        String zona_todas = getActivity().getResources().getString(R.string.cambiogmt_lbl_confirmar2);


        // The first "%s" text is filled with the hour before the second string is appended, so
        // "%s" in the second string receives only the device name.
        String description = zona_atual.replace("%s", zona);
        description += " " +  zona_todas;
        description = description.replace("%s", lastDevice);
        
        DialogFragment frg = DialogCheckBoxFragment.newInstance(getActivity(), R.string.global_popup_lbl_aviso_1, R.string.wizard_tyc_btn_aceptar_4, R.string.notificaciones_main_lbl_cancelar_1, description, R.string.gmt_lbl_aplicaratodos, R.string.gmt_lbl_avisocambiohorario, new IGmtCallback() {
            @Override
            public void callbackAccept(boolean flag) {

                // When flag is true the zone is sent with "0" and stored for every car of the
                // user; otherwise it is sent with null and stored only for the car at the current
                // menu position.
                if (flag) {
                    MapActivity.taskSet.setGtm_Task(getActivity(), models.get(npWheel.getValue()).getGmtId(), new IBaseInterface() {
                        @Override
                        public void onSuccess(String message) {

                            String username = dbFunctions.getCurrentUser(db);
                            dbFunctions.updateAllGmtCar(db, Utilities.Crypt(models.get(npWheel.getValue()).getGmtId()), username);
                            // Closes the database handle that onCreateView opened.
                            dbFunctions.closeDB(db);
                            interfaceNavigation.popFragment();
                        }
                        @Override
                        public void onFail(String message) {
                            //Show Dialog Error Submit
                            showDialogError(true);
                        }
                    }, "0");
                } else {
                    MapActivity.taskSet.setGtm_Task(getActivity(), models.get(npWheel.getValue()).getGmtId(), new IBaseInterface() {
                        @Override
                        public void onSuccess(String message) {

                            String username = dbFunctions.getCurrentUser(db);
                            List<String> carsId = dbFunctions.getCarsId(db, username);
                            int CurrentMenuPosition = dbFunctions.getCurrentMenuPosition(db, username);
                            dbFunctions.updateGmtCar(db, Utilities.Crypt(models.get(npWheel.getValue()).getGmtId()), username, carsId.get(CurrentMenuPosition));
                            dbFunctions.closeDB(db);
                            interfaceNavigation.popFragment();
                        }
                        @Override
                        public void onFail(String message) {
                            //Show Dialog Error Submit
                            showDialogError(true);
                        }
                    }, null);
                }
            }

            @Override
            public void callbackCancel() {
                // Cancelling leaves without saving anything.
                interfaceNavigation.popFragment();
            }
        });
        frg.setCancelable(true);
        frg.show(getFragmentManager(), "DialogCheckBoxFragment");

    }

    private void showDialogError(final boolean close) {
        DialogFragment frg = DialogGeneralFragment.newInstance(getActivity(), R.string.global_popup_lbl_aviso_1, R.string.wizard_tyc_btn_aceptar_4, R.string.login_global_popup_lbl_sindatos_2, new IDialogCallback() {
            @Override
            public void callbackAccept() {
                // Only when close is true does accepting leave the screen; otherwise the user
                // stays on the picker.
                if (close)
                    interfaceNavigation.popFragment();
            }

            @Override
            public void callbackCancel() {
            }
        });
        frg.show(getFragmentManager(), "DialogGeneralFragment");
    }

    private void showFilter() {
        llWheel.setVisibility(View.GONE);
        tvSelect.setVisibility(View.GONE);
        rvModels.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * Shows the confirmation only when the wheel moved and a connection exists; in every other
     * case the fragment is simply popped.
     */
    public void checkChangeInSpinner(){
        if(positionSelected != npWheel.getValue()){

            if (NetUtilities.haveNetworkConnection(getActivity())) {
                showDialogChangeGmt();
            } else {
                interfaceNavigation.popFragment();
            }

        } else {
            interfaceNavigation.popFragment();
        }
    }

    @Override
    public void onClick(View view) {
        Utilities.hideKeyboard(getActivity());
        switch (view.getId()){
            case R.id.tvSelectSch:

                if (NetUtilities.haveNetworkConnection(getActivity())) {
                    checkChangeInSpinner();
                } else {
                    showDialogError(false);
                }

                break;

            // While the filter list is visible, cancel only clears the search and returns to the
            // wheel; otherwise it acts like select.
            case R.id.llCancelSch:

                if(rvModels.getVisibility() == View.VISIBLE){
                    etFindCity.setText("");
                    hideFilter();
                } else {
                    checkChangeInSpinner();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_schedule_wheel, container, false);
        Typeface tf = ResourcesCompat.getFont(getActivity(), R.font.nissanbrandregular);

        //Binddings
        tvSelect = view.findViewById(R.id.tvSelectSch);
        llCancel = view.findViewById(R.id.llCancelSch);
        etFindCity = view.findViewById(R.id.etFindCity);
        llWheel = view.findViewById(R.id.llWheel);
        rvModels = view.findViewById(R.id.rvModels);
        npWheel = view.findViewById(R.id.npWheel);
        tvNetWork = view.findViewById(R.id.tvNetwork);
        npWheel.setTypeface(tf);

        //Set Listener
        tvSelect.setOnClickListener(this);
        llCancel.setOnClickListener(this);
        etFindCity.setOnTouchListener(this);

        // The network banner is set once here and not updated later.
        if (!NetUtilities.haveNetworkConnection(getActivity())) {
            tvNetWork.setVisibility(View.VISIBLE);
        }
        //Get last device
        dbFunctions = new DBFunctions(getActivity());
        db = dbFunctions.getInstanceDB();
        String username = dbFunctions.getCurrentUser(db);
        List<String> carsId = dbFunctions.getCarsId(db, username);
        int CurrentMenuPosition = dbFunctions.getCurrentMenuPosition(db, username);
        // Picks the current car from the user's car ids by the stored menu position and decrypts
        // its device name.
        lastDevice = Utilities.Decrypt(dbFunctions.getCurrentCar(db, username, carsId.get(CurrentMenuPosition)).getDevice_name());
        SettingsFragment.firstTime = true;

        // With no models the wheel is left unconfigured, because createAdapter would set a maximum
        // of -1.
        if (models.size() > 0){
            createAdapter();
        }

        //clear flags
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        return view;
    }

    @Override
    public void onScrollChange(View view, int i, int i1, int i2, int i3) {
        // Any scroll reported here clears the search, which through onTextChanged switches back to
        // the wheel.
        etFindCity.setText("");
    }

    @Override
    public void onTextChanged(CharSequence char_search, int start, int before, int count) {

        // Non-empty text shows the filtered list with a close icon; empty text restores the wheel
        // and the search icon.
        if (char_search.length() > 0) {
            showFilter();
            filter(char_search.toString());
            canClean = true;
            etFindCity.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_close_black, 0);
        } else {
            hideFilter();
            canClean = false;
            etFindCity.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.search_black, 0);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (view.getId()) {
            case R.id.etFindCity:
                if (canClean) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable, which holds the
                    // close icon while canClean is set.
                    final int DRAWABLE_RIGHT = 2;
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // A release within the icon's width from the right edge counts as a tap on
                        // the close icon; it clears the text and consumes the event.
                        if(event.getRawX() >= (etFindCity.getRight() - etFindCity.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            Utilities.hideKeyboard(getActivity());
                            etFindCity.setText("");
                            return true;
                        }
                    }
                }
                break;

            case R.id.npWheel:
                Utilities.hideKeyboard(getActivity());
                break;

            default:
                break;
        }

        // Returning false lets the EditText handle every other touch normally.
        return false;
    }

    public void setModels(List<GMTModel> models) {
        this.models = models;
    }

    public void setInterfaceNavigation(INavigationFragments interfaceNavigation) {
        this.interfaceNavigation = interfaceNavigation;
    }

    public void setInterfaceSelected(ISpinnerSelected interfaceSelected) {
        this.interfaceSelected = interfaceSelected;
    }

    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
    }
}
