/*
 * Turns the login response string into local SQLite data: the first "#CR" row describes the user,
 * and each later row describes a car whose field 16 holds its menu layout. initParse stores the
 * user, clears the six menu tables and this account's car rows, then writes each car and its menu
 * entries through setMenutoDatabase. If the user already has a row in the current-user table,
 * compareStatusMenu merges the newly received main-center menu into the saved per-car order.
 * Otherwise a current-user row is created. Parsed values live in instance fields, so accountId and
 * uuid carry over from parsing into the closing steps.
 */
package com.galvotia.appgen3android.utilities;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.models.MenuCenterModel;

import java.util.List;

public class LoginSetupData{

    private Context context;

    private String carId;
    private String cr;
    private String serialNumber;
    private String commServer;
    private String deviceName;
    private String phone;
    private String driverName;
    private String speedLimit;
    private String currentEnergy;
    private String distanceUnit;
    private String theftAlert;
    private String speedAlert;
    private String uuid;
    private String deviceType;
    private String statusDevice;
    private String timeZone;
    private String offset;

    private String userId;
    private String accountId;
    private String appPush;
    private String efCve;
    private String entity;
    private String version_code;
    private String status_push;
    private String statusRenewal;
    private String statusDayDoubleAuth;
    private String statusDateRenewal;
    /**
     * Overwritten for every parsed car row, so this default lasts only until the first car is
     * read.
     */
    private String statusActivationCar = "1";
    private SQLiteDatabase db;
    private DBFunctions dbFunctions;
    private String statusDTC;
    private String statusRecurring;
    private String accountStatus;


    /**
     * Names of the menu tables, which are emptied and refilled on each parse.
     */
    private static String MAIN_CENTER = "main_center";
    private static String MAIN_BOTTOM = "main_bottom";
    private static String MAP_BOTTOM = "map_bottom";
    private static String MAP_DRAWER = "map_drawer";
    private static String MAIN_DRAWER = "main_drawer";
    private static String MOIP_DRAWER = "moip_drawer";

    /**
     * Per-car copy of the main-center menu in the user's order, reconciled by compareStatusMenu.
     */
    private static String MAIN_CENTER_STATUS = "main_center_saved";
    private static String TABLE_CURRENT_USER = "current_user_s";

    private static String TABLE_RUN_PARAMS = "run_params";
    private static String USER_RUN = "user_id";
    private static String CAR_RUN = "car";
    private static String MENU_RUN = "menu";
    private static String ID_CAR = "id_car";

    public LoginSetupData(Context context) {
        this.context = context;
    }

