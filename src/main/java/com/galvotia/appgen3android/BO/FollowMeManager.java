/*
 * Starts and ends a time-limited follow-me session. newFollowMeProcess replaces the shared point
 * list with the activation point, opens the map through MainActivity, records a notification row,
 * then starts a countdown fixed at GlobalMembers.MAX_FOLLOW_ME_DURATION. The countdown is kept in
 * a static field, and starting a new one cancels the old. Every 30 seconds it requests the last
 * incoming message, and it stops when either its own clock or the start time stored in the
 * database says the limit is spent. On finish it stores an end notification unless incognito mode
 * is on, shows a completion dialog on the current activity and clears the running flag.
 */
package com.galvotia.appgen3android.BO;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galvotia.appgen3android.AsyncTask.taskset.AsyncTaskGetLastIncomingMessage;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.GalvoTiaApplication;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.utilities.Enum.Services;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.FollowMePointsVO;

public class FollowMeManager {
	private static final String TAG = "FollowMeManager";
	private DBFunctions dbFun;
	Context context;
	/**
	 * Static and shared by all instances, so startFollowMe on any instance cancels a timer started
	 * by another.
	 */
	public static CountDownTimer countDownTimerFollowMe;

	public static FollowMeManager.FollowMeType ft;

	public enum FollowMeType {
		ACTIVO, INACTIVO, LAST_MINUTE
	}

	String deviceId;
	private GalvoTiaApplication rtApp;
	private SQLiteDatabase db;
	Activity actMain;

	/**
	 * The db handle is used only by newFollowMeProcess; onFinish opens its own connection through
	 * a new DBFunctions.
	 */
	public FollowMeManager(String deviceId, DBFunctions dbFun, SQLiteDatabase db, Activity act, Context applicationContext) {
		this.deviceId = deviceId;
		this.dbFun = dbFun;
		this.actMain = act;
		this.context = applicationContext;
		this.db = db;
	}

	/**
	 * Method used to create a new Follow me Process
	 * 
	 * @param deviceId
	 * @param LatitudWithPrecision
	 * @param LongitudWithPrecision
	 * @param DateTime
	 * @param minutes
	 */
	public void newFollowMeProcess(String deviceId, String LatitudWithPrecision, String LongitudWithPrecision, String DateTime, int minutes,
			String notificationId, String dateTime) {
		Utilities.escribeArchivo("TESTFM8", "FMM-newFollowMeProcess", "");
		String fecha = "";
		String fechaNoti = "";

		// A null or empty DateTime falls back to the device clock from Utilities.getDateTime.
		if (DateTime != null && DateTime.length() > 0) {
			fecha = DateTime;
		} else {
			fecha = Utilities.getDateTime(deviceId, context);
		}

		FollowMePointsVO fmpVO = new FollowMePointsVO(deviceId, LatitudWithPrecision, LongitudWithPrecision, fecha, minutes + "");

		// Clearing first leaves exactly one point, the activation point, in the list passed to the
		// map.
		GlobalMembers.followMePointsList.clear();
		GlobalMembers.followMePointsList.add(fmpVO);
		MainActivity.openFollowMe(GlobalMembers.followMePointsList);

		Utilities.escribeArchivo("TESTFM7", "FMM", "Punto de Activación");
		Utilities.escribeArchivo("TESTFM7", "FMM", "FechaPA: " + fecha);
		for (FollowMePointsVO fm : GlobalMembers.followMePointsList) {
			Utilities.escribeArchivo("TESTFM7", " GlobalMembers.followMePointsList=> ", "Fecha: " + fm.getDateTime() + " Lat: " + fm.getLat() + " Lon: "
					+ fm.getLng());
		}

		Utilities.escribeArchivo("TESTFMFECHA", "newFollowMeProcess fechaPA: ", fecha);
		Utilities.escribeArchivo("TESTFMFECHA", "newFollowMeProcess Fecha Registro de Notificación: ", dateTime);

		// Takes the year from characters 0-3, the month from 5-6, the day from 8-9 and the time
		// from 11-18, and rebuilds them as day-month-year time. fecha must be at least 19
		// characters long, or substring throws StringIndexOutOfBoundsException.
		fechaNoti = fecha.substring(8, 10) + "-" + fecha.substring(5, 7) + "-" + fecha.substring(0, 4) + " " + fecha.substring(11, 19);

		Utilities.escribeArchivo("TESTFMFECHA", "newFollowMeProcess Fecha con formato actualizando notificación: ", fechaNoti);

		dbFun.insertOrUpdateNotificationsNoMessageId(db, "2", notificationId, minutes + "", "15", LatitudWithPrecision, LongitudWithPrecision, "0",
				Services.FollowMe.GetCode() + "", "", fechaNoti, fechaNoti, Services.GetName(Services.FollowMe.GetCode()) + "",
				Utilities.Crypt(deviceId), dateTime);

		// The timer length ignores the minutes argument, which only goes into the point and the
		// notification row.
		int minutesLimitFollowMe = GlobalMembers.MAX_FOLLOW_ME_DURATION;
		startFollowMe(minutesLimitFollowMe); // se activa con un tiempo fijo
	}

