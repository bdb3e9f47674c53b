/*
 * Turns a service's packed notification text into NotificationsModel entries, each labelled with a
 * localized action name. parseNotifications splits off the service id and cuts the rest into
 * '*'-separated entries. It turns each entry's '|'-separated fields into a comma-split array that
 * still carries list brackets and spaces. getNotifications cleans that array with replaceValor and
 * then replaceSpace, looks up the label through findNameAction and appends the entry to the shared
 * list. functionGetActionName is a second code-to-label map over most of the same codes, with a
 * partly different set of strings.
 */
package com.galvotia.appgen3android.utilities

import android.content.Context
import android.util.Log

import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.models.NotificationsModel

class FunctionsNotification {

    /**
     * Shared result of parsing. parseNotifications replaces it before each run, and
     * getNotifications appends to it and returns it. Calling getNotifications directly, without
     * that reset, keeps adding to the entries of earlier calls.
     */
    var list: ArrayList<NotificationsModel> = arrayListOf()


    /**
     * Reads all eighteen candidate labels from the resources first and then picks one by the
     * numeric action code, so every call loads them whatever the code is.
     */
    fun findNameAction(actionId:String,context: Context):String{
        var actionName = ""
        val global_lbl_accion_sigueme = context.getString(R.string.global_lbl_accionsigueme_1)
        val global_lbl_accion_luces_y_bocina = context.getString(R.string.global_lbl_accionlucesybocina_1)
        val global_lbl_accion_luces = context.getString(R.string.global_lbl_accionluces_1)
        val global_lbl_accion_cerrar_puertas = context.getString(R.string.global_lbl_accioncerrarpuertas_1)
        val global_lbl_accion_abrir_puertas = context.getString(R.string.global_lbl_accionabrirpuertas_1)
        val global_lbl_accion_desactivar_alarma = context.getString(R.string.global_lbl_acciondesactivarpincodesl_1)
        val global_lbl_accion_alerta_movimineto = context.getString(R.string.global_lbl_accionalertamov_1)
        val global_lbl_accion_alerta_velocidad = context.getString(R.string.global_lbl_accionalertavel_1)
        val global_lbl_accion_alerta_bocina = context.getString(R.string.global_lbl_accionalertabocina_1)
        val global_lbl_accion_alerta_valet = context.getString(R.string.global_lbl_accionalertavalet_1)
        val global_lbl_accion_navegacion = context.getString(R.string.global_lbl_navegacion_1)
        val global_lbl_accion_notificaciones = context.getString(R.string.global_lbl_notificaciones_1)
        val global_lbl_accion_pids = context.getString(R.string.global_lbl_accionpids_1)
        val global_lbl_accion_compartir_ubicacion = context.getString(R.string.navigation_lbl_share_titulocompartirlocalizacion_1)
        val global_lbl_accion_enviar_ruta_navegacion = context.getString(R.string.global_lbl_accionenviarruta_1)
        val global_lbl_accion_localizame = context.getString(R.string.global_lbl_accionlocalizame_1)
        val global_lbl_alert_accidente_de_aceleracion = context.getString(R.string.global_lbl_alert_aceleratoin_speed)
        val global_lbl_alert_remolque_por_aceleracion =context.getString(R.string.notification_alert_town)
        // Spaces are removed before parsing because getNotifications passes the field with the
        // space left by the list-to-text join, so " 12" becomes 12. Any other non-digit text, such
        // as a trailing ']', makes toInt throw NumberFormatException.
        val actionNumber = actionId.replace(" ", "").toInt()
        // Branches are tested in order and the first matching code wins, so if two Enum.Services
        // entries gave the same code, only the earlier label would be used.
        when (actionNumber) {
            Enum.Services.FollowMe.GetCode() -> {
                actionName = global_lbl_accion_sigueme
            }
            Enum.Services.FollowMeUUx.GetCode() -> {
                actionName = global_lbl_accion_sigueme
            }
            Enum.Services.HornLigths.GetCode() -> {
                actionName = global_lbl_accion_luces_y_bocina

            }
            Enum.Services.Lights.GetCode() -> {
                actionName = global_lbl_accion_luces

            }
            Enum.Services.Ligths.GetCode() -> {
                actionName = global_lbl_accion_luces

            }
            Enum.Services.DoorsUnlock.GetCode() -> {
                actionName = global_lbl_accion_abrir_puertas

            }
            Enum.Services.DoorsLock.GetCode() -> {
                actionName = global_lbl_accion_cerrar_puertas

            }
            Enum.Services.Disarm.GetCode() -> {
                actionName = global_lbl_accion_desactivar_alarma

            }
            Enum.Services.Parking.GetCode() -> {
                actionName = global_lbl_accion_alerta_movimineto

            }
            Enum.Services.ParkingUUx.GetCode() -> {
                actionName = global_lbl_accion_alerta_movimineto

            }
            Enum.Services.Speed.GetCode() -> {
                actionName = global_lbl_accion_alerta_velocidad

            }
            Enum.Services.SpeedUUx.GetCode() -> {
                actionName = global_lbl_accion_alerta_velocidad

            }
            Enum.Services.SpeedAlways.GetCode() -> {
                actionName = global_lbl_accion_alerta_velocidad

            }
            Enum.Services.Horn.GetCode() -> {
                actionName = global_lbl_accion_alerta_bocina

            }
            Enum.Services.HornF1.GetCode() -> {
                actionName = global_lbl_accion_alerta_bocina

            }
            Enum.Services.HornsF1.GetCode() -> {
                actionName = global_lbl_accion_alerta_bocina

            }
            // CarFinder gets the same lights-and-horn label as HornLigths.
            Enum.Services.CarFinder.GetCode() -> {
                actionName = global_lbl_accion_luces_y_bocina

            }
            Enum.Services.valet.GetCode() -> {
                actionName = global_lbl_accion_alerta_valet

            }
            Enum.Services.Navigation.GetCode() -> {
                actionName = global_lbl_accion_navegacion

            }
            Enum.Services.ActionNotifications.GetCode() -> {
                actionName = global_lbl_accion_notificaciones

            }
            // ActionHistorical and ActionShare both get the share-location title string.
            Enum.Services.ActionHistorical.GetCode() -> {
                actionName = global_lbl_accion_compartir_ubicacion

            }
            Enum.Services.pid.GetCode() -> {
                actionName = global_lbl_accion_pids

            }
            Enum.Services.ActionShare.GetCode() -> {
                actionName = global_lbl_accion_compartir_ubicacion

            }
            Enum.Services.SendPNDNavigationCommand.GetCode() -> {
                actionName = global_lbl_accion_enviar_ruta_navegacion

            }
            Enum.Services.FindMe.GetCode() -> {
                actionName = global_lbl_accion_localizame

            }
            Enum.Services.AccAlertAccident.GetCode() -> {
                actionName = global_lbl_alert_accidente_de_aceleracion

            }
            Enum.Services.AccTowAlert.GetCode() -> {
                actionName = global_lbl_alert_remolque_por_aceleracion

            }
            // Unlike the other labels, this one is read from the resources only when this code
            // matches.
            Enum.Services.DTCAction.GetCode() -> {
                actionName = context.getString(R.string.pid_main_lbl_diagnotico_12)

            }

        }
        // Empty when no branch matched; getNotifications treats the empty string as "no label" and
        // drops the entry.
        return actionName
    }