    /**
     * Parsing happens only when dataRecive is non-empty and contains at least one "#CR" separator.
     * versionCode and versionStatus go straight into the user record.
     */
    public void initParse(String dataRecive, String versionCode, String versionStatus) {
        if (dataRecive != null && !dataRecive.isEmpty()) {
            dbFunctions = new DBFunctions(context);
            db = dbFunctions.getInstanceDB();
            String[] rows = dataRecive.split("#CR");
            if (rows.length > 1) {
                // obtener los datos del usuario
                rows[0] = rows[0].replace("|", "=");
                // Because "|" is replaced with "=", both characters act as field separators.
                // Example: "h;u1|x|acc|push|cve|ent|ver|st" takes userId from "u1", the part after
                // ";" in field 0. Field 1 is not read, accountId comes from "acc", and so on
                // through field 7. Fewer than eight fields throws ArrayIndexOutOfBoundsException.
                String[] userInfo = rows[0].split("=");
                userId = userInfo[0].split(";")[1];
                userId = Utilities.Crypt(userId);
                accountId = Utilities.Crypt(userInfo[2]);
                appPush = Utilities.Crypt(userInfo[3]);
                efCve = Utilities.Crypt(userInfo[4]);
                entity = Utilities.Crypt(userInfo[5]);
                version_code = Utilities.Crypt(userInfo[6]);
                status_push = Utilities.Crypt(userInfo[7]);
                dbFunctions.insertOrUpdateUser(db, accountId, accountId, appPush, efCve, entity, version_code, status_push, versionCode, versionStatus);
                // deleteRows is called on the menu tables with no filter, while car rows are
                // removed only where id_user equals accountId.
                dbFunctions.deleteRows(db, MAIN_CENTER);
                dbFunctions.deleteRows(db, MAIN_BOTTOM);
                dbFunctions.deleteRows(db, MAP_BOTTOM);
                dbFunctions.deleteRows(db, MAP_DRAWER);
                dbFunctions.deleteRows(db, MAIN_DRAWER);
                dbFunctions.deleteRows(db, MOIP_DRAWER);

                dbFunctions.deleteSpecificRows(db, CAR_RUN, "id_user", accountId);

                // Index 0 is the user row, so cars start at 1.
                for (int i = 1; i < rows.length; i++) {
                    rows[i] = rows[i].replace("|", "=");
                    String[] car = rows[i].split("=");
                    // Car rows with 26 or fewer fields are skipped entirely. Fields 12–15, 24 and
                    // 25 are not read here, and field 16 carries the menu rules.
                    if (car.length > 26) {
                        cr = Utilities.Crypt(car[0]);
                        carId = Utilities.Crypt(car[1]);
                        serialNumber = Utilities.Crypt(car[2]);
                        commServer = Utilities.Crypt(car[3]);
                        deviceName = Utilities.Crypt(car[4]);
                        phone = Utilities.Crypt(car[5]);
                        driverName = Utilities.Crypt(car[6]);
                        speedLimit = Utilities.Crypt(car[7]);
                        currentEnergy = Utilities.Crypt(car[8]);
                        distanceUnit = Utilities.Crypt(car[9]);
                        theftAlert = Utilities.Crypt(car[10]);
                        speedAlert = Utilities.Crypt(car[11]);
                        uuid = Utilities.Crypt(car[17]);
                        deviceType = Utilities.Crypt(car[18]);
                        statusDevice = Utilities.Crypt(car[19]);
                        timeZone = Utilities.Crypt(car[20]);
                        offset = Utilities.Crypt(car[21]);
                        statusDTC = Utilities.Crypt(car[22]);
                        statusRenewal = Utilities.Crypt(car[23]);
                        statusDateRenewal = Utilities.Crypt(car[26]);


                        // For optional trailing fields, activation and recurring fall back to ""
                        // when absent. accountStatus instead keeps the previous car's value, or
                        // null for the first car.
                        if (car.length > 27) {
                            statusActivationCar = Utilities.Crypt(car[27]);
                        } else {
                            statusActivationCar = "";
                        }

                        if (car.length > 30) {
                            accountStatus = Utilities.Crypt(car[30]);
                        }

                        if (car.length > 32) {
                            statusRecurring = Utilities.Crypt(car[32]);
                        } else {
                            statusRecurring = "";
                        }

                        // Each car is saved under accountId, so the earlier per-account delete
                        // followed by these inserts rebuilds the account's car list.
                        dbFunctions.insertOrUpdateCar(db, carId, cr, serialNumber, commServer, deviceName, phone, driverName, speedLimit, currentEnergy, distanceUnit,
                                theftAlert, speedAlert, uuid, deviceType, statusDevice, timeZone, offset, statusDTC, statusRenewal, accountId, statusDateRenewal, statusActivationCar, statusRecurring, accountStatus);
                        //obtener rules

                        String[] dataRules = car[16].replace("*", "=").split("=");
                        if (dataRules.length > 4) {
                            for (int j = 0; j < dataRules.length; j++) {
                                switch (j) {
                                    case 0:
                                        // Only the main-center menu is stored with isTwoImages set
                                        // to true.
                                        setMenutoDatabase(carId, MAIN_CENTER, dataRules[j].split(";"), true);
                                        break;
                                    case 1:
                                        setMenutoDatabase(carId, MAIN_BOTTOM, dataRules[j].split(";"), false);
                                        break;
                                    case 2:
                                        setMenutoDatabase(carId, MAP_BOTTOM, dataRules[j].split(";"), false);
                                        break;
                                    case 3:
                                        setMenutoDatabase(carId, MAP_DRAWER, dataRules[j].split(";"), false);
                                        break;
                                    case 4:
                                        // Example: "a,b,c;d,e,f;#g,h,i;#j,k,l" becomes
                                        // "a,b,c;d,e,f=g,h,i=j,k,l". The first part gives two
                                        // main-drawer entries, and "g,h,i" and "j,k,l" each go to
                                        // the moip drawer as a one-entry array, so both get
                                        // position 0.
                                        if (dataRules[j].contains("#")) {
                                            dataRules[j] = dataRules[j].replace(";#", "=");
                                            String[] buttons = dataRules[j].split("=");
                                            if (buttons.length > 0) {
                                                setMenutoDatabase(carId, MAIN_DRAWER, buttons[0].split(";"), false);
                                                for (int k = 1; k < buttons.length; k++) {
                                                    setMenutoDatabase(carId, MOIP_DRAWER, new String[]{buttons[k]}, false);
                                                }
                                            }

                                        } else {
                                            setMenutoDatabase(carId, MAIN_DRAWER, dataRules[j].split(";"), false);

                                        }
                                        break;
                                }

                            }
                        }
                    }

                }
            }
        }

        // dbFunctions is still null only when no call on this instance has received non-empty
        // data, so nothing below runs then.
        if (dbFunctions == null) {
            return;
        }
        // A returning user gets the saved main-center order reconciled with the new menu, while a
        // first login only gets a current-user row.
        if (dbFunctions.existRow(db, TABLE_CURRENT_USER, USER_RUN, accountId)) {
            compareStatusMenu();

        } else {
            dbFunctions.insertCurrentData(db, accountId);
        }

        GlobalMembers.currentUser = dbFunctions.getUser(db, accountId);

        // Throws ClassCastException unless the Context given to the constructor is an Activity.
        Activity activity= (Activity) context;
        String currentCar = dbFunctions.getCurrentCarId(db);
        // uuid holds the value from the last car row parsed on this instance.
        Utilities.updateNotifications(dbFunctions, db, currentCar, uuid, context, activity);

    }

