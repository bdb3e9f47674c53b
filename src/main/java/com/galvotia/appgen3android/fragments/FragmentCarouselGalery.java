/*
 * Builds one carousel page from the fragment arguments. onCreateView inflates the layout, starts
 * three one-shot Lottie animations, reads the icon code, check flag and texts from the arguments,
 * fills the next-service line and then calls checkimage to set the icon, texts and status mark.
 * Taps on the three tiles go to onClick, which either opens a confirmation dialog whose accept
 * callback dials a number read from GlobalMembers, or opens the scheduling URL when a connection
 * exists and otherwise shows a non-cancelable notice. A static TextView and two static methods let
 * other code show or hide a network banner on the most recently created view, and onDestroyView
 * clears that reference only while it still points at this instance's banner.
 */
package com.galvotia.appgen3android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;

/**
 * Shows one carousel item: an icon picked from iconCode and item_check, its title, description and
 * recommendation texts, and three action tiles for an assistance call, a connect call and the
 * scheduling website.
 */
public class FragmentCarouselGalery extends Fragment implements View.OnClickListener {
    /*variables globales*/
    Context context;
    /**
     * Static, so one value is shared by every instance and by other classes; here it is only ever
     * set back to true, when the user accepts the no-connection notice.
     */
    public static boolean CAN_CLICK_ACTIONS = true;
    /**
     * Tags passed to show(), one per dialog kind, so each dialog is added to the fragment manager
     * under its own name.
     */
    private static String DIALOG_ASSIST = "DialogAssist";
    private static String DIALOG_CONNECT = "DialogConnect";
    private static String DIALOG_NETWORK = "DialogNetwork";
    /**
     * Expected in the range 1 to 13; checkimage treats any other value, including this default 0,
     * as unknown.
     */
    private int iconCode = 0;
    private boolean item_check;
    //Variables para ID views::::::
    private View view;
    private LinearLayout llAssist, llConnect, llWebSite;
    private ImageView imageViewcheck,imageViewcheckoff;
    private ImageView iv_carouselgalery;
    private TextView tvSitio, tv_carousel, tv_description_carousel, tv_recomendation,tv_nex_service_carousel;
    private String description;
    private String recomendation;
    private String title;
    private String titledate_adapter;
    /**
     * Written inside the accept callbacks just before dialing, so it holds whichever number was
     * dialed most recently.
     */
    private String NUMBER_TO_CALL;


