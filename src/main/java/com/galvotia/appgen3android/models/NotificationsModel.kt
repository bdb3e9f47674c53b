/*
 * Builds a notification record from 32 positional strings and stores each one in a named mutable
 * property during init. Only the latitude and longitude go through Utilities.Decrypt; every other
 * argument is stored unchanged. The class implements Serializable, so Java serialization can write
 * an instance whole as long as its properties stay Strings.
 */
package com.galvotia.appgen3android.models

import com.galvotia.appgen3android.utilities.Utilities
import java.io.Serializable

/*Clase para guardar los datos de la lista de notificaciones*/
class NotificationsModel(
    idServ: String,
    idMessage: String,
    status: String,
    response: String,
    latitud: String,
    longitud: String,
    status2: String,
    idAction: String,
    status3: String,
    fechaC: String,
    fechaR: String,
    nameAction: String,
    car: String,
    cat: String,
    apt: String,
    sLimit: String,
    sExceed: String,
    gpStatus: String,
    pushId: String,
    Acc: String,
    msg: String,
    timeNot: String,
    alerta: String,
    typeNot: String,
    titleNot: String,
    nActionId: String,
    insertedRow: String,
    deletedNot: String,
    alertCodId: String,
    rNotification: String,
    nameNot: String,
    userNameNot: String
) : Serializable {
        /**
         * Every property is a non-null String. All 32 parameters share that type, so passing an
         * argument in the wrong position still compiles and only swaps the stored values.
         */
        var idService:String
        var messageId:String
        var idStatus:String
        var idResponse:String
        var lat:String
        var lon:String
        var idStatus2:String // estatus de notificacion
        var actionId:String //idAction
        var idStatus3:String
        var fechaCreacion:String
        var fechaRecibo:String
        var actionName:String // nombre de acción
        var idCar:String
        var category:String
        /**
         * No constructor parameter maps here, so every instance keeps the empty string set at the
         * start of init.
         */
        var description:String
        var application_type:String
        var speedLimit:String
        var speedExceed:String
        var gpstatus:String
        var id_push:String
        var acc:String
        var message:String
        var time:String
        var alertId:String // idalerta
        var type:String
        var title:String
        var n_actionId:String
        var inserted_row:String
        var deleted:String // estatus de eliminado

        var alertCodeId:String // idalerta que no esta presente
        var readNotification:String // leido o no leido de la notificacion
        var name:String // nombre de la alerta
        var userName:String

        /**
         * Every property first gets a default: the empty string, except idCar, which starts as the
         * literal id_car. The assignments further down then overwrite every property except
         * description.
         */
        init {
            lat = ""
            lon = ""
            idStatus2 = ""
            actionId = ""
            idStatus3 = ""
            fechaCreacion = ""
            fechaRecibo = ""
            actionName = ""
            idCar = "id_car"
            category = ""
            description = ""
            application_type = ""
            speedLimit = ""
            speedExceed = ""
            gpstatus = ""
            id_push = ""
            acc = ""
            message = ""
            time = ""
            alertId = ""
            type = ""
            title = ""
            n_actionId = ""
            inserted_row = ""
            deleted = ""
            alertCodeId = ""
            readNotification = ""
            name = ""
            userName = ""
            idService =  idServ
            messageId = idMessage
            idStatus =  status
            idResponse = response
            // The stored coordinates are Decrypt's output, not the raw arguments, so callers must
            // pass latitud and longitud in the form Decrypt accepts.
            lat = Utilities.Decrypt(latitud)
            lon = Utilities.Decrypt(longitud)
            idStatus2 = status2
            actionId = idAction
            idStatus3 = status3
            fechaCreacion =fechaC
            fechaRecibo = fechaR
            actionName = nameAction
            idCar = car
            category = cat
            application_type = apt
            speedLimit = sLimit
            speedExceed = sExceed
            gpstatus = gpStatus
            id_push = pushId
            acc = Acc
            message = msg
            time = timeNot
            // alertId comes from alerta and alertCodeId comes from alertCodId; the two stay
            // separate fields.
            alertId = alerta
            type = typeNot
            title = titleNot
            // n_actionId and actionId are distinct fields, filled from nActionId and idAction
            // respectively.
            n_actionId = nActionId
            inserted_row = insertedRow
            deleted = deletedNot
            alertCodeId = alertCodId
            readNotification = rNotification
            name = nameNot
            userName = userNameNot
        }

}
