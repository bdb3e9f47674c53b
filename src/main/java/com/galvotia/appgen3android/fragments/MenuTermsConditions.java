/*
 * Shows the terms-and-conditions screen inside a MenuActivity. onCreateView moves that activity's
 * action bar onto this layout's toolbar and fills four text views from string resources. It also
 * reads the current user's selected car from the local database and shows a red stolen-vehicle
 * banner when that car is flagged. The back arrow hands control to the injected navigation
 * interface, so instances should come from newInstance. GlobalMembers.SinginOK is set to true at
 * creation, view creation, start and pause.
 */
package com.galvotia.appgen3android.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.activities.MenuActivity;
import com.galvotia.appgen3android.interfaces.INavigationFragments;

import java.util.List;

public class MenuTermsConditions extends Fragment {

    public TextView tvNetwork;
    /**
     * Set only through newInstance or setInterfaceNavigation; clickBack dereferences it, so it
     * must be non-null before the back arrow is tapped.
     */
    private INavigationFragments interfaceNavigation;
    private MenuActivity activity;
    private Toolbar toolBar;
    private TextView textViewTerms, textViewTerms2, textViewTerms3, textViewTerms4;
    private List<String> carIds;
    ImageView ivSymbol;
    int count=0;

    public static MenuTermsConditions newInstance(INavigationFragments interfaceNavigation) {
        MenuTermsConditions menuTermsCond = new MenuTermsConditions();
        menuTermsCond.setInterfaceNavigation(interfaceNavigation);
        return menuTermsCond;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalMembers.SinginOK = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_menu_terms_conditions, container, false);
        // The cast requires the host to be a MenuActivity; any other host throws
        // ClassCastException here, before any view is wired.
        activity = (MenuActivity) getActivity();
        tvNetwork = view.findViewById(R.id.tvNetwork);
        GlobalMembers.SinginOK = true;
        toolBar = (Toolbar) view.findViewById(R.id.toolBar);

        activity.setSupportActionBar(toolBar);
        // getSupportActionBar refers to the toolbar only after the setSupportActionBar call above,
        // so these calls must stay after it.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle =toolBar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.global_tyc_lbl_terminos_1));

        String texto1 = getResources().getString(R.string.global_tyc_txt_contrato_1);
        String texto2 = getResources().getString(R.string.global_tyc_txt_contrato_3);
        String texto3 = getResources().getString(R.string.global_tyc_txt_contrato_4);
        String texto4 = getResources().getString(R.string.global_tyc_txt_contrato_5);

        // Each resource's suffix matches its view id (contrato_3 goes to text_condition_3,
        // contrato_4 to text_condition_4), even though the field names do not follow that
        // numbering.
        textViewTerms = view.findViewById(R.id.text_condition_1);
        textViewTerms.setText(texto1);
        textViewTerms3 = view.findViewById(R.id.text_condition_3);
        textViewTerms3.setText(texto2);
        textViewTerms2 = view.findViewById(R.id.text_condition_4);
        textViewTerms2.setText(texto3);
        textViewTerms4 = view.findViewById(R.id.text_condition_5);
        textViewTerms4.setText(texto4);

        Drawable backArrow = activity.getDrawable(R.drawable.arrow_back_pink);
        // Swaps the default up arrow for the pink one; the tap itself is routed to clickBack by
        // the listener set next.
        activity.getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolBar.setNavigationOnClickListener(clickBack);

        DBFunctions dbFunctions = new DBFunctions(this.getContext());
        SQLiteDatabase tempDB = dbFunctions.getInstanceDB();
        String curUser = dbFunctions.getCurrentUser(tempDB);
        // The stored menu position is used as an index into carIds, so it must lie within 0 to
        // size minus 1 of the list returned for the same user; for example, position 1 with ids
        // [A, B] checks B.
        int curPositionCar = dbFunctions.getCurrentMenuPosition(tempDB, curUser);
        carIds = dbFunctions.getCarsId(tempDB, curUser);

        // Only a flagged car recolours, shows and labels the banner; otherwise tvNetwork keeps the
        // state the layout gives it.
        if(dbFunctions.isCurrentCarTheft(tempDB, carIds.get(curPositionCar))){

            tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
            tvNetwork.setVisibility(View.VISIBLE);
            tvNetwork.setText(getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
        }

        // Make the window accept touches again
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        return view;
    }

    public View.OnClickListener clickBack = new View.OnClickListener() {
        public void onClick(View v) {
            // Back navigation is delegated entirely to the interface; the fragment removes nothing
            // itself.
            interfaceNavigation.popFragment_last();
        }
    };

    public void setInterfaceNavigation(INavigationFragments interfaceNavigation) {
        this.interfaceNavigation = interfaceNavigation;
    }

    @Override
    public void onPause() {
        super.onPause();

        GlobalMembers.SinginOK = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        GlobalMembers.SinginOK = true;
    }

}
