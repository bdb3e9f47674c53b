/*
 * Shows a monthly vehicle report held in a MensualReport. onCreateView binds the layout's views
 * and, when needed, rebuilds the report from the fragment arguments. setInfo_mensualReport then
 * fills each report section and hides any section with missing or empty data. Three contact rows
 * play a one-time Lottie animation and, when tapped, either open a dialog that places a phone call
 * or open a web page if the network is up. A static label reference is set on each view creation
 * and cleared on view destruction, so static methods can show or hide a network message from
 * outside the instance.
 */
package com.galvotia.appgen3android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.models.MensualReport;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;

/**
 * One onClick handles every row that registers this fragment as its listener, dispatching on the
 * clicked view's id.
 */
public class monthly_report_Fragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * These three tags name the dialogs in the activity's fragment manager, one tag per kind of
     * dialog.
     */
    private static String DIALOG_ASSIST = "DialogAssist";
    private static String DIALOG_CONNECT = "DialogConnect";
    private static String DIALOG_NETWORK = "DialogNetwork";
    private LottieAnimationView lottieAssist,lottieConnect, lottieSite;
    private LinearLayout llAssist;
    private LinearLayout llConnect;
    private LinearLayout llWebSite;
    /**
     * Written inside a dialog's accept callback just before the call is placed, so it holds the
     * number most recently dialed from this fragment.
     */
    private String NUMBER_TO_CALL;
    private TextView tvSitio;
    private TextView tv_service;
    private TextView tv_nex_service;
    private TextView tv_time_mont02;
    private TextView tv_distance02;
    private TextView tv_sppedding02;
    private TextView tv_date_hour02;
    private TextView tv_date_hour03;
    private LinearLayout mycar_fragment_Trips;
    private LinearLayout llsppeding;
    private LinearLayout lldate_hour;
    private LinearLayout llalert_monthly_report;
    private LinearLayout mycar_fragment_distances;
    private LinearLayout mycar_fragment_speeds;
    private LinearLayout mycar_fragment_UseTimes;
    private TextView tv_time_mont01;
    private TextView tv_usetime02;
    private TextView tv_distance01;
    private TextView tv_monthly_speeds01;
    private TextView tv_monthly_velocity02;
    private TextView tv_monthly_velocity03;
    private TextView tv_info_usetime01;
    private TextView tv_speeding;
    private TextView tv_date_hour;
    private TextView tv_alert_monthly_report;
    private TextView tv_alert_monthly_report02;

    /**
     * Static, so the value is shared by every instance and every caller of the class; in this file
     * only the no-connection dialog's accept button writes it, setting it to true.
     */
    public static boolean CAN_CLICK_ACTIONS = true;
    /**
     * Set directly by the report constructor; stays null after the empty constructor until
     * onCreateView decodes the JSON argument.
     */
    private MensualReport mensualReport;

    /**
     * The framework uses this constructor when it recreates the fragment, so it must exist and
     * take no arguments.
     */
    public monthly_report_Fragment() {
    }

    /**
     * The report is also kept in the arguments, as JSON. When the framework recreates the
     * fragment through the empty constructor, onCreateView reads it back from there.
     */
    @SuppressLint("ValidFragment")
    public monthly_report_Fragment(MensualReport mensualReport) {
        this.mensualReport = mensualReport;
        Bundle args = new Bundle();
        // Gson writes the whole report, nested section objects included, so fromJson in
        // onCreateView can rebuild all the sections setInfo_mensualReport reads.
        args.putString("mensualReport", new Gson().toJson(mensualReport));
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_monthly_report, container, false);
        llAssist = view.findViewById(R.id.llAssis);
        llConnect = view.findViewById(R.id.llConnect);
        llWebSite = view.findViewById(R.id.llWeb);
        tvSitio = view.findViewById(R.id.tvSitioWeb);
        tv_service = view.findViewById(R.id.tv_service);
        tv_nex_service = view.findViewById(R.id.tv_nex_service);
        tv_time_mont02 = view.findViewById(R.id.tv_time_mont02);
        tv_distance02 = view.findViewById(R.id.tv_distance02);
        tv_sppedding02 = view.findViewById(R.id.tv_sppedding02);
        tv_date_hour02 = view.findViewById(R.id.tv_date_hour02);
        tv_date_hour03 = view.findViewById(R.id.tv_date_hour03);
        mycar_fragment_Trips = view.findViewById(R.id.mycar_fragment_Trips);
        mycar_fragment_distances = view.findViewById(R.id.mycar_fragment_distances);
        mycar_fragment_speeds = view.findViewById(R.id.mycar_fragment_speeds);
        mycar_fragment_UseTimes = view.findViewById(R.id.mycar_fragment_UseTimes);
        llsppeding = view.findViewById(R.id.llsppeding);
        lldate_hour = view.findViewById(R.id.lldate_hour);
        llalert_monthly_report = view.findViewById(R.id.llalert_monthly_report);
        tv_time_mont01 = view.findViewById(R.id.tv_time_mont01);
        tv_usetime02 = view.findViewById(R.id.tv_usetime02);
        tv_distance01= view.findViewById(R.id.tv_distance01);
        tv_monthly_speeds01 = view.findViewById(R.id.tv_monthly_speeds01);
        tv_monthly_velocity02 = view.findViewById(R.id.tv_monthly_velocity02);
        tv_monthly_velocity03 = view.findViewById(R.id.tv_monthly_velocity03);
        tv_info_usetime01 = view.findViewById(R.id.tv_info_usetime01);
        tv_speeding = view.findViewById(R.id.tv_speeding);
        tv_date_hour = view.findViewById(R.id.tv_date_hour);
        tv_alert_monthly_report = view.findViewById(R.id.tv_alert_monthly_report);
        tv_alert_monthly_report02 = view.findViewById(R.id.tv_alert_monthly_report02);

        // Points the static field at this view's label; if several instances create views, the
        // most recent one holds the reference.
        tvNetwork1 = view.findViewById(R.id.tvNetworkmycar);
        // The in-memory report wins; the JSON copy is decoded only when the field is null, as
        // after recreation. If the key is absent, getString gives null, Gson returns null, and
        // setInfo_mensualReport then leaves every view as the layout defines it.
        if (mensualReport == null && getArguments() != null) {
            mensualReport = new Gson().fromJson(getArguments().getString("mensualReport"), MensualReport.class);
        }
        // Must come after all findViewById calls, because it writes into the view fields bound
        // above.
        setInfo_mensualReport();

        llAssist.setOnClickListener(this);
        llConnect.setOnClickListener(this);
        llWebSite.setOnClickListener(this);

        // Reads the view field and tvSitio, so it must follow the inflate and binding steps.
        lottieIcons_CV_Pink();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Identity comparison: the static reference is cleared only while it still points at this
        // fragment's own label, so a label set by another instance's newer view is left in place.
        if (view != null && tvNetwork1 == view.findViewById(R.id.tvNetworkmycar)) {
            tvNetwork1 = null;
        }
        super.onDestroyView();
    }

    /**
     * Each of the three animations is loaded from a raw resource, set to play once, and started,
     * so they replay every time the view is created.
     */
    private void lottieIcons_CV_Pink() {

        lottieAssist = view.findViewById(R.id.animation_assist);
        // Image assets the animation refers to are looked up under this folder in the app's
        // assets.
        lottieAssist.setImageAssetsFolder("raw/");
        lottieAssist.setAnimation(R.raw.asistencia_vial);
        lottieAssist.loop(false);
        lottieAssist.playAnimation();

        lottieConnect = view.findViewById(R.id.animation_connect);
        lottieConnect.setImageAssetsFolder("raw/");
        lottieConnect.setAnimation(R.raw.asistencia_nissan);
        lottieConnect.loop(false);
        lottieConnect.playAnimation();

        lottieSite = view.findViewById(R.id.animation_site);
        lottieSite.setImageAssetsFolder("raw/");
        lottieSite.setAnimation(R.raw.agenda);
        // The web row's label comes from a string resource rather than the layout.
        tvSitio.setText(R.string.pid_main_lbl_agendar_13);
        lottieSite.loop(false);
        lottieSite.playAnimation();

    }


    /**
     * Each section is shown only when its object and every string it uses are non-null and
     * non-empty; otherwise its container is set GONE. Example: a speeds object with title "Speed",
     * max "120" and average "" hides the whole speeds block. Section strings are rendered as HTML
     * in compact mode, so markup such as bold tags is styled rather than shown. When the report is
     * null, nothing here runs and all sections keep their layout visibility.
     */
    private void setInfo_mensualReport() {
        if (mensualReport != null) {
            // Month date is shown as plain text; markup in it is not interpreted.
            tv_service.setText(mensualReport.getReportMonthDate());
            // Plate number and VIN are passed as format arguments to the string resource, and the
            // formatted result is rendered as HTML.
            tv_nex_service.setText(Html.fromHtml(getResources().getString(R.string.monthly_report_VIN_licencep,mensualReport.getPlateNumber(),mensualReport.getVin()), Html.FROM_HTML_MODE_COMPACT));

            // For Trips
            if (mensualReport.getDataReportTrips()!= null && mensualReport.getDataReportTrips().getTitleTrip() != null && mensualReport.getDataReportTrips().getTripNumbers() != null
                    && !mensualReport.getDataReportTrips().getTitleTrip().equals("") && !mensualReport.getDataReportTrips().getTripNumbers().equals("")) {
                // Visibility is set in both branches so the result does not depend on the layout's
                // default state.
                mycar_fragment_Trips.setVisibility(View.VISIBLE);
                tv_time_mont01.setText(Html.fromHtml(mensualReport.getDataReportTrips().getTitleTrip(), Html.FROM_HTML_MODE_COMPACT));
                tv_time_mont02.setText(Html.fromHtml(mensualReport.getDataReportTrips().getTripNumbers(),Html.FROM_HTML_MODE_COMPACT));
            } else {
                mycar_fragment_Trips.setVisibility(View.GONE);
            }

            // For Distance
            if (mensualReport.getDataReportDistances() != null && mensualReport.getDataReportDistances().getTitleDistance() != null && mensualReport.getDataReportDistances().getDistance() != null
                    && !mensualReport.getDataReportDistances().getTitleDistance().equals("") && !mensualReport.getDataReportDistances().getDistance().equals("")) {
                mycar_fragment_distances.setVisibility(View.VISIBLE);
                tv_distance01.setText(Html.fromHtml(mensualReport.getDataReportDistances().getTitleDistance(), Html.FROM_HTML_MODE_COMPACT));
                tv_distance02.setText(Html.fromHtml(mensualReport.getDataReportDistances().getDistance(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mycar_fragment_distances.setVisibility(View.GONE);
            }

            //For Speeds
            if (mensualReport.getDataReportSpeeds() != null && mensualReport.getDataReportSpeeds().getTitleSpeed() != null && mensualReport.getDataReportSpeeds().getAverageSpeed() != null && mensualReport.getDataReportSpeeds().getMaxSpeed() != null
                    && !mensualReport.getDataReportSpeeds().getTitleSpeed().equals("") && !mensualReport.getDataReportSpeeds().getAverageSpeed().equals("") && !mensualReport.getDataReportSpeeds().getMaxSpeed().equals("")) {
                mycar_fragment_speeds.setVisibility(View.VISIBLE);
                tv_monthly_speeds01.setText(Html.fromHtml(mensualReport.getDataReportSpeeds().getTitleSpeed(), Html.FROM_HTML_MODE_COMPACT));
                tv_monthly_velocity02.setText(Html.fromHtml(mensualReport.getDataReportSpeeds().getAverageSpeed(), Html.FROM_HTML_MODE_COMPACT));
                tv_monthly_velocity03.setText(Html.fromHtml(mensualReport.getDataReportSpeeds().getMaxSpeed(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mycar_fragment_speeds.setVisibility(View.GONE);
            }

            //For Usetimes
            if (mensualReport.getDataReportUseTimes() != null && mensualReport.getDataReportUseTimes().getTitleUseTime() != null && mensualReport.getDataReportUseTimes().getUseTime() != null
                    && !mensualReport.getDataReportUseTimes().getTitleUseTime().equals("") && !mensualReport.getDataReportUseTimes().getUseTime().equals("")) {
                mycar_fragment_UseTimes.setVisibility(View.VISIBLE);
                tv_info_usetime01.setText(Html.fromHtml(mensualReport.getDataReportUseTimes().getTitleUseTime(), Html.FROM_HTML_MODE_COMPACT));
                tv_usetime02.setText(Html.fromHtml(mensualReport.getDataReportUseTimes().getUseTime(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mycar_fragment_UseTimes.setVisibility(View.GONE);
            }

            // Speeding section, checked with the same null-and-empty rule as the sections above.
            if (mensualReport.getDataReportSpeedings() != null && mensualReport.getDataReportSpeedings().getTitleSpeeding() != null && mensualReport.getDataReportSpeedings().getSpeeding() != null
                    && !mensualReport.getDataReportSpeedings().getTitleSpeeding().equals("") && !mensualReport.getDataReportSpeedings().getSpeeding().equals("")) {

                llsppeding.setVisibility(View.VISIBLE);
                tv_speeding.setText(Html.fromHtml(mensualReport.getDataReportSpeedings().getTitleSpeeding(), Html.FROM_HTML_MODE_COMPACT));
                tv_sppedding02.setText(Html.fromHtml(mensualReport.getDataReportSpeedings().getSpeeding(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                llsppeding.setVisibility(View.GONE);
            }

            //For DateReportGreatstUse
            if (mensualReport.getDateReportGreatstUses() != null && mensualReport.getDateReportGreatstUses().getTitleGratestUse() != null && mensualReport.getDateReportGreatstUses().getDayOfGreatestUse() != null
                    && mensualReport.getDateReportGreatstUses().getHourOfGreatestUse() != null
                    && !mensualReport.getDateReportGreatstUses().getTitleGratestUse().equals("") && !mensualReport.getDateReportGreatstUses().getDayOfGreatestUse().equals("")
                    && !mensualReport.getDateReportGreatstUses().getHourOfGreatestUse().equals("")) {
                lldate_hour.setVisibility(View.VISIBLE);
                // This title is set as plain text, so any markup in it appears as written, unlike
                // the two values below.
                tv_date_hour.setText(mensualReport.getDateReportGreatstUses().getTitleGratestUse());
                tv_date_hour02.setText(Html.fromHtml(mensualReport.getDateReportGreatstUses().getDayOfGreatestUse(), Html.FROM_HTML_MODE_COMPACT));
                tv_date_hour03.setText(Html.fromHtml(mensualReport.getDateReportGreatstUses().getHourOfGreatestUse(), Html.FROM_HTML_MODE_COMPACT));
            }else {
                lldate_hour.setVisibility(View.GONE);
            }

            //DataReportVehicleAlerts
            if (mensualReport.getDataReportVehicleAlerts()!= null && mensualReport.getDataReportVehicleAlerts().getTitleVehicleAlerts() != null && mensualReport.getDataReportVehicleAlerts().getVehicleAlerts() != null
                    && !mensualReport.getDataReportVehicleAlerts().getTitleVehicleAlerts().equals("") && !mensualReport.getDataReportVehicleAlerts().getVehicleAlerts().equals("")) {
                // Vehicle alerts use a title and an alerts string; both must be present and
                // non-empty.
                llalert_monthly_report.setVisibility(View.VISIBLE);
                tv_alert_monthly_report.setText(Html.fromHtml(mensualReport.getDataReportVehicleAlerts().getTitleVehicleAlerts(), Html.FROM_HTML_MODE_COMPACT));
                tv_alert_monthly_report02.setText(Html.fromHtml(mensualReport.getDataReportVehicleAlerts().getVehicleAlerts(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                llalert_monthly_report.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.llConnect:
                // Arguments are the title, accept label, cancel label and message resources,
                // followed by the callback that handles the two buttons.
                DialogGeneralFragment dialogGeneralFragment = DialogGeneralFragment.newInstance(requireContext(), R.string.main_connect,
                        R.string.global_popup_btn_llamar_1,
                        R.string.notificaciones_main_lbl_cancelar_1,
                        R.string.asistencia_global_popup_lbl_llamadaasistencia_2,
                        new IDialogCallback() {
                            @Override
                            public void callbackAccept() {
                                // The number is read from GlobalMembers when accept is pressed,
                                // not when the dialog is built, so a value changed in between is
                                // the one dialed.
                                NUMBER_TO_CALL = GlobalMembers.PhoneSOS;
                                Utilities.doCall(getActivity(), NUMBER_TO_CALL);
                            }

                            @Override
                            public void callbackCancel() {
                            }
                        });

                // getActivity() is used without a null check, so this click must arrive while the
                // fragment is attached.
                dialogGeneralFragment.show(getActivity().getSupportFragmentManager(), DIALOG_CONNECT);
                break;
            case R.id.llAssis:
                // Same dialog pattern as the connect row, but accepting dials
                // GlobalMembers.renewalPhone.
                DialogGeneralFragment dialogAssistFragment = DialogGeneralFragment.newInstance(requireContext(), R.string.d_title_assis,
                        R.string.global_popup_btn_llamar_1,
                        R.string.notificaciones_main_lbl_cancelar_1,
                        R.string.emergencia_global_popup_lbl_llamadaemergencia_2,
                        new IDialogCallback() {
                            @Override
                            public void callbackAccept() {
                                NUMBER_TO_CALL = GlobalMembers.renewalPhone;
                                Utilities.doCall(getActivity(), NUMBER_TO_CALL);
                            }

                            @Override
                            public void callbackCancel() {
                            }
                        });

                dialogAssistFragment.show(getActivity().getSupportFragmentManager(), DIALOG_ASSIST);
                break;
            case R.id.llWeb:
                // Connectivity is checked before opening the page; with no network, the user gets
                // the notice dialog and no browser is opened.
                if (NetUtilities.haveNetworkConnection(requireContext())) {
                    Utilities.openURL(requireContext(), GlobalMembers.URL_DTC_LocatorWebApiAgendamiento);
                } else {
                    showDialogNoConnection();
                }
                break;
            // Shows a short toast with fixed text.
            case R.id.lyCarSpinner_mycar:{
                Toast.makeText(getContext(), "INFORME MENSUAL", Toast.LENGTH_SHORT).show();
            }break;
        }
    }

    /**
     * Shows a notice with a single accept button: title, accept label and message resources, with
     * no cancel label.
     */
    private void showDialogNoConnection() {
        DialogGeneralFragment dialogGeneralFragment = DialogGeneralFragment.newInstance(requireContext(), R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.login_global_popup_lbl_sindatos_2,
                new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        // Accepting resets the shared static flag to true.
                        CAN_CLICK_ACTIONS = true;
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });

        // Not cancelable, so back presses and outside taps do not dismiss it and it is closed
        // through its button.
        dialogGeneralFragment.setCancelable(false);
        dialogGeneralFragment.show(getActivity().getSupportFragmentManager(), DIALOG_NETWORK);
    }

    /**
     * Static and shared across instances; showtvNetwork writes it on every call, whether or not a
     * view exists.
     */
    public static Boolean IS_CAR_THEFT = false;
    /**
     * Public static reference into the current view. It is null when no view exists, and both
     * static methods check for null before using it.
     */
    public static TextView tvNetwork1;

    /**
     * The flag is stored even when no label exists yet. The text, however, is shown only while a
     * view exists.
     */
    public static void showtvNetwork(Boolean isCartheft, String s) {
        IS_CAR_THEFT = isCartheft;
        if (tvNetwork1 != null) {
            tvNetwork1.setVisibility(View.VISIBLE);
            tvNetwork1.setText(s);
        }
    }

    /**
     * Hides the network label when a view exists; with no label it does nothing.
     */
    public static void gone_showtvNetwork(Boolean isCartheft){
        if (tvNetwork1 != null){
            tvNetwork1.setVisibility(View.GONE);
        }
    }
}
