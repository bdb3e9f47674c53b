/*
 * Keeps the app's local SQLite state for users, cars, menus, notifications, pid readings, search
 * history, time zones, plates and follow-me points, and answers status questions about the current
 * user's cars from it. The schema comes from decrypted asset scripts: onCreate runs rt.sql, then
 * onUpgrade replays rt_1 through rt_7, then runs the first statement of rt_3.sql once more. Most
 * methods act on a SQLiteDatabase handed in by the caller, while the follow-me, pid and
 * notification-sync methods open one through this helper themselves. The current car is found by
 * reading the user id from current_user_s, loading GlobalMembers.currentUser, and indexing the car
 * list from getCarsId with the position setCurrentMenuPosition stored in run_params, so both must
 * see the cars in the same order. The follow-me checks derive their answers from the newest
 * notification row of a car with action 2, most of them also requiring response 15.
 */
package com.galvotia.appgen3android.DAO;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.galvotia.appgen3android.BO.FollowMeManager;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.interfaces.notificationsCallBack;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.GMTModel;
import com.galvotia.appgen3android.models.MenuCenterModel;
import com.galvotia.appgen3android.models.NotificationsModel;
import com.galvotia.appgen3android.models.SearchHistory;
import com.galvotia.appgen3android.models.UserModel;
import com.galvotia.appgen3android.models.geoclose.EmailDesactivedGC;
import com.galvotia.appgen3android.utilities.CheckifEnumUtilExist;
import com.galvotia.appgen3android.utilities.Enum.CarActivated;
import com.galvotia.appgen3android.utilities.Enum.CarActivatedDoubleAuth;
import com.galvotia.appgen3android.utilities.Enum.Services;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.FollowMePointsVO;
import com.galvotia.appgen3android.vo.GoogleMapVO;
import com.galvotia.appgen3android.vo.PIDVO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;

/**
 * Open helper for galvotia.db. Many columns hold values passed through Utilities.Crypt, so
 * lookups on those columns must bind the same crypted form, and readers pass them back through
 * Utilities.Decrypt. Most readers use SELECT * and read columns by index, so they depend on the
 * column order the creation scripts give each table.
 */
public class DBFunctions extends SQLiteOpenHelper {

	/**
	 * Helper that deleteAndUpdateNotificationsType and getOneItem_termsCondition replace with a
	 * fresh DBFunctions on the same context each time they run; it stays null until one of them
	 * has been called, so no other method may rely on it.
	 */
	private DBFunctions dbFunctions;
	private static final String TAG = DBFunctions.class.getSimpleName();
	private static final int DB_VERSION_MIN = 1;
	/**
	 * Schema version passed to SQLiteOpenHelper. onCreate and onUpgrade run one rt_N.sql asset per
	 * version up to and including this number, so raising it to 8 makes the upgrade loop load
	 * rt_8.sql; if that asset cannot be read, executeSql only prints the stack trace and the
	 * version is still recorded as 8.
	 */
	private static final int DB_VERSION = 7;
	/**
	 * Asset with the base schema, decrypted and run by onCreate before any versioned script.
	 */
	private static final String DB_NAME_SCRIPT = "rt.sql";
	private static final String DB_NAME = "galvotia.db";
	// **************************TABLA USUARIO********************************
	private static String TABLE_USER = "user";
	/**
	 * Read with SELECT * by getAllCars, getCarsActivated and getCurrentCar, which map columns 0 to
	 * 23 by position into CarModel, and several lookups return column 0 as the car id, so the
	 * column order from the creation scripts must stay fixed.
	 */
	private static String TABLE_CAR = "car";
	/**
	 * Saved menu entries with a position column; insertMenu copies an entry here only when it was
	 * selected and the car and enum pair is not present yet.
	 */
	private static String TABLE_MENU_STATUS = "main_center_saved";
	/**
	 * Public so other classes can name the table. Readers here use fixed column indices: column 2
	 * is logged as the message id, 5 and 6 are decrypted as coordinates, 11 is logged as the
	 * receipt date, and processNotifications reads 25 and 30, so the table's column order is part
	 * of the contract.
	 */
	public static String TABLE_NOTIFICATIONS = "notifications";
	private static String TABLE_USER_SAVED = "user_saved";
	/**
	 * One row per user holding the index of the chosen car within the list getCarsId returns;
	 * written by setCurrentMenuPosition through insertOrUpdateCurrentData and read by
	 * getCurrentMenuPosition.
	 */
	private static String TABLE_RUN_PARAMS = "run_params";
	/**
	 * Holds the logged-in user id in its first column. getCurrentUser reads the first row, and
	 * insertCurrentData only updates existing rows, so a row must already exist here for that
	 * write to take effect.
	 */
	private static String TABLE_CURRENT_USER = "current_user_s";
	/**
	 * Per-user terms flag and notification consent; getOneItem_termsCondition reads column 2 of
	 * the user's row and getStatusNoti reads noti_con.
	 */
	private static String TABLE_TERMS = "user_terms";
	/**
	 * Time zone rows; getTimeGTM and getGmtValue resolve a car's decrypted time_zone here through
	 * gmt_id.
	 */
	private static String TABLE_GMT = "gmt";
	private static String TABLE_FOLLOW_ME = "follow_me";
	private static String TABLE_SEARCH_NAVIGATION = "search_navigation";
	private static String TABLE_NAV_PLACE = "nav_place_find";
	/**
	 * One row per user and device with a finish date and status, read by getActivePlate and
	 * getIntervalPlate and upserted by insertOrUpdatePlate.
	 */
	private static String TABLE_PLATE = "pake_plate";
	private static String ID_USER = "id_user";
	private static String EMAIL_USER = "email";
	/**
	 * insertOrUpdateUser fills this column from its currentUser argument, not from userKey.
	 */
	private static String KEY_USER = "key_access";
	private static String ACCOUNT_ID = "account_id";
	private static String APP_PUSH = "app_push";
	private static String EF_CVE = "ef_cve";
	private static String ENTITY = "entity";
	private static String VERSION_CODE = "version_code";
	private static String STATUS_PUSH = "status_push";
	// ******************************************************
	// ************************TABLA CARRO************************************
	private static String ID_CAR = "id_car";
	private static String CR_CAR = "cr";
	private static String SERIAL_CAR = "serial_number";
	private static String COMM_CAR = "comm_server_id";
	private static String DEVICE_NAME_CAR = "device_name";
	private static String PHONE_CAR = "phone";
	private static String DRIVER_NAME_CAR = "driver_name";
	private static String SPEED_LIMIT_CAR = "speed_limit";
	private static String CURRENT_ENERGY_CAR = "current_energy";
	private static String DISTANCE_UNIT_CAR = "distance_unit";
	private static String THEFT_ALERT_CAR = "theft_alert";
	private static String SPEED_ALERT_AR = "speed_alert";
	private static String UUID_CAR = "uuid";
	private static String DEVICE_TYPE_CAR = "device_type";
	private static String STATUS_DEVICE_CAR = "status_device";
	private static String TIME_ZONE_CAR = "time_zone";
	private static String OFFSET_CAR = "offset";
	private static String STATUS_DTC_CAR = "status_dtc";
	private static String STATUS_RENEWAL_CAR = "status_renewal";
	/**
	 * Most queries compare this column with a crypted status code; getCarsActivated instead binds
	 * the plain text "1", and updateCarActivated crypts whatever status it is given.
	 */
	private static String STATUS_ACTIVATION_CAR = "status_activation_car";
	private static String STATUS_DATE_RENEWAL = "status_date_renewal";
	private static String STATUS_RECURRINT = "status_recurrint";
	private static String STATUS_ACCOUNT_CAR = "accountStatus";
	private static String STATUS_DAY_DOUBLE_AUTH = "status_day_double_auth";
	// *************************TABLA MENU*********************************
	private static String ENUM_MENU = "enum";
	private static String ALPHA_MENU = "alpha";
	private static String MAP_MENU = "map";
	private static String POSITION_MENU = "position";
	// *************************************************************
	// **********************TABLA NOTIFICATIONS***********************************
	private static String ID_NOTIFICATON = "id_notification";
	private static String ID_SERVICE = "id_service";
	public static String ID_MESSAGE = "id_message";
	private static String ID_STATUS = "id_status";
	private static String ID_RESPONSE = "id_response";
	/**
	 * Stored crypted by every insert path here, so lookups on it, such as the three-field
	 * notification match, must bind the crypted form too.
	 */
	private static String LAT = "lat";
	private static String LONG = "long";
	private static String ID_STATUS_TWO = "id_status_two";
	private static String ID_ACTION = "id_action";
	private static String ID_STATUS_THREE = "id_status_three";
	private static String CREATION_DATE = "creation_date";
	private static String RECEIPT_DATE = "receipt_date";
	/**
	 * receipt_date is stored day first, "dd-MM-yyyy HH:mm:ss"; this orders it by year, month, day
	 * and then time.
	 */
	private static final String RECEIPT_DATE_ORDER = "substr(" + RECEIPT_DATE + ", 7, 4) || substr("
			+ RECEIPT_DATE + ", 4, 2) || substr(" + RECEIPT_DATE + ", 1, 2) || substr(" + RECEIPT_DATE + ", 12)";
	private static String ACTION_NAME = "action_name";

	/**
	 * Notification type column. Most insert paths write "0" here, processNotifications included,
	 * the list overload of insertOrUpdateNotifications writes the status entry, and
	 * deleteAndUpdateNotificationsType collects and clears rows whose type is 1.
	 */
	public static final String KEY_PN_TYPE = "type";
	private static final String KEY_PN_ALERTCODEID = "alertCodeId";
	/**
	 * processNotifications looks up type 0 records by this column, matching the second comma field
	 * of each record.
	 */
	public static final String KEY_PN_ALERT_ID = "alertId";

	private static final String KEY_HISTORY_NAME = "name";
	private static final String KEY_HISTORY_USER_NAME = "user_name";
	private static final String KEY_HISTORY_DESC = "description";
	private static final String KEY_HISTORY_APP_TYPE = "aplication_type";
	private static final String KEY_HISTORY_VEHICLE_ID = "vehicle_id";
	private static final String KEY_HISTORY_CATEGORY = "category";
	private static final String KEY_HISTORY_SPEEDLIMIT = "speedlimit";
	private static final String KEY_HISTORY_SPEEDEXCEED = "speedexceed";
	private static final String KEY_HISTORY_GPSSTATUS = "gpsstatus";

	private static final String KEY_PN_ID = "id_push";
	private static final String KEY_PN_MESSAGE = "message";
	private static final String KEY_PN_TIME = "time";
	private static final String KEY_PN_INSERTED_ROW = "inserted_row";
	private static final String KEY_PN_TITLE = "title";
	private static final String KEY_PN_DELETED = "deleted";
	private static final String KEY_PN_READNOTIFICATION = "readnotification";
	private static final String KEY_PN_ACC = "acc";
	private static final String KEY_PN_N_ACTION_ID = "n_actionid";

	// *******************************************************************
	// **********************TABLA USER_SAVED***********************************************
	private static String USER_SAVED = "user";
	private static String KEY_SAVED = "key_access";
	private static String DATA_SAVED = "data_saved";
	// *******************************************************************
	// ***********TABLA TERMINOS Y CONDICIONES ****************************
	private static String TERMS_USER = "user_id";
	private static String TERMS_SAVED = "terms";
	private static String TERMS_NOTI = "noti_con";

	// ******************************************************
	// ***********TABLA RUN PARAMS*****************************
	private static String USER_RUN = "user_id";
	private static String CAR_RUN = "car";
	// *******************************************************************

	// *******************TABLA TABLA GMT*********************
	private static String GMT_ID = "gmt_id";
	private static String GMT_PREFIX = "gmt_prefix";
	private static String GMT_VALUE = "gmt_value";
	private static String GMT_NAME = "gmt_name";
	// *******************************************
	// *****************FOLLOW ME********************************
	private static final String TABLE_EMAILS_GC = "emails_gc";
	private static String ID_FOLLOW_ME = "id_follow_me";
	private static String KEY_FOLLOW_CONTROL = "id_control";
	private static String KEY_FOLLOW_DATE = "date";
	private static String KEY_FOLLOW_LAT = "latitude";
	private static String KEY_FOLLOW_LNG = "longitude";
	private static String KEY_FOLLOW_IN_PROCESS = "in_process";
	private static String KEY_PLACE_VALUE = "place_value";
	private static String KEY_ADDRESS_VALUE = "address_value";
	private static String KEY_DISTANCE_VALUE = "distance_value";
	private static String KEY_DATE_IN = "dateIn";
	private static String KEY_PLACE_ID = "place_id";
	private static String KEY_PLACE_ID_TWO = "place_id_two";
	private static String KEY_DEVICE_PLATE = "device_id";
	private static String KEY_FINISH_PLATE = "finish_date";
	private static String KEY_STATUS_PLATE = "status_plate";

	/**
	 * Latest pid reading per car; addPid deletes the car's rows before inserting, so each car
	 * normally has one row here.
	 */
	private static final String PID_TABLE = "pid_historical";
	private static final String KEY_PIDID = "pidId";
	private static final String KEY_ID_CAR_PID = "id_car";
	private static final String KEY_MESSAGEID_PID = "messageId";
	private static final String KEY_ODOMETER = "odometer";
	private static final String KEY_GAS = "gas";
	private static final String KEY_OILVALUE = "oil";
	private static final String KEY_OILSTATUS = "oil_status";
	private static final String KEY_BATTERYLEVEL = "batterylevel";
	private static final String KEY_TIRE_STATUS_FR = "tire_status_fr";
	private static final String KEY_TIRE_FR = "tire_fr";
	private static final String KEY_TIRE_STATUS_FL = "tire_status_fl";
	private static final String KEY_TIRE_FL = "tire_fl";
	private static final String KEY_TIRE_STATUS_RR = "tire_status_rr";
	private static final String KEY_TIRE_RR = "tire_rr";
	private static final String KEY_TIRE_STATUS_RL = "tire_status_rl";
	private static final String KEY_TIRE_RL = "tire_rl";
	private static final String KEY_EVENTDATE_PID = "eventDate";
	private static final String KEY_MODELO = "modelo";
	private static final String KEY_VERSION = "version";
	private static final String KEY_YEAR = "year";
	private static final String KEY_PLACA = "placa";
	private static final String KEY_TPMS = "tpms";
	private static final String KEY_M300 = "m300";
	private static final String KEY_AUTONOMY_KM = "autonomy_km";
	private static final String KEY_AUTONOMY_STATUS = "autonomy_status";
	private static final String KEY_AUTONOMY_TEXT = "autonomy_text";



	/**
	 * Numeric id column; deleteEmailGC parses its argument with Long.parseLong before binding it.
	 */
	private static final String KEY_GC_ID = "id";
	private static final String KEY_GC_ID_USER = "user_id";
	private static final String KEY_GC_ID_CAR = "car_id";
	private static final String KEY_GC_EMAIL = "email";
	private static final String KEY_GC_STATUS = "status";

	// *******************************************************************
	private String KEY_EVENTDATE = "event_date";
	/**
	 * Used to open asset scripts and to build the extra helpers some methods create.
	 */
	private Context context;

	/**
	 * No database is opened here; SQLiteOpenHelper opens galvotia.db on the first
	 * getReadableDatabase or getWritableDatabase call and runs onCreate, onUpgrade or onDowngrade
	 * at that moment.
	 */
	public DBFunctions(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Stores one pid reading of the car through fillStmtPid. The car's earlier rows are removed
	 * first, so getLastPid, which reads the first matching row, finds this reading.
	 */
	public void addPid(int id_car, PIDVO pidvo) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(PID_TABLE, KEY_ID_CAR_PID + " = ?",
				new String[] { String.valueOf(id_car) });
		// Twenty-five placeholders in the same column order as fillStmtPid's bind indices 1 to 25;
		// adding a column means extending both lists in step.
		String insert = "INSERT INTO " + PID_TABLE + " (" + KEY_MESSAGEID_PID + ", "
				+ KEY_ID_CAR_PID + ", " + KEY_ODOMETER + ", " + KEY_GAS + ", "
				+ KEY_OILVALUE + ", " + KEY_OILSTATUS + ", " + KEY_BATTERYLEVEL + ", "
				+ KEY_TIRE_STATUS_FR + ", " + KEY_TIRE_FR + ", " + KEY_TIRE_STATUS_FL + ", "
				+ KEY_TIRE_FL + ", " + KEY_TIRE_STATUS_RR + ", " + KEY_TIRE_RR + ", "
				+ KEY_TIRE_STATUS_RL + ", " + KEY_TIRE_RL + ", " + KEY_EVENTDATE_PID + ", "
				+ KEY_MODELO + ", " + KEY_VERSION + ", " + KEY_YEAR + ", " + KEY_PLACA + ", "
				+ KEY_TPMS + ", " + KEY_M300 + ", " + KEY_AUTONOMY_KM + ", "
				+ KEY_AUTONOMY_STATUS + ", " + KEY_AUTONOMY_TEXT
				+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		SQLiteStatement insertStmt = db.compileStatement(insert);
		fillStmtPid(insertStmt, pidvo, id_car).executeInsert();
		insertStmt.clearBindings();
	}

	/**
	 * Counts the user's cars whose status_device is the crypted NoActivatedN code (9).
	 */
	public int allCarsNoActiveNine(SQLiteDatabase db, String idUser) {
		return countCarsWithStatusDevice(db, idUser, CarActivatedDoubleAuth.NoActivatedN);
	}

	/**
	 * Counts the user's cars whose status_device is the crypted NoActivatedT code (10).
	 */
	public int allCarsNoActiveTen(SQLiteDatabase db, String idUser) {
		return countCarsWithStatusDevice(db, idUser, CarActivatedDoubleAuth.NoActivatedT);
	}

