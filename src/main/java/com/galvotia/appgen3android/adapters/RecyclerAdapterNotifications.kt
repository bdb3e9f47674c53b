/*
 * Binds notification records to swipeable rows that show a title, a date and a status. Each row
 * has a pull-out panel with a map button and a delete button, plus an optional selection radio
 * button. A Boolean list, kept index-aligned with items, records which rows are selected.
 * diableButton decides per row whether the map button and radio are usable, and onBindViewHolder
 * combines that with the activeSelector, presRadio and radio mode flags. Tapping a radio goes
 * through selectCheck, which switches to radio mode and reveals the button bar in the hosting
 * layout.
 */
package com.galvotia.appgen3android.adapters

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.SwipeLayout
import com.galvotia.appgen3android.BO.GlobalMembers
import com.galvotia.appgen3android.DAO.DBFunctions
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.activities.DialogsAlertActivity
import com.galvotia.appgen3android.activities.MapActivity
import com.galvotia.appgen3android.interfaces.ISpinnerSelected
import com.galvotia.appgen3android.models.NotificationsModel
import com.galvotia.appgen3android.utilities.Enum.Services
import com.galvotia.appgen3android.utilities.FunctionsNotification
import com.galvotia.appgen3android.utilities.Utilities

/**
 * linearLayout is the hosting layout that selectCheck searches for the list and the button bar;
 * interfaceItem receives a row's position when its map button is tapped.
 */
