/*
 * Builds the settings screen and wires its switches, buttons and toolbar to background tasks.
 * onCreateView binds the views and reads the current user, cars and GMT catalog from the local
 * database to fill the labels. It then starts tasks for email status, incognito state and the car
 * image. Toggling a switch launches the matching task, and the car and schedule buttons push list
 * fragments through interfaceNavigation unless GlobalMembers.onFollowMeRun is set. Two flags are
 * shared across callbacks: the companion's firstTime holds back the email listener until the
 * initial status settles, and isCheckedCheckBox carries the incognito switch's new state from its
 * change listener to its click listener.
 */
package com.galvotia.appgen3android.fragments

import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.galvotia.appgen3android.AsyncTask.ActivateDeactivateMonthlyReport
import com.galvotia.appgen3android.AsyncTask.ActivedModeIncognict
import com.galvotia.appgen3android.AsyncTask.ChangeAutoAsyncTask
import com.galvotia.appgen3android.AsyncTask.ChangeEmailAsyncTask
import com.galvotia.appgen3android.AsyncTask.GetDataChangeCarImage
import com.galvotia.appgen3android.AsyncTask.GetEmailStatusAsyncTask
import com.galvotia.appgen3android.BO.GlobalMembers
import com.galvotia.appgen3android.DAO.DBFunctions
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.activities.MapActivity
import com.galvotia.appgen3android.activities.MenuActivity
import com.galvotia.appgen3android.callbacks.CallBackEmailStatus
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment
import com.galvotia.appgen3android.interfaces.IDialogCallback
import com.galvotia.appgen3android.interfaces.INavigationFragments
import com.galvotia.appgen3android.interfaces.ISpinnerSelected
import com.galvotia.appgen3android.models.CarModel
import com.galvotia.appgen3android.models.GMTModel
import com.galvotia.appgen3android.utilities.NetUtilities
import com.galvotia.appgen3android.utilities.Utilities

import java.util.ArrayList

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Handles clicks for the car and schedule buttons, and implements CallBackEmailStatus so
 * GetEmailStatusAsyncTask can report back through setResultEmail.
 */
class SettingsFragment : Fragment(), View.OnClickListener, CallBackEmailStatus {
    @JvmField
    var fragmentSchedule: ListScheduleFragment? = null

    @JvmField
    var wheelSpinner: ListGeneralFragment? = null

    @JvmField
    var swNoti: Switch? = null

    @JvmField
    var swEmail: Switch? = null

    @JvmField
    var swIncognict: Switch? = null

    @JvmField
    var tvNetwork: TextView? = null

    @JvmField
    var tvCountry: TextView? = null
    /**
     * Written by swIncognict's change listener and read, then reset to false, by its click
     * listener. A Switch toggles its checked state before running its click listener, so during a
     * click this holds the state the user just chose.
     */
    var isCheckedCheckBox = false

    @JvmField
    var swInfoMensual: Switch?= null

    @JvmField
    var lCarImage2: LottieAnimationView? = null

    @JvmField
    var btnSchedule: TextView? = null
    private var callBackEmailStatus: CallBackEmailStatus? = null
    var interfaceNavigation: INavigationFragments? = null
    var models: List<GMTModel>? = null
    /**
     * Starts as an empty list rather than null, so onCreateView calls getAllCars only when this
     * has been set to null; newInstance replaces it with the caller's list.
     */
    var listCars: List<CarModel>? = ArrayList()
    private var toolBar: Toolbar? = null
    private var imgBack: ImageView? = null
    private var asyncTask: GetEmailStatusAsyncTask? = null
    private var pbNoti: ProgressBar? = null
    private var pbEmail: ProgressBar? = null
    private var pbInfoMensual: ProgressBar? = null
    private var btnWheel: TextView? = null
    private var tvEmail: TextView? = null
    /**
     * Assigned in onCreateView by casting the host; a host that is not a MenuActivity makes that
     * cast throw.
     */
    private var activity: MenuActivity? = null
    /**
     * newInstance sets this and db, but onCreateView replaces both with a new DBFunctions built
     * from the host activity.
     */
    private var dbFunctions: DBFunctions? = null
    private var db: SQLiteDatabase? = null
    private var lCarImage: LottieAnimationView? = null
    private var llContentInconito: LinearLayout? = null
    private val result = ""
    private var rlSw4: LinearLayout? = null