	/**
	 * Shared by the two count methods above. The code is turned into text and crypted, and must
	 * equal what was stored in status_device exactly, so a value stored in plain text is not
	 * counted. The result is the number of matching rows, or 0 when none match or the cursor is
	 * null.
	 */
	private int countCarsWithStatusDevice(SQLiteDatabase db, String idUser, CarActivatedDoubleAuth status) {
		int count = 0;
		String statusEncrypt = Utilities.Crypt(String.valueOf(status.GetCode()));
		Cursor cursor = db.query(TABLE_CAR, new String[] { ID_CAR }, ID_USER
				+ " =?  AND " + STATUS_DEVICE_CAR + " =? ", new String[] {
				idUser, statusEncrypt }, null, null, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Closes the handle passed in. When it is this helper's cached database, the next
	 * getReadableDatabase or getWritableDatabase call opens a new one.
	 */
	public void closeDB(SQLiteDatabase db) {
		db.close();
	}

	/**
	 * Removes every follow_me row of the car, whose id is crypted for the match. The returned
	 * value is the constant 0, not the number of deleted rows, so callers cannot tell whether
	 * anything was removed.
	 */
	public long deleteAllFollowmePoints(String id_car) {
		SQLiteDatabase db = this.getWritableDatabase();
		String delete = "DELETE FROM " + TABLE_FOLLOW_ME + " WHERE " + ID_CAR
				+ " =? ";
		SQLiteStatement updateStmt;
		updateStmt = db.compileStatement(delete);
		updateStmt.bindString(1,
				Utilities.isNullString(Utilities.Crypt(id_car)));
		updateStmt.executeUpdateDelete();
		updateStmt.clearBindings();

		return 0;
	}

	/**
	 * Clears the notification table and has it rebuilt. It first keeps columns 2 and 24 of every
	 * type 1 row, leaving out nulls and "0", then deletes all rows of any type, and passes the
	 * kept values, the current car id and uuid and the callback to
	 * Utilities.updateNotificationsAfterChangeGMT. A current user with at least one car is needed,
	 * since getCurrentCarId and getCurrentUuid both index the car list.
	 */
	public void deleteAndUpdateNotificationsType(final notificationsCallBack _notificationsCallBack) {
		// Recreated on each call and handed to updateNotificationsAfterChangeGMT together with the
		// database opened below.
		dbFunctions = new DBFunctions(context);
		String CREAR_TABLA_NOTIFICATIONS = "SELECT * FROM "
				+ TABLE_NOTIFICATIONS + " WHERE type = 1";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(CREAR_TABLA_NOTIFICATIONS, null);
		ArrayList<String> listReceptionDate = new ArrayList<>();
		ArrayList<String> listAlertCodeId = new ArrayList<>();

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getString(2) != null && !cursor.getString(2).equals("0")) {
						listReceptionDate.add(cursor.getString(2));
					}

					if (cursor.getString(24) != null && !cursor.getString(24).equals("0")) {
						listAlertCodeId.add(cursor.getString(24));
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		// The delete covers every row, not only type 1; after it the two lists gathered above are
		// the only values carried over.
		db.delete(TABLE_NOTIFICATIONS, null, null);
		String currentIdCar = getCurrentCarId(db);
		String currentUuid = getCurrentUuid(db);

		Utilities.updateNotificationsAfterChangeGMT(dbFunctions, db, currentIdCar, currentUuid, null, listReceptionDate, listAlertCodeId, context, _notificationsCallBack);

	}

	/**
	 * Deletes one entry by its numeric id. An id that does not parse as a long throws inside the
	 * try, the exception is written to the log file and nothing is deleted; database errors are
	 * handled the same way.
	 */
	public void deleteEmailGC(SQLiteDatabase db, String id) {
		String tabla = "DELETE FROM " + TABLE_EMAILS_GC + " WHERE " + KEY_GC_ID + " =? ";
		try {
			SQLiteStatement updateStmt;
			updateStmt = db.compileStatement(tabla);
			updateStmt.bindLong(1, Long.parseLong(id));
			updateStmt.executeUpdateDelete();
			updateStmt.clearBindings();
		} catch (Exception e) {
			Utilities.escribeArchivo("TABLE_EMAILS_GC", "Error: deleteFavorite", e.toString());
		}
	}

	/**
	 * Empties emails_gc; errors are logged the same way as in deleteEmailGC and otherwise ignored.
	 */
	public void deleteEmailGCAll(SQLiteDatabase db) {
		String tabla = "DELETE FROM " + TABLE_EMAILS_GC;
		try {
			SQLiteStatement updateStmt;
			updateStmt = db.compileStatement(tabla);
			updateStmt.executeUpdateDelete();
			updateStmt.clearBindings();
		} catch (Exception e) {
			Utilities.escribeArchivo("TABLE_EMAILS_GC", "Error: deleteFavorite", e.toString());
		}
	}

	/**
	 * Deletes every notification sharing the message id, bound as a long. A non-numeric id throws
	 * NumberFormatException inside the try, which is logged, and no row is removed.
	 */
	public void deleteNotifications(SQLiteDatabase db, String id) {
		String DELETE_NOTIFICATIONS = "DELETE FROM " + TABLE_NOTIFICATIONS
				+ " WHERE " + ID_MESSAGE + " =? ";
		try {
			SQLiteStatement updateStmt;
			updateStmt = db.compileStatement(DELETE_NOTIFICATIONS);
			updateStmt.bindLong(1, Long.parseLong(id));
			updateStmt.executeUpdateDelete();
			updateStmt.clearBindings();
		} catch (Exception e) {
			Utilities.escribeArchivo("NOTIFICACIONES", "Error: deleteFavorite",
					e.toString());
		}
	}

	/**
	 * Removes every row of the named table; table becomes part of the SQL text, so it must be a
	 * real table name.
	 */
	public void deleteRows(SQLiteDatabase db, String table) {
		db.delete(table, null, null);
	}

	/**
	 * table and field become part of the SQL text, so they must be real names; only condition is
	 * bound as a value. Every row whose field equals condition is deleted.
	 */
	public void deleteSpecificRows(SQLiteDatabase db, String table, String field,
			String condition) {
		db.delete(table, field + " = ?", new String[] { condition });
	}

	/**
	 * Used by insertSearchHistory to choose between update and insert. It walks all of the user's
	 * rows and stops at the first whose place_value equals place_value ignoring case. address must
	 * be non-null for a match but is not compared, and a null place_value or address always gives
	 * false.
	 */
	private boolean existSearchHistory(SQLiteDatabase db, String user,
			String place_value, String address) {
		// Comprueba si el lugar ya esta en el historial de busqueda del usuario
		boolean isExist = false;

		Cursor cursor = db.query(TABLE_SEARCH_NAVIGATION, new String[] {
				KEY_PLACE_VALUE, KEY_ADDRESS_VALUE }, USER_RUN + "= ?",
				new String[] { user }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					if (place_value != null) {
						if (place_value != null && address != null
								&& place_value.equalsIgnoreCase(cursor
										.getString(0))) {
							isExist = true;
							break;
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return isExist;
	}

	/**
	 * Runs a decrypted asset script statement by statement. The text is split on every semicolon,
	 * so a semicolon inside a string literal or trigger body would cut that statement. Blank
	 * pieces are skipped. The first failure, an unreadable asset included, is printed and ends the
	 * loop, so later statements of the same script do not run and the caller sees no error.
	 */
	public void executeSql(SQLiteDatabase db, String sqlPath) {
		try {
			for (String sql : getCreationScript(sqlPath)) {
				if ((sql == null) || (sql.trim().equals(""))) {
					continue;
				}
				// Statements starting with INSERT, in any letter case, run on the db passed in,
				// like all others.
				if (sql.toUpperCase().startsWith("INSERT")) {
					db.execSQL(sql);
				} else {
					db.execSQL(sql);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries with idcar exactly as passed. existPIDDB below lowercases and trims it
	 * first.
	 */
	public Boolean existPID(String idcar) {
		Boolean result = false;
		Utilities.Crypt(idcar.toLowerCase().trim());
		SQLiteOpenHelper dbHelper = this;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(PID_TABLE,
				new String[] { KEY_ID_CAR_PID },
				KEY_ID_CAR_PID + " =? ", new String[] { idcar }, null, null,
				null, null);


		if (cursor.moveToFirst()) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * idcar must be non-null; it is lowercased and trimmed before the lookup.
	 */
	public Boolean existPIDDB(String idcar) {
		Boolean result = false;
		SQLiteDatabase db = this.getReadableDatabase();
		idcar = idcar.toLowerCase().trim();
		Cursor cursor = db.query(PID_TABLE,
				new String[] { KEY_ID_CAR_PID },
				KEY_ID_CAR_PID + " =? ", new String[] { idcar }, null, null,
				null, null);


		if (cursor.moveToFirst()) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * Presence test behind most upserts here: true when at least one row has field equal to
	 * condition. table and field become SQL text, condition is bound, and a null cursor counts as
	 * no row.
	 */
	public boolean existRow(SQLiteDatabase db, String table, String field,
			String condition) {
		boolean isExist = false;
		Cursor cursor = db.query(table, new String[] { "*" }, field + "= ?",
				new String[] { condition }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				isExist = true;
			}
			cursor.close();
		}

		return isExist;
	}

	/**
	 * Like existRow with three equality conditions joined by AND; insertOrUpdateNotifications uses
	 * it with the message id and the crypted latitude and longitude.
	 */
	public boolean existRowThreeFields(SQLiteDatabase db, String table,
			String field, String field2, String field3, String condition,
			String condition2, String condition3) {
		boolean isExist = false;
		Cursor cursor = db.query(table, new String[] { "*" }, field
				+ "= ? AND " + field2 + " = ? AND " + field3 + " = ? ",
				new String[] { condition, condition2, condition3 }, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				isExist = true;
			}
			cursor.close();
		}

		return isExist;
	}

	/**
	 * Like existRow with two equality conditions; used for saved menu entries, plate rows and the
	 * notification check in insertNewNotificacion.
	 */
	public boolean existRowTwoFields(SQLiteDatabase db, String table,
			String field, String field2, String condition, String condition2) {
		boolean isExist = false;
		Cursor cursor = db.query(table, new String[] { "*" }, field
				+ "= ? AND " + field2 + " = ?", new String[] { condition,
				condition2 }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				isExist = true;
			}
			cursor.close();
		}

		return isExist;
	}

	/**
	 * Looks at the first plate row for user and device and returns what
	 * Utilities.isDateBetweenPlate says about its finish date and status; no row gives false.
	 */
	public boolean getActivePlate(SQLiteDatabase db, String user,
			String device_id) {
		boolean response = false;
		Cursor cursor = db.query(TABLE_PLATE, new String[] { KEY_FINISH_PLATE,
				KEY_STATUS_PLATE }, USER_RUN + " = ? AND " + KEY_DEVICE_PLATE
				+ " =?", new String[] { user, device_id }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				if (Utilities.isDateBetweenPlate(cursor.getString(0),
						cursor.getString(1)))
					response = true;
			}
			cursor.close();
		}
		return response;
	}

	/**
	 * Lists device names of the current user's cars whose decrypted status_device is "9" or "10".
	 * GlobalMembers.currentUser is loaded from the current_user_s row first if unset; if no
	 * matching user exists it stays null and getIdUser fails. Each car from getAllCars is fetched
	 * again by id through getCurrentCar before its status is read.
	 */
	public ArrayList<String> getAllCarInactive(SQLiteDatabase db) {
		ArrayList<String> allCarInactive = new ArrayList<>();
		if (GlobalMembers.currentUser == null)
			GlobalMembers.currentUser = getUser(db, getCurrentUser(db));
		List<CarModel> allCarCompanyList = getAllCars(db,
				GlobalMembers.currentUser.getIdUser());
		for (CarModel allCar : allCarCompanyList) {
			CarModel carCurrent = getCurrentCar(db,
					GlobalMembers.currentUser.getIdUser(), allCar.getId_car());
			String statusCarDecrypt = Utilities.Decrypt(carCurrent
					.getStatus_device());
			if (statusCarDecrypt.equals("9") || statusCarDecrypt.equals("10")) {
				allCarInactive.add(carCurrent.getDevice_name());
			}
		}
		return allCarInactive;
	}

	/**
	 * Every car of the user, in the order SQLite returns them. The table must have at least 24
	 * columns, because columns 0 to 23 are read by position; any later columns are ignored.
	 */
	public List<CarModel> getAllCars(SQLiteDatabase db, String idUser) {
		List<CarModel> listCar = new ArrayList<CarModel>();
		Cursor cursor = db.query(TABLE_CAR, new String[] { "*" }, ID_USER
				+ " =? ", new String[] { idUser }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					listCar.add(new CarModel(cursor.getString(0), cursor
							.getString(1), cursor.getString(2), cursor
							.getString(3), cursor.getString(4), cursor
							.getString(5), cursor.getString(6), cursor
							.getString(7), cursor.getString(8), cursor
							.getString(9), cursor.getString(10), cursor
							.getString(11), cursor.getString(12), cursor
							.getString(13), cursor.getString(14), cursor
							.getString(15), cursor.getString(16), cursor
							.getString(17), cursor.getString(18), cursor
							.getString(19), cursor.getString(20), cursor
							.getString(21), cursor.getString(22), cursor
							.getString(23)));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return listCar;
	}

	/**
	 * Looks up follow_me points of one car with non-zero latitude and longitude, oldest date first
	 * and at most eight. A blank idCarTemp is replaced by GlobalMembers.followMeProcessDeviceId,
	 * and idCarTemp must not be null; the id_car argument is not used by the query.
	 */
	@SuppressLint("SimpleDateFormat")
	public List<FollowMePointsVO> getAllFollowMe(String id_car, String idCarTemp) {
		if (idCarTemp.trim().length() <= 0)
			idCarTemp = GlobalMembers.followMeProcessDeviceId;
		List<FollowMePointsVO> results = new ArrayList<FollowMePointsVO>();
		String selectFollowMe = "SELECT * FROM " + TABLE_FOLLOW_ME + " WHERE " + ID_CAR
				+ " =? " + " AND " + KEY_FOLLOW_LAT + " !="
				+ " 0 AND " + KEY_FOLLOW_LNG + " != 0" + " ORDER BY " + KEY_FOLLOW_DATE + " ASC LIMIT 8;";
		SQLiteDatabase db = this.getReadableDatabase();
		// The car id is crypted for the match, the same form deleteAllFollowmePoints binds.
		Cursor cursor = db.rawQuery(selectFollowMe, new String[]{Utilities.Crypt(idCarTemp)});
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				try {
					if (cursor.moveToFirst()) {
						do {
							results.add(null);
						} while (cursor.moveToNext());


					}
				} finally {
					try {
						cursor.close();
					} catch (Exception exc) {
						Utilities.escribeArchivo(TAG, "Error: getAllFollowMe", exc.getMessage());
					}
				}
			}
		}
		// The logging loop sits inside a try whose catch is empty, so any exception raised while
		// logging stops only the logging and the list is still returned.
		try {
			for (FollowMePointsVO a : results) {
				Utilities.escribeArchivo("S\u00edgueme Test", "DBFunctions getallfollowme", a.getDateTime() + "  " + a.getLat() + "  " + a.getLng());
			}
		} catch (Exception ex) {
		}
		return results;
	}



	/**
	 * All time zone rows, first four columns read by position into GMTModel; an empty table gives
	 * an empty list.
	 */
	public List<GMTModel> getAllGmt(SQLiteDatabase db) {
		List<GMTModel> listGmt = new ArrayList<GMTModel>();
		Cursor cursor = db.query(TABLE_GMT, new String[] { "*" }, null, null,
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					listGmt.add(new GMTModel(cursor.getString(0), cursor
							.getString(1), cursor.getString(2), cursor
							.getString(3)));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return listGmt;
	}

	/**
	 * Every row of the given table: an empty selection string produces no WHERE clause. Nulls
	 * become "". The constructor arguments follow a fixed order that is not the column order, for
	 * example column 2 before 1 and 29 after 19. getLastNotificationsForAction uses the same
	 * order, while getNotificationsForStatus passes 19, 17, 21, 18 where these two pass 17, 18,
	 * 21, 19 and also decrypts column 31, so a change to NotificationsModel's constructor has to
	 * be made in all three.
	 */
	public ArrayList<NotificationsModel> getAllNotifications(SQLiteDatabase db,String table) {
		ArrayList<NotificationsModel> listNotifications = new ArrayList<NotificationsModel>();
		Cursor cursor = db.query(table, new String[] { "*" }, "", null, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					listNotifications
							.add(new NotificationsModel(
									cursor.getString(0) != null ? cursor
											.getString(0) : "",
									cursor.getString(2) != null ? cursor
											.getString(2) : "",
									cursor.getString(1) != null ? cursor
											.getString(1) : "",
									cursor.getString(4) != null ? cursor
											.getString(4) : "",
									cursor.getString(5) != null ? cursor
											.getString(5) : "",
									cursor.getString(6) != null ? cursor
											.getString(6) : "",
									cursor.getString(7) != null ? cursor
											.getString(7) : "",
									cursor.getString(8) != null ? cursor
											.getString(8) : "",
									cursor.getString(3) != null ? cursor
											.getString(3) : "",
									cursor.getString(10) != null ? cursor
											.getString(10) : "",
									cursor.getString(11) != null ? cursor
											.getString(11) : "",
									cursor.getString(9) != null ? cursor
											.getString(9) : "",
									cursor.getString(13) != null ? cursor
											.getString(13) : "",
									cursor.getString(12) != null ? cursor
											.getString(12) : "",
									cursor.getString(14) != null ? cursor
											.getString(14) : "",
									cursor.getString(15) != null ? cursor
											.getString(15) : "",
									cursor.getString(16) != null ? cursor
											.getString(16) : "",
									cursor.getString(17) != null ? cursor
											.getString(17) : "",
									cursor.getString(18) != null ? cursor
											.getString(18) : "",
									cursor.getString(21) != null ? cursor
											.getString(21) : "",
									cursor.getString(19) != null ? cursor
											.getString(19) : "",
									cursor.getString(29) != null ? cursor
											.getString(29) : "",

									cursor.getString(22) != null ? cursor
											.getString(22) : "",
									cursor.getString(23) != null ? cursor
											.getString(23) : "",
									cursor.getString(24) != null ? cursor
											.getString(24) : "",
									cursor.getString(26) != null ? cursor
											.getString(26) : "",
									cursor.getString(25) != null ? cursor
											.getString(25) : "",
									cursor.getString(27) != null ? cursor
											.getString(27) : "",
									cursor.getString(30) != null ? cursor
											.getString(30) : "",
									cursor.getString(20) != null ? cursor
											.getString(20) : "",
									cursor.getString(28) != null ? cursor
											.getString(28) : "",
									cursor.getString(31) != null ? cursor
											.getString(31) : ""
									));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return listNotifications;
	}

	/**
	 * Device names only, one per car of the user, in SQLite's order.
	 */
	public List<String> getCars(SQLiteDatabase db, String idUser) {
		List<String> listCar = new ArrayList<String>();
		Cursor cursor = db.query(TABLE_CAR,
				new String[] { DEVICE_NAME_CAR },
				ID_USER + " =? ", new String[] { idUser }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					listCar.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return listCar;
	}

	/**
	 * Cars of the user whose activation column holds the plain text "1", mapped as in getAllCars.
	 */
	public List<CarModel> getCarsActivated(SQLiteDatabase db, String idUser) {
		List<CarModel> listCar = new ArrayList<CarModel>();
		Cursor cursor = db.query(TABLE_CAR, new String[] { "*" }, ID_USER
				+ " =?  AND " + STATUS_ACTIVATION_CAR + " =? ", new String[] {
				idUser, "1" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					listCar.add(new CarModel(cursor.getString(0), cursor
							.getString(1), cursor.getString(2), cursor
							.getString(3), cursor.getString(4), cursor
							.getString(5), cursor.getString(6), cursor
							.getString(7), cursor.getString(8), cursor
							.getString(9), cursor.getString(10), cursor
							.getString(11), cursor.getString(12), cursor
							.getString(13), cursor.getString(14), cursor
							.getString(15), cursor.getString(16), cursor
							.getString(17), cursor.getString(18), cursor
							.getString(19), cursor.getString(20), cursor
							.getString(21), cursor.getString(22), cursor
							.getString(23)));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return listCar;
	}

	/**
	 * Car ids of the user in the order SQLite returns them. A null database, a null or empty user,
	 * or any exception, which is logged, gives an empty list. getCurrentCarId, getCurrentUuid and
	 * setCurrentMenuPosition index into the order of this same query, so a stored position means
	 * the same car only while that order stays stable.
	 */
	public List<String> getCarsId(SQLiteDatabase db, String idUser) {
		List<String> listCar = new ArrayList<String>();
		try {
			if (db != null && idUser != null) {
				if (idUser.isEmpty() == false) {
					Cursor
							cursor = db.query(TABLE_CAR, new String[] { ID_CAR },
							ID_USER + " =? ", new String[] { idUser }, null, null,
							null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							do {
								listCar.add(cursor.getString(0));
							} while (cursor.moveToNext());
						}
						cursor.close();
					}
				}
			}
		} catch (Exception excep) {
			Utilities.escribeArchivo("TESTFMBD", "getCarsId", excep.toString());
		}
		return listCar;
	}

	/**
	 * Reads the main_drawer entry with enum "-11" for the car and reports whether its alpha value
	 * is exactly "1"; no such entry gives false.
	 */
	public boolean canStillInSettings(SQLiteDatabase db, String id_car) {
		Cursor cur = db.query("main_drawer", new String[] {ALPHA_MENU}, ID_CAR +" = ? AND " + ENUM_MENU + " = ?",
				new String[] {id_car, "-11"}, null, null, null);
		boolean canStill = false;
		if(cur != null) {
			if(cur.moveToFirst()) {
				canStill = cur.getString(0).equals("1");
			}
			cur.close();
		}
		return canStill;
	}

	/**
	 * Searches six menu tables in turn and returns true at the first entry whose enum equals
	 * Services.pid's code string, false when none has it. getMenuMain has already dropped entries
	 * whose enum CheckifEnumUtilExist rejects, so such an entry never counts.
	 */
	public boolean carHasPID(SQLiteDatabase db, String id_car) {
		List<MenuCenterModel> listMenuBN = new ArrayList<MenuCenterModel>();
		listMenuBN = getMenuMain(db, "main_bottom", id_car, false);
		for(MenuCenterModel item : listMenuBN) {
			if(item.getNum().equals(Services.pid.GetCodeString()))
				return true;
		}
		listMenuBN = getMenuMain(db, "main_center", id_car, false);
		for(MenuCenterModel item : listMenuBN) {
			if(item.getNum().equals(Services.pid.GetCodeString()))
				return true;
		}
		listMenuBN = getMenuMain(db, "map_bottom", id_car, false);
		for(MenuCenterModel item : listMenuBN) {
			if(item.getNum().equals(Services.pid.GetCodeString()))
				return true;
		}
		listMenuBN = getMenuMain(db, "map_drawer", id_car, false);
		for(MenuCenterModel item : listMenuBN) {
			if(item.getNum().equals(Services.pid.GetCodeString()))
				return true;
		}
		listMenuBN = getMenuMain(db, "main_drawer", id_car, false);
		for(MenuCenterModel item : listMenuBN) {
			if(item.getNum().equals(Services.pid.GetCodeString()))
				return true;
		}
		listMenuBN = getMenuMain(db, "moip_drawer", id_car, false);
		for(MenuCenterModel item : listMenuBN) {
			if(item.getNum().equals(Services.pid.GetCodeString()))
				return true;
		}
		return false;
	}

	/**
	 * Binds indices 1 to 25 in the column order of addPid's insert. Message id and car id go in as
	 * numbers and the event date as plain text; every other value passes through
	 * Utilities.isNullString and is then crypted, the same set getLastPid decrypts. The event date
	 * must not be null, since bindString rejects null.
	 */
	private SQLiteStatement fillStmtPid(SQLiteStatement stmt, PIDVO pidvo,
			int id_car) {
		stmt.bindLong(1, pidvo.getMessageId());
		stmt.bindLong(2, id_car);
		stmt.bindString(3,
				Utilities.Crypt(Utilities.isNullString(pidvo.getOdometer())));
		stmt.bindString(4,
				Utilities.Crypt(Utilities.isNullString(pidvo.getGas())));
		stmt.bindString(5,
				Utilities.Crypt(Utilities.isNullString(pidvo.getOilValue())));
		stmt.bindString(6,
				Utilities.Crypt(Utilities.isNullString(pidvo.getOilStatus())));
		stmt.bindString(7, Utilities.Crypt(Utilities.isNullString(pidvo
				.getBatterylevel())));
		stmt.bindString(8, Utilities.Crypt(Utilities.isNullString(pidvo
				.getTire_status_fr())));
		stmt.bindString(9,
				Utilities.Crypt(Utilities.isNullString(pidvo.getTire_fr())));
		stmt.bindString(10, Utilities.Crypt(Utilities.isNullString(pidvo
				.getTire_status_fl())));
		stmt.bindString(11,
				Utilities.Crypt(Utilities.isNullString(pidvo.getTire_fl())));
		stmt.bindString(12, Utilities.Crypt(Utilities.isNullString(pidvo
				.getTire_status_rr())));
		stmt.bindString(13,
				Utilities.Crypt(Utilities.isNullString(pidvo.getTire_rr())));
		stmt.bindString(14, Utilities.Crypt(Utilities.isNullString(pidvo
				.getTire_status_rl())));
		stmt.bindString(15,
				Utilities.Crypt(Utilities.isNullString(pidvo.getTire_rl())));
		stmt.bindString(16, pidvo.getEventDate());
		stmt.bindString(17,
				Utilities.Crypt(Utilities.isNullString(pidvo.getModelo())));
		stmt.bindString(18,
				Utilities.Crypt(Utilities.isNullString(pidvo.getVersion())));
		stmt.bindString(19,
				Utilities.Crypt(Utilities.isNullString(pidvo.getYear())));
		stmt.bindString(20,
				Utilities.Crypt(Utilities.isNullString(pidvo.getPlaca())));
		stmt.bindString(21,
				Utilities.Crypt(Utilities.isNullString(pidvo.getTPMSText())));
		stmt.bindString(22,
				Utilities.Crypt(Utilities.isNullString(pidvo.getIsM300())));
		stmt.bindString(23,
				Utilities.Crypt(Utilities.isNullString(pidvo.getAutonomy_km())));
		stmt.bindString(24,
				Utilities.Crypt(Utilities.isNullString(pidvo.getAutonomy_status())));
		stmt.bindString(25,
				Utilities.Crypt(Utilities.isNullString(pidvo.getAutonomy_text())));
		return stmt;
	}

	/**
	 * Thin wrapper over getScript, used by executeSql.
	 */
	private String[] getCreationScript(String path) {
		return getScript(path);
	}

	/**
	 * Loads an asset, decrypts the whole text, prints it to standard output and splits it on
	 * semicolons. An IOException becomes a RuntimeException carrying the path, which executeSql
	 * catches.
	 */
	private String[] getScript(String path) {
		AssetManager assetManager = context.getAssets();
		InputStream stream = null;
		try {
			stream = assetManager.open(path);
			String script = Utilities.Decrypt(IOUtils.toString(stream));
			System.out.println("Este Script: " + script);

			return script.split(";");
		} catch (IOException e) {
			throw new RuntimeException("No fue posible cargar el script  "
					+ path, e);
		} finally {
			if (stream != null) {
				IOUtils.closeQuietly(stream);
			}
		}
	}

	/**
	 * Same loading as getScript, used only by onCreate for rt_3.sql. There the RuntimeException is
	 * not caught, so an unreadable asset makes database creation fail.
	 */
	private String[] getScriptGC(String path) {
		AssetManager assetManager = context.getAssets();
		InputStream stream = null;
		try {
			stream = assetManager.open(path);
			String script = Utilities.Decrypt(IOUtils.toString(stream));
			System.out.println("Este Script getScriptGC: " + script);

			return script.split(";");
		} catch (IOException e) {
			throw new RuntimeException("No fue posible cargar el script getScriptGC "
					+ path, e);
		} finally {
			if (stream != null) {
				IOUtils.closeQuietly(stream);
			}
		}
	}

	/**
	 * Returns this helper's writable database, the same cached object getWritableDatabase gives
	 * elsewhere in this class.
	 */
	public SQLiteDatabase getInstanceDB() {
		return this.getWritableDatabase();
	}

	/**
	 * Minutes returned by Utilities.getIntervalPlate for the finish date of the first plate row of
	 * user and device; 0 when no row exists.
	 */
	public int getIntervalPlate(SQLiteDatabase db, String user, String device_id) {
		int minutes = 0;
		Cursor cursor = db.query(TABLE_PLATE,
				new String[] { KEY_FINISH_PLATE }, USER_RUN + " = ? AND "
						+ KEY_DEVICE_PLATE + " =?", new String[] { user,
						device_id }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				minutes = Utilities.getIntervalPlate(cursor.getString(0));
			}
			cursor.close();
		}
		return minutes;
	}

	/**
	 * Every row with the given action, newest first by the text of receipt_date. That text starts
	 * with the day, so across months the order is by day before month; the follow-me queries that
	 * need calendar order use RECEIPT_DATE_ORDER instead.
	 */
	public ArrayList<NotificationsModel> getLastNotificationsForAction(
			SQLiteDatabase db, String table, String idAction) {
		ArrayList<NotificationsModel> list = new ArrayList<NotificationsModel>();
		Cursor cursor = db.query(table, new String[] { "*" }, ID_ACTION
				+ " = ?", new String[] { idAction }, null, null, RECEIPT_DATE
				+ " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					list.add(new NotificationsModel(
							!cursor.isNull(0) ? cursor.getString(0) : "",
							!cursor.isNull(2) ? cursor.getString(2) : "",
							!cursor.isNull(1) ? cursor.getString(1) : "",
							!cursor.isNull(4) ? cursor.getString(4) : "",
							!cursor.isNull(5) ? cursor.getString(5) : "",
							!cursor.isNull(6) ? cursor.getString(6) : "",
							!cursor.isNull(7) ? cursor.getString(7) : "",
							!cursor.isNull(8) ? cursor.getString(8) : "",
							!cursor.isNull(3) ? cursor.getString(3) : "",
							!cursor.isNull(10) ? cursor.getString(10) : "",
							!cursor.isNull(11) ? cursor.getString(11) : "",
							!cursor.isNull(9) ? cursor.getString(9) : "",
							!cursor.isNull(13) ? cursor.getString(13) : "",
							!cursor.isNull(12) ? cursor.getString(12) : "",
							!cursor.isNull(14) ? cursor.getString(14) : "",
							!cursor.isNull(15) ? cursor.getString(15) : "",
							!cursor.isNull(16) ? cursor.getString(16) : "",
							!cursor.isNull(17) ? cursor.getString(17) : "",
							!cursor.isNull(18) ? cursor.getString(18) : "",
							!cursor.isNull(21) ? cursor.getString(21) : "",
							!cursor.isNull(19) ? cursor.getString(19) : "",
							!cursor.isNull(29) ? cursor.getString(29) : "",

							!cursor.isNull(22) ? cursor.getString(22) : "",
							!cursor.isNull(23) ? cursor.getString(23) : "",
							!cursor.isNull(24) ? cursor.getString(24) : "",
							!cursor.isNull(26) ? cursor.getString(26) : "",
							!cursor.isNull(25) ? cursor.getString(25) : "",
							!cursor.isNull(27) ? cursor.getString(27) : "",
							!cursor.isNull(30) ? cursor.getString(30) : "",
							!cursor.isNull(20) ? cursor.getString(20) : "",
							!cursor.isNull(28) ? cursor.getString(28) : "",
							!cursor.isNull(31) ? cursor.getString(31) : ""
					));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Reads the pid row of a car through a separate helper whose database and helper are both
	 * closed before returning, without touching this helper's own connection. It returns null when
	 * no row exists or on any exception, which is logged. Columns 0 to 2 are parsed from text as
	 * numbers, and a null or non-numeric value there ends in the catch.
	 */
	public PIDVO getLastPid(String id_car) {
		PIDVO pidvo = null;

		try {
			SQLiteOpenHelper dbHelper = new DBFunctions(this.context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			Cursor cursor = db.query(PID_TABLE, new String[] { KEY_PIDID,
							KEY_ID_CAR_PID, KEY_MESSAGEID_PID, KEY_ODOMETER, KEY_GAS,
							KEY_OILVALUE, KEY_OILSTATUS, KEY_BATTERYLEVEL,
							KEY_TIRE_STATUS_FR, KEY_TIRE_FR, KEY_TIRE_STATUS_FL,
							KEY_TIRE_FL, KEY_TIRE_STATUS_RR, KEY_TIRE_RR,
							KEY_TIRE_STATUS_RL, KEY_TIRE_RL, KEY_EVENTDATE_PID,
							KEY_MODELO, KEY_VERSION, KEY_YEAR, KEY_PLACA, KEY_TPMS, KEY_M300,
							KEY_AUTONOMY_KM, KEY_AUTONOMY_STATUS, KEY_AUTONOMY_TEXT}, KEY_ID_CAR_PID + " = ?",
					new String[] {String.valueOf(id_car)}, null, null, null, null);

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						pidvo = new PIDVO(this.context);
						pidvo.setPidId(Long.valueOf(cursor.getString(0)));
						pidvo.setDeviceId(Integer.valueOf(cursor.getString(1)));
						pidvo.setMessageId(Integer.valueOf(cursor.getString(2)));
						pidvo.setOdometer(Utilities.Decrypt(cursor.getString(3)));
						pidvo.setGas(Utilities.Decrypt(cursor.getString(4)));
						pidvo.setOilValue(Utilities.Decrypt(cursor.getString(5)));
						pidvo.setOilStatus(Utilities.Decrypt(cursor.getString(6)));
						pidvo.setBatterylevel(Utilities.Decrypt(cursor.getString(7)));
						pidvo.setTire_status_fr(Utilities.Decrypt(cursor.getString(8)));
						pidvo.setTire_fr(Utilities.Decrypt(cursor.getString(9)));
						pidvo.setTire_status_fl(Utilities.Decrypt(cursor.getString(10)));
						pidvo.setTire_fl(Utilities.Decrypt(cursor.getString(11)));
						pidvo.setTire_status_rr(Utilities.Decrypt(cursor.getString(12)));
						pidvo.setTire_rr(Utilities.Decrypt(cursor.getString(13)));
						pidvo.setTire_status_rl(Utilities.Decrypt(cursor.getString(14)));
						pidvo.setTire_rl(Utilities.Decrypt(cursor.getString(15)));
						// The event date is stored plain by fillStmtPid, so it is read back
						// without Decrypt.
						pidvo.setEventDate(cursor.getString(16));
						pidvo.setModelo(Utilities.Decrypt(cursor.getString(17)));
						pidvo.setVersion(Utilities.Decrypt(cursor.getString(18)));
						pidvo.setYear(Utilities.Decrypt(cursor.getString(19)));
						pidvo.setPlaca(Utilities.Decrypt(cursor.getString(20)));
						pidvo.setTPMSText(Utilities.Decrypt(cursor.getString(21)));
						pidvo.setIsM300(Utilities.Decrypt(cursor.getString(22)));
						pidvo.setAutonomy_km(Utilities.Decrypt(cursor.getString(23)));
						pidvo.setAutonomy_status(Utilities.Decrypt(cursor.getString(24)));
						pidvo.setAutonomy_text(Utilities.Decrypt(cursor.getString(25)));
					}
				}
			}
			cursor.close();
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			Utilities.escribeArchivo(TAG, e);
		}
		return pidvo;
	}

	/**
	 * Newest follow-me notification of the car with action 2 and response 15, ordered by
	 * RECEIPT_DATE_ORDER so day-first dates compare in calendar order: under plain text order a
	 * receipt starting with day 31 ranks above one starting with day 01 of the next month, while
	 * the reordered key puts the later month first. id_car is bound as given, so it must be in the
	 * stored form. Returns null when none matches.
	 */
	public FollowMePointsVO getLastPoinFollowMe(String id_car) {
		FollowMePointsVO point = null;
		String CREAR_TABLA_NOTIFICATIONS = "SELECT * FROM "
				+ TABLE_NOTIFICATIONS + " WHERE " + ID_ACTION
				+ " = '2' AND " +ID_RESPONSE+ " == 15 AND " + ID_CAR + " =? ORDER BY "
				+ RECEIPT_DATE_ORDER + " DESC LIMIT 1";
		// The logged query has the id pasted into the text only for reading the log; the query
		// itself binds it.
		Utilities.escribeArchivo(TAG, "FOLLOWME", "Query Ultimo Follow Me Point: " + CREAR_TABLA_NOTIFICATIONS.replace("?"," "+id_car));
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(CREAR_TABLA_NOTIFICATIONS,
				new String[] { id_car });
		if (cursor != null) {
			if (cursor.moveToFirst()) {

				// Columns 5 and 6 are decrypted into the coordinates, column 11 is passed as the
				// date and column 2 as the message id, with the literal "2" in fifth position.
				point = new FollowMePointsVO(id_car, Utilities.Decrypt(cursor.getString(5)), Utilities.Decrypt(cursor.getString(6)), cursor.getString(11),"2",cursor.getString(2));
				Utilities.escribeArchivo(TAG, "PMMFMAPP3-getLastPoinFollowMe",
						"Fecha Ultimo Follow Me: " + cursor.getString(11) + " MessageId:" + cursor.getString(2) );
			} else {
				Utilities.escribeArchivo(TAG, "PMMFMAPP3-getLastPoinFollowMe ", "No encontro ningun registro ");
			}
			cursor.close();
		}

		return point;
	}

	/**
	 * Never returns null. With no matching row the GoogleMapVO keeps its defaults. Like
	 * getLastPoinFollowMe, it decrypts the coordinates.
	 */
	public GoogleMapVO getLastPointFindMe(String id_car) {
		GoogleMapVO point = new GoogleMapVO();
		// Orders by the plain receipt_date text, unlike getLastPoinFollowMe, so with day-first
		// dates the newest row by text may not be the newest in time.
		String CREAR_TABLA_NOTIFICATIONS = "SELECT * FROM "+ TABLE_NOTIFICATIONS + " WHERE " + ID_ACTION
					+ " = '1' AND "+ID_RESPONSE+" == 15 AND " + ID_CAR + " =? ORDER BY "
					+ RECEIPT_DATE + " DESC LIMIT 1";
		// The id is pasted into the logged text only; the query binds it.
		Utilities.escribeArchivo(TAG, "FINDME", "Query Ultimo Find Me Point: " + CREAR_TABLA_NOTIFICATIONS.replace("?"," "+id_car));
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(CREAR_TABLA_NOTIFICATIONS, new String[] { id_car });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				point.setKEY_EXTERNAL_LAT(Utilities.Decrypt(cursor.getString(5)));
				point.setKEY_EXTERNAL_LNG(Utilities.Decrypt(cursor.getString(6)));
				point.setLASTKNOWDATE(cursor.getString(11));
				Utilities.escribeArchivo(TAG, "PMMFMAPP3-getLastPoinFindMe",
						"Fecha Ultimo Find Me: " + cursor.getString(11) + " MessageId:" + cursor.getString(2) );
			}
			else
			{
				Utilities.escribeArchivo(TAG, "PMMFMAPP3-getLastPoinFindMe ", "No encontro ningun registro ");
			}
			cursor.close();
		}

		return point;
	}

	/**
	 * Entries of a menu table for one car. Rows are sorted by position ascending only when
	 * isMenuCenter is true; otherwise they come in SQLite's order. Each enum must parse as an int,
	 * else NumberFormatException propagates, and entries whose enum CheckifEnumUtilExist.getEnum
	 * rejects are left out.
	 */
	public List<MenuCenterModel> getMenuMain(SQLiteDatabase db, String table,
			String id_car, boolean isMenuCenter) {
		List<MenuCenterModel> menu = new ArrayList<MenuCenterModel>();
		String order = null;
		if (isMenuCenter)
			order = POSITION_MENU + " ASC";
		Cursor cursor = db.query(table, new String[] { ENUM_MENU, ALPHA_MENU,
				MAP_MENU }, ID_CAR + " = ?", new String[] { id_car }, null,
				null, order);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					boolean isExist = CheckifEnumUtilExist.getEnum(Integer
							.parseInt(cursor.getString(0)));
					if (isExist) {
						menu.add(new MenuCenterModel(id_car,
								cursor.getString(0), cursor.getString(1),
								cursor.getString(2)));
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return menu;
	}

	/**
	 * Returns column 0 of the first car of the user whose activation column equals the crypted
	 * ActivatedOnMarkWater code, or "" when none matches.
	 */
	public String getNameThereAnyCarActivatedString(SQLiteDatabase db,
			String idUser) {
		String statusEncrypt = Utilities.Crypt(String
				.valueOf(CarActivated.ActivatedOnMarkWater.GetCode()));
		String idCar = "";
		Cursor cursor = db.query(TABLE_CAR, new String[] { "*" }, ID_USER
				+ " =?  AND " + STATUS_ACTIVATION_CAR + " =? ", new String[] {
				idUser, statusEncrypt }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				idCar = cursor.getString(0);
			}
			cursor.close();
		}
		return idCar;
	}

	/**
	 * Rows of one car with the given type and an alertCodeId other than "1", newest first by
	 * receipt_date text. Column 31 is decrypted; when it is null, "" goes through Decrypt.
	 */
	public ArrayList<NotificationsModel> getNotificationsForStatus(
			SQLiteDatabase db, String table, String status, String idCar) {
		ArrayList<NotificationsModel> list = new ArrayList<NotificationsModel>();
		Cursor cursor = db.query(table, new String[] { "*" }, ID_CAR
				+ " =? AND type =? AND alertCodeId !=?", new String[] { idCar,
				status, "1" }, null, null, RECEIPT_DATE + " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					list.add(new NotificationsModel(
							!cursor.isNull(0) ? cursor.getString(0) : "",
							!cursor.isNull(2) ? cursor.getString(2) : "",
							!cursor.isNull(1) ? cursor.getString(1) : "",
							!cursor.isNull(4) ? cursor.getString(4) : "",
							!cursor.isNull(5) ? cursor.getString(5) : "",
							!cursor.isNull(6) ? cursor.getString(6) : "",
							!cursor.isNull(7) ? cursor.getString(7) : "",
							!cursor.isNull(8) ? cursor.getString(8) : "",
							!cursor.isNull(3) ? cursor.getString(3) : "",
							!cursor.isNull(10) ? cursor.getString(10) : "",
							!cursor.isNull(11) ? cursor.getString(11) : "",
							!cursor.isNull(9) ? cursor.getString(9) : "",
							!cursor.isNull(13) ? cursor.getString(13) : "",
							!cursor.isNull(12) ? cursor.getString(12) : "",
							!cursor.isNull(14) ? cursor.getString(14) : "",
							!cursor.isNull(15) ? cursor.getString(15) : "",
							!cursor.isNull(16) ? cursor.getString(16) : "",
							!cursor.isNull(19) ? cursor.getString(19) : "",
							!cursor.isNull(17) ? cursor.getString(17) : "",
							!cursor.isNull(21) ? cursor.getString(21) : "",
							!cursor.isNull(18) ? cursor.getString(18) : "",
							!cursor.isNull(29) ? cursor.getString(29) : "",

							!cursor.isNull(22) ? cursor.getString(22) : "",
							!cursor.isNull(23) ? cursor.getString(23) : "",
							!cursor.isNull(24) ? cursor.getString(24) : "",
							!cursor.isNull(26) ? cursor.getString(26) : "",
							!cursor.isNull(25) ? cursor.getString(25) : "",
							!cursor.isNull(27) ? cursor.getString(27) : "",
							!cursor.isNull(30) ? cursor.getString(30) : "",
							!cursor.isNull(20) ? cursor.getString(20) : "",
							!cursor.isNull(28) ? cursor.getString(28) : "",
							Utilities.Decrypt(!cursor.isNull(31) ? cursor.getString(31) : "")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Value of column in the first row SQLite returns from table, or null when the table is empty;
	 * with several rows no order is imposed.
	 */
	public String getOneItem(SQLiteDatabase db, String table, String column) {
		String value = null;

		Cursor cursor = db.query(table, new String[] { column }, null, null,
				null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
			cursor.close();
		}
		return value;
	}

	/**
	 * Returns column 2 of the current user's row in table, matched on user_id; the column argument
	 * is not used. Any exception, including one from binding a null current user id, is swallowed
	 * and "" is returned, as it is when no row exists.
	 */
	public String getOneItem_termsCondition(SQLiteDatabase db, String table, String column) {
		dbFunctions = new DBFunctions(context);
		String termsAndConditions = "";

		try {
			String current_user = dbFunctions.getCurrentUser(db);
			Cursor cursor = db.rawQuery("SELECT * FROM " + table + " WHERE user_id =? ",
					new String[] { current_user });
			if (cursor != null){
				if (cursor.moveToFirst()) {
					termsAndConditions = cursor.getString(2);
				}
				cursor.close();
			}
		}catch (Exception e){

		}

		return termsAndConditions;
	}

	/**
	 * Every follow-me row of the car with action 2 and response 15, oldest first by receipt_date
	 * text. Unlike getLastPoinFollowMe, columns 5 and 6 are passed without Decrypt. id_service is
	 * not used. An empty result is logged and gives an empty list.
	 */
	public ArrayList<FollowMePointsVO> getPointsFollowMe(String id_car, String id_service) {
		ArrayList<FollowMePointsVO> arrayFollowMe = new ArrayList<FollowMePointsVO>();
		String CREAR_TABLA_NOTIFICATIONS = "SELECT * FROM "+TABLE_NOTIFICATIONS + " WHERE " + ID_ACTION
				+ " = '2' AND "+ID_RESPONSE+" == 15 AND " + ID_CAR + " =? ORDER BY "
				+ RECEIPT_DATE;
		Utilities.escribeArchivo(TAG, "FINDME", "Query Ultimo Find Me Point: " + CREAR_TABLA_NOTIFICATIONS.replace("?"," "+id_car));
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(CREAR_TABLA_NOTIFICATIONS, new String[] { id_car });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while(!cursor.isAfterLast()){
					FollowMePointsVO followMePoint = new FollowMePointsVO(id_car, cursor.getString(5), cursor.getString(6), cursor.getString(11),"2",cursor.getString(2));
					arrayFollowMe.add(followMePoint);

					cursor.moveToNext();
				}
			} else {
				Utilities.escribeArchivo(TAG, "PMMFMAPP3-getLastPoinFindMe ", "No encontro ningun registro ");
			}
			cursor.close();
		}
		return arrayFollowMe;
	}

	/**
	 * The ten newest search entries of the user by the text of dateIn, descending. Address,
	 * latitude and longitude come back in the crypted form insertSearchHistory wrote, and every
	 * entry is built with the flags true and false.
	 */
	public List<SearchHistory> getSearchHistoryByUser(SQLiteDatabase db,
			String user) {
		List<SearchHistory> history = new ArrayList<SearchHistory>();
		Cursor cursor = db.query(TABLE_SEARCH_NAVIGATION, new String[] {
				KEY_PLACE_VALUE, KEY_ADDRESS_VALUE, KEY_DISTANCE_VALUE, LAT,
				LONG }, USER_RUN + " = ?", new String[] { user }, null, null,
				KEY_DATE_IN + " DESC", "10");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					history.add(new SearchHistory(cursor.getString(0), cursor
							.getString(1), cursor.getString(2), cursor
							.getString(3), cursor.getString(4), true, false));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return history;
	}

	/**
	 * noti_con of the user's terms row read as an int, or 0 when the user has no row.
	 */
	public int getStatusNoti(SQLiteDatabase db, String user) {
		int isStatusNoti = 0;
		Cursor cursor = db.query(TABLE_TERMS,
				new String[] { TERMS_NOTI }, TERMS_USER + " =? ",
				new String[] { user }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				isStatusNoti = cursor.getInt(0);
			}
			cursor.close();
		}
		return isStatusNoti;
	}

	/**
	 * Returns column 0 of the first car of the user whose status_device equals the crypted
	 * NoActivated code, or "" when none matches.
	 */
	public String getThereAnyCarActivated(SQLiteDatabase db, String idUser) {
		String statusEncrypt = Utilities.Crypt(String
				.valueOf(CarActivated.NoActivated.GetCode()));
		String idCar = "";
		Cursor cursor = db.query(TABLE_CAR, new String[] { "*" }, ID_USER
				+ " =?  AND " + STATUS_DEVICE_CAR + " =? ", new String[] {
				idUser, statusEncrypt }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				idCar = cursor.getString(0);
			}
			cursor.close();
		}
		return idCar;
	}

	/**
	 * Hours between the car's time zone and the device's zone. The car's time_zone is decrypted
	 * and looked up as a gmt_id; if found, its gmt_value is parsed as a float, otherwise 0 is
	 * kept. The device's current whole-hour offset is then subtracted. idUser is only logged and
	 * the context argument is not used.
	 */
	public float getTimeGTM(String idUser, String idCar, Context context) {
		Utilities.escribeArchivo("user--->", "user:" + idUser, "");
		String getTimeGTMStn = "SELECT " + TIME_ZONE_CAR + " FROM "
				+ TABLE_CAR + " WHERE " + ID_CAR + " =?  ";
		float timeGtm = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		// Ids longer than six characters are taken as already crypted and decrypted first, so a
		// plain id and its crypted form both end up bound in crypted form.
		if(idCar.length()>6){
			idCar=Utilities.Decrypt(idCar);
		}
		Cursor cursor = db.rawQuery(getTimeGTMStn,
				new String[] { Utilities.Crypt(idCar)});

		if (cursor.moveToFirst()) {
			// This query only checks that the gmt row exists; getGmtValue below reads the same row
			// again for its value.
			Cursor gmtCursor = db.rawQuery("SELECT " + GMT_VALUE + " FROM "
					+ TABLE_GMT + " WHERE " + GMT_ID + " =? ",
					new String[] { Utilities.Decrypt(cursor.getString(0)) });

			if (gmtCursor.moveToFirst()) {
				timeGtm = Float.parseFloat(getGmtValue(db,
						Utilities.Decrypt(cursor.getString(0))));
			}
			gmtCursor.close();
		}
		cursor.close();

		TimeZone tz = TimeZone.getDefault();
		Calendar cal = GregorianCalendar.getInstance(tz);
		int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

		// Worked example: at UTC-5 the offset is -18000000 ms, whole hours 5, text "-05", parsed
		// as -5; a gmt_value of -6 then gives -6 - (-5) = -1. A zone of +5:30 keeps only the 5,
		// since the integer division truncates.
		String offset = String.format("%02d", Math.abs(offsetInMillis / 3600000));
		offset = (offsetInMillis >= 0 ? "+" : "-") + offset;

		int timeZona = Integer.parseInt(offset);

		timeGtm = timeGtm- timeZona;

		return timeGtm;

	}

	/**
	 * Matches account_id, not id_user, against idUser. When several rows match, the loop keeps the
	 * last; none gives null. Nine columns are read by position.
	 */
	public UserModel getUser(SQLiteDatabase db, String idUser) {
		UserModel user = null;
		Cursor cursor = db.query(TABLE_USER, new String[] { "*" }, ACCOUNT_ID
				+ " =? ", new String[] { idUser }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					user = new UserModel(cursor.getString(0),
							cursor.getString(1), cursor.getString(2),
							cursor.getString(3), cursor.getString(4),
							cursor.getString(5), cursor.getString(6),
							cursor.getString(7), cursor.getString(8));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return user;
	}

	/**
	 * True when at least one listed car has a decrypted renewal value that parses to 0 or less and
	 * a decrypted recurrent flag of "0"; renewal "0" with flag "0" counts, renewal "5" does not.
	 * GlobalMembers.currentUser must be set, each id must be one of that user's cars, and a
	 * non-numeric renewal value throws NumberFormatException.
	 */
	public boolean giveMeCurrentCarActivatedDate(SQLiteDatabase db,
			List<String> listCars) {
		int countCarFalse = 0;
		for (int i = 0; listCars.size() > i; i++) {
			CarModel currentcar = getCurrentCar(db,
					GlobalMembers.currentUser.getIdUser(), listCars.get(i));
			String renovationDate = Utilities.Decrypt(currentcar
					.getStatus_date_renewal());
			String statusRecurrint = Utilities.Decrypt(currentcar
					.getStatus_recurrint());
			if (renovationDate != null && !renovationDate.equals("")) {
				if (Integer.parseInt(renovationDate) <= 0
						&& statusRecurrint.equals("0")) {
					countCarFalse++;
				}
			}
		}
		if (countCarFalse > 0)
			return true;
		else
			return false;
	}

	/**
	 * Runs two queries for the user's cars with status_device equal to the crypted NoActivatedT
	 * and NoActivatedN codes. The second cursor is read last, so when both match its car id wins;
	 * with neither the result is "".
	 */
	public String idCarNoActive(SQLiteDatabase db, String idUser) {
		String t = Utilities.Crypt(String
				.valueOf(CarActivatedDoubleAuth.NoActivatedT.GetCode()));
		String n = Utilities.Crypt(String
				.valueOf(CarActivatedDoubleAuth.NoActivatedN.GetCode()));
		String idCar = "";
		Cursor cursor = db.query(TABLE_CAR, new String[] { "*" }, ID_USER
				+ " =?  AND " + STATUS_DEVICE_CAR + " =? ", new String[] {
				idUser, t }, null, null, null);
		Cursor cursor2 = db.query(TABLE_CAR, new String[] { "*" }, ID_USER
				+ " =?  AND " + STATUS_DEVICE_CAR + " =? ", new String[] {
				idUser, n }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				idCar = cursor.getString(0);
			}
			cursor.close();
		}
		if (cursor2 != null) {
			if (cursor2.moveToFirst()) {
				idCar = cursor2.getString(0);
			}
			cursor2.close();
		}
		return idCar;
	}

	/**
	 * Writes the user into every existing row of current_user_s; with no rows there nothing is
	 * stored.
	 */
	public void insertCurrentData(SQLiteDatabase db, String user) {
		ContentValues cv = new ContentValues();
		cv.put(USER_RUN, user);
		db.update(TABLE_CURRENT_USER, cv, null, null);
	}

	/**
	 * Inserts one time zone row from the model, with no existence check.
	 */
	public void insertGmt(SQLiteDatabase db, GMTModel gmt) {
		ContentValues cv = new ContentValues();
		cv.put(GMT_ID, gmt.getGmtId());
		cv.put(GMT_PREFIX, gmt.getGmtPrefix());
		cv.put(GMT_VALUE, gmt.getGmtValue());
		cv.put(GMT_NAME, gmt.getGmtName());
		db.insert(TABLE_GMT, null, cv);
	}

	/**
	 * Always inserts the entry into the given table. When wasSelected is true and
	 * main_center_saved has no row for this car and enum, the same ContentValues, now with the
	 * position added, are inserted there too, so both tables get the same four values.
	 */
	public void insertMenu(SQLiteDatabase db, String table,
			boolean wasSelected, String id_car, String num, String name,
			String map, int position) {
		ContentValues cv = new ContentValues();
		cv.put(ID_CAR, id_car);
		cv.put(ENUM_MENU, num);
		cv.put(ALPHA_MENU, name);
		cv.put(MAP_MENU, map);
		db.insert(table, null, cv);
		if (wasSelected
				&& !existRowTwoFields(db, TABLE_MENU_STATUS, ID_CAR,
						ENUM_MENU, id_car, num)) {
			cv.put(POSITION_MENU, position);
			db.insert(TABLE_MENU_STATUS, null, cv);

		}
	}

	/**
	 * Inserts a saved menu entry directly, without the duplicate check insertMenu makes.
	 */
	public void insertMenuSaved(SQLiteDatabase db, String id_car, String num,
			String name, String map, int position) {
		ContentValues cv = new ContentValues();
		cv.put(ID_CAR, id_car);
		cv.put(ENUM_MENU, num);
		cv.put(ALPHA_MENU, name);
		cv.put(MAP_MENU, map);
		cv.put(POSITION_MENU, position);
		db.insert(TABLE_MENU_STATUS, null, cv);
	}

	/**
	 * Inserts a notification only when no row has message id "0" with this creation date; the
	 * idMessage argument plays no part in that check. Latitude, longitude, read flag and
	 * description are crypted, title takes actionName as is, and type, alertCodeId and deleted are
	 * "0". updateIdMessageNotification later gives a row stored under message id "0" its real id.
	 * The log shows the new row id, 0 when skipped, or -1 when the insert fails.
	 */
	public void insertNewNotificacion(SQLiteDatabase db, String idService,
			String idMessage, String idStatus, String idResponse, String lat,
			String lon, String idStatus2, String idAction, String idStatus3,
			String creationDate, String recepcionDate, String actionName,
			String idCar, String notificationRead) {
		ContentValues cv = new ContentValues();
		boolean exist;
		String latEncrypt = Utilities.Crypt(lat);
		String lonEncrypt = Utilities.Crypt(lon);

		String descripcion = actionName;

		cv.put(ID_SERVICE, idService);
		cv.put(ID_MESSAGE, idMessage);
		cv.put(ID_STATUS, idStatus);
		cv.put(ID_RESPONSE, idResponse);
		cv.put(LAT, latEncrypt);
		cv.put(LONG, lonEncrypt);
		cv.put(ID_STATUS_TWO, idStatus2);
		cv.put(ID_ACTION, idAction);
		cv.put(ID_STATUS_THREE, idStatus3);
		cv.put(CREATION_DATE, creationDate);
		cv.put(RECEIPT_DATE, recepcionDate);
		cv.put(ACTION_NAME, actionName);
		cv.put(ID_CAR, idCar);

		cv.put(KEY_PN_READNOTIFICATION, Utilities.Crypt(notificationRead));
		cv.put(KEY_PN_TITLE,actionName);
		cv.put(KEY_PN_TYPE,"0");
		cv.put(KEY_PN_ALERTCODEID,"0");
		cv.put(KEY_PN_DELETED,"0");
		cv.put(KEY_HISTORY_DESC,Utilities.Crypt(descripcion));

		exist = existRowTwoFields(db, TABLE_NOTIFICATIONS, ID_MESSAGE,
				CREATION_DATE, "0", creationDate);
		long insertId = 0;

		if (!exist)
			insertId = db.insert(TABLE_NOTIFICATIONS, null, cv);

		Utilities.escribeArchivo("TESTFMBD","id"," "+insertId);
	}

	/**
	 * Upsert keyed on id_car: values are stored exactly as passed, so callers supply any crypted
	 * forms the readers expect. id_car itself is set only on insert, and an update rewrites every
	 * other column, the owning id_user included.
	 */
	public void insertOrUpdateCar(SQLiteDatabase db, String idCar, String cr,
			String serialNumber, String commServerId, String deviceName,
			String phone, String driverName, String speedLimit,
			String currentEnergy, String distanceUnit, String theftAlert,
			String speedAlert, String uuid, String deviceType,
			String statusDevice, String timeZone, String offset,
			String statusDTC, String status_renewal, String idUser,
			String statusDateRenewal, String statusActivation,
			String status_recurrint, String statuscar) {
		ContentValues cv = new ContentValues();
		boolean exist;
		cv.put(CR_CAR, cr);
		cv.put(SERIAL_CAR, serialNumber);
		cv.put(COMM_CAR, commServerId);
		cv.put(DEVICE_NAME_CAR, deviceName);
		cv.put(PHONE_CAR, phone);
		cv.put(DRIVER_NAME_CAR, driverName);
		cv.put(SPEED_LIMIT_CAR, speedLimit);
		cv.put(CURRENT_ENERGY_CAR, currentEnergy);
		cv.put(DISTANCE_UNIT_CAR, distanceUnit);
		cv.put(THEFT_ALERT_CAR, theftAlert);
		cv.put(SPEED_ALERT_AR, speedAlert);
		cv.put(UUID_CAR, uuid);
		cv.put(DEVICE_TYPE_CAR, deviceType);
		cv.put(STATUS_DEVICE_CAR, statusDevice);
		cv.put(TIME_ZONE_CAR, timeZone);
		cv.put(OFFSET_CAR, offset);
		cv.put(STATUS_DTC_CAR, statusDTC);
		cv.put(STATUS_RENEWAL_CAR, status_renewal);
		cv.put(ID_USER, idUser);
		cv.put(STATUS_DATE_RENEWAL, statusDateRenewal);
		cv.put(STATUS_ACTIVATION_CAR, statusActivation);
		cv.put(STATUS_RECURRINT, status_recurrint);
		cv.put(STATUS_ACCOUNT_CAR, statuscar);

		exist = existRow(db, TABLE_CAR, ID_CAR, idCar);
		if (exist) { // hacer update
			db.update(TABLE_CAR, cv, ID_CAR + " = ?", new String[] { idCar });
		} else { // hacer insert
			cv.put(ID_CAR, idCar);
			db.insert(TABLE_CAR, null, cv);
		}
	}

	/**
	 * Stores the car position for the user in run_params, updating the user's row or inserting
	 * one.
	 */
	public void insertOrUpdateCurrentData(SQLiteDatabase db, String user, int car) {
		ContentValues cv = new ContentValues();
		boolean exist;
		cv.put(CAR_RUN, car);

		exist = existRow(db, TABLE_RUN_PARAMS, USER_RUN, user);
		if (exist) { // hacer update
			db.update(TABLE_RUN_PARAMS, cv, USER_RUN + " =? ",
					new String[] { user });
		} else { // hacer insert
			cv.put(USER_RUN, user);
			db.insert(TABLE_RUN_PARAMS, null, cv);
		}
	}

	/**
	 * Upsert keyed on the email alone; on update the row's user, car and status are overwritten
	 * with the new ones.
	 */
	public void insertOrUpdateEmailGC(SQLiteDatabase db, String id_user, String id_car, String email, String status){
		ContentValues cv = new ContentValues();
		cv.put(KEY_GC_ID_USER, id_user);
		cv.put(KEY_GC_ID_CAR, id_car);
		cv.put(KEY_GC_EMAIL, email);
		cv.put(KEY_GC_STATUS, status);

		boolean exists = existRow(db,TABLE_EMAILS_GC, KEY_GC_EMAIL, email);
		if(exists) {
			db.update(TABLE_EMAILS_GC, cv, KEY_GC_EMAIL + " = ?", new String[] { email });
		}else{
			cv.put(KEY_GC_EMAIL, email);
			db.insert(TABLE_EMAILS_GC, null, cv);
		}
	}

	/**
	 * Overwrites user, key and data in every user_saved row; it never inserts, so an empty table
	 * stays empty.
	 */
	public void insertOrUpdateLogin(SQLiteDatabase db, String user,
			String userKey, String otherData) {
		ContentValues cv = new ContentValues();
		cv.put(USER_SAVED, user);
		cv.put(KEY_SAVED, userKey);
		cv.put(DATA_SAVED, otherData);
		db.update(TABLE_USER_SAVED, cv, null, null);
	}

	/**
	 * Upsert keyed on message id plus latitude and longitude, matched in their stored (encrypted)
	 * form. type and alertCodeId are reset to "0" on update as well as on insert.
	 */
	public void insertOrUpdateNotifications(SQLiteDatabase db,
			String idService, String idMessage, String idStatus,
			String idResponse, String lat, String lon, String idStatus2,
			String idAction, String idStatus3, String creationDate,
			String recepcionDate, String actionName, String idCar) {
		ContentValues cv = new ContentValues();
		boolean exist;
		String latEncrypt = Utilities.Crypt(lat);
		String lonEncrypt = Utilities.Crypt(lon);

		cv.put(ID_SERVICE, idService);
		cv.put(ID_MESSAGE, idMessage);
		cv.put(ID_STATUS, idStatus);
		cv.put(ID_RESPONSE, idResponse);
		cv.put(LAT, latEncrypt);
		cv.put(LONG, lonEncrypt);
		cv.put(ID_STATUS_TWO, idStatus2);
		cv.put(ID_ACTION, idAction);
		cv.put(ID_STATUS_THREE, idStatus3);
		cv.put(CREATION_DATE, creationDate);
		cv.put(RECEIPT_DATE, recepcionDate);
		cv.put(ACTION_NAME, actionName);
		cv.put(ID_CAR, idCar);
		cv.put(KEY_PN_TYPE,"0");
		cv.put(KEY_PN_ALERTCODEID,"0");

		// The update branch is reached only when Crypt gives the same text for the same
		// coordinates each time, because the match compares the values just crypted with those
		// stored.
		exist = existRowThreeFields(db, TABLE_NOTIFICATIONS, ID_MESSAGE, LAT,
				LONG, idMessage, latEncrypt, lonEncrypt);
		if (exist) { // hacer update
			db.update(TABLE_NOTIFICATIONS, cv, ID_MESSAGE + " =? AND " + LAT +
							" = ? AND " + LONG + " =?",
					new String[] { idMessage, latEncrypt, lonEncrypt });
		} else { // hacer insert

			db.insert(TABLE_NOTIFICATIONS, null, cv);
		}
	}

	/**
	 * Same upsert fed from a list read by position: 0 service, 1 message id, 2 status, 3 response,
	 * 4 latitude, 5 longitude, 6 status two, 7 action, 8 status three, 9 creation date, 10 receipt
	 * date, 11 action name, 12 car id. Fewer than 13 entries throws IndexOutOfBoundsException.
	 */
	public void insertOrUpdateNotifications(SQLiteDatabase db,
											ArrayList<String> notification) {
		ContentValues cv = new ContentValues();
		boolean exist;
		String latEncrypt = Utilities.Crypt(notification.get(4));
		String lonEncrypt = Utilities.Crypt(notification.get(5));

		cv.put(ID_SERVICE, notification.get(0));
		cv.put(ID_MESSAGE, notification.get(1));
		cv.put(ID_STATUS, notification.get(2));
		cv.put(ID_RESPONSE, notification.get(3));
		cv.put(LAT, latEncrypt);
		cv.put(LONG, lonEncrypt);
		cv.put(ID_STATUS_TWO, notification.get(6));
		cv.put(ID_ACTION, notification.get(7));
		cv.put(ID_STATUS_THREE, notification.get(8));
		cv.put(CREATION_DATE, notification.get(9));
		cv.put(RECEIPT_DATE, notification.get(10));
		cv.put(ACTION_NAME, notification.get(11));
		cv.put(ID_CAR, notification.get(12));
		// Here type and alertCodeId take entry 2, the status, where the other overload writes "0".
		cv.put(KEY_PN_TYPE,notification.get(2));
		cv.put(KEY_PN_ALERTCODEID,notification.get(2));

		exist = existRowThreeFields(db, TABLE_NOTIFICATIONS, ID_MESSAGE, LAT,
				LONG, notification.get(1), latEncrypt,
				lonEncrypt);
		if (exist) { // hacer update
			db.update(TABLE_NOTIFICATIONS, cv, ID_MESSAGE + " =? AND " + LAT +
							" = ? AND " + LONG + " =?",
					new String[] { notification.get(1), latEncrypt,
							lonEncrypt });
		} else { // hacer insert
			db.insert(TABLE_NOTIFICATIONS, null, cv);
		}

	}

	/**
	 * Update only: every row whose creation_date equals creation is rewritten, and nothing is
	 * inserted when none matches. creationDate replaces the stored creation date, so unless the
	 * two are equal the rewritten row no longer matches creation afterwards.
	 */
	public void insertOrUpdateNotificationsNoMessageId(SQLiteDatabase db, String idService, String idMessage,
													   String idStatus, String idResponse, String lat, String lon, String idStatus2,
													   String idAction, String idStatus3, String creationDate, String recepcionDate,
													   String actionName, String idCar, String creation) {
		ContentValues cv = new ContentValues();
		boolean exist;
		String latEncrypt = Utilities.Crypt(lat);
		String lonEncrypt = Utilities.Crypt(lon);

		cv.put(ID_SERVICE, idService);
		cv.put(ID_MESSAGE, idMessage);
		cv.put(ID_STATUS, idStatus);
		cv.put(ID_RESPONSE, idResponse);
		cv.put(LAT, latEncrypt);
		cv.put(LONG, lonEncrypt);
		cv.put(ID_STATUS_TWO, idStatus2);
		cv.put(ID_ACTION, idAction);
		cv.put(ID_STATUS_THREE, idStatus3);
		cv.put(CREATION_DATE, creationDate);
		cv.put(RECEIPT_DATE, recepcionDate);
		cv.put(ACTION_NAME, actionName);
		cv.put(ID_CAR, idCar);
		cv.put(KEY_PN_TYPE,"0");
		cv.put(KEY_PN_ALERTCODEID,"0");

		exist = existRow(db, TABLE_NOTIFICATIONS, CREATION_DATE, creation);
		if (exist) { // hacer update
			db.update(TABLE_NOTIFICATIONS, cv, CREATION_DATE
					+ " = ?", new String[] { creation });
		}

	}

	/**
	 * Upsert keyed on user and device; only finish date and status change on update.
	 */
	public void insertOrUpdatePlate(SQLiteDatabase db, String user,
			String device_id, String finish, String status) {
		ContentValues cv = new ContentValues();
		boolean exist;
		cv.put(KEY_FINISH_PLATE, finish);
		cv.put(KEY_STATUS_PLATE, status);
		exist = existRowTwoFields(db, TABLE_PLATE, USER_RUN, KEY_DEVICE_PLATE,
				user, device_id);
		if (exist) { // hacer update
			db.update(TABLE_PLATE, cv, USER_RUN + " =? AND "
					+ KEY_DEVICE_PLATE + " =?", new String[] { user, device_id });
		} else { // hacer insert
			cv.put(USER_RUN, user);
			cv.put(KEY_DEVICE_PLATE, device_id);
			db.insert(TABLE_PLATE, null, cv);
		}
	}

	/**
	 * Upsert keyed on account_id, matched against the email argument, which getUser later uses as
	 * its lookup value. Columns are filled from arguments with other names: email from userLogged,
	 * key_access from currentUser, app_push from deviceData, ef_cve from userKey, entity from
	 * saveData, version_code from currentVersion and status_push from gpsSetting.
	 */
	public void insertOrUpdateUser(SQLiteDatabase db, String idUser, String email,
			String deviceData, String userKey, String saveData,
			String currentVersion, String gpsSetting, String userLogged,
			String currentUser) {
		ContentValues cv = new ContentValues();
		boolean exist;
		cv.put(ID_USER, idUser);
		cv.put(EMAIL_USER, userLogged);
		cv.put(KEY_USER, currentUser);
		cv.put(APP_PUSH, deviceData);
		cv.put(EF_CVE, userKey);
		cv.put(ENTITY, saveData);
		cv.put(VERSION_CODE, currentVersion);
		cv.put(STATUS_PUSH, gpsSetting);
		exist = existRow(db, TABLE_USER, ACCOUNT_ID, email);
		if (exist) {
			db.update(TABLE_USER, cv, ACCOUNT_ID + " = ?",
					new String[] { email });
		} else { // hacer insert
			cv.put(ACCOUNT_ID, email);
			db.insert(TABLE_USER, null, cv);
		}
	}

	/**
	 * Writes nothing unless the database and all seven strings are non-null and the strings
	 * non-empty. Address, latitude and longitude are crypted, place and distance stay plain.
	 * existSearchHistory matches on the place name ignoring case, and the update then targets this
	 * user's rows whose place_value equals place; otherwise a new row is inserted with the user
	 * set.
	 */
	public void insertSearchHistory(SQLiteDatabase db, String user,
			String place, String address, String distance, String lat,
			String lon, String date) {
		if (db != null && user != null && place != null && address != null
				&& distance != null && lat != null && lon != null
				&& date != null) {
			if (user.isEmpty() == false && place.isEmpty() == false
					&& address.isEmpty() == false
					&& distance.isEmpty() == false && lat.isEmpty() == false
					&& lon.isEmpty() == false && date.isEmpty() == false) {
				ContentValues cv = new ContentValues();
				boolean exist;
				String latEncrypt = Utilities.Crypt(lat);
				String lonEncrypt = Utilities.Crypt(lon);
				String addressEncrypt = Utilities.Crypt(address);
				cv.put(KEY_PLACE_VALUE, place);
				cv.put(KEY_ADDRESS_VALUE, addressEncrypt);
				cv.put(KEY_DISTANCE_VALUE, distance);
				cv.put(LAT, latEncrypt);
				cv.put(LONG, lonEncrypt);
				cv.put(KEY_DATE_IN, date);
				exist = existSearchHistory(db, user, place, address);
				if (exist) {
					db.update(TABLE_SEARCH_NAVIGATION, cv, KEY_PLACE_VALUE
							+ " = ? AND " + USER_RUN + " = ?", new String[] { place, user });
				} else {
					cv.put(USER_RUN, user);
					db.insert(TABLE_SEARCH_NAVIGATION, null, cv);
				}
			}
		}
	}

	/**
	 * Upsert of the terms and notification flags keyed on the user.
	 */
	public void insertTermsUser(SQLiteDatabase db, String user, int terms, int notiCon) {
		ContentValues cv = new ContentValues();
		cv.put(TERMS_SAVED, terms);
		cv.put(TERMS_NOTI, notiCon);
		boolean exist = existRow(db, TABLE_TERMS, TERMS_USER, user);
		if (exist) { // hacer update
			db.update(TABLE_TERMS, cv, TERMS_USER + " =? ",
					new String[] { user });
		} else { // hacer insert
			cv.put(TERMS_USER, user);
			db.insert(TABLE_TERMS, null, cv);
		}
	}

	/**
	 * True when no car is found or its decrypted activation status is anything other than
	 * NoActivated's code; only a car stored with that exact code gives false. The current user is
	 * loaded first if unset and must exist.
	 */
	public boolean isCurrentCarActivated(SQLiteDatabase db, String idCar) {
		if (GlobalMembers.currentUser == null)
			GlobalMembers.currentUser = getUser(db, getCurrentUser(db));
		CarModel carActualModel = getCurrentCar(db,
				GlobalMembers.currentUser.getIdUser(), idCar);
		if (carActualModel == null || carActualModel.equals("")
				|| !Utilities.Decrypt(carActualModel.getStatus_activation_car())
						.equals(String.valueOf(CarActivated.NoActivated.GetCode())))
			return true;
		else
			return false;
	}

	/**
	 * False only when the car's decrypted status_device is "9" or "10", true otherwise. The car
	 * must exist, because its status is read without a null check.
	 */
	public boolean isCurrentCarActivatedGetStatusDevice(SQLiteDatabase db, String idCar) {
		if (GlobalMembers.currentUser == null)
			GlobalMembers.currentUser = getUser(db, getCurrentUser(db));
		CarModel carModel = getCurrentCar(db, GlobalMembers.currentUser.getIdUser(), idCar);
		String statusDevice = Utilities.Decrypt(carModel.getStatus_device());
		boolean isActivate = true;
		if(statusDevice.equals("9") || statusDevice.equals("10")) {
			isActivate =false;
		}

		return isActivate;
	}

	/**
	 * True when the car's activation status is null, empty or decrypts to NoActivated's code,
	 * false otherwise; for a car stored as NoActivated it answers true where isCurrentCarActivated
	 * answers false. The car must exist.
	 */
	public boolean isCurrentCarActivated_param13(SQLiteDatabase db, String idCar) {
		if (GlobalMembers.currentUser == null)
			GlobalMembers.currentUser = getUser(db, getCurrentUser(db));
		CarModel carActualModel = getCurrentCar(db,
				GlobalMembers.currentUser.getIdUser(), idCar);

		boolean result=false;
		if (carActualModel.getStatus_activation_car() == null || carActualModel.getStatus_activation_car().isEmpty())
		{
			result=true;
		}
		else
		{
			if (Utilities.Decrypt(carActualModel.getStatus_activation_car()).equals(String.valueOf(CarActivated.NoActivated.GetCode())))
			{
				result=true;
			}
			else
			{
				result=false;
			}
		}


		return result;
	}

	/**
	 * True only when the car's decrypted theft_alert is exactly "True", with that capitalisation;
	 * the car must exist.
	 */
	public boolean isCurrentCarTheft(SQLiteDatabase db, String idCar) {
		if (GlobalMembers.currentUser == null)
			GlobalMembers.currentUser = getUser(db, getCurrentUser(db));
		CarModel carActualModel = getCurrentCar(db, GlobalMembers.currentUser.getIdUser(), idCar);

		if ( Utilities.Decrypt(carActualModel.getTheft_alert()).equals("True"))
		{
			return true;
		}
		return false;
	}

	/**
	 * True only when the car's decrypted status_device is "3"; the car must exist.
	 */
	public boolean isRenewalPlanOnOff(SQLiteDatabase db, String idCar) {
		if (GlobalMembers.currentUser == null)
			GlobalMembers.currentUser = getUser(db, getCurrentUser(db));
		CarModel carActualModel = getCurrentCar(db,
				GlobalMembers.currentUser.getIdUser(), idCar);
		String statusCar = Utilities
				.Decrypt(carActualModel.getStatus_device());
		if (statusCar.equals("3"))
			return true;
		return false;
	}

	/**
	 * Car of the given user with the given id, mapped like getAllCars, or null. Both ids must be
	 * in their stored form.
	 */
	public CarModel getCurrentCar(SQLiteDatabase db, String idUser, String idCar) {
		CarModel currentCar = null;
		Cursor cursor = db.query(TABLE_CAR, new String[] { "*" }, ID_USER
				+ " =? AND " + ID_CAR + " =? ", new String[] { idUser, idCar },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				currentCar = new CarModel(cursor.getString(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),
						cursor.getString(7), cursor.getString(8),
						cursor.getString(9), cursor.getString(10),
						cursor.getString(11), cursor.getString(12),
						cursor.getString(13), cursor.getString(14),
						cursor.getString(15), cursor.getString(16),
						cursor.getString(17), cursor.getString(18),
						cursor.getString(19), cursor.getString(20),
						cursor.getString(21), cursor.getString(22),
						cursor.getString(23));
			}
			cursor.close();
		}
		return currentCar;
	}

	/**
	 * Id of the selected car. The stored position falls back to 0 when it is -1 or past the end:
	 * with three cars and a stored 5, the first car is returned. The current user must resolve and
	 * own at least one car, or list.get(0) throws.
	 */
	public String getCurrentCarId(SQLiteDatabase db) {
		if (GlobalMembers.currentUser == null)
			GlobalMembers.currentUser = getUser(db, getCurrentUser(db));
		List<String> listCars = getCarsId(db, GlobalMembers.currentUser.getIdUser());
		int position = getCurrentMenuPosition(db, GlobalMembers.currentUser.getIdUser());
		if (position == -1 || listCars.size() <= position)
			position = 0;
		return listCars.get(position);
	}

	/**
	 * Starts from the selected car's id but replaces it with the first car of user whose
	 * activation column equals the crypted Activated code, so the selected car is returned only
	 * when no car matches. A selected car must still exist for the first step.
	 */
	public String getCurrentCarIdActivated(SQLiteDatabase db, String user) {
		String carId = getCurrentCarId(db);
		String statusEncrypt = Utilities.Crypt(String.valueOf(CarActivated.Activated.GetCode()));
		Cursor cursor = db.query(TABLE_CAR, new String[] { "*" }, ID_USER + " =?  AND " + STATUS_ACTIVATION_CAR + " =? ",
				new String[] { user, statusEncrypt }, null, null, null);
		if (cursor != null){
			if (cursor.moveToFirst()){
				carId = cursor.getString(0);
			}
			cursor.close();
		}
		return carId;
	}

	/**
	 * Car position stored for the user, 0 when the user has no row.
	 */
	public int getCurrentMenuPosition(SQLiteDatabase db, String user) {
		int position = 0;
		Cursor cursor = db.query(TABLE_RUN_PARAMS,
				new String[] { CAR_RUN }, USER_RUN + " =? ",
				new String[] { user }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				position = cursor.getInt(0);
			}
			cursor.close();
		}
		return position;
	}

	/**
	 * First column of the first row of current_user_s, or null when the table is empty.
	 */
	public String getCurrentUser(SQLiteDatabase db) {
		String itemSaved = null;
		Cursor cursor = db.query(TABLE_CURRENT_USER, new String[] { "*" },
				null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				itemSaved = cursor.getString(0);
			}
			cursor.close();
		}
		return itemSaved;
	}