    /**
     * Static so that gone_showtvNetwork and showtvNetwork can reach the banner without an
     * instance. It holds the view of the most recently created instance and is null while that
     * view does not exist.
     */
    public  static  TextView tvNetwork1;
    private LottieAnimationView lottieAssist, lottieConnect, lottieSite;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_carouselgalery, container, false);
        llAssist = view.findViewById(R.id.llAssis);
        llConnect = view.findViewById(R.id.llConnect);
        llWebSite = view.findViewById(R.id.llWeb);
        tv_carousel = view.findViewById(R.id.tv_carousel);
        tv_description_carousel=view.findViewById(R.id.tv_description_carousel);
        tv_recomendation = view.findViewById(R.id.tv_recomendation);
        tv_nex_service_carousel=view.findViewById(R.id.tv_nex_service_carousel);



        llAssist.setOnClickListener(this);
        llConnect.setOnClickListener(this);
        llWebSite.setOnClickListener(this);

        tvSitio = view.findViewById(R.id.tvSitioWeb);
        imageViewcheck = view.findViewById(R.id.imageViewcheck);
        imageViewcheckoff = view.findViewById(R.id.imageViewcheckoff);
        // Assigning the static here makes this instance's banner the target of gone_showtvNetwork
        // and showtvNetwork from now on, replacing whatever an earlier instance had registered.
        tvNetwork1=view.findViewById(R.id.tvNetworkmycar);

        // Must run after view is assigned and tvSitio is found, because it looks up the animation
        // views through view and sets the tvSitio text.
        lottieIcons_CV_Pink();

        // The keys end in "bitmap" but carry an int, a boolean and strings. A missing key keeps
        // the field's current value: 0 for iconCode, false for item_check, null for the strings.
        Bundle args = getArguments();

        if (args != null){
            iconCode= args.getInt("imagebitmap",iconCode);
            item_check=args.getBoolean("checkbitmap",item_check);
            description = args.getString("descriptionbitmap", description);
            recomendation = args.getString("recomendationbitmap", recomendation);
            title = args.getString("titlebitmap", title);
            titledate_adapter=args.getString("titledate_adapter",titledate_adapter);
        }

        // titledate_adapter is used as the format argument of the string resource, so the
        // arguments must be read before this line; when the key is missing it is still null at
        // this point.
        tv_nex_service_carousel.setText(getResources().getString(R.string.nextservice_subtitile_framgnet_menu,titledate_adapter));
        // Must be found before checkimage runs on the next lines, since every case of checkimage
        // writes into this view.
        iv_carouselgalery = view.findViewById(R.id.iv_carouselgalery);

        // Runs last in onCreateView, so iconCode and item_check already carry the argument values.
        // For example, iconCode 2 with item_check false shows the plain battery icon, the three
        // texts and the check mark.
        checkimage();
        return view;
    }

    /**
     * Maps iconCode 1 to 13 to an icon pair, where item_check true picks the red variant. Any other
     * value, including the default 0, leaves the image and the three texts untouched.
     */
    private void checkimage() {
        //validamos si el check es true o false.
        switch (iconCode) {
            // Each case follows the same pattern: item_check false picks the plain drawable and
            // true picks the alternate one; for example 1 with true shows the red engine icon.
            case 1:
                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_engine_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_engine_red_mycarfragment);
                }
                break;
            case 2:
                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_batery_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_batery_red_mycarfragment);
                }

                break;
            case 3:
                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_abs_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_abs_red_mycarfragment);
                }
                break;
            case 4:
                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_oil_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_oil_red_mycarfragment);
                }
                break;
            case 5:
                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_brake_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_break_mycarfragment);
                }
                break;
            case 6:
                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_engine_temp_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_engine_temp_red_mycarfragment);
                }
                break;
            case 7:
                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_seat_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_seat_red_mycarfragment);
                }
                break;

            case 8:
                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_empty_fuel_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_empty_fuel_red_mycarfragment);
                }
                break;
            case 9:
                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_airbag_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_airbag_red_mycarfragment);
                }
                break;
            case 10:
                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_stability_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_stability_red_mycarfragment);
                }
                break;
            case 11:

                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_car_key_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_car_key_red_mycarfragment);
                }
                break;

            case 12:
                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_assisted_drive_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_assisted_driver_red_mycarfragment);
                }
                break;

            case 13:
                if(!item_check){
                    iv_carouselgalery.setImageResource(R.drawable.ic_alert_mycarfragment);
                }else{
                    iv_carouselgalery.setImageResource(R.drawable.ic_alert_red_myfragment);
                }
                break;
        }
        // texts are only filled for a known image type
        if (iconCode >= 1 && iconCode <= 13) {
            tv_carousel.setText(title);
            tv_description_carousel.setText(description);
            tv_recomendation.setText(recomendation);
        }



        // Runs for every iconCode. false shows the check mark and true shows the cancel icon, so the
        // status icon always agrees with the icon variant chosen above.
        if(!item_check){
            // getActivity() is non-null here because checkimage is only called from onCreateView,
            // while the fragment is attached.
            imageViewcheck.setImageDrawable(getActivity().getDrawable(R.drawable.ic_check_carousel));
        }else{
            imageViewcheck.setImageDrawable(getActivity().getDrawable(R.drawable.ic_cancel_mycarfragment));
        }

    }

    @Override
    public void onClick(View v) {
        // The ids are the three tiles registered in onCreateView, so every tap on this fragment's
        // listeners lands in exactly one case.
        int id = v.getId();
        switch (id) {
            case R.id.llAssis:
                // Nothing is dialed on the tap itself; the call happens only in callbackAccept,
                // and callbackCancel is empty, so declining leaves no side effect in this class.
                DialogGeneralFragment dialog = DialogGeneralFragment.newInstance(requireContext(), R.string.d_title_assis, R.string.global_popup_btn_llamar_1, R.string.notificaciones_main_lbl_cancelar_1, R.string.emergencia_global_popup_lbl_llamadaemergencia_2, new IDialogCallback() {
                    @Override
                    public void callbackCancel() {
                    }

                    @Override
                    public void callbackAccept() {
                        // The number is read from GlobalMembers at accept time, not when the
                        // dialog opens, so a value changed while the dialog is showing is the one
                        // dialed.
                        NUMBER_TO_CALL = GlobalMembers.renewalPhone;
                        Utilities.doCall(getActivity(), NUMBER_TO_CALL);

                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), DIALOG_ASSIST);
                break;
            case R.id.llConnect:
                DialogGeneralFragment dialog2 = DialogGeneralFragment.newInstance(requireContext(), R.string.main_connect, R.string.global_popup_btn_llamar_1, R.string.notificaciones_main_lbl_cancelar_1, R.string.asistencia_global_popup_lbl_llamadaasistencia_2, new IDialogCallback() {
                    @Override
                    public void callbackCancel() {
                    }

                    @Override
                    public void callbackAccept() {
                        // Same flow as the assist tile, but the number comes from
                        // GlobalMembers.PhoneSOS.
                        NUMBER_TO_CALL = GlobalMembers.PhoneSOS;
                        Utilities.doCall(getActivity(), NUMBER_TO_CALL);
                    }
                });
                dialog2.show(getActivity().getSupportFragmentManager(), DIALOG_CONNECT);
                break;
            case R.id.llWeb:
                // The connection is checked at tap time, so the outcome can differ from one tap to
                // the next without recreating the fragment.
                if (NetUtilities.haveNetworkConnection(requireContext())) {
                    Utilities.openURL(requireContext(), GlobalMembers.URL_DTC_LocatorWebApiAgendamiento);
                } else {
                    showDialogNoConnection();
                }
                break;
        }
    }

    private void showDialogNoConnection() {
        DialogGeneralFragment dialog = DialogGeneralFragment.newInstance(context, R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1, R.string.login_global_popup_lbl_sindatos_2,
                new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        CAN_CLICK_ACTIONS = true;

                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        // Non-cancelable, so the dialog is only dismissed through its accept button, which is also
        // the one path that resets CAN_CLICK_ACTIONS to true.
        dialog.setCancelable(false);
        dialog.show(requireActivity().getSupportFragmentManager(), DIALOG_NETWORK);

    }


    /**
     * Does nothing while no view exists, because tvNetwork1 is null then.
     */
    public static void gone_showtvNetwork(Boolean value) {
        if (tvNetwork1 != null) {

            tvNetwork1.setVisibility(View.GONE);
        }

    }

    /**
     * Counterpart of gone_showtvNetwork: makes the banner visible and sets its text to valor, and
     * does nothing while tvNetwork1 is null.
     */
    public static void showtvNetwork(Boolean value, String valor) {
        if (tvNetwork1 != null) {

            tvNetwork1.setVisibility(View.VISIBLE);
            tvNetwork1.setText(valor);
        }

    }
    /**
     * Each of the three animations is loaded from a raw resource and played once with looping off,
     * so they stop on their final frame until the view is recreated.
     */
    private void lottieIcons_CV_Pink() {
        //ASSISTED EMERGENCY
        lottieAssist = view.findViewById(R.id.animation_assist);
        lottieAssist.setImageAssetsFolder("raw/");
        lottieAssist.setAnimation(R.raw.asistencia_vial);
        lottieAssist.loop(false);
        lottieAssist.playAnimation();
        //NISSAN CONNECT
        lottieConnect = view.findViewById(R.id.animation_connect);
        lottieConnect.setImageAssetsFolder("raw/");
        lottieConnect.setAnimation(R.raw.asistencia_nissan);
        lottieConnect.loop(false);
        lottieConnect.playAnimation();
        //SCHEDULING
        lottieSite = view.findViewById(R.id.animation_site);
        lottieSite.setImageAssetsFolder("raw/");
        lottieSite.setAnimation(R.raw.agenda);
        // The scheduling label is set here rather than in onCreateView, which is why tvSitio has
        // to be looked up before this method is called.
        tvSitio.setText(R.string.pid_main_lbl_agendar_13);
        lottieSite.loop(false);
        lottieSite.playAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The identity check compares the static banner with this instance's own banner view; if a
        // newer instance has already registered its banner, destroying this older one leaves that
        // reference in place.
        if (view != null && tvNetwork1 == view.findViewById(R.id.tvNetworkmycar)) {
            tvNetwork1 = null;
        }
        super.onDestroyView();
    }

}