    /**
     * Runs ActivedModeIncognict for the decrypted current car id with the given type and operation
     * codes. The dialog, or null when there is none, is handed to the task along with swIncognict.
     */
    fun ExecuteProcessModeIncognict(type: String, operation: String, fragment: DialogGeneralFragment?) {
        val task = ActivedModeIncognict(
            getActivity(), swIncognict, Utilities.Decrypt(dbFunctions!!.getCurrentCarId(db)),
            fragment, type, operation
        )
        task.execute()
    }

    /**
     * Needs the fragment to be attached, because requireContext() and getActivity()!! both throw
     * when it is not.
     */
    private fun ExecuteactivateDeactivateMonthlyReport() {
        val task = ActivateDeactivateMonthlyReport(
            requireContext(), getActivity()!!.supportFragmentManager,
            dbFunctions, db
        )
        task.execute()
    }

    var deviceId: String? = null
    /**
     * Finds the car shown in the menu: the stored menu position indexes the user's car id list.
     * For example, ids [a, b, c] with position 1 pick b, and b's id_car is decrypted into deviceId
     * before the image task starts. Any exception, such as an out-of-range position, ends the
     * method without starting the task.
     */
    private fun GetDataChangeCarImage() {
        try {
            val currentUser = dbFunctions!!.getCurrentUser(db)
            val carsId = dbFunctions!!.getCarsId(db, currentUser)
            val currentCurrentMenuPosition = dbFunctions!!
                .getCurrentMenuPosition(db, currentUser)
            deviceId = Utilities.Decrypt(
                dbFunctions!!
                    .getCurrentCar(db, currentUser, carsId[currentCurrentMenuPosition]).id_car
            )
            val task = GetDataChangeCarImage(
                requireContext(), getActivity()!!.supportFragmentManager, dbFunctions, db, deviceId
            )
            task.execute()
        } catch (ex: Exception) {
        }
    }

    /**
     * Opens the car picker at the activity's positioSettingCar. While a follow-me run is active,
     * it shows a notice dialog instead; both callbacks of that dialog take no action.
     */
    private fun setCarToSelect() {
        if (!GlobalMembers.onFollowMeRun) {
            wheelSpinner = ListGeneralFragment.newInstance(
                listCars, interfaceNavigation,
                object : ISpinnerSelected {
                    override fun itemSelected(position: Int) {
                        // Uses its own DBFunctions and db, which shadow the fragment's fields,
                        // built from the current activity.
                        val dbFunctions = DBFunctions(getActivity())
                        val db = dbFunctions.instanceDB
                        val id_user = dbFunctions.getCurrentUser(db)
                        // Saves the chosen position as the user's current data first, so the
                        // getCurrentCarId calls below return the newly selected car.
                        dbFunctions.insertOrUpdateCurrentData(db, id_user, position)
                        activity!!.positioSettingCar = position
                        val mContext = getActivity()
                        val car_id = dbFunctions.getCurrentCarId(db)
                        val user_id = dbFunctions.getCurrentUuid(db)
                        Utilities.updateNotifications(dbFunctions, db, car_id, user_id, getActivity(), mContext)
                        activity!!.parseMenuItems()
                        val activeCar = dbFunctions.isCurrentCarActivated(db, dbFunctions.getCurrentCarId(db))
                        // The screen stays open only when the new car may remain in settings and
                        // is not flagged as theft, and even then it returns to main if the car is
                        // inactive while the SMS code function is shown. Both paths back to main
                        // set comeFromSetingsFragment.
                        if (dbFunctions.canStillInSettings(db, car_id) &&
                            !dbFunctions.isCurrentCarTheft(db, car_id)
                        ) {
                            if (!activeCar && GlobalMembers.showSMSCodeFunction) {
                                activity!!.returnToMain()
                                GlobalMembers.comeFromSetingsFragment = true
                            }
                        } else {
                            GlobalMembers.comeFromSetingsFragment = true
                            activity!!.returnToMain()
                        }
                        // Clears the cached image so the next onCreateView or onResume fetches the
                        // picture of the newly selected car.
                        GlobalMembers.image_CarService = null
                    } //End onItemSelected
                }, activity!!.positioSettingCar
            )
            GlobalMembers.comeFromSetingsFragment = true
            interfaceNavigation!!.pushFragment(wheelSpinner)
        } else {
            val dialogConnect = DialogGeneralFragment.newInstance(
                activity, R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.global_popup_lbl_accionencurso_1,
                object : IDialogCallback {
                    override fun callbackCancel() {}
                    override fun callbackAccept() {}
                }
            )
            dialogConnect.show(activity!!.supportFragmentManager, "DialogNetwork")
        }
    }