class RecyclerAdapterNotifications(
    val items: ArrayList<NotificationsModel>,
    val context: Context,
    private var listSelect: ArrayList<Boolean>,
    val interfaceItem: ISpinnerSelected,
    var linearLayout: RelativeLayout
) :
    RecyclerView.Adapter<RecyclerAdapterNotifications.ViewHolder>() {

    lateinit var swipeLayout: SwipeLayout

    /**
     * Holds only the row view inflated most recently in onCreateViewHolder, not every row.
     */
    lateinit var view: View
    lateinit var llBtnsControls: LinearLayout

    /**
     * Applied to each row's SwipeLayout during binding, so a change reaches only rows bound
     * afterwards.
     */
    var swipeEnable = true

    /**
     * Marks the notification with status "1" in the local database, keyed by messageId and
     * creation date. It then removes the row and its selection flag at the same index so both
     * lists stay aligned. notifyItemRangeChanged rebinds the later rows because their click
     * listeners captured the old positions.
     */
    fun deleteItem(i: Int) {
        val functionSql = DBFunctions(context) //Declaring sql database operations class
        val instanceDB: SQLiteDatabase = functionSql.instanceDB
        functionSql.updateNotificationsForStatusAndDate(
            instanceDB,
            items[i].messageId,
            "1",
            items[i].fechaCreacion
        ) //Updating the notification status in the local database
        functionSql.closeDB(instanceDB)
        items.removeAt(i) //Remove item from the recycler
        listSelect.removeAt(i)
        notifyItemRemoved(i)
        notifyItemRangeChanged(i, items.size)
    }

    /**
     * radio, presRadio and activeSelector choose how binding shows the radio button; selectCheck
     * clears the other two and sets radio.
     */
    var radio = false

    var presRadio = false

    var activeSelector = false

    var showButtons = false

    /**
     * When false, diableButton reports every row as enabled and skips all of its checks.
     */
    var validateChecks = true

    /**
     * Returns true when the row's map button and radio should be usable. A row with no actionId is
     * enabled unless userName is "FollowMeend". Otherwise actionId, with spaces removed, must
     * parse as an Int, or toInt throws. Only the FindMe, FollowMe, FollowMeUUx and Navigation
     * codes start enabled, and the checks below can still veto them. Example: a FollowMe row with
     * lon "0.0" starts true and ends false.
     */
    fun diableButton(i: Int): Boolean {
        var btnEnable = false

        if (items[i].actionId == "") {
            if (!items[i].userName.equals("FollowMeend"))
                btnEnable = true
        } else {
            btnEnable =
                when {
                    items[i].actionId.replace(" ", "").toInt() == Services.FindMe.GetCode()
                            || items[i].actionId.replace(" ", "").toInt() == Services.FollowMe.GetCode()
                            || items[i].actionId.replace(" ", "").toInt() == Services.FollowMeUUx.GetCode() -> true
                    items[i].actionId.replace(" ", "")
                        .toInt() == Services.Navigation.GetCode() -> true
                    items[i].actionId.replace(" ", "")
                        .toInt() == Services.Navigation.GetCode() -> true
                    else -> false
                }

            // FollowMe-type rows reject both "0" and "0.0" as a longitude, while the FindMe check
            // below rejects only "0.0".
            if (items[i].actionId.replace(" ", "")
                    .toInt() == Services.FollowMe.GetCode()
                || items[i].actionId.replace(" ", "").toInt() == Services.FollowMeUUx.GetCode()
            )
                if (items[i].lon == "0" || items[i].lon == "0.0") {
                    btnEnable = false
                }



            // An empty longitude disables an action row whatever its code.
            if (items[i].lon == "")
                btnEnable = false


            if (items[i].actionId.replace(" ", "")
                    .toInt() == Services.FindMe.GetCode() && items[i].lon == "0.0"
            )
                btnEnable = false

            // idResponse "3" disables the row even when it has a position; binding maps the same
            // value to service content "2".
            if (items[i].idResponse == "3")
                btnEnable = false


        }

        if (validateChecks)
            return btnEnable
        else {
            return true
        }
    }

    /**
     * Looks up the row's child views once per inflated layout so that binding does not search the
     * view tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvDate = view.findViewById<TextView>(R.id.tv_date)
        val tvStatus = view.findViewById<TextView>(R.id.tv_status)
        val swipeLayout = view.findViewById<SwipeLayout>(R.id.swipeLayout)
        val radioButton = view.findViewById<RadioButton>(R.id.rb_indicador)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val notifyFunctions = FunctionsNotification()

        var mensaje = ArrayList<String>()
        // A row without an actionId takes its title from getActionName; that list is kept in
        // mensaje, and its second entry can serve as the status below.
        val name = if (items[position].actionId == "") {
            mensaje = Utilities.getActionName(items[position], context)
            if (mensaje.size > 0)
                mensaje[0]
            else
                ""
        } else {
            notifyFunctions.findNameAction(items[position].actionId, context)
        }

        // Alert rows show their creation date and action rows their received date; the space
        // becomes a line break, putting date and time on two lines.
        val date = if (items[position].actionId == "") {
            items[position].fechaCreacion
        } else {
            items[position].fechaRecibo
        }

        holder.tvTitle?.text = name
        holder.tvDate?.text = date.replace(" ", "\n")

        // Service content "2" marks idResponse "3" or a zero longitude, and "1" covers everything
        // else; it is never empty, so only the actionId test decides the branch below.
        val serviceContent = if (items[position].idResponse == "3"
                ||
                (items[position].lon == "0" || items[position].lon == "0.0")
            ) {
            "2"
        } else {
            "1"
        }

        var status = context.resources.getString(R.string.global_lbl_accionstatusnoejecutado_1)
        if (items[position].actionId != "" && serviceContent != "") {
            status = Utilities.getStatusAction(
                items[position],
                items[position].actionId.replace(" ", "").toInt(),
                serviceContent.toInt(),
                context
            )
        } else {
            // Alert rows get a computed status only for this fixed set of codes, passing the alert
            // code where action rows pass the action code. Other alert rows use getActionName's
            // second entry or keep the default text.
            if (items[position].alertCodeId == "30" ||
                items[position].alertCodeId == "31" ||
                items[position].alertCodeId == "97" ||
                items[position].alertCodeId == "98" ||
                items[position].alertCodeId == "12" || items[position].alertCodeId == "-12" ||
                items[position].alertCodeId == "223" ||
                items[position].alertCodeId == "68"
            ) {

                status = Utilities.getStatusAction(
                    items[position],
                    items[position].alertCodeId.toInt(),
                    serviceContent.toInt(),
                    context
                )
            } else if (mensaje.size > 0) {
                status = mensaje[1]
            }
        }

        holder.tvStatus?.text = status

        holder.swipeLayout?.showMode = SwipeLayout.ShowMode.PullOut

        // Only alert codes 68 and 223 open the alert dialog screen, with ACC_ALERT_ACCIDENT true
        // for 68 and false for 223, and the decrypted idCar as DEVICE_ID. The launch goes through
        // MapActivity.StaticAct with request code 0, and any exception it raises is caught and
        // dropped.
        holder.tvStatus.setOnClickListener {
            try {
                val intent: Intent
                if (items[position].alertCodeId == "68") {
                    GlobalMembers.isShowTownOAlertDialogSoket = true
                    intent = Intent(context, DialogsAlertActivity::class.java)
                    intent.putExtra("ACC_ALERT_ACCIDENT", true)
                    intent.putExtra("DEVICE_ID", Utilities.Decrypt(items[position].idCar))


                } else if (items[position].alertCodeId == "223") {
                    GlobalMembers.isShowTownOAlertDialogSoket = true
                    intent = Intent(context, DialogsAlertActivity::class.java)
                    intent.putExtra("ACC_ALERT_ACCIDENT", false)
                    intent.putExtra("DEVICE_ID", Utilities.Decrypt(items[position].idCar))
                } else
                    return@setOnClickListener


                MapActivity.StaticAct.startActivityForResult(intent, 0)
            } catch (e: Exception) {

            }


        }




        //region click on view map
        holder.swipeLayout.findViewById<LinearLayout>(R.id.ll_ver_mapa).setOnClickListener {
            // Reports the position captured when this row was bound.
            interfaceItem.itemSelected(position)
        }
        //endregion

        //region Disable view button
        if (!diableButton(position)) {
            holder.swipeLayout.findViewById<LinearLayout>(R.id.ll_ver_mapa).visibility = View.GONE
        } else {
            holder.swipeLayout.findViewById<LinearLayout>(R.id.ll_ver_mapa).visibility = View.VISIBLE
        }
        //endregion

        //region click on delete button
        holder.swipeLayout.findViewById<LinearLayout>(R.id.ll_eliminar).setOnClickListener {
            deleteItem(position)
        }
        //endregion

        holder.swipeLayout.setSwipeEnabled(swipeEnable)

        // Starts hidden on each bind because a recycled holder keeps the previous row's state; the
        // mode checks below decide whether it shows.
        holder.radioButton.visibility = View.GONE

        holder.radioButton.setOnClickListener {
            selectCheck(holder, position)
        }

        holder.radioButton.isChecked = listSelect[position]

        // Collects only the true flags, so filterList.size counts the selected rows.
        val filterList = ArrayList<Boolean>()
        for (i in listSelect) {
            if (i) {
                filterList.add(i)
            }
        }

        if (diableButton(position)) {

            // In activeSelector mode the row's flag becomes true if any row is selected and false
            // if none is. With [true, false], binding row 1 sets its flag to true. The radio was
            // checked from the old flag above, so it shows the new value only on the next bind.
            if (activeSelector) {
                holder.radioButton.visibility = View.VISIBLE

                if (filterList.size == 0)
                    listSelect[position] = false
                else
                    listSelect[position] = true
            } else if (presRadio) {
                // In presRadio mode the radio shows the stored state and the flag is then cleared,
                // so a selection lasts for one bind only.
                holder.radioButton.visibility = View.VISIBLE
                holder.radioButton.setOnClickListener {
                    selectCheck(holder, position)
                }

                holder.radioButton.isChecked = listSelect[position]
                listSelect[position] = false
            } else if (radio) {
                holder.radioButton.isChecked = listSelect[position]
                holder.radioButton.visibility = View.VISIBLE
            }
            else
                holder.radioButton.visibility = View.GONE
        } else {
            // In any selection mode, unusable rows keep the radio's space as INVISIBLE, so their
            // text lines up with the selectable rows.
            if (activeSelector || presRadio || radio)
                holder.radioButton.visibility = View.INVISIBLE
            else
                holder.radioButton.visibility = View.GONE
        }


    }

    /**
     * Also stores the inflated row in view, replacing it for each new holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        view =
            LayoutInflater.from(context).inflate(R.layout.layout_item_notifications, parent, false)
        return ViewHolder(view)
    }

    /**
     * Toggles this row's flag and switches the adapter into radio mode. Selecting gives the list a
     * bottom margin equal to the button bar's current height and shows the bar. Deselecting only
     * unchecks the radio and leaves the bar and the margin in place.
     */
    fun selectCheck(holder: ViewHolder, position: Int) {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        val rv = linearLayout.findViewById<RecyclerView>(R.id.rv_notifications)

        val btnLayout = linearLayout.findViewById<LinearLayout>(R.id.ll_btn_controls)

        activeSelector = false
        presRadio = false
        radio = true


        if (listSelect[position]) {
            holder.radioButton.isChecked = false
            listSelect[position] = false
        } else {
            listSelect[position] = true
            params.bottomMargin = btnLayout.height
            rv.layoutParams = params

            btnLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Reads or replaces the selection flags; a replacement needs one entry per item, since binding
     * indexes it by adapter position.
     */
    var list: ArrayList<Boolean>
        get() = listSelect
        set(list) {
            listSelect = list
        }
}