    /**
     * Maps the same kind of code to a label but reads only the chosen string. For HornLigths,
     * CarFinder, both door actions, Parking, the speed alerts and valet it uses the strings whose
     * names end in "sl_1" rather than those findNameAction uses. Lights, Ligths, HornF1 and
     * HornsF1 have no branch here and give "".
     */
    fun functionGetActionName(actionId:String, context: Context):String{
        var actionName = ""
        // Same parsing rule as findNameAction: spaces are dropped, and a non-numeric code throws
        // NumberFormatException.
        val actionNumber = actionId.replace(" ", "").toInt()
        when (actionNumber) {
            Enum.Services.FollowMe.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionsigueme_1)
            }
            Enum.Services.FollowMeUUx.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionsigueme_1)
            }
            Enum.Services.HornLigths.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionlucesybocinasl_1)

            }
            Enum.Services.DoorsUnlock.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionabrirpuertassl_1)

            }
            Enum.Services.DoorsLock.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accioncerrarpuertassl_1)

            }
            Enum.Services.Disarm.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_acciondesactivarpincodesl_1)

            }
            Enum.Services.Parking.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionalertamovsl_1)

            }
            Enum.Services.ParkingUUx.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionalertamovsl_1)

            }
            Enum.Services.Speed.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionalertavelsl_1)

            }
            Enum.Services.SpeedUUx.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionalertavelsl_1)

            }
            Enum.Services.SpeedAlways.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionalertavelsl_1)

            }
            Enum.Services.Horn.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionalertabocina_1)

            }
            Enum.Services.CarFinder.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionlucesybocinasl_1)

            }
            Enum.Services.valet.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionalertavaletsl_1)

            }
            Enum.Services.Navigation.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_navegacion_1)

            }
            Enum.Services.ActionNotifications.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_notificaciones_1)
            }
            Enum.Services.pid.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionpids_1)

            }
            Enum.Services.ActionHistorical.GetCode() -> {
                actionName = context.resources.getString(R.string.navigation_lbl_share_titulocompartirlocalizacion_1)

            }
            Enum.Services.ActionShare.GetCode() -> {
                actionName = context.resources.getString(R.string.navigation_lbl_share_titulocompartirlocalizacion_1)

            }
            Enum.Services.SendPNDNavigationCommand.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionenviarruta_1)
            }
            Enum.Services.FindMe.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_accionlocalizame_1)

            }
            Enum.Services.DTCAction.GetCode() -> {
                actionName = context.resources.getString(R.string.pid_main_lbl_diagnotico_12)

            }
            Enum.Services.AccAlertAccident.GetCode() -> {
                actionName = context.resources.getString(R.string.global_lbl_alert_aceleratoin_speed)

            }
            Enum.Services.AccTowAlert.GetCode() -> {
                actionName = context.resources.getString(R.string.notification_alert_town)

            }

        }
        // Empty string when the code has no branch.
        return actionName
    }
    /**
     * An empty entry arrives as a one-element array, so it is skipped. The action code sits at
     * index 6, and an entry whose code has no label is skipped. The log reads up to index 9, so a
     * kept entry needs at least ten fields. A kept entry is added to the shared list, which is
     * returned.
     */
    fun getNotifications(array:Array<String>,idServicio:String,context: Context):ArrayList<NotificationsModel>{
            if(array.size > 1){
                // Field 6 is taken from the raw array, before cleaning, so it still holds the
                // leading space that findNameAction strips.
                val actionName = findNameAction(array[6],context)
                if(actionName != ""){
                    // Worked example for entry "a|b|c": the array is ["[a", " b", " c]"],
                    // replaceValor gives ["a", " b", " c"], and replaceSpace then gives ["a", "b",
                    // "c"].
                    val valores = replaceValor(array)
                    val parseValores = replaceSpace(valores)


                    // Fields 8 and 9 come from valores, not parseValores, so unlike the others
                    // they keep their leading space and any inner spaces.
                    Log.i("VALORES","PARSEADOS ${idServicio} ${parseValores[0]} ${parseValores[1]} ${parseValores[2]} ${parseValores[3]} ${parseValores[4]} ${parseValores[5]} ${parseValores[6]} ${parseValores[7]} ${valores[8]} ${valores[9]} ${actionName} ${parseValores[0]}")
                    // The entry is kept with the logged values, in the constructor's order; the
                    // fields that the text does not carry stay empty.
                    list.add(NotificationsModel(idServicio, parseValores[0], parseValores[1], parseValores[2], parseValores[3], parseValores[4], parseValores[5], parseValores[6], parseValores[7], valores[8], valores[9], actionName, parseValores[0],
                            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""))
                }

            }
        return list

    }
    /**
     * Returns the object held in list, filled only with the entries of this text.
     */
    fun parseNotifications(cadena:String,context: Context): ArrayList<NotificationsModel> {
        // Assigning a new list, rather than clearing the old one, leaves any list returned by an
        // earlier call unchanged.
        list = arrayListOf()
        // the text before the first '|' is the service id, the rest holds the '*'-separated entries
        val separatorIndex = cadena.indexOf("|")
        // Only the first '|' separates the id; later '|' characters stay in datos as field
        // separators.
        val datos = cadena.substring(separatorIndex+1)
        // Precondition: cadena must contain a '|'. With none, indexOf gives -1 and this substring
        // call throws StringIndexOutOfBoundsException.
        val idServicio = cadena.substring(0,separatorIndex)
        // A trailing or doubled '*' yields empty entries, which getNotifications skips because
        // they become one-element arrays.
        val split = datos.split("*")
        for( data in split){
            // Splitting on '|' and printing the list as text gives "[f0, f1, ...]", which is split
            // again on ','. A comma inside a field therefore splits it in two and shifts every
            // later index, e.g. "a,b|c" becomes ["[a", "b", " c]"].
            val params = data.split("|").toString().split(",").toTypedArray()
            // The return value is not needed here because the entries go into list.
            getNotifications(params,idServicio,context)
        }
        return list
    }

    /**
     * Removes every space, including ones inside a value, so "10 km" becomes "10km".
     */
    fun replaceSpace(array:ArrayList<String>):ArrayList<String>{
        val valores: MutableList<String> =   mutableListOf<String>()
        array.forEach { valor ->
            valores.add(valor.replace(" ", ""))
        }
        // The cast holds because mutableListOf builds an ArrayList on the JVM.
        return valores as ArrayList<String>
    }

    /**
     * Drops every '[' and ']' in each value, not only the ones the list text adds at the two ends.
     */
    fun replaceValor(array:Array<String>):ArrayList<String>{
        val valores: MutableList<String> =   mutableListOf<String>()
        array.forEach { valor ->
            valores.add(valor.replace("[", "").replace("]","") )
        }
        return valores as ArrayList<String>
    }

}