    /**
     * Opens the time-zone picker; selecting an item only records positionSchedule on the activity.
     */
    private fun setScheduleToSelect() {
        if (!GlobalMembers.onFollowMeRun) {
            fragmentSchedule = ListScheduleFragment.newInstance(
                models, interfaceNavigation,
                object : ISpinnerSelected {
                    override fun itemSelected(position: Int) {
                        activity!!.positionSchedule = position
                    } //End onItemSelected
                }, activity!!.positionSchedule
            )
            interfaceNavigation!!.pushFragment(fragmentSchedule)
        } else {
            val dialogConnect = DialogGeneralFragment.newInstance(
                activity, R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.global_popup_lbl_accionencurso_1,
                object : IDialogCallback {
                    override fun callbackCancel() {}
                    override fun callbackAccept() {}
                }
            )
            dialogConnect.show(activity!!.supportFragmentManager, "DialogNetwork")
        }
    }

    /**
     * Ids other than the schedule button, the car button and the toolbar are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnSchedule -> setScheduleToSelect()
            R.id.btnCarSettings -> setCarToSelect()
            R.id.toolBar -> {
                interfaceNavigation!!.popFragment()
                return
            }
            else -> {}
        }
    }

    /**
     * The dialog is declared lateinit so its callbacks can refer to it before newInstance returns.
     */
    private fun showDialogIncognict(swIncognict: Switch) {
        lateinit var dialogConnect: DialogGeneralFragment
        dialogConnect = DialogGeneralFragment.newInstance(
            activity, R.string.global_title_incognito, true,
            R.string.global_popup_btn_aceptar_1,
            R.string.notificaciones_main_lbl_cancelar_1,
            R.string.global_text_incognito, object : IDialogCallback {
                override fun callbackAccept() {
                    var oper = "1"
                    val `val` = "2"
                    // Sends operation "2" when the switch is checked and "1" otherwise, always
                    // with type "2".
                    if (swIncognict.isChecked()) {
                        oper = "2"
                    }
                    ExecuteProcessModeIncognict(`val`, oper, dialogConnect)
                }

                override fun callbackCancel() {
                    // Cancelling unchecks the switch, so it does not stay on without the user's
                    // confirmation.
                    swIncognict.setChecked(false)
                    dialogConnect.dismiss()
                }
            })
        // Not cancelable, so the user must choose Accept or Cancel and one of the two callbacks
        // always runs.
        dialogConnect.setCancelable(false)
        dialogConnect.isTwoButtons()
        dialogConnect.show(activity!!.supportFragmentManager, "Incognict")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_settings, container, false)
        // firstTime is reset before the email status task starts, so the email listener treats the
        // next change as coming from that task.
        firstTime = true
        callBackEmailStatus = this
        activity = getActivity() as MenuActivity?
        swNoti = rootView.findViewById(R.id.swCell)
        swEmail = rootView.findViewById(R.id.swEmail)
        swIncognict = rootView.findViewById(R.id.swIncognito)
        swInfoMensual = rootView.findViewById(R.id.swInfoMensual)
        lCarImage2 = rootView.findViewById(R.id.lottie_car)
        rlSw4 = rootView.findViewById(R.id.rlSw4)
        // The incognito switch is visible only when GlobalMembers.isBRD130 is set.
        if (GlobalMembers.isBRD130) {
            swIncognict?.visibility = View.VISIBLE
        } else {
            swIncognict?.visibility = View.GONE
        }

        tvNetwork = rootView.findViewById(R.id.tvNetwork)
        lCarImage = rootView.findViewById(R.id.lottie_car)
        llContentInconito = rootView.findViewById(R.id.llContentInconito)
        pbNoti = rootView.findViewById(R.id.pbNoti)
        pbEmail = rootView.findViewById(R.id.pbEmail)

