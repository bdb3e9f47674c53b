/*
 * Holds nine user-related strings, copying each constructor argument into a mutable property in
 * the same order with no checks or changes. The email argument is stored as user, and entity_valor
 * is stored as entity.
 */
package com.galvotia.appgen3android.models

class UserModel(
    id_user: String,
    email: String,
    key_access: String,
    account_id: String,
    app_push:String,
    ef_cve: String,
    entity_valor: String,
    version_code: String,
    status_push: String
) {


    var idUser:String
    var user:String
    var keyAccess:String
    var accountId:String
    var appPush:String
    var efCve:String
    var entity:String
    var versionCode:String
    var statusPush:String

    init {
        idUser = id_user
        user = email
        keyAccess = key_access
        accountId = account_id
        appPush = app_push
        efCve = ef_cve
        entity = entity_valor
        versionCode = version_code
        statusPush = status_push
    }


}
