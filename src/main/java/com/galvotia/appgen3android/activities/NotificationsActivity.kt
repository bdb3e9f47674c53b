package com.galvotia.appgen3android.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galvotia.appgen3android.BO.GlobalMembers
import com.galvotia.appgen3android.DAO.DBFunctions
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.adapters.RecyclerAdapterNotifications
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment
import com.galvotia.appgen3android.dialogs.DialogLoadingFragment
import com.galvotia.appgen3android.interfaces.IDialogCallback
import com.galvotia.appgen3android.interfaces.ISpinnerSelected
import com.galvotia.appgen3android.models.NotificationsModel
import com.galvotia.appgen3android.models.PushNotificationModel
import com.galvotia.appgen3android.utilities.Enum
import com.galvotia.appgen3android.utilities.NetUtilities
import com.galvotia.appgen3android.utilities.Utilities
import java.io.Serializable

class NotificationsActivity : BaseActivity(), ISpinnerSelected, IDialogCallback {
    lateinit var toolBar: Toolbar
    val mcontext: Context = this
    var hasExtras: Boolean = false

    var hasItem: Boolean = false
    var fromPush: Boolean = false

    private var pushModel: PushNotificationModel? = null

    var list = ArrayList<NotificationsModel>()
    var listBoolean = ArrayList<Boolean>()

    var resultTask = ""
    lateinit var rv_item: RecyclerView
    lateinit var idCarC: String
    lateinit var adapter: RecyclerAdapterNotifications

    lateinit var llParent: RelativeLayout
    lateinit var swipeRefresh: SwipeRefreshLayout
    var isShowMap = true
    lateinit var llBtnsControls: LinearLayout
    lateinit var llActions: LinearLayout

    lateinit var radioButton: RadioButton
    lateinit var textView: TextView

    lateinit var cancelBtn: Button
    lateinit var acceptBtn: Button

    lateinit var ivDelete: ImageView
    lateinit var ivMap: ImageView

    private var is_car_theft: Boolean = false
    lateinit var tvNetwork: TextView

    lateinit var dialogGeneral: DialogGeneralFragment

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        GlobalMembers.currentAct = this

        if (intent.getExtras() != null) {
            if (intent.getExtras()!!.containsKey("fromMap")) {
                hasExtras = true
            }

            if (intent.getExtras()!!.containsKey("pushModel")) {
                fromPush = true
            }
        }

        // Without a signed-in session this screen and any MapActivity close and login opens with
        // DELETE_FRAGMENT.
        if (GlobalMembers.SinginOK) {
            intent = getIntent()
            GlobalMembers.SinginOK = true
            if (intent != null)
                get_NewTryIntent()
        } else {
            finish()

            MapActivity.StaticAct?.finish()

            GlobalMembers.SinginOK = false
            intent = Intent(this, LoginActivity::class.java)

            intent.putExtra("DELETE_FRAGMENT", true)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }

        toolBar = findViewById(R.id.toolBar)

