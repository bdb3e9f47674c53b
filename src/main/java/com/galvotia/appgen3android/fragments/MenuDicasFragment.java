/*
 * Shows a tips screen under its own toolbar. onCreateView installs the layout's toolbar as the
 * host activity's action bar with a custom back arrow and title. It then fills in the
 * communication-failure text with each hyphen turned into ". ". Pressing back calls
 * popFragment_last on the navigation callback given to newInstance. The host must be a
 * MenuActivity.
 */
package com.galvotia.appgen3android.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.activities.MenuActivity;
import com.galvotia.appgen3android.interfaces.INavigationFragments;

/**
 *
 * This class is for the fragment dicas.
 *
 */
public class MenuDicasFragment  extends Fragment {
    private Toolbar toolBar;
    private MenuActivity activity;
    private INavigationFragments interfaceNavigation;
    /**
     * Public, so code outside the fragment can show or hide the network banner.
     */
    public  TextView tvNetwork;

    public MenuDicasFragment() {
    }

    public static MenuDicasFragment newInstance(INavigationFragments interfaceNavigator){

        MenuDicasFragment fragment = new MenuDicasFragment();
        fragment.setInterfaceNavigation(interfaceNavigator);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dicas_menu, container, false);
        // The cast throws ClassCastException if the host activity is not a MenuActivity, and it
        // overwrites any value passed to setActivity.
        activity = (MenuActivity) getActivity();
        tvNetwork = view.findViewById(R.id.tvNetwork);

        toolBar =  view.findViewById(R.id.toolBar);
        activity.setSupportActionBar(toolBar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView  toolbarText = (TextView) toolBar.findViewById(R.id.toolbar_title);
        toolbarText.setText(getResources().getString(R.string.global_lbl_consejos_1));

        String text_falla = getResources().getString(R.string.wizard_dicas_lbl_fallacomunicacion_7);
        // For example "a-b-c" becomes "a. b. c".
        text_falla = text_falla.replace("-", ". ");

        TextView  fallacomunicacion = (TextView) view.findViewById(R.id.wizard_fallacomunicacion);
        fallacomunicacion.setText(text_falla);

        Drawable d = activity.getDrawable(R.drawable.arrow_back_pink);
        // The custom arrow replaces the default up indicator, and clickBack below handles the tap
        // instead of the activity's options menu.
        activity.getSupportActionBar().setHomeAsUpIndicator(d);
        toolBar.setNavigationOnClickListener(clickBack);

        //clear flags
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        return view;
    }

    public void setInterfaceNavigation(INavigationFragments interfaceNavigation){
        this.interfaceNavigation = interfaceNavigation;
    }

    /**
     * Depends on interfaceNavigation having been set through newInstance or setInterfaceNavigation
     * before the first tap.
     */
    public View.OnClickListener clickBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            interfaceNavigation.popFragment_last();
        }
    };

    /**
     * onCreateView overwrites this field with getActivity(), so a value set here counts only until
     * the view is created.
     */
    public void setActivity(MenuActivity activity){
        this.activity = activity;
    }
}