	/**
	 * Uuid of the selected car, using the raw current user id rather than
	 * GlobalMembers.currentUser and the stored position with no bounds fallback: a position past
	 * the list end throws, and a car not found leaves cm null.
	 */
	public String getCurrentUuid(SQLiteDatabase db) {
		String currentUser = getCurrentUser(db);
		List<String> listCars = getCarsId(db, currentUser);
		int positionMenu = getCurrentMenuPosition(db, currentUser);
		CarModel cm = getCurrentCar(db, currentUser,
				listCars.get(positionMenu));
		return cm.getUuid();
	}

	/**
	 * Uuid of the user's first car in SQLite's order; at least one car is needed.
	 */
	public String getCurrentUuidTerms(SQLiteDatabase db) {
		String currentUser = getCurrentUser(db);
		List<String> listCars = getCarsId(db, currentUser);
		CarModel cm = getCurrentCar(db, currentUser, listCars.get(0));
		return cm.getUuid();
	}

	/**
	 * All emails_gc rows, five columns read by position into EmailDesactivedGC, logging columns 0
	 * and 3 of each.
	 */
	public ArrayList<EmailDesactivedGC> getEmailsGC(SQLiteDatabase db) {
		ArrayList<EmailDesactivedGC> listEmail = new ArrayList<EmailDesactivedGC>();
		Cursor cursor = db.query(TABLE_EMAILS_GC, new String[] { "*" }, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Utilities.escribeArchivo(TAG, "0", cursor.getString(0));
					Utilities.escribeArchivo(TAG, "3", cursor.getString(3));
					listEmail.add(new EmailDesactivedGC(cursor.getString(0), cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4)));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return listEmail;
	}