        pbInfoMensual = rootView.findViewById(R.id.pbInfoMensual)
        asyncTask = GetEmailStatusAsyncTask(false, getActivity(), pbEmail, swEmail, callBackEmailStatus)
        // Uses THREAD_POOL_EXECUTOR, so this task does not wait behind the tasks started with
        // execute(), which share one serial queue.
        asyncTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        toolBar = rootView.findViewById(R.id.toolBar)
        activity!!.setSupportActionBar(toolBar)
        activity!!.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        activity!!.supportActionBar!!.setDisplayShowTitleEnabled(false)
        val toolbarTitle = toolBar!!.findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = resources.getString(R.string.global_lbl_configuracion_1)
        val upArrow = activity!!.getDrawable(R.drawable.arrow_back_pink)
        activity!!.supportActionBar!!.setHomeAsUpIndicator(upArrow)
        // Clicks on the toolbar's navigation icon go to clickBack.
        toolBar!!.setNavigationOnClickListener(clickBack)
        btnWheel = rootView.findViewById(R.id.btnCarSettings)
        btnSchedule = rootView.findViewById(R.id.btnSchedule)
        tvCountry = rootView.findViewById(R.id.tvCountry)
        tvEmail = rootView.findViewById(R.id.tvEmail)
        btnWheel?.setOnClickListener(this)
        btnSchedule?.setOnClickListener(this)
        dbFunctions = DBFunctions(getActivity())
        db = dbFunctions!!.instanceDB
        val id_user = dbFunctions!!.getCurrentUser(db)
        // The car id list is looked up with GlobalMembers' user id, while the user record and car
        // list use the id read from the database.
        val userId = GlobalMembers.currentUser.idUser
        val user = dbFunctions!!.getUser(db, id_user)
        tvEmail?.text = Utilities.Decrypt(user.user)
        if (!NetUtilities.haveNetworkConnection(getActivity())) {
            activity!!.onDisconnected()
        }
        if (listCars == null) {
            listCars = dbFunctions!!.getAllCars(db, id_user)
        }
        // Labels the car button with the name of the car at positioSettingCar, which must be a
        // valid index into listCars.
        if (listCars!!.size > 0) {
            btnWheel?.text = Utilities.
            getCustomText(Utilities.Decrypt(listCars!![activity!!.positioSettingCar].device_name))
        }
        if (models == null) {
            models = dbFunctions!!.getAllGmt(db)
        }
        // Finds the GMT entry whose id matches the current car's decrypted time_zone. Entries with
        // an empty id are skipped. For example, ids ["", "5", "6"] and a time_zone of "6" give
        // position 2, and no match leaves position 0. A non-numeric value throws
        // NumberFormatException, which nothing here catches.
        if (models!!.size > 0) {
            val carsId = dbFunctions!!.getCarsId(db, userId)
            val currentCarAppVersion2 = dbFunctions!!.getCurrentCar(db, userId, carsId[activity!!.positioSettingCar])
            var position = 0
            for (i in models!!.indices) {
                if (models!![i].gmtId.length == 0) continue
                if (models!![i].gmtId.toInt() == Utilities.Decrypt(currentCarAppVersion2.time_zone).toInt()) {
                    position = i
                    break
                }
            }
            activity!!.positionSchedule = position
            val scheduleTxt = models!![position].gmtValue
            if (btnSchedule != null) {
                // The label is "GMT " plus the selected entry's gmtValue, parsed as a float and
                // formatted by Utilities.FormatHour.
                btnSchedule!!.text = if (models!!.size > 0) {
                    "GMT " + Utilities.FormatHour(scheduleTxt.toFloat())
                } else {
                    "GMT " + Utilities.FormatHour(scheduleTxt.toFloat()).toString() + " " +
                            getActivity()!!.resources.getString(R.string.configuracion_lbl_actualizarcatalogogmt)
                }
            }
            if (tvCountry != null) {
                tvCountry!!.text = models!![activity!!.positionSchedule].gmtName
            }
        }
        // The switch is restored before its listener is attached, so restoring it starts no task.
        swNoti?.isChecked = GlobalMembers.notificationSpinner
        // Each toggle by the user sends "1" or "0" and stores the new state in
        // GlobalMembers.notificationSpinner.
        swNoti?.setOnCheckedChangeListener { buttonView: CompoundButton?, on: Boolean ->
            firstTime = false
            val task = ChangeAutoAsyncTask(getActivity(), pbNoti, swNoti, false)
            if (on) {
                task.execute("1")
            } else {
                task.execute("0")
            }
            GlobalMembers.notificationSpinner = on
        }
        swEmail?.setOnCheckedChangeListener { buttonView: CompoundButton?, on: Boolean ->
            // A change while the switch is disabled comes from a task (status, failed change).
            if (!firstTime && buttonView!!.isEnabled) {
                if (NetUtilities.haveNetworkConnection(getActivity())) {
                    val task: ChangeEmailAsyncTask = ChangeEmailAsyncTask(
                        getActivity(), pbEmail, swEmail, false, firstTime)
                    if (on) {
                        task.execute("1")
                    } else {
                        task.execute("0")
                    }
                } else {
                    firstTime = false
                }
            } else {
                firstTime = false
            }
        }
        // Restored before both listeners are attached, so this does not set isCheckedCheckBox.
        swIncognict?.isChecked = GlobalMembers.ModeIncognictActived
        swIncognict?.setOnClickListener { view ->
            if (isCheckedCheckBox == true) {
                showDialogIncognict(swIncognict!!)
            } else {
                val task = ActivedModeIncognict(
                    getActivity(), swIncognict,
                    Utilities.Decrypt(dbFunctions!!.getCurrentCarId(db)),
                    null, "2", "1"
                )
                task.execute()
            }
            isCheckedCheckBox = false
        }
        swIncognict?.setOnCheckedChangeListener { buttonView: CompoundButton?, on: Boolean ->
            isCheckedCheckBox = on
        }
        // Starts the incognito task with operation "0" each time the view is created; onResume
        // starts it again.
        ExecuteProcessModeIncognict("2", "0", null)
        // Clears FLAG_NOT_TOUCHABLE on the host window, so the screen takes touches again.
        getActivity()!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        llContentInconito?.setVisibility(View.GONE)
        // The incognito section is only shown for the nissan_mx and nissan_ec builds
        if ("nissan_mx" == "nissan_mx" || "nissan_mx" == "nissan_ec") {
            llContentInconito?.setVisibility(View.VISIBLE)
        }