    /**
     * Each menu entry is split on commas and needs at least three fields, and only the first three
     * are stored. p is the entry's index in the array, so skipped entries leave gaps in the stored
     * positions.
     */
    private void setMenutoDatabase(String carId, String table, String[] menu, boolean isTwoImages) {
        if (menu.length > 0) {
            for (int p = 0; p < menu.length; p++) {
                String[] instruction = menu[p].split(",");
                if (instruction.length > 2) {
                    dbFunctions.insertMenu(db, table, isTwoImages, carId, instruction[0], instruction[1], instruction[2], p);
                }
            }
        }
    }


    /**
     * For each car of the account, received main-center entries not yet saved are appended and
     * saved entries no longer received are dropped, matched by num. The result is then rewritten
     * in order. Example: saved 3,1,2 and received 1,2,4 become 3,1,2,4, then 1,2,4, stored at
     * positions 0,1,2.
     */
    private void compareStatusMenu() {
        List<String> cars = dbFunctions.getCarsId(db, accountId);

        if (cars.size() > 0) {
            for (int i = 0; i < cars.size(); i++) {
                List<MenuCenterModel> menuMain = dbFunctions.getMenuMain(db, MAIN_CENTER, cars.get(i), false);
                List<MenuCenterModel> menuSaved = dbFunctions.getMenuMain(db, MAIN_CENTER_STATUS, cars.get(i), true);

                // An empty received menu leaves the saved order untouched.
                if (menuMain.size() > 0) {
                    //comprobar si hay uno nuevo
                        for (int m = 0; m < menuMain.size(); m++) {
                            // New entries go to the end, so the user's existing order stays in
                            // front.
                            boolean isOld = false;
                            for (int l = 0; l < menuSaved.size(); l++) {
                                if (menuMain.get(m).getNum().contentEquals(menuSaved.get(l).getNum())) {
                                    isOld = true;
                                }
                            }
                            if (!isOld) {
                                menuSaved.add(menuMain.get(m));
                            }
                        }

                        //quitar los que ya no existen

                        for (int m = 0; m < menuSaved.size(); m++) {
                            boolean isOld = false;

                            for (int l = 0; l < menuMain.size(); l++) {
                                if (menuSaved.get(m).getNum().contentEquals(menuMain.get(l).getNum())) {
                                    isOld = true;
                                }
                            }
                            if (!isOld) {
                                menuSaved.remove(m);
                                // Stepping m back re-examines the element that the removal shifted
                                // into this index.
                                m--;
                            }
                        }


                    if (menuSaved.size() > 0) {
                        // The car's saved rows are replaced wholesale and renumbered from 0 in
                        // merged order.
                        dbFunctions.deleteSpecificRows(db, MAIN_CENTER_STATUS, ID_CAR, cars.get(i));
                        for (int m = 0; m < menuSaved.size(); m++) {
                            // Alpha and map are taken from the received entry of the same enum, not
                            // of the same position, which a user reorder has changed.
                            for (MenuCenterModel received : menuMain) {
                                if (received.getNum().contentEquals(menuSaved.get(m).getNum())) {
                                    menuSaved.get(m).setAlpha(received.getAlpha());
                                    menuSaved.get(m).setMap(received.getMap());
                                }
                            }
                            dbFunctions.insertMenuSaved(db, cars.get(i), menuSaved.get(m).getNum(), menuSaved.get(m).getAlpha(), menuSaved.get(m).getMap(), m);
                        }
                    }



                }

            }
        }

    }

}