	/**
	 * time_zone of the user's car as stored, without the Decrypt getTimeGTM applies to the same
	 * column; "" when the car is not found.
	 */
	public String getGmtCurrentCar(SQLiteDatabase db, String user,
			String idCar) {
		String gmt = "";
		Cursor cursor = db.query(TABLE_CAR, new String[] { TIME_ZONE_CAR },
				ID_USER + " = ? AND " + ID_CAR + " =?", new String[] { user,
						idCar }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				gmt = cursor.getString(0);
			}
			cursor.close();
		}
		return gmt;
	}

	/**
	 * gmt_value of the row whose gmt_id equals name, "" when none does.
	 */
	public String getGmtValue(SQLiteDatabase db, String name) {
		String gmtValue = "";

		Cursor cursor = db.query(TABLE_GMT, new String[] { GMT_VALUE },
				GMT_ID + " = ? ", new String[] { name }, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				gmtValue = cursor.getString(0);
			}
			cursor.close();
		}
		return gmtValue;
	}

	/**
	 * Either an empty list or exactly the two place ids of the user's first row, parsed as ints;
	 * updateIconsMapByUser keeps one row per user. A null or non-numeric id throws
	 * NumberFormatException.
	 */
	public List<Integer> getIconMapByUser(SQLiteDatabase db, String user) {
		List<Integer> history = new ArrayList<Integer>();
		Cursor cursor = db.query(TABLE_NAV_PLACE, new String[] { KEY_PLACE_ID,
				KEY_PLACE_ID_TWO }, USER_RUN + " = ?", new String[] { user },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				history.add(Integer.parseInt(cursor.getString(0)));
				history.add(Integer.parseInt(cursor.getString(1)));
			}
			cursor.close();
		}
		return history;
	}

	/**
	 * Column 0 of the first car of the user whose status_device equals the crypted Activated code,
	 * or "".
	 */
	public String isThereAnyCarActivatedIdCar(SQLiteDatabase db, String idUser) {
		String statusEncrypt = Utilities.Crypt(String
				.valueOf(CarActivated.Activated.GetCode()));
		String idCar = "";
		Cursor cursor = db.query(TABLE_CAR, new String[] { "*" }, ID_USER
				+ " =?  AND " + STATUS_DEVICE_CAR + " =? ", new String[] {
				idUser, statusEncrypt }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				idCar = cursor.getString(0);
			}
			cursor.close();
		}
		return idCar;
	}

	/**
	 * True when any car of the user has status_device equal to the crypted ActivatedOnMarkWater
	 * code.
	 */
	public boolean isThereAnyCarActivated(SQLiteDatabase db, String idUser) {
		boolean isActivated = false;
		String statusEncrypt = Utilities.Crypt(String
				.valueOf(CarActivated.ActivatedOnMarkWater.GetCode()));
		Cursor cursor = db.query(TABLE_CAR, new String[] { "*" }, ID_USER
				+ " =?  AND " + STATUS_DEVICE_CAR + " =? ", new String[] {
				idUser, statusEncrypt }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				isActivated = true;
			}
			cursor.close();
		}
		return isActivated;
	}

	/**
	 * Tests the activation column, not status_device, against the crypted NoActivatedT code; true
	 * when any car of the user matches.
	 */
	public boolean isThereAnyCarNotActivated(SQLiteDatabase db, String idUser) {
		boolean isActivated = false;
		String statusEncrypt = Utilities.Crypt(String.valueOf(CarActivatedDoubleAuth.NoActivatedT.GetCode()));
		Cursor cursor = db.query(TABLE_CAR, new String[] { "*" }, ID_USER + " =?  AND " + STATUS_ACTIVATION_CAR + " =? ",
				new String[] { idUser, statusEncrypt }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				isActivated = true;
			}
			cursor.close();
		}
		return isActivated;
	}

	/**
	 * True when any car of the user has status_device equal to the crypted NoActivatedN code.
	 */
	public boolean isThereAnyCarNotActivatedNueve(SQLiteDatabase db, String idUser) {
		boolean isActivated = false;
		String statusEncrypt = Utilities.Crypt(String.valueOf(CarActivatedDoubleAuth.NoActivatedN.GetCode()));
		Cursor cursor = db.query(TABLE_CAR, new String[] { "*" }, ID_USER + " =?  AND " + STATUS_DEVICE_CAR + " =? ",
				new String[] { idUser, statusEncrypt }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				isActivated = true;
			}
			cursor.close();
		}
		return isActivated;
	}

	/**
	 * Newest row of the car whose action_name, not id_action, is '2' and whose response is 15,
	 * ordered by plain receipt_date text. Returns its column 2, or "0" when none. The status
	 * derived from elapsed minutes only feeds the log line: 1 below
	 * GlobalMembers.MAX_FOLLOW_ME_DURATION, 2 at or above it, 0 when both coordinate columns hold
	 * "0".
	 */
	public String messageIdFromStartFollowMe(String id_car, final Context context) {
		String messageId = "0";
		String CREAR_TABLA_NOTIFICATIONS = "SELECT * FROM "+ TABLE_NOTIFICATIONS + " WHERE " + ACTION_NAME
				+ " = '2' AND "+ID_RESPONSE+" == 15 AND " + ID_CAR + " =? ORDER BY "
				+ RECEIPT_DATE + " DESC LIMIT 1";
		Utilities.escribeArchivo(TAG, "messageIdFromStartFollowMe", "Query Ultimo Follow Me: " + CREAR_TABLA_NOTIFICATIONS.replace("?", " "+id_car));
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(CREAR_TABLA_NOTIFICATIONS,new String[] { id_car });
		int status = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String LastDate = cursor.getString(11);
				messageId = cursor.getString(2);
				// Coordinates are compared in stored form; the elapsed time is computed only when
				// at least one of them differs from "0".
				if(!cursor.getString(5).equals("0") || !cursor.getString(6).equals("0")) {
					long minutesFromStart = Utilities.diffMinutesToActualTime(LastDate, "", context, id_car);
					if (minutesFromStart >= GlobalMembers.MAX_FOLLOW_ME_DURATION)
						status = 2; //aqui debemos ver si vamos a mostrar un mensaje prxima vez que puede iniciar follow me
					else
						status = 1; //Todava debe aparecer el mensaje limitando las veces que uste entra a hacer follow me
				}
				Utilities.escribeArchivo(TAG, "FOLLOWME", "Fecha Ultimo Follow Me: " + LastDate +
						" status:" + (status==1?"corriendo" : (status==2?"no esta corriendo":"Nunca se ha ejecutado"))+ " messageId: " + messageId);
			} else {
				Utilities.escribeArchivo(TAG, "FOLLOWME", "No encontr\ufffd ningun registro para follow me");
			}
			cursor.close();
		}
		return messageId;
	}

	/**
	 * Returns, truncated to int, what Utilities.diffMinutesToActualTime gives for column 11 of the
	 * newest follow-me row by RECEIPT_DATE_ORDER, or 0 when the car has none.
	 */
	public int minutesLeftForFollowMe(String id_car, final Context context) {
		String CREAR_TABLA_NOTIFICATIONS = "SELECT * FROM "+ TABLE_NOTIFICATIONS + " WHERE " + ID_ACTION
				+ " = '2' AND "+ID_RESPONSE+" == 15 AND "  + ID_CAR + " =? ORDER BY "
				+ RECEIPT_DATE_ORDER + " DESC LIMIT 1";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(CREAR_TABLA_NOTIFICATIONS,new String[] { id_car });
		long minutesFromStart = 0;
		if (cursor != null) {
			if (cursor.moveToFirst())
				minutesFromStart = Utilities.diffMinutesToActualTime(cursor.getString(11), "", context, id_car);
			cursor.close();
		}
		return (int) minutesFromStart;
	}

	/**
	 * Status of the newest action 2 row whose response is not 3, by plain receipt_date text: 0
	 * when none exists or both coordinate columns are "0", 1 when the elapsed minutes are at least
	 * 0 and below GlobalMembers.MAX_FOLLOW_ME_DURATION, 2 otherwise. For a limit of 60, 45 minutes
	 * gives 1, 60 gives 2 and -5 gives 2. id_car is bound as given but decrypted for the time
	 * difference.
	 */
	public int mustStartFollowMe(String id_car, final Context context) { //Revisa si el usuario debe iniciar el folow me, esto por el super follow me
		String CREAR_TABLA_NOTIFICATIONS = "SELECT * FROM "+ TABLE_NOTIFICATIONS + " WHERE " + ID_ACTION
				+ " = '2' AND " + ID_RESPONSE + " != 3 AND " + ID_CAR + " =? ORDER BY "
				+ RECEIPT_DATE + " DESC LIMIT 1";
		Utilities.escribeArchivo(TAG, "FOLLOWME", "Query Ultimo Follow Me: " + CREAR_TABLA_NOTIFICATIONS.replace("?", " "+id_car));
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(CREAR_TABLA_NOTIFICATIONS,new String[] { id_car });
		int status = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String LastDate = cursor.getString(11);
				Utilities.escribeArchivo(TAG, "PMMFMAPP3-mustStartFollowMe", "Fecha Ultimo Follow Me: " + LastDate + " MessageId:" + cursor.getString(2));
				Utilities.escribeArchivo("TESTFM03-DB-mustStartFM", "LastDatePA NOT: " + LastDate, "");
				Utilities.escribeArchivo("TESTFM03-DB-mustStartFM", "LastMessageId: " + cursor.getString(2), "");
				long minutesFromStart = 0;
				if (!cursor.getString(5).equals("0") || !cursor.getString(6).equals("0")) {
					String idCarDT=Utilities.Decrypt(id_car);
					minutesFromStart = Utilities.diffMinutesToActualTime(LastDate, "", context,idCarDT);
					if (minutesFromStart >= 0) {
						if (minutesFromStart >= GlobalMembers.MAX_FOLLOW_ME_DURATION)
							status = 2;
						else
							status = 1;
					}
					else {
						//cuando la diferencia es negativa es porque tenemos horas raras
						status = 2;
					}
				}

				Utilities.escribeArchivo(TAG, "PMMFMAPP3-mustStartFollowMe", "minutesFromStart: " + minutesFromStart);
				Utilities.escribeArchivo(TAG, "PMMFMAPP3-mustStartFollowMe", "Status Ultimo Follow Me: " + status + " Messageid::" + cursor.getString(2));
				Utilities.escribeArchivo("TESTFM03-DB-mustStartFM", "MinutosDesdeElUltimo:           " + minutesFromStart, "");
			} else {
				Utilities.escribeArchivo(TAG, "PMMFMAPP3-mustStartFollowMe ", "No encontro ningun registro ");
			}
			cursor.close();
		}

		return status;
	}

	/**
	 * Same decision as mustStartFollowMe, but stored in FollowMeManager.ft instead of returned,
	 * and based on the newest row with response 15 by RECEIPT_DATE_ORDER, so the two can look at
	 * different rows. ACTIVO needs at least one non-"0" coordinate and elapsed minutes from 0 up
	 * to just below the limit; any other found row, or no row, gives INACTIVO.
	 */
	public void mustStartFollowMeEnum(String id_car, final Context context) {
		// Reset first so a value from an earlier call cannot survive; it stays null only when the
		// cursor is null.
		FollowMeManager.ft = null;

		String CREAR_TABLA_NOTIFICATIONS = "SELECT * FROM "+ TABLE_NOTIFICATIONS + " WHERE " + ID_ACTION
				+ " = '2' AND "+ID_RESPONSE+" == 15 AND " + ID_CAR + " =? ORDER BY "
				+ RECEIPT_DATE_ORDER + " DESC LIMIT 1";
		Utilities.escribeArchivo(TAG, "FOLLOWME", "Query Ultimo Follow Me: " + CREAR_TABLA_NOTIFICATIONS.replace("?", " "+id_car));
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(CREAR_TABLA_NOTIFICATIONS,new String[] { id_car });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String LastDate = cursor.getString(11);
				Utilities.escribeArchivo(TAG, "PMMFMAPP3-mustStartFollowMe", "Fecha Ultimo Follow Me: " + LastDate + " MessageId:" + cursor.getString(2));
				Utilities.escribeArchivo("TESTFM03-DB-mustStartFM", "LastDatePA NOT: " + LastDate, "");
				Utilities.escribeArchivo("TESTFM03-DB-mustStartFM", "LastMessageId: " + cursor.getString(2), "");
				long minutesFromStart = 0;
				if (cursor.getString(5).equals("0") && cursor.getString(6).equals("0")) {
					FollowMeManager.ft = FollowMeManager.FollowMeType.INACTIVO;
				}
				else
				{
					String idCarDT=Utilities.Decrypt(id_car);
					minutesFromStart = Utilities.diffMinutesToActualTime(LastDate, "", context, idCarDT);
					if (minutesFromStart >= 0) {
						if (minutesFromStart >= GlobalMembers.MAX_FOLLOW_ME_DURATION)
							FollowMeManager.ft = FollowMeManager.FollowMeType.INACTIVO;
						else
							FollowMeManager.ft = FollowMeManager.FollowMeType.ACTIVO;
					}
					else {
						//cuando la diferencia es negativa es porque tenemos horas raras
						FollowMeManager.ft = FollowMeManager.FollowMeType.INACTIVO;
					}
				}

				Utilities.escribeArchivo(TAG, "PMMFMAPP3-mustStartFollowMe", "minutesFromStart: " + minutesFromStart);
				Utilities.escribeArchivo(TAG, "PMMFMAPP3-mustStartFollowMe", "Status Ultimo Follow Me: " + FollowMeManager.ft + " Messageid::" + cursor.getString(2));
				Utilities.escribeArchivo("TESTFM03-DB-mustStartFM", "MinutosDesdeElUltimo:           " + minutesFromStart, "");
			} else {
				Utilities.escribeArchivo(TAG, "PMMFMAPP3-mustStartFollowMe ", "No encontro ningun registro ");
				FollowMeManager.ft = FollowMeManager.FollowMeType.INACTIVO;

			}
			cursor.close();
		}
	}

	/**
	 * Builds a new database: the base script, then every versioned script from rt_1 through
	 * rt_DB_VERSION via onUpgrade, then the first statement of rt_3.sql once more, read through
	 * getScriptGC. Errors inside executeSql are only printed, but a failure loading or running
	 * that last statement propagates; SQLiteOpenHelper then leaves the version unset, so creation
	 * is tried again on the next open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		executeSql(db, DB_NAME_SCRIPT);
		onUpgrade(db, 1, DB_VERSION);
		db.execSQL(getScriptGC("rt_3.sql")[0]);
	}

	/**
	 * Opening with a DB_VERSION lower than the stored one fails with this exception instead of
	 * running any script.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		throw new SQLiteException("Can't downgrade database from version "
				+ oldVersion + " to " + newVersion);
	}

	/**
	 * The loop includes oldVersion itself: an upgrade from 5 to 7 runs rt_5.sql, rt_6.sql and
	 * rt_7.sql, so the script of the installed version runs again. A statement failing there is
	 * printed and the rest of that script skipped, while the next version's script still runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = oldVersion; i <= newVersion; i++) {
			executeSql(db, "rt_" + String.valueOf(i) + ".sql");
		}
	}

	/**
	 * Parses a push payload of the form header|deviceData|records, handled only when the header is
	 * "15". Records are separated by semicolons and their fields by commas: 0 message id, 1 alert
	 * id, 2 action id, 3 and 4 coordinates, 5 status, 6 type, 7 push id, 8 and 9 dates. Nonzero
	 * type records are matched by message id, type 0 records by alert id; each is inserted when
	 * new and rewritten only when column 25 of the existing row is not "0". There is no
	 * transaction, so an exception stops the loop with earlier records already written.
	 */
	public void processNotifications(String notifications, Context context) {
		if(notifications != null && notifications.length() != 0) {

			String[] dataNotification = notifications.split("\\|");

			// Fewer than three pipe-separated parts, or any other header, leaves the table
			// untouched.
			if(dataNotification != null && dataNotification.length > 2 && dataNotification[0].equals("15")) {
				String deviceData = dataNotification[1];
				String[] finalNotification = dataNotification[2].split(";");
				String currentUser = GlobalMembers.userLogged;
				if(finalNotification != null && finalNotification.length > 0){

					// Thirty-four columns and placeholders. Bind indices here mean: 1
					// id_notification, 3 message id, 6 and 7 coordinates, 8 id_status_two, 11
					// creation date, 12 receipt date, 14 car, 16 description, 22 acc, 25 alertId,
					// 26 type, 30 deleted, 31 alertCodeId, 32 readnotification. Placeholders left
					// unbound insert NULL.
					String QUERY_INSERT_NOTIFICATIONS = "INSERT INTO "
							+ TABLE_NOTIFICATIONS + " ( " + ID_NOTIFICATON + ", " + ID_SERVICE
							+ ", " + ID_MESSAGE + ", " + ID_STATUS + ", " + ID_RESPONSE + ", " + LAT
							+ ", " + LONG + ", " + ID_STATUS_TWO + ", " + ID_ACTION
							+ ", " + ID_STATUS_THREE + ", " + CREATION_DATE+ ", " + RECEIPT_DATE
							+ ", " + ACTION_NAME + ", " + ID_CAR +

							", " + KEY_HISTORY_CATEGORY +
							", " + KEY_HISTORY_DESC +
							", " + KEY_HISTORY_APP_TYPE +
							", " + KEY_HISTORY_SPEEDLIMIT +
							", " + KEY_HISTORY_SPEEDEXCEED +
							", " + KEY_HISTORY_GPSSTATUS +

							", " + KEY_PN_ID +
							", " + KEY_PN_ACC +
							", " + KEY_PN_MESSAGE +
							", " + KEY_PN_TIME +
							", " + KEY_PN_ALERT_ID +
							", " + KEY_PN_TYPE +
							", " + KEY_PN_TITLE +
							", " + KEY_PN_N_ACTION_ID +
							", " + KEY_PN_INSERTED_ROW +
							", " + KEY_PN_DELETED +
							", " + KEY_PN_ALERTCODEID +
							", " + KEY_PN_READNOTIFICATION +
							", " + KEY_HISTORY_NAME +
							", " + KEY_HISTORY_USER_NAME +

							") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

					// Thirty-two placeholders with no alertId or type column, so indices from 25
					// on shift: 25 n_actionid, 26 inserted_row, 27 deleted, 28 alertCodeId, 29
					// readnotification, 30 name, 31 user_name, and 32 is the WHERE message id.
					// Indices 1 to 24 mean the same as in the insert.
					String QUERY_UPDATE_NOTIFICATIONS = "UPDATE "
							+ TABLE_NOTIFICATIONS + " SET " + ID_NOTIFICATON + " = ?, " + ID_SERVICE
							+ " = ?, " + ID_MESSAGE + " = ?, " + ID_STATUS + " = ?, " + ID_RESPONSE
							+ " = ?, " + LAT + " = ?, " + LONG + " = ?, " + ID_STATUS_TWO
							+ " = ?, " + ID_ACTION + " = ?, " + ID_STATUS_THREE + " = ?, "
							+ CREATION_DATE+ " = ?, " + RECEIPT_DATE + " = ?, "
							+ ACTION_NAME + " = ?, " + ID_CAR + " = ?" +

							", " + KEY_HISTORY_CATEGORY + " = " + "?" +
							", " + KEY_HISTORY_DESC + " = " + "?" +
							", " + KEY_HISTORY_APP_TYPE + " = " + "?" +
							", " + KEY_HISTORY_SPEEDLIMIT + " =" + "?" +
							", " + KEY_HISTORY_SPEEDEXCEED + " = " + "?" +
							", " + KEY_HISTORY_GPSSTATUS + " = " + "?" +

							", " + KEY_PN_ID + " = " + "?" +
							", " + KEY_PN_ACC + " = " + "?" +
							", " + KEY_PN_MESSAGE + " = " + "?" +
							", " + KEY_PN_TIME + " = " + "?" +
							/* Important: Never update alert_id. it must be the same before and after update */
							", " + KEY_PN_N_ACTION_ID + " = " + "?" +
							", " + KEY_PN_INSERTED_ROW + " = " + "?" +
							", " + KEY_PN_DELETED + " = " + "?" +
							", " + KEY_PN_ALERTCODEID + " = " + "?" +
							", " + KEY_PN_READNOTIFICATION + " = " + "?" +
							", " + KEY_HISTORY_NAME + " = " + "?" +
							", " + KEY_HISTORY_USER_NAME + " = " + "?" +

							" WHERE " + ID_MESSAGE + " = ?";

					try {

						SQLiteDatabase db = this.getReadableDatabase();
						SQLiteDatabase dbw = this.getWritableDatabase();

						SQLiteDatabase dbAux = this.getInstanceDB();

						for (int k = 0; k < finalNotification.length; k++){
							String[] finalNotificationTemp = finalNotification[k].split(",");
							if (finalNotificationTemp.length > 0 ){

								// Every record needs at least seven fields for the type read
								// below; nonzero type records also read field 9 and type 0 records
								// field 8 without a length check, so a shorter record throws and
								// the outer catch ends processing of the remaining records.
								String idMessage = finalNotificationTemp[0];
								String alertId =  finalNotificationTemp[1];
								// A non-numeric type throws NumberFormatException, caught by the
								// outer catch, which stops the remaining records.
								int idType = Integer.valueOf(finalNotificationTemp[6]);

								existRow(dbAux, "Notifications", "type", "1");

								// Any type other than "0" takes the message id path; type "0"
								// takes the alert id path.
								if(!finalNotificationTemp[6].equals("0")){
									Cursor cursor = db.query(TABLE_NOTIFICATIONS, new String[]{"*"},
											ID_MESSAGE + " = ?", new String[]{ idMessage}, null, null, null, null);

									SQLiteStatement updateStmt = null;
									int inserted = 0;
									int insertedRow = 0;

									boolean actualizar = false;
									// An existing row is rewritten only when its column 25 is not
									// "0"; with "0" the record is skipped and the row left as is.
									// A missing row is inserted.
									if (cursor != null && cursor.moveToFirst()) {
										actualizar = !cursor.getString(25).equals("0");
										if (actualizar) {
											updateStmt = dbw.compileStatement(QUERY_UPDATE_NOTIFICATIONS);
										}
										insertedRow = cursor.getInt(30);
									} else {
										inserted = 1;
										updateStmt = dbw.compileStatement(QUERY_INSERT_NOTIFICATIONS);
									}

									// Type 1 with action "3" forces status 3. Action "3" with the
									// pid service's type becomes "15", which then makes index 8
									// below get 1 rather than 2, since that test sees the changed
									// action.
									int statusId = Integer.valueOf(finalNotificationTemp[5]);
									String actionId = finalNotificationTemp[2];
									if (idType == 1 && actionId.equals("3")) {
										statusId = 3;
									}

									if(idType == Services.pid.GetCode() && actionId.equals("3")){
										actionId = "15";
									}


                                    /* Get date format from message */
									String dateTempTwo = finalNotificationTemp[8];
									// Reorders a timestamp whose first 19 characters follow
									// yyyy-MM-dd?HH:mm:ss into the stored dd-MM-yyyy HH:mm:ss
									// form: characters 8-9 become the day, 5-6 the month, 0-3 the
									// year, 11-18 the time. Shorter input throws
									// StringIndexOutOfBoundsException.
									dateTempTwo = dateTempTwo.substring(8,10)+"-"+dateTempTwo.substring(5,7)+"-"+dateTempTwo.substring(0,4)+" "+dateTempTwo.substring(11, 19);

									String dateTemp = finalNotificationTemp[9];
									dateTemp = dateTemp.substring(8,10)+"-"+dateTemp.substring(5,7)+"-"+dateTemp.substring(0,4)+" "+dateTemp.substring(11, 19);

									String newMessageId = idMessage;
									// Records whose existing row has column 25 equal to "0" reach
									// neither execute path.
									if(actualizar || inserted !=0) {

										updateStmt.bindString(15, Utilities.isNullString("Other"));
                                        // On insert, index 32 carries the crypted action type name
                                        // into readnotification; on update it is rebound to the
                                        // message id before executing.
                                        updateStmt.bindString(32, Utilities.isNullString(Utilities.Crypt(Utilities.parseActionType(idType).name())));

										updateStmt.bindString(16, Utilities.isNullString(""));
										updateStmt.bindString(17, Utilities.isNullString("Historical"));

										updateStmt.bindString(6, Utilities.isNullString(Utilities.Crypt(finalNotificationTemp[3])));
										updateStmt.bindString(7, Utilities.isNullString(Utilities.Crypt(finalNotificationTemp[4])));
										// 2 when the action is "3", 1 otherwise, written to
										// id_status_two.
										updateStmt.bindLong(8, actionId.equals("3") ? 2 : 1);



										updateStmt.bindString(9, Utilities.isNullString(finalNotificationTemp[6]));

										updateStmt.bindString(14, Utilities.isNullString(Utilities.Crypt(deviceData)));
										updateStmt.bindString(1, Utilities.isNullString(Utilities.Crypt(currentUser)));

										updateStmt.bindString(11, Utilities.isNullString(dateTempTwo));
										updateStmt.bindString(3, Utilities.isNullString(newMessageId));
										updateStmt.bindString(5, Utilities.isNullString(actionId));

										// Indices 10, 4, 23 and 26 are set to "0": status three,
										// status, message, and type on insert or inserted_row on
										// update.
										updateStmt.bindString(10, Utilities.isNullString("0"));
										updateStmt.bindString(4, Utilities.isNullString("0"));
										updateStmt.bindString(23, Utilities.isNullString("0"));
										updateStmt.bindString(26, Utilities.isNullString("0"));

										// insertedRow is 0 for a new row and the existing row's
										// column 30 otherwise; index 30 is deleted on insert and
										// name on update.
										updateStmt.bindLong(30, insertedRow);
										updateStmt.bindLong(20, statusId);

										if(finalNotificationTemp.length> 9){
											updateStmt.bindString(12, Utilities.isNullString(dateTemp));
										}else {
											updateStmt.bindString(11, Utilities.isNullString(dateTempTwo));
										}

										// Replaces the crypted user bound to index 1 above,
										// because a later bind of the same index wins. The key
										// joins the message id, the crypted first coordinate and
										// the unconverted first date, in that order.
										String notiTemp = Utilities.isNullString(newMessageId) + Utilities.isNullString(Utilities.Crypt(finalNotificationTemp[3])) + Utilities.isNullString(finalNotificationTemp[8]);
										updateStmt.bindString(1, notiTemp);

										// The update path binds index 31, binds 32 to the message id
										// and executes with executeUpdateDelete. The insert path binds 31 to 0 and
										// executes with executeInsert. Other indices are bound the
										// same way on both paths, so their meaning differs per the
										// column lists above.
										if (actualizar) {
											updateStmt.bindString(31, newMessageId);
											updateStmt.bindString(32, newMessageId);
											updateStmt.executeUpdateDelete();
										} else if (inserted != 0) {
											updateStmt.bindLong(31, 0);
											updateStmt.executeInsert();
										}
										updateStmt.clearBindings();
									}

									cursor.close();
								}else{

									// Type 0 records are matched by alert id rather than message
									// id.
									Cursor cursor = db.query(TABLE_NOTIFICATIONS, new String[]{"*"},
											KEY_PN_ALERT_ID + " = ?", new String[]{ alertId}, null, null, null, null);

									SQLiteStatement updateStmt = null;
									int inserted = 0;
									int insertedRow = 0;

									boolean actualizar = false;
									if(cursor != null && cursor.moveToFirst()) {
										actualizar = !cursor.getString(25).equals("0");
										if(actualizar) {
											updateStmt = dbw.compileStatement(QUERY_UPDATE_NOTIFICATIONS);
										}
										// Unlike the other branch, the kept value comes from
										// column 25, the same column tested for "0" above.
										insertedRow = cursor.getInt(25);
									}else {
										inserted = 1;
										updateStmt = dbw.compileStatement(QUERY_INSERT_NOTIFICATIONS);
									}

									if(actualizar || inserted !=0){

										String descripcionTemp = Utilities.parseActionType(idType).name();
										String actionId = finalNotificationTemp[2];
										String actionIdString = "6";

										int idPushNotications = 0;
										try{
											// A push id that is not a number is logged and left at
											// 0, which falls to the last branch below.
											idPushNotications = Integer.valueOf(finalNotificationTemp[7]);
										}catch(Exception e){
											Utilities.escribeArchivo(TAG,"Error",e.getMessage());
										}

										// Maps the push id to a description and action string: 27
										// or 10 give "FollowMe" with "12"; 15, 57, 225, 235, 208
										// and -1 give their own descriptions and keep "6"; any
										// other id keeps the description from
										// Utilities.parseActionType and an empty action string.
										// For push id 15 the row gets "Velocidad" and "6".
										if(idPushNotications == 27 || idPushNotications == 10){
											descripcionTemp = "FollowMe";
											actionIdString = "12";
										}else if(idPushNotications == 15){
											descripcionTemp = "Velocidad";
										}else if(idPushNotications == 57 || idPushNotications == 225){
											descripcionTemp = "Movimento";
										}else if(idPushNotications == 235){
											descripcionTemp = "Valet";
										}else if(idPushNotications == 208){
											descripcionTemp = "DTC";
										}else if(idPushNotications == -1){
											descripcionTemp = "Mantenimiento";
										}else{
											actionIdString = "";
										}

										String dateTemp = finalNotificationTemp[8];
										// Same timestamp reordering as in the other branch; only
										// field 8 is used here, for both dates.
										dateTemp = dateTemp.substring(8,10)+"-"+dateTemp.substring(5,7)+"-"+dateTemp.substring(0,4)+" "+dateTemp.substring(11, 19);

										updateStmt.bindString(15, Utilities.isNullString(""));
										updateStmt.bindString(22, Utilities.isNullString(actionIdString));
										updateStmt.bindString(16, Utilities.isNullString(Utilities.Crypt(descripcionTemp)));
										updateStmt.bindString(11, Utilities.isNullString(dateTemp));
										updateStmt.bindString(12, Utilities.isNullString(dateTemp));

										// Index 25 is alertId on insert and n_actionid on update.
										updateStmt.bindString(25, Utilities.isNullString(alertId));

										updateStmt.bindString(32, Utilities.isNullString(Utilities.Crypt(descripcionTemp)));

										updateStmt.bindString(14, Utilities.isNullString(Utilities.Crypt(deviceData)));

										updateStmt.bindString(6, Utilities.isNullString(Utilities.Crypt(finalNotificationTemp[3])));
										updateStmt.bindString(7, Utilities.isNullString(Utilities.Crypt(finalNotificationTemp[4])));
										updateStmt.bindString(24, Utilities.isNullString(""));

										updateStmt.bindString(26, Utilities.isNullString("0"));

										updateStmt.bindLong(8, actionId.equals("3") ? 2 : 1);

										updateStmt.bindString(27, Utilities.isNullString(descripcionTemp));
										updateStmt.bindString(28, Utilities.isNullString(""));
										updateStmt.bindString(29, Utilities.isNullString(""));
										updateStmt.bindString(3, Utilities.isNullString(idMessage));
										updateStmt.bindLong(30, insertedRow);
										// The push id goes to alertCodeId on insert and to
										// user_name on update.
										updateStmt.bindLong(31, idPushNotications);

										// Unlike the other branch, the key uses the converted
										// date.
										String notiTemp = Utilities.isNullString(idMessage) + Utilities.isNullString(Utilities.Crypt(finalNotificationTemp[3])) + Utilities.isNullString(dateTemp);
										updateStmt.bindString(1,notiTemp);

										// When updating, index 10 is bound to the alert id and 32
										// (WHERE) to the message id. On insert 10 is bound to 0.
										if(actualizar){
											// On update, index 10 (id_status_three) takes the
											// alert id and 32, the WHERE clause, the message id;
											// on insert index 10 gets 0.
											updateStmt.bindString(10, alertId);
											updateStmt.bindString(32, idMessage);
											updateStmt.executeUpdateDelete();
										}else{
											updateStmt.bindLong(10, 0);
											updateStmt.executeInsert();
										}
										updateStmt.clearBindings();
									}
									cursor.close();
								}
							}
						}
					} catch (Exception e) {
						Utilities.escribeArchivo(TAG, "ERROR", e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * True when at least one listed car has non-empty decrypted renewal and recurrent values,
	 * Utilities.compareDate returns true for the renewal value, and the recurrent flag is "0".
	 * GlobalMembers.currentUser must be set and every id must belong to that user.
	 */
	public boolean searchIfOneCarIsRecurrintDateExpired(SQLiteDatabase db, List<String> listCars) {
		int countCarFalse = 0;
		for (int i = 0; listCars.size() > i; i++) {
			CarModel currentcar = getCurrentCar(db,
					GlobalMembers.currentUser.getIdUser(), listCars.get(i));
			String renovationDate = Utilities.Decrypt(currentcar
					.getStatus_date_renewal());
			String isRecurrint = Utilities.Decrypt(currentcar
					.getStatus_recurrint());
			boolean isTimeExpired = false;
			if (renovationDate != null && !renovationDate.equals("")) {
				if (isRecurrint != null && !isRecurrint.equals("")) {
					isTimeExpired = Utilities.compareDate(renovationDate);
					if (isTimeExpired && isRecurrint.equals("0")) {
						countCarFalse++;
					}
				}
			}
		}
		if (countCarFalse > 0)
			return true;
		else
			return false;
	}

	/**
	 * Stores the index of idCar among the user's cars, found with the same unordered query as
	 * getCarsId so both see the same order. With cars A, B, C and idCar C the stored position is
	 * 2; an id not in the list stores 0.
	 */
	public void setCurrentMenuPosition(SQLiteDatabase db, String user,
			String idCar) {
		List<String> listCars = new ArrayList<String>();
		int position = 0;
		Cursor cursor = db.query(TABLE_CAR, new String[] { ID_CAR }, ID_USER
				+ " =? ", new String[] { user }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					listCars.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		for (int i = 0; i < listCars.size(); i++) {
			if (listCars.get(i).equals(idCar)) {
				position = i;
				break;
			}
		}
		insertOrUpdateCurrentData(db, user, position);
	}

	/**
	 * Minutes since the newest follow-me row of the car by RECEIPT_DATE_ORDER as given by
	 * Utilities.diffMinutesToActualTime, or 0 when there is none or both coordinate columns are
	 * "0". id_car goes to the time difference unchanged, while mustStartFollowMe decrypts it
	 * first; the status only shapes the log message.
	 */
	public long timeFromStartFollowMe(String id_car, final Context context) {
		String CREAR_TABLA_NOTIFICATIONS = "SELECT * FROM "+ TABLE_NOTIFICATIONS + " WHERE " + ID_ACTION
				+ " = '2' AND "+ID_RESPONSE+" == 15 AND " + ID_CAR + " =? ORDER BY "
				+ RECEIPT_DATE_ORDER + " DESC LIMIT 1";
		Utilities.escribeArchivo(TAG, "timeFromStartFollowMe", "Query Ultimo Follow Me: " + CREAR_TABLA_NOTIFICATIONS.replace("?", " "+id_car));
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(CREAR_TABLA_NOTIFICATIONS,new String[] { id_car });
		String msj = "No encontr\ufffd ningun registro para follow me";
		long minutesFromStart = 0;
		int status = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String LastDate = cursor.getString(11);

				if(!cursor.getString(5).equals("0") || !cursor.getString(6).equals("0")) {
					minutesFromStart = Utilities.diffMinutesToActualTime(LastDate, "", context, id_car);
					if (minutesFromStart >= GlobalMembers.MAX_FOLLOW_ME_DURATION)
						status = 2; //aqui debemos ver si vamos a mostrar un mensaje prxima vez que puede iniciar follow me
					else
						status = 1; //Todava debe aparecer el mensaje limitando las veces que uste entra a hacer follow me
				}
				msj = "Fecha Ultimo Follow Me: " + LastDate +
						" status:" + (status==1?"corriendo" : (status==2?"no esta corriendo":"Nunca se ha ejecutado"))+ " MessageID::" + cursor.getString(2);
			}
			cursor.close();
		}
		Utilities.escribeArchivo(TAG, "timeFromStartFollowMe", msj);
		return minutesFromStart;
	}

	/**
	 * Sets the same time_zone value on every car of the user, stored as passed.
	 */
	public void updateAllGmtCar(SQLiteDatabase db, String gmtId, String user) {
		ContentValues cv = new ContentValues();
		cv.put(TIME_ZONE_CAR, gmtId);
		db.update(TABLE_CAR, cv, ID_USER + " =? ", new String[] { user });
	}

	/**
	 * Sets the type of every notification of the car.
	 */
	public void updateAllStatusNotifications(SQLiteDatabase db, String carId, String type) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_PN_TYPE, type);
		db.update(TABLE_NOTIFICATIONS, cv, ID_CAR + " = ?", new String[] { carId });
	}

	/**
	 * Crypts status before storing it in the car's activation column, the form the activation
	 * queries bind.
	 */
	public void updateCarActivated(SQLiteDatabase db, String carId, String status) {
		String statusEncrypt = Utilities.Crypt(status);
		ContentValues cv = new ContentValues();
		cv.put(STATUS_ACTIVATION_CAR, statusEncrypt);
		db.update(TABLE_CAR, cv, ID_CAR + " = ?", new String[] { carId });
	}

	/**
	 * Moves the dates of the car's type 0 notifications, those with alertCodeId other than "1",
	 * from currentGmt to newGmt through Utilities.ChangeHour in dd-MM-yyyy HH:mm:ss form. Each is
	 * written back by insertOrUpdateNotifications, which crypts the given coordinates before
	 * matching on message id, latitude and longitude, and writes "0" to type and alertCodeId.
	 */
	public void updateEveryNotificationByCar(SQLiteDatabase db, String idCar,
			String currentGmt, String newGmt) {
		List<NotificationsModel> listNotiByType = getNotificationsForStatus(db,
				TABLE_NOTIFICATIONS, "0", idCar);
		if (listNotiByType.size() > 0) {
			for (NotificationsModel nm : listNotiByType) {
				insertOrUpdateNotifications(
						db,
						nm.getIdService(),
						nm.getMessageId(),
						nm.getIdStatus(),
						nm.getIdResponse(),
						nm.getLat(),
						nm.getLon(),
						nm.getIdStatus2(),
						nm.getActionId(),
						nm.getIdStatus3(),
						Utilities.ChangeHour(nm.getFechaCreacion(),
								currentGmt, newGmt, "dd-MM-yyyy HH:mm:ss"),
						Utilities.ChangeHour(nm.getFechaRecibo(),
								currentGmt, newGmt, "dd-MM-yyyy HH:mm:ss"),
						nm.getActionName(), idCar);
			}
		}
	}

	/**
	 * Sets in_process from 1 to 0 on every follow_me row that has 1; other values are left alone.
	 */
	public void updateFollowMeStatus() {
		int flagTam = 1;
		int flagcero = 0;
		SQLiteDatabase db = this.getWritableDatabase();

		String UPDATE_FOLLOW = "UPDATE " + TABLE_FOLLOW_ME + " SET "
				+ KEY_FOLLOW_IN_PROCESS + " =?  WHERE " + KEY_FOLLOW_IN_PROCESS
				+ " =?";

		SQLiteStatement updateStmt;
		updateStmt = db.compileStatement(UPDATE_FOLLOW);
		updateStmt.bindLong(1, flagcero);
		updateStmt.bindLong(2, flagTam);
		updateStmt.executeUpdateDelete();
		updateStmt.clearBindings();
	}

	/**
	 * Sets time_zone on one car of the user, stored as passed.
	 */
	public void updateGmtCar(SQLiteDatabase db, String gmtId, String user,
			String idCar) {
		ContentValues cv = new ContentValues();
		cv.put(TIME_ZONE_CAR, gmtId);
		db.update(TABLE_CAR, cv, ID_CAR + " = ? AND " + ID_USER + " =? ",
				new String[] { idCar, user });
	}

	/**
	 * Deletes the user's row before inserting the new pair, so the table keeps at most one row per
	 * user, which getIconMapByUser relies on.
	 */
	public void updateIconsMapByUser(SQLiteDatabase db, String user,
			String idOne, String idTwo) {
		db.delete(TABLE_NAV_PLACE, USER_RUN + " = ?", new String[] { user });
		ContentValues cv = new ContentValues();
		cv.put(USER_RUN, user);
		cv.put(KEY_PLACE_ID, idOne);
		cv.put(KEY_PLACE_ID_TWO, idTwo);
		db.insert(TABLE_NAV_PLACE, null, cv);
	}

	/**
	 * Gives idMessage to the rows whose message id is "0" and whose creation date is the one
	 * sorting last under date(CREATION_DATE). Pairs with insertNewNotificacion, which stores rows
	 * under message id "0". SQLite column names are case-insensitive, so CREATION_DATE in this SQL
	 * names creation_date.
	 */
	public void updateIdMessageNotification(SQLiteDatabase db, String idMessage) {
		String CREAR_TABLA_NOTIFICATIONS = "SELECT CREATION_DATE FROM "
				+ TABLE_NOTIFICATIONS + " ORDER BY date(CREATION_DATE)";
		Cursor cursor = db.rawQuery(CREAR_TABLA_NOTIFICATIONS, new String[] {});
		String dateCreation = null;
		Utilities.escribeArchivo(TAG, "ActionProblem", "MessageID: " + idMessage);
		if (cursor != null) {
			if (cursor.moveToLast()) {
				dateCreation = cursor.getString(0);
			}
			cursor.close();
		}
		Utilities.escribeArchivo(TAG, "ActionProblem", "dateCreation: " + dateCreation.toString());

		ContentValues cv = new ContentValues();
		cv.put(ID_MESSAGE, idMessage);
		db.update(TABLE_NOTIFICATIONS, cv, ID_MESSAGE + " = ?  AND "
				+ CREATION_DATE + " =? ", new String[] { "0", dateCreation });
	}

	/**
	 * Takes the latest creation date of idMessage by text, descending, and rewrites that row: both
	 * dates become that date and id_notification becomes the message id, crypted latitude and date
	 * joined. Nothing changes when idMessage has no row. The creationDate and recepcionDate
	 * arguments are not used.
	 */
	public void updateIdMessageNotificationFinish(SQLiteDatabase db,
			String idService, String idMessage, String idStatus,
			String idResponse, String lat, String lon, String idStatus2,
			String idAction, String idStatus3, String creationDate,
			String recepcionDate, String actionName, String idCar) {
		Cursor cursor = db.query(TABLE_NOTIFICATIONS,
				new String[] { CREATION_DATE }, ID_MESSAGE + " = ? ",
				new String[] { idMessage }, null, null, CREATION_DATE + " DESC",
				"1");
		String maxDate = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				maxDate = cursor.getString(0);
			}
			cursor.close();
		}

		if (maxDate != null) {
			String latEncrypt = Utilities.Crypt(lat);
			String lonEncrypt = Utilities.Crypt(lon);
			ContentValues cv = new ContentValues();
			cv.put(ID_NOTIFICATON, Utilities.isNullString(idMessage)
					+ Utilities.isNullString(Utilities.Crypt(lat))
					+ Utilities.isNullString(maxDate));
			cv.put(ID_SERVICE, idService);
			cv.put(ID_MESSAGE, idMessage);
			cv.put(ID_STATUS, idStatus);
			cv.put(ID_RESPONSE, idResponse);
			cv.put(LAT, latEncrypt);
			cv.put(LONG, lonEncrypt);
			cv.put(ID_STATUS_TWO, idStatus2);
			cv.put(ID_ACTION, idAction);
			cv.put(ID_STATUS_THREE, idStatus3);
			cv.put(CREATION_DATE, maxDate);
			cv.put(RECEIPT_DATE, maxDate);
			cv.put(ACTION_NAME, actionName);
			cv.put(ID_CAR, idCar);
			db.update(TABLE_NOTIFICATIONS, cv, ID_MESSAGE + " = ? AND "
					+ CREATION_DATE + " =? ", new String[] { idMessage, maxDate });
		}
	}

	/**
	 * Updates the user's notification flag; a user without a terms row is not added.
	 */
	public void updateNoti(SQLiteDatabase db, String user, int notiCon) {
		ContentValues cv = new ContentValues();
		cv.put(TERMS_NOTI, notiCon);
		db.update(TABLE_TERMS, cv, TERMS_USER + " =? ", new String[] { user });
	}

	/**
	 * Sets the type of the rows matching both message id and creation date.
	 */
	public void updateNotificationsForStatusAndDate(SQLiteDatabase db, String messageID, String type, String creationDate) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_PN_TYPE, type);
		db.update(TABLE_NOTIFICATIONS, cv, ID_MESSAGE + " = ? AND " + CREATION_DATE+ " =?", new String[] { messageID, creationDate });
	}

	/**
	 * Logging only: for every action 2 row of the car, whose id is crypted for the match, it
	 * writes columns 2, 4 and 10; no rows logs a single message. Nothing is changed or returned.
	 */
	public void verFollowMeStatusCero(String carId, final Context context) {
		String CREAR_TABLA_NOTIFICATIONS = "SELECT * FROM "
				+ TABLE_NOTIFICATIONS + " WHERE " + ID_ACTION
				+ " = 2  AND " + ID_CAR + " =? ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(CREAR_TABLA_NOTIFICATIONS,
				new String[] { Utilities.Crypt(carId) });

		if (cursor != null && cursor.moveToFirst()) {
			do {
				Utilities.escribeArchivo("TESTFMDB", "______________REGISTRO______________", "");
				for(int i = 0; i<cursor.getColumnCount(); i++){
					if (i == 2 || i == 4 || i == 10  )
						Utilities.escribeArchivo("TESTFMDB","cursor["+i+"]", cursor.getString(i));
				}
			} while (cursor.moveToNext());
		} else {
			Utilities.escribeArchivo(TAG,"TESTFMDB",
					"No encontro ningun registro ");
		}
		cursor.close();
	}
}