        swInfoMensual?.setOnCheckedChangeListener { buttonEMAIL: CompoundButton?, on: Boolean ->
            if (on != GlobalMembers.isMENSUELAREPORTSWITCH) {
                GlobalMembers.isMENSUELAREPORTSWITCH = on
                ExecuteactivateDeactivateMonthlyReport()
            }
        }

        // Reuses the cached car image when there is one and fetches it otherwise. If either path
        // throws, the black image is shown.
        try {
            val image = GlobalMembers.image_CarService
            if (image != null) {
                MenuActivity.changeImageCar(image)
            } else {
                GetDataChangeCarImage()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MenuActivity.changeImageCar_BLACK()
        }

        // rlSw4 becomes visible as soon as any of the user's cars has a PID, and the method
        // returns at that first match. Non-matching cars hide the row, and an empty id list leaves
        // its visibility unchanged. Errors are written to a log file.
        try {
            val myDb = DBFunctions(MapActivity.mainContext)
            val db = myDb.instanceDB
            val currentUSer = myDb.getCurrentUser(db)
            val carIds = myDb.getCarsId(db, currentUSer)
            for (s in carIds) {
                if (myDb.carHasPID(db, s)) {
                    if (rlSw4 == null) return rootView
                    rlSw4!!.visibility = View.VISIBLE
                    return rootView
                } else {
                    if (rlSw4 != null) {
                        rlSw4!!.visibility = View.GONE
                    }
                }
            }
        } catch (ex: Exception) {
            Utilities.escribeArchivo(
                "TESTFM", "Error 3023 ",
                ex.toString()
            )
        }
        return rootView
    }

    override fun onResume() {

        super.onResume()
        val `val` = GlobalMembers.isMENSUELAREPORTSWITCH
        // swInfoMensual's listener is already attached, but it runs ActivateDeactivateMonthlyReport
        // only when the new state differs from the saved value, so restoring it sends nothing.
        swInfoMensual?.isChecked = `val`
        // Same image choice as in onCreateView, but without the black fallback on error.
        val image = GlobalMembers.image_CarService
        if (image != null) {
            MenuActivity.changeImageCar(image)
        } else {
            GetDataChangeCarImage()
        }
        ExecuteProcessModeIncognict("2", "0", null)
    }

    /**
     * Only a true result clears firstTime; false leaves the email listener gate as it is.
     */
    override fun setResultEmail(b: Boolean) {
        if (b) {
            firstTime = false
        }
    }

    /**
     * Pops with popFragment_last and does nothing when interfaceNavigation is null.
     */
    var clickBack = View.OnClickListener { v ->
        interfaceNavigation?.popFragment_last()
    }

    companion object {
        private const val DIALOG_NETWORK = "DialogNetwork"
        /**
         * firstTime lives in the companion, so every instance of this fragment shares it;
         * onCreateView sets it back to true.
         */
        @JvmField
        var firstTime = true
        @JvmStatic
        fun newInstance(
            listCars: List<CarModel>,
            models: List<GMTModel>,
            interfaceNavigation: INavigationFragments?,
            dbFunctions: DBFunctions?, db: SQLiteDatabase?
        ): SettingsFragment {
            // The arguments bundle stays empty; every value is assigned directly to the new
            // fragment's fields.
            val args = Bundle()
            val fragment = SettingsFragment()
            fragment.listCars = listCars
            fragment.models = models
            fragment.interfaceNavigation = interfaceNavigation
            fragment.dbFunctions = dbFunctions
            fragment.db = db
            fragment.arguments = args
            return fragment
        }
    }
}