        setSupportActionBar(toolBar)

        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)

        val upArrow = resources.getDrawable(R.drawable.arrow_back_pink, null)
        this.supportActionBar?.setHomeAsUpIndicator(upArrow)

        val tvTitle = toolBar.findViewById<TextView>(R.id.toolbar_title)

        tvTitle.text =
            resources.getString(R.string.set_notifications)

        toolBar.setNavigationOnClickListener {
            onBackPressed()
        }

        llParent = findViewById(R.id.ll_parent)
        rv_item = findViewById(R.id.rv_notifications)
        rv_item.layoutManager = LinearLayoutManager(this)

        // list is still empty here, so the adapter starts empty until getNotifications swaps in a
        // new one.
        var lisBool = getLisSelect(list)

        adapter = RecyclerAdapterNotifications(list, this, lisBool, this, llParent)

        rv_item.adapter = adapter
        rv_item.addItemDecoration(
            DividerItemDecoration(
                rv_item.context,
                DividerItemDecoration.VERTICAL
            )
        )

        llBtnsControls = findViewById(R.id.ll_btn_controls)
        llBtnsControls.visibility = View.GONE

        llActions = findViewById(R.id.llNotiActions)

        radioButton = findViewById(R.id.rb_chechk_all)
        radioButton.setOnClickListener {
            selectRadio()
        }

        textView = findViewById(R.id.tv_selector)
        textView.setPaintFlags(textView.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

        tvNetwork = findViewById(R.id.tvNetwork)

        cancelBtn = findViewById(R.id.button_cancel)
        cancelBtn.setOnClickListener {
            cancel()
        }

        acceptBtn = findViewById(R.id.button_acept)

        ivDelete = findViewById(R.id.iv_delete)
        ivMap = findViewById(R.id.iv_map)

        ivMap.setOnClickListener {
            clickDeleteAll(false)
        }

        ivDelete.setOnClickListener {
            clickDeleteAll(true)
        }

        acceptBtn.setOnClickListener {
            accept()
        }

        swipeRefresh = findViewById(R.id.swipe_container)

        swipeRefresh.setOnRefreshListener {
            getNotifications(true)
        }

        swipeRefresh.setColorSchemeResources(
            android.R.color.holo_blue_bright, android.R.color.holo_green_light, //Manage Colors in Animation
            android.R.color.holo_orange_light, android.R.color.holo_red_light
        )

        onRegisterBroadcast()

        // A push opens MapActivity with its model under request code 1; the list is not loaded on
        // this path.
        if (fromPush) {
            pushModel = intent.getSerializableExtra("pushModel") as PushNotificationModel?
            val mapIntent = Intent(this, MapActivity::class.java)

            if (pushModel != null) {
                mapIntent.putExtra("pushModel", pushModel as Serializable)
                startActivityForResult(mapIntent, 1)
            }
        } else {
            // A "fromPush" extra sets hasItem, so later selections start MapActivity directly
            // instead of only returning a result.
            if (intent.getExtras()?.containsKey("fromPush") == true) {
                hasItem = true
            }

            getNotifications(true)
        }
    }

    /**
     * Loads the current user and the car at the saved menu position; a stolen car gets a red
     * banner and MainActivity opens after 250 ms.
     */
    fun goToMainIfISTheft() {
        val db = DBFunctions(this).getInstanceDB()
        val dbFunctions = DBFunctions(this)
        val idU = dbFunctions.getCurrentUser(db)
        GlobalMembers.currentUser = dbFunctions.getUser(db, idU)

        // Kept so onConnectedB leaves the theft banner visible when the network returns.
        is_car_theft = dbFunctions.isCurrentCarTheft(
            db,
            dbFunctions.getCarsId(db, idU)[dbFunctions.getCurrentMenuPosition(
                db,
                idU
            )]
        )

        dbFunctions.closeDB(db)

        if (is_car_theft) {
            tvNetwork.setBackgroundColor(resources.getColor(R.color.colorPrimaryRed))
            tvNetwork.visibility = View.VISIBLE
            tvNetwork.text =
                resources.getString(R.string.main_lbl_banner_vehiculorobado_1)

            Handler().postDelayed({
                startActivity(
                    Intent(
                        applicationContext,
                        MainActivity::class.java
                    )
                )
            }, 250);
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        onUnregisteredBroadcast()
    }

    /**
     * With select-all on, only clears every check and stays in selection mode; otherwise leaves
     * selection mode.
     */
    fun cancel() {
        if (radioButton.isSelected) {
            radioButton.setSelected(false)
            radioButton.setChecked(false)
            adapter.activeSelector = true
            adapter.radio = false
            adapter.swipeEnable = false;
            adapter.validateChecks = true
            adapter.list = getLisSelect(list)
            adapter.notifyDataSetChanged()
        } else {
            selectorOptions()
        }
    }

    fun accept() {
        if (isShowMap) {
            showItemsMap()
        } else {
            deleteItems()
        }
    }

    /**
     * Leaves isShowMap as the opposite of show: true selects delete mode (isShowMap false, every
     * item selectable), false selects map mode (isShowMap true, only map-capable items).
     */
    fun clickDeleteAll(show: Boolean) {
        isShowMap = show
        if (show) {
            acceptBtn.setText(R.string.notificaciones_main_lbl_eliminartodo_1)

            ivDelete.setColorFilter(ContextCompat.getColor(applicationContext, R.color.white))
            ivDelete.setBackgroundResource(R.drawable.border_right)

            ivMap.setColorFilter(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorPrimary
                )
            )

            ivMap.setBackgroundResource(0)

            adapter.validateChecks = false
            isShowMap = false
        } else {

            acceptBtn.text = "Ver Mapa"

            ivDelete.setColorFilter(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorPrimary
                )
            )
            ivDelete.setBackgroundResource(0)

            ivMap.setColorFilter(ContextCompat.getColor(applicationContext, R.color.white))
            ivMap.setBackgroundResource(R.drawable.border_left)

            adapter.validateChecks = true
            isShowMap = true
        }

        radioButton.isSelected = false
        radioButton.isChecked = false
        llBtnsControls.visibility = View.VISIBLE
        val param: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )

        val scale: Float = this.getResources().getDisplayMetrics().density

        // Uses 50dp when the bar has not been laid out yet (height 0); at density 3.0 that is 150
        // px.
        param.bottomMargin =
            if (llBtnsControls.height == 0) {
                (50 * scale).toInt()
            } else {
                llBtnsControls.height
            }
        adapter.list = getLisSelect(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Loads unread notifications (status "0") for car idCarC and, on the UI thread, gives the
     * adapter the ordered list with all flags false.
     */
    private fun getAfterWS(db: DBFunctions, sql: SQLiteDatabase) {
        textView.setOnClickListener {
            selectTextView()
        }

        list = (db.getNotificationsForStatus(sql, "Notifications", "0", idCarC))

        val arrayList = Utilities.orderListNotifications(list)

        // keep at most 50 notifications
        if (list.size > 50) {
            // Removes from the end down to index 50, so earlier indices never shift; 53 entries
            // lose indices 52, 51 and 50, leaving 0..49.
            for (i in list.size - 1 downTo 50) {
                list.removeAt(i)
            }
        }

        // Closes the database passed in, so the caller must not use that handle again after this
        // returns.
        db.closeDB(sql)

        var list_bool = getLisSelect(arrayList)

        // Posted to the UI thread because this also runs from the remote update callback.
        runOnUiThread {

            adapter = RecyclerAdapterNotifications(
                arrayList,
                application,
                list_bool,
                this,
                llParent
            )
            rv_item.adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("StaticFieldLeak")
    fun getNotifications(refreshed: Boolean) {

        textView.text = resources.getString(R.string.global_lbl_seleccionarvarios)
        radioButton.visibility = View.INVISIBLE
        llActions.visibility = View.INVISIBLE
        adapter.showButtons = false
        swipeRefresh.isRefreshing = false
        val param: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        param.bottomMargin = 0
        llBtnsControls.visibility = View.GONE

        val dbHand = DBFunctions(this)
        val db: SQLiteDatabase = dbHand.instanceDB

        // currentUser is read from the database only when it has not been set yet.
        if (GlobalMembers.currentUser == null) {
            val idU = dbHand.getCurrentUser(db)
            GlobalMembers.currentUser = dbHand.getUser(db, idU)
        }
        val user = GlobalMembers.currentUser
        dbHand.getUser(db, user.idUser)
        idCarC = dbHand.getCurrentCarId(db)
        dbHand.getCurrentUuid(db)

        try {
            // GET GLOBAL NOTIFICATIONS

            if (NetUtilities.haveNetworkConnection(this) && refreshed) {
                // Drops a loading dialog left under the same tag so two are never stacked.
                val fragment = supportFragmentManager.findFragmentByTag("DialogLoadingFragment")
                if (fragment != null) {
                    supportFragmentManager.beginTransaction().remove(fragment).commit()
                }
                dialogLoad = DialogLoadingFragment.newInstance()
                dialogLoad!!.show(supportFragmentManager, "DialogLoadingFragment")
                dialogLoad!!.isCancelable = false
                try {
                    DBFunctions(this).deleteAndUpdateNotificationsType {
                        runOnUiThread {
                            // Reloads only while the loading dialog is still added (an answer can
                            // come before it is drawn); once it is gone the callback only closes
                            // the database.
                            if (dialogLoad!!.isAdded && dialogLoad != null) {
                                getAfterWS(dbHand, db)

                                try {
                                    // Allows state loss because the callback can arrive after the
                                    // activity saved its state; if dismissing fails, the activity
                                    // finishes.
                                    dialogLoad!!.dismissAllowingStateLoss()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    finish()
                                }
                            } else {
                                dbHand.closeDB(db)
                            }

                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                getAfterWS(dbHand, db)
            }
        } catch (e: Exception) {
            finish()
        }
    }

    private var dialogLoad: DialogLoadingFragment? = null

    /**
     * Toggles select-all: on sets every flag true and shows the action buttons, off clears every
     * flag.
     */
    fun selectRadio() {
        var lis_bool = ArrayList<Boolean>()
        if (radioButton.isSelected) {
            radioButton.isSelected = false
            radioButton.isChecked = false
            adapter.activeSelector = true
            adapter.radio = false
            adapter.showButtons = false
            lis_bool = getLisSelect(list)
        } else {
            radioButton.isSelected = true
            adapter.activeSelector = true
            adapter.presRadio = true
            adapter.radio = false
            adapter.showButtons = true
            lis_bool = getLisSelectActive(list)
        }
        adapter.list = lis_bool
        adapter.notifyDataSetChanged()
    }

    override fun itemSelected(id: Int) {
        selectNotiAfterMap(id)
    }

    fun selectTextView() {
        selectorOptions()
    }

    /**
     * The label text holds the mode: "select several" means list mode, so a tap enters selection
     * mode in map mode and turns swipe off; any other text leaves selection mode and turns swipe
     * back on.
     */
    fun selectorOptions() {
        val param1: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        if (textView.text.toString() == resources.getString(R.string.global_lbl_seleccionarvarios)) {

            textView.paintFlags = 0;
            textView.text = resources.getString(R.string.global_lbl_seleccionartodos)
            radioButton.visibility = View.VISIBLE
            radioButton.setSelected(false)
            radioButton.setChecked(false)
            adapter.activeSelector = true
            adapter.radio = false
            adapter.showButtons = true
            adapter.swipeEnable = false
            llActions.visibility = View.VISIBLE

            clickDeleteAll(false)
            adapter.notifyDataSetChanged()
        } else {
            textView.setPaintFlags(textView.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
            textView.text = resources.getString(R.string.global_lbl_seleccionarvarios)
            radioButton.visibility = View.INVISIBLE
            adapter.activeSelector = false
            adapter.presRadio = false
            adapter.radio = false
            adapter.showButtons = false
            adapter.list = getLisSelect(list)
            adapter.swipeEnable = true;
            adapter.notifyDataSetChanged()
            radioButton.setSelected(false)
            radioButton.setChecked(false)
            llActions.visibility = View.INVISIBLE
            param1.bottomMargin = 0
            llBtnsControls.visibility = View.GONE
        }
    }

    fun loadNotifications() {
    }

    /**
     * Returns whether an item may be checked. actionId must be empty or a number once spaces are
     * removed; any other text throws NumberFormatException.
     */
    fun diableButton(item: NotificationsModel): Boolean {
        var actionVal = 0
        var enableFollow = true
        if (item.actionId == "") {
            enableFollow = true
        } else {
            actionVal = Integer.parseInt(item.actionId.replace(" ", ""))
            enableFollow =
                (actionVal == Enum.Services.FindMe.GetCode() ||
                        actionVal == Enum.Services.FollowMe.GetCode() ||
                        actionVal == Enum.Services.FollowMeUUx.GetCode() ||
                        actionVal == Enum.Services.Navigation.GetCode() ||
                        actionVal == Enum.Services.Navigation.GetCode())
            // FindMe without a position cannot be shown
            if (actionVal == Enum.Services.FindMe.GetCode() && item.lon == "0.0")
                enableFollow = false
        }

        // Delete mode turns validateChecks off, so any item can be deleted whatever its action.
        return if (adapter.validateChecks)
            enableFollow == true
        else
            true

    }

    /**
     * Sends checked items that have a longitude and pass diableButton back as "listModel" with
     * RESULT_FIRST_USER + 4 (5); with nothing to send it shows a warning instead.
     */
    fun showItemsMap() {
        var listShow = ArrayList<NotificationsModel>()

        for (i in 0..listBoolean.size - 1) {
            if (listBoolean[i]) {
                var noLongitude = ((this.list[i].lon.length == 0))
                if (noLongitude == false) {

                    if (diableButton(this.list[i])) {
                        listShow.add(this.list[i])
                    }
                }
            }
        }

        if (listShow.size > 0) {
            val intent = Intent()
            intent.putExtra("listModel", listShow)
            setResult(Activity.RESULT_FIRST_USER + 4, intent)

            // When opened from a push, no caller waits for the result, so MapActivity is brought
            // to the front directly with the same list.
            if (hasItem) {
                val intent = Intent(this, MapActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra("listModel", listShow)
                startActivity(intent)
            }
            finish()
            adapter.validateChecks = true
            getLisSelect(this.list)
        } else {
            dialogGeneral = DialogGeneralFragment.newInstance(this,
                R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1,
                R.string.select_one_element, this
            )
            dialogGeneral.show(supportFragmentManager, "DialogGeneralFragment")
        }
    }

    /**
     * Marks the checked notifications as read (status "1", matched by messageId and
     * fechaCreacion), then rebuilds the list from the unread ones (status "0").
     */
    fun deleteItems() {
        var listShow = ArrayList<NotificationsModel>()

        for (i in 0..listBoolean.size - 1) {
            if (listBoolean[i]) {
                var skipItem = ((this.list[i].lon.length == 0) && isShowMap)
                if (skipItem == false) {
                    listShow.add(this.list[i])
                }
            }
        }

        if (listShow.size > 0) {
            val db = DBFunctions(this)
            val sql = db.instanceDB

            // listShow only decides whether to go on; once any item is checked, every checked item
            // is marked read, including those without a longitude.
            for (i in 0..listBoolean.size - 1) {
                if (listBoolean[i]) {
                    db.updateNotificationsForStatusAndDate(
                        sql,
                        this.list[i].messageId,
                        "1",
                        this.list[i].fechaCreacion
                    )
                }
            }

            list = (db.getNotificationsForStatus(sql, "Notifications", "0", idCarC))

            var list_bool = getLisSelect(list)

            adapter = RecyclerAdapterNotifications(
                list,
                application,
                list_bool,
                this,
                llParent
            )
            adapter.showButtons = false
            rv_item.adapter = adapter
            rv_item.addItemDecoration(
                DividerItemDecoration(
                    rv_item.context,
                    DividerItemDecoration.VERTICAL
                )
            )

            db.closeDB(sql)

            textView.text = resources.getString(R.string.global_lbl_seleccionarvarios)
            radioButton.visibility = View.INVISIBLE
            adapter.showButtons = false
            swipeRefresh.isRefreshing = false

            llActions.visibility = View.INVISIBLE

            adapter.validateChecks = true
            val param: RelativeLayout.LayoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            param.bottomMargin = 0
            llBtnsControls.visibility = View.GONE
            getLisSelect(this.list)
        } else {
            dialogGeneral = DialogGeneralFragment.newInstance(this,
                R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1,
                R.string.select_one_element, this
            )
            dialogGeneral.show(supportFragmentManager, "DialogGeneralFragment")
        }
    }

    override fun callbackAccept() {
        dialogGeneral.dismiss()
    }

    /**
     * DELETE_FRAGMENT closes this screen and any open MapActivity, then restarts MapActivity with
     * the same flag and CLEAR_TOP. Runs from onCreate, onRestart, onResume and onNewIntent.
     */
    fun get_NewTryIntent() {
        val intent = getIntent()
        GlobalMembers.SinginOK = true
        if (intent != null) {
            val deleteFragment = intent.getBooleanExtra("DELETE_FRAGMENT", false)
            if (deleteFragment) {
                finish()
                MapActivity.StaticAct?.finish()

                val mapIntent = Intent(this, MapActivity::class.java)
                mapIntent.putExtra("DELETE_FRAGMENT", true)
                mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(mapIntent)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        intent = getIntent()
        GlobalMembers.SinginOK = true

        if (intent != null) {
            get_NewTryIntent()
        }
    }

    /**
     * Replaces the stored intent so get_NewTryIntent reads the extras of the new one.
     */
    override fun onNewIntent(intent: Intent) {
        this.intent = intent
        get_NewTryIntent()
    }

    override fun onResume() {
        super.onResume()

        goToMainIfISTheft()

        intent = getIntent()
        GlobalMembers.SinginOK = true
        if (intent != null) {
            get_NewTryIntent()
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Reports each touch as user activity through a "GlobalTouchService" broadcast.
        sendBroadcast(Intent().setAction("GlobalTouchService").putExtra("ACTION_EXTRA", "usuario_activo"))
    }

    /**
     * While the car is flagged as stolen, the banner keeps its theft text and the base connected
     * handling is skipped.
     */
    override fun onConnectedB() {
        if(!is_car_theft) {
            super.onConnectedB()
            tvNetwork.visibility = View.GONE
        }
    }

    override fun onDisconnected() {
        super.onDisconnected()
        tvNetwork.visibility = View.VISIBLE
    }

    override fun callbackCancel() {
        TODO("not implemented")
    }

    /**
     * Back always returns RESULT_FIRST_USER + 2 (3) to the caller.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_FIRST_USER + 2)
        finish()
    }

    /**
     * position indexes list. Sends the item to MapActivity in one of three ways: a direct call on
     * the live MapActivity, a new start when opened from a push, or RESULT_FIRST_USER + 3 (4) to
     * the caller.
     */
    fun selectNotiAfterMap(position: Int) {
        var selectedItem = this.list[position]
        var data = Intent(this, MapActivity::class.java)
        selectedItem.idCar = idCarC

        data.putExtra("notiModel", selectedItem)

        val activity = MapActivity.activity
        if (activity != null && !hasExtras) {
            if (hasItem) {
                data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivityForResult(data, 4)
            } else {
                activity.getNotificationToShow(selectedItem)
            }
        } else if (hasItem) {
            data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(data)
        } else {
            setResult(Activity.RESULT_FIRST_USER + 3, data)
        }

        finish()
    }

    /**
     * RESULT_FIRST_USER + 2 (3) is what a map screen returns on back; it is passed on by opening
     * main when MapActivity is on top, then this screen closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_FIRST_USER + 2) {
            if (GlobalMembers.currentAct.getLocalClassName().contains("MapActivity"))
                (GlobalMembers.currentAct as MapActivity).openMain()
            finish()
        }
    }

    /**
     * Replaces listBoolean with one false per item and returns that same object, so listBoolean
     * and the caller's list are shared; its indices must line up with list.
     */
    fun getLisSelect(listItems: ArrayList<NotificationsModel>): ArrayList<Boolean> {
        listBoolean = ArrayList<Boolean>()
        for (item in listItems) {
            listBoolean.add(false)
        }

        return listBoolean
    }


    fun getLisSelectActive(listItems: ArrayList<NotificationsModel>): ArrayList<Boolean> {
        listBoolean = ArrayList<Boolean>()
        for (item in listItems) {
            listBoolean.add(true)
        }
        return listBoolean
    }
}
