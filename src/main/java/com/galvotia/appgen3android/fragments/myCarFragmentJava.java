/*
 * Shows a vehicle's readings: next-service progress and distance, odometer, autonomy, battery,
 * engine temperature and reading time, plus a horizontal carousel of the data's MIL entries and
 * three animated action tiles. onCreateView finds the views and calls getpids to draw the DataPid
 * given at construction. A pull-to-refresh runs a device query and redraws through the same steps.
 * getpids and the refresh set date and dateFormat before carrousel reads them. A static banner and
 * theft flag let static methods show or hide a message on the latest view, and one tile fetches,
 * checks and stacks a monthly report in the activity's container.
 */
package com.galvotia.appgen3android.fragments;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galvotia.appgen3android.AsyncTask.GetPIDMILsByDeviceTask;
import com.galvotia.appgen3android.AsyncTask.GetmensualReport;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.models.DataPid;
import com.galvotia.appgen3android.models.MensualReport;
import com.galvotia.appgen3android.models.MenuCenterModel;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements the click listener itself, so all four tiles set up in onCreateView are handled by
 * one onClick that switches on the view id.
 */
@SuppressLint("ValidFragment")
public class myCarFragmentJava extends Fragment implements View.OnClickListener {

    private View view;
    private LinearLayout lyCarSpinner_mycar;
    /**
     * NUMBER_TO_CALL is set only just before a call is placed from the assist or connect dialog;
     * deviceId is passed unchanged to both background tasks.
     */
    private String NUMBER_TO_CALL, deviceId, currentUser;
    private TextView tv_mycar_name, tv_nex_service, tv_mycar01_km, tv_mycar02_km, tv_mycar03, tv_mycar04, tv_km_name;
    private LinearLayout llAssist, llConnect, llWebSite;
    private LottieAnimationView lottieAssist, lottieConnect, lottieSite;
    private TextView tvSitio;
    Carousel_itemAdapter.ViewHolder position_item;
    /**
     * Holds the reading time built from getDatePid, and dateFormat is its UTC formatter. Both are
     * set by getpids or the refresh and read by carrousel, which stamps each card with that text,
     * so carrousel must run after them.
     */
    private Date date = null;
    private SimpleDateFormat dateFormat = null;
    /**
     * Null when built with the no-argument constructor, and replaced by each refresh result, a
     * null result included.
     */
    private DataPid dataPids;

    private List<String> carIds;
    /**
     * Static, so it outlives each instance. showtvNetwork sets it, and onCreateView and carrousel
     * read it to keep the banner shown.
     */
    public static Boolean IS_CAR_THEFT = false;
    /**
     * Static so the static banner methods can reach the current view. Each onCreateView replaces
     * it, onDestroyView clears it, and those methods do nothing while it is null.
     */
    public static TextView tvNetwork1;
    private int pos = 0;
    private static String DIALOG_NETWORK = "DialogNetwork";
    Carousel_itemAdapter carouselitemAdapter;
    /**
     * Set back to true when the no-connection dialog is accepted; nothing in this class sets it to
     * false.
     */
    public static boolean CAN_CLICK_ACTIONS = true;


    private ProgressBar progressBar;

    /**
     * Holds the last monthly report fragment that was shown.
     */
    private Fragment fragment;
    private List<MenuCenterModel> items;
    private ArrayList<MainModel_carrousel> mainModel_carrousels;

    /**
     * Passed unchanged to both background tasks; null when the fragment is built without them.
     */
    DBFunctions dbFunctions;
    SQLiteDatabase db;

    public myCarFragmentJava() {

    }

    @SuppressLint("ValidFragment")
    public myCarFragmentJava(DataPid dataPids) {
        this.dataPids = dataPids;
    }

    /**
     * Used by newInstance. These values are kept in fields only, so they are lost if the system
     * re-creates the fragment through the no-argument constructor.
     */
    public myCarFragmentJava(DataPid dataPids, DBFunctions dbFunctions, SQLiteDatabase db, String deviceId){
        this.dataPids = dataPids;
        this.dbFunctions = dbFunctions;
        this.db = db;
        this.deviceId = deviceId;
    }