	public void startFollowMe(int minutes) {
		Utilities.escribeArchivo("TESTFM9", "FMM-startFollowMe", "");

		// Cancelling first keeps a single active countdown, and a non-positive minutes value then
		// leaves none running.
		if (countDownTimerFollowMe != null) {
			countDownTimerFollowMe.cancel();
		}

		if (minutes <= 0)
			return;

		// Runs for minutes converted to milliseconds and ticks every 30 seconds, so 16 minutes
		// gives 960000 ms.
		countDownTimerFollowMe = new CountDownTimer(minutes * 60 * 1000, 30 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				Utilities.escribeArchivo("TESTFM10", "FMM-onTick", "GlobalMembers.newMessageId: " + GlobalMembers.newMessageId);
				// MAX_FOLLOW_ME_DURATION (16) is the same fixed limit. Elapsed time comes from the
				// database, so the run also ends when the stored start is 16 or more minutes old.
				long minutesLeft = GlobalMembers.MAX_FOLLOW_ME_DURATION - dbFun.timeFromStartFollowMe(deviceId, context);
				// Whole minutes by integer division. At the 60000 ms tick it is 1, but at the
				// 30000 ms tick 30 / 60 = 0, so the session ends there instead of at zero.
				long minutesTimer = ((millisUntilFinished / 1000) / 60);
				Utilities.escribeArchivo("TESTFM10", "FMM-onTick", "minutesLeft: " + minutesLeft);
				Utilities.escribeArchivo("TESTFM10", "FMM-onTick", "minutesTimer: " + minutesTimer);
				Intent broadcastIntent = new Intent("GlobalTouchService");
				broadcastIntent.setAction("usuario_activo");
				Utilities.escribeArchivo("TESTFMDEVICE", "deviceId", deviceId);

				// Obtener coordenadas actuales
				new AsyncTaskGetLastIncomingMessage(actMain, context, false).execute(GlobalMembers.newMessageId, deviceId);

				// cancel keeps the framework from calling onFinish itself, so the explicit call
				// below makes it run once.
				if (minutesLeft <= 0 || minutesTimer <= 0) {
					cancel();
					onFinish();
				}

			}

			@Override
			public void onFinish() {
				Utilities.escribeArchivo("TESTFM14", "FMM-onFinish", "");
				// The end steps run only while a session is flagged as running and not yet
				// finished, so a repeated finish only resets the flag.
				if (GlobalMembers.onFollowMeRun && GlobalMembers.followMeFinish == false) {
					Utilities.escribeArchivo("TESTFMDEVICE", "deviceId", deviceId);

					String fechaNoti = null;

					String dateTimeDeviceTemp = Utilities.getDateTime(deviceId, context);

					if (!GlobalMembers.followMeFinish) {

						fechaNoti = dateTimeDeviceTemp.substring(8, 10) + "-" + dateTimeDeviceTemp.substring(5, 7) + "-"
								+ dateTimeDeviceTemp.substring(0, 4) + " " + dateTimeDeviceTemp.substring(11, 19);

						DBFunctions dbFunctions = new DBFunctions(context);
						SQLiteDatabase sqliteObj = dbFunctions.getInstanceDB();

						String CurrentCarId = dbFunctions.getCurrentCarId(sqliteObj);

						// In incognito mode nothing is stored and followMeFinish stays false.
						if (!GlobalMembers.ModeIncognictActived) {
							dbFunctions.insertNewNotificacion(sqliteObj, "", "", "", "", "", "", "", "", "", fechaNoti, fechaNoti, "FollowMe", CurrentCarId,
									"FollowMeend");

							dbFunctions.closeDB(sqliteObj);

							GlobalMembers.followMeFinish = true;
						}
					}
					if (GlobalMembers.currentAct != null) {
						// The cast requires the current activity to be a FragmentActivity.
						FragmentManager manager = ((FragmentActivity) GlobalMembers.currentAct).getSupportFragmentManager();
						DialogGeneralFragment dialog = DialogGeneralFragment.newInstance(GlobalMembers.currentAct,
								R.string.global_lbl_accionsigueme_1, R.string.global_popup_btn_aceptar_1, R.string.global_lbl_siguemeterminado_1,
								new IDialogCallback() {

									@Override
									public void callbackAccept() {
									}

									@Override
									public void callbackCancel() {
									}
								});
						dialog.setCancelable(true);
						dialog.show(manager, "DialogFinish");
					}
				}
				// Reset on every finish, whether or not the end steps ran.
				GlobalMembers.onFollowMeRun = false;
				Utilities.escribeArchivo(TAG, "FOLLOWME", "FOLLOWME FINISHED");
			}
		};
		countDownTimerFollowMe.start();
	}
}