    private FrameLayout container_monthlyReport;
    /**
     * Last reply from the monthly report task, a null reply included.
     */
    private MensualReport mensualReports;
    private Integer[] langItem;
    private FrameLayout container_my_car;
    private RecyclerView recyclerView;
    private static String DIALOG_ASSIST = "DialogAssist";
    private static String DIALOG_CONNECT = "DialogConnect";

    private Object lpt;

    /**
     * Builds one card per MIL entry of dataPids, all with the same time text, and wires the arrows
     * only when a network is present. It throws if dataPids has no MIL list or dateFormat was not
     * yet set; both callers run it inside a try that drops the exception.
     */
    private void carrousel() {

        recyclerView = view.findViewById(R.id.recycler_view_carousel);
        // A new list on every call, so a refresh rebuilds the cards instead of appending to them.
        mainModel_carrousels = new ArrayList<>();

        for (int c = 0; c < dataPids.getDataMil().size(); c++){
            // Example: three MIL entries give three cards, each with its own id, status,
            // description, recommendation and title, and all with the same formatted reading time.
            MainModel_carrousel mainModel_carrousel = new MainModel_carrousel(dataPids.getDataMil().get(c).getCanMilId(),
                    dataPids.getDataMil().get(c).getStatusMil(),dataPids.getDataMil().get(c).getDescription(),
                    dataPids.getDataMil().get(c).getRecomendation(), dataPids.getDataMil().get(c).getTitleMil(),
                    dateFormat.format(date));
            mainModel_carrousels.add(mainModel_carrousel);
        }
        // Horizontal and not reversed, so index 0 is the leftmost card.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        carouselitemAdapter = new Carousel_itemAdapter(requireContext(), mainModel_carrousels, requireActivity());
        recyclerView.setAdapter(carouselitemAdapter);
        // The network check runs on every draw, so a refresh can show or hide the banner.
        if (NetUtilities.haveNetworkConnection(requireContext())) {
            // A theft banner that onCreateView restored stays.
            if (!IS_CAR_THEFT) tvNetwork1.setVisibility(View.GONE);
            vArrow_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example: with cards 3 to 4 visible, a tap scrolls to card 2. When card 0 is
                    // first, it scrolls to 0 and sets the same adapter again.
                    if (layoutManager.findFirstVisibleItemPosition() > 0){
                        recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                    }else{
                        recyclerView.smoothScrollToPosition(0);
                        recyclerView.setAdapter(carouselitemAdapter);
                    }

                }
            });
            vArrow_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls one past the last visible card; with cards 0 to 1 visible it goes to
                    // card 2.
                    recyclerView.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
                }
            });
        } else {
            // Without a network the banner is shown whatever the theft flag is. The arrows get no
            // listener from this call, though listeners set by an earlier call stay.
            tvNetwork1.setVisibility(View.VISIBLE);
            showDialogNoConnection();
        }
    }

    private SwipeRefreshLayout swipeRefresh;
    private ImageView vArrow_left;
    private ImageView vArrow_right;
    /**
     * Only a true argument does anything. The refresh spinner is stopped right after the task is
     * started, not when its reply arrives.
     */
    private void getNotifications(boolean refresh){
        if (refresh) {

            getpids_refresh();
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Obtener Pids
     */

    private void getpids() {
        // Draws the DataPid given to the constructor; with null, as after the no-argument
        // constructor, the views keep their layout text.
        if (dataPids != null) {
            // getPercentNexService sets the bar's progress, and each reading is put into its own
            // format string from resources.
            progressBar.setProgress(dataPids.getPercentNexService());
            tv_km_name.setText(getResources().getString(R.string.km_framgnet_menu_value, String.valueOf(dataPids.getNextService())));
            tv_mycar_name.setText(getResources().getString(R.string.ttitle_framgnet_menu));
            tv_mycar01_km.setText(getResources().getString(R.string.odometro_framgnet_menu_value, dataPids.getOdometer()+""));
            tv_mycar02_km.setText(getResources().getString(R.string.autonomy_framgnet_menu_value, dataPids.getAutonomy()+""));
            tv_mycar03.setText(getResources().getString(R.string.batery_framgnet_menu_value, dataPids.getBatteryLevel()+" "));
            tv_mycar04.setText(getResources().getString(R.string.temp_framgnet_menu_value, dataPids.getEngineTemperature()+" "));

            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The cast applies before the multiplication, so a seconds value such as 1,700,000,000
            // becomes 1,700,000,000,000 milliseconds in long arithmetic instead of overflowing
            // int.
            date = new Date((long)dataPids.getDatePid()*1000);

            try {
                // Date's text form is parsed with the yyyy-MM-dd HH:mm:ss pattern. When parsing
                // throws, the trace is printed and date keeps the value built from the seconds.
                date = dateFormat.parse(String.valueOf(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The zone is set after the parse, so only the formatting below uses UTC. Example: if
            // date keeps a value of 86,400 seconds, it is shown as 1970-01-02 00:00:00.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            tv_nex_service.setText(getResources().getString(R.string.nextservice_subtitile_framgnet_menu, dateFormat.format(date)));

            // Carrousel
            try {

                // Carousel and icons share one try, so an exception in carrousel also skips the
                // animations and is dropped silently.
                carrousel();

                //Icons

                lottieIcons_CV_Pink();
            }catch (Exception ignored){}

        }
    }
    /**
     * Obtener Pids
     **/
    private void getpids_refresh() {
        // getActivity must be non-null here. The task gets the same database objects and deviceId
        // that were given to newInstance.
        GetPIDMILsByDeviceTask task = new GetPIDMILsByDeviceTask(getContext(),getActivity().getSupportFragmentManager(), dbFunctions, db, deviceId);
        task.execute();

        task.setOnPostExecuteListener(new GetPIDMILsByDeviceTask.OnPostExecuteListener() {
            @Override
            public void onPostExecuteListener(DataPid dataPids) {
                // The result replaces the stored data even when it is null. A null result, or one
                // that arrives after the screen was left, leaves the views showing the previous
                // values.
                myCarFragmentJava.this.dataPids = dataPids;

                // Repeats the drawing steps of getpids on the new data.
                if (myCarFragmentJava.this.dataPids != null && isAdded()) {

                    progressBar.setProgress(myCarFragmentJava.this.dataPids.getPercentNexService());
                    tv_km_name.setText(getResources().getString(R.string.km_framgnet_menu_value, String.valueOf(myCarFragmentJava.this.dataPids.getNextService())));

                    tv_mycar_name.setText(getResources().getString(R.string.ttitle_framgnet_menu));
                    tv_mycar01_km.setText(getResources().getString(R.string.odometro_framgnet_menu_value, myCarFragmentJava.this.dataPids.getOdometer()+""));
                    tv_mycar02_km.setText(getResources().getString(R.string.autonomy_framgnet_menu_value, myCarFragmentJava.this.dataPids.getAutonomy()+""));
                    tv_mycar03.setText(getResources().getString(R.string.batery_framgnet_menu_value, myCarFragmentJava.this.dataPids.getBatteryLevel()+" "));
                    tv_mycar04.setText(getResources().getString(R.string.temp_framgnet_menu_value, myCarFragmentJava.this.dataPids.getEngineTemperature()+" "));


                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Same seconds-to-milliseconds conversion as in getpids, cast first so the
                    // product is a long.
                    date = new Date((long)myCarFragmentJava.this.dataPids.getDatePid()*1000);

                    try {
                        // On a failed parse, date keeps the value built from the seconds, as in
                        // getpids.
                        date = dateFormat.parse(String.valueOf(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                    tv_nex_service.setText(getResources().getString(R.string.nextservice_subtitile_framgnet_menu, dateFormat.format(date)));

                    // Carrousel
                    try {

                        carrousel();

                        //Icons

                        lottieIcons_CV_Pink();
                    }catch (Exception ignored){}

                }
            }
        });
    }

    /**
     * dialogs
     */
    private void showDialogNoConnection() {
        // Not cancelable, so the dialog is closed through its button, whose accept sets
        // CAN_CLICK_ACTIONS back to true.
        DialogGeneralFragment dialogFragment =
                com.galvotia.appgen3android.dialogs.DialogGeneralFragment.newInstance(requireContext(),
                        R.string.global_popup_lbl_aviso_1,
                        R.string.global_popup_btn_aceptar_1,
                        R.string.login_global_popup_lbl_sindatos_2,
                        new IDialogCallback() {
                            @Override
                            public void callbackAccept() {
                                CAN_CLICK_ACTIONS = true;
                            }

                            @Override
                            public void callbackCancel() {

                            }
                        });
        dialogFragment.setCancelable(false);
        dialogFragment.show(getActivity().getSupportFragmentManager(), DIALOG_NETWORK);
    }

    /**
     * Shown instead of fetching the report while incognito mode is on; both of its callbacks are
     * empty.
     */
    private void showDialogDontGetMensualReport() {
        DialogGeneralFragment dialogFragment =
                com.galvotia.appgen3android.dialogs.DialogGeneralFragment.newInstance(requireContext(),
                        R.string.global_title_incognito,
                        R.string.global_popup_btn_aceptar_1,
                        R.string.MILS_REPORT_DIALOG_BODY,
                        new IDialogCallback() {
                            @Override
                            public void callbackAccept() {
                            }

                            @Override
                            public void callbackCancel() {

                            }
                        });
        dialogFragment.setCancelable(false);
        dialogFragment.show(getActivity().getSupportFragmentManager(), DIALOG_NETWORK);
    }

    //showDialog_noValid
    private void showDialog_noValid() {
        // Shown when a report reply is missing or fails the checks in onClick. It uses the same
        // tag as the no-connection dialog.
        DialogGeneralFragment dialogFragment =
                com.galvotia.appgen3android.dialogs.DialogGeneralFragment.newInstance(requireContext(),
                        R.string.global_popup_lbl_aviso_1,
                        R.string.global_popup_btn_aceptar_1,
                        R.string.global_lbl_acciondescfallared_1,
                        new IDialogCallback() {
                            @Override
                            public void callbackAccept() {
                            }

                            @Override
                            public void callbackCancel() {
                            }
                        });
        dialogFragment.setCancelable(false);
        dialogFragment.show(getActivity().getSupportFragmentManager(), DIALOG_NETWORK);
    }


    /**
     * se muestra imagen asistencia
     */
    private void lottieIcons_CV_Pink(){
        // Each of the three animations is loaded from a raw resource and played once because
        // looping is off. It needs view and tvSitio set, so it can only run after onCreateView.
        lottieAssist = view.findViewById(R.id.animation_assist);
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
        tvSitio.setText(R.string.pid_main_lbl_agendar_13);
        lottieSite.loop(false);
        lottieSite.playAnimation();
    }

    // Instance
    public static myCarFragmentJava newInstance(DataPid dataPids,DBFunctions dbFunctions, SQLiteDatabase db, String deviceId) {

        // Passes all four values to the constructor; nothing is put in the fragment's arguments
        // Bundle.
        return new myCarFragmentJava(dataPids, dbFunctions, db, deviceId);

    }


    /**
     * Finds the views, wires the refresh and click listeners, and sets the banner from the theft
     * flag. It then draws the current data through getpids, which needs all of these views found
     * first.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mycar_fragmentjava, container, false);

        tvSitio = view.findViewById(R.id.tvSitioWeb);
        tv_mycar_name = view.findViewById(R.id.tv_mycar_name);
        tv_nex_service = view.findViewById(R.id.tv_nex_service);
        tv_mycar01_km = view.findViewById(R.id.tv_mycar01_km);
        tv_mycar02_km = view.findViewById(R.id.tv_mycar02_km);
        tv_mycar03 = view.findViewById(R.id.tv_mycar03);
        tv_mycar04 = view.findViewById(R.id.tv_mycar04);
        tv_km_name = view.findViewById(R.id.tv_km_name);
        vArrow_left = view.findViewById(R.id.vArrow_left);
        vArrow_right = view.findViewById(R.id.vArrow_right);


        lyCarSpinner_mycar = view.findViewById(R.id.lyCarSpinner_mycar);
        progressBar = view.findViewById(R.id.progressBar);
        // Looked up in the activity, not in this fragment's layout. showFragmentmonthly_report
        // later shows it and brings it in front of this screen.
        container_my_car = getActivity().findViewById(R.id.container_my_car);


        swipeRefresh = view.findViewById(R.id.swipe_container);
        // A pull calls getNotifications(true), which runs the device query again.
        swipeRefresh.setOnRefreshListener(() -> getNotifications(true));

        lpt = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);


        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        //textView Network
        tvNetwork1 = view.findViewById(R.id.tvNetworkmycar);
        // Shows the new banner at once if showtvNetwork reported a theft before this view existed.
        if (IS_CAR_THEFT) {
            tvNetwork1.setVisibility(View.VISIBLE);
        } else {
            tvNetwork1.setVisibility(View.GONE);
        }
        lyCarSpinner_mycar.setVisibility(View.VISIBLE);

        //Links
        llAssist = view.findViewById(R.id.llAssis);
        llConnect = view.findViewById(R.id.llConnect);
        llWebSite = view.findViewById(R.id.llWeb);
        llAssist.setOnClickListener(this);
        llConnect.setOnClickListener(this);
        llWebSite.setOnClickListener(this);

        lyCarSpinner_mycar.setOnClickListener(this);

        //Obtención de datos
        getpids();

        return view;

    }

    @Override
    public void onDestroyView() {
        // The static banner is cleared only when it is still this view's own, so a newer instance
        // that has already set its banner keeps it.
        if (view != null && tvNetwork1 == view.findViewById(R.id.tvNetworkmycar)) {
            tvNetwork1 = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lyCarSpinner_mycar:
                // With incognito mode on, no report is requested and an explanatory dialog is
                // shown. Otherwise a network is required before the request is sent.
                if (!GlobalMembers.ModeIncognictActived) {
                    if (!NetUtilities.haveNetworkConnection(requireContext())) {
                        showDialogNoConnection();
                    } else {
                        //Obtención de datos MensualReport
                        GetmensualReport report = new GetmensualReport(requireContext(),getActivity().getSupportFragmentManager(), dbFunctions, db, deviceId);
                        report.execute();

                        // The listener is set after execute and runs once with the reply, which
                        // may be null.
                        report.setOnPostExecuteListener(new GetmensualReport.OnPostExecuteListener() {
                            @Override
                            public void onPostExecuteListener(MensualReport Reports) {
                                mensualReports = Reports;
                                // A reply after the screen was left shows nothing.
                                if (!isAdded()) return;

                                // A report is shown only when it is non-null, at least one of its
                                // seven sections is non-null, and the VIN, plate number and report
                                // month are each non-null and non-empty. Example: a report with
                                // trip data, a VIN and a plate but an empty month goes to the else
                                // branch.
                                if ((mensualReports != null) &&
                                        ((mensualReports.getDataReportTrips() != null ) ||
                                                (mensualReports.getDataReportDistances() != null) ||
                                                (mensualReports.getDataReportVehicleAlerts() != null) ||
                                                (mensualReports.getDateReportGreatstUses() != null) ||
                                                (mensualReports.getDataReportUseTimes() != null) ||
                                                (mensualReports.getDataReportSpeeds() != null) ||
                                                (mensualReports.getDataReportSpeedings() != null)) &&
                                        (mensualReports.getVin() != null && !mensualReports.getVin().equals("")) &&
                                        mensualReports.getPlateNumber() != null && (!(mensualReports.getPlateNumber().equals(""))) &&
                                        mensualReports.getReportMonthDate() != null && !mensualReports.getReportMonthDate().equals(""))
                                {

                                    // A new fragment is built each time, holding the reply.
                                    fragment = new monthly_report_Fragment(mensualReports);

                                    showFragmentmonthly_report(fragment);

                                }else if (!isStateSaved()) {

                                    // Showing a dialog after the state was saved would throw, so
                                    // in that case the invalid-report dialog is skipped and
                                    // nothing is shown.
                                    showDialog_noValid();

                                }
                            }
                        });


                    }
                } else
                    if (GlobalMembers.ModeIncognictActived) {
                        //Dont get response about mensual report when incognic is active
                        showDialogDontGetMensualReport();
                }
                break;
            case R.id.llWeb:
                if (!NetUtilities.haveNetworkConnection(requireContext())) {
                    showDialogNoConnection();
                } else {
                    // Opens the URL held in GlobalMembers only when a network is present;
                    // otherwise the no-connection dialog is shown.
                    Utilities.openURL(requireContext(), GlobalMembers.URL_DTC_LocatorWebApiAgendamiento);
                }
                break;

            // Asks before calling, and accept dials GlobalMembers.PhoneSOS. This dialog is left
            // cancelable, unlike the three helper dialogs above.
            case R.id.llConnect:
                DialogGeneralFragment dialogFragment_connect =
                        com.galvotia.appgen3android.dialogs.DialogGeneralFragment.newInstance(requireContext(),
                                R.string.main_connect,
                                R.string.global_popup_btn_llamar_1,
                                R.string.notificaciones_main_lbl_cancelar_1,
                                R.string.asistencia_global_popup_lbl_llamadaasistencia_2,
                                new IDialogCallback() {
                                    @Override
                                    public void callbackAccept() {
                                        NUMBER_TO_CALL = GlobalMembers.PhoneSOS;
                                        Utilities.doCall(getActivity(), NUMBER_TO_CALL);
                                    }

                                    @Override
                                    public void callbackCancel() {
                                    }
                                });
                dialogFragment_connect.show(getActivity().getSupportFragmentManager(), DIALOG_CONNECT);
                break;

            // Works like the connect tile but dials GlobalMembers.renewalPhone.
            case R.id.llAssis:
                DialogGeneralFragment dialogFragment_accept =
                        com.galvotia.appgen3android.dialogs.DialogGeneralFragment.newInstance(
                                requireContext(),
                                R.string.d_title_assis,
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
                dialogFragment_accept.show(getActivity().getSupportFragmentManager(), DIALOG_ASSIST);
                break;

            default:
                break;
        }
    }

    /**
     * Hides the banner if a view exists. The argument is not read and IS_CAR_THEFT is left as it
     * was, so a later onCreateView shows the banner again while the flag is true.
     */
    public static void gone_showtvNetwork(Boolean isCarTheft) {
        if (tvNetwork1 != null) {
            tvNetwork1.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the flag even with no view, so the next onCreateView applies it. The message is set
     * only on an existing view, so a banner restored later shows the layout's text.
     */
    public static void showtvNetwork(Boolean isCarTheft, String message) {
        IS_CAR_THEFT = isCarTheft;
        if (tvNetwork1 != null) {
            tvNetwork1.setVisibility(View.VISIBLE);
            tvNetwork1.setText(message);
        }
    }

    /**
     * Makes the activity's container visible and on top, then swaps the report in. The back stack
     * entry is named after the fragment's class, so pressing back pops the report.
     */
    private void showFragmentmonthly_report(Fragment fragment) {

        container_my_car.setVisibility(View.VISIBLE);
        container_my_car.bringToFront();

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.container_my_car, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        // The report may arrive after the screen saved its state; it is shown all the same.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
