/*
 * Shows an alert dialog about a vehicle that offers to call an emergency number or to close, and
 * records which choice was made. onCreate reads the alert kind and a device id from the intent,
 * looks up the car's name in the local database through knowNameCar, and builds the dialog from a
 * custom layout. Each way out of the dialog (call, cancel button, or cancelling by back press or
 * outside touch) clears GlobalMembers.isShowTownOAlertDialogSoket, stores two booleans through the
 * static save method and finishes the activity.
 */
package com.galvotia.appgen3android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.utilities.Utilities;

public class DialogsAlertActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy. The static save method reads the context from it,
	 * so it works only while an instance exists. If none exists, the null dereference is caught
	 * and logged, and nothing is saved.
	 */
	private static Activity StaticAlertActivity; 
	private String NUMBER_TO_CALL;
	private SQLiteDatabase db;
	private DBFunctions	dbFunctions;
	private static String DEVICE_ID = "DEVICE_ID";
	private static String ACC_ALERT_ACCIDENT = "ACC_ALERT_ACCIDENT";
	private Boolean messageToShow = false;

	/**
	 * Writes both flags to the default shared preferences with commit, which writes synchronously.
	 * The parameters are boxed Booleans, so a null argument throws on unboxing in putBoolean; that
	 * is caught and logged like any other failure.
	 */
	public static void saveSharedPreferencesShowAlertDialogSoket(final Boolean showDialogAlertSoket, final Boolean isTwonOrAlert) {

		try {

			SharedPreferences preferencesPrivate = PreferenceManager.getDefaultSharedPreferences(StaticAlertActivity.getApplicationContext());
			SharedPreferences.Editor preferenceEditorPrivate = preferencesPrivate.edit();
			preferenceEditorPrivate.putBoolean("showDialogAlertSoketOnAceptOrCancelClick", showDialogAlertSoket);
			preferenceEditorPrivate.putBoolean("isTwonOrAlert", isTwonOrAlert);
			preferenceEditorPrivate.commit();
		}
		catch(Exception ex){
			Utilities.escribeArchivo("TAG", "ERROR", ex.getMessage());
		}
	}


	/**
	 * Returns the decrypted name of the current user's car for the given device id, or an empty
	 * string when any step throws, because the catch leaves the initial value in place.
	 */
	protected String knowNameCar(String device_Id) {
		String NameCar = "";
		try {
			dbFunctions = new DBFunctions(DialogsAlertActivity.this);
			db = dbFunctions.getInstanceDB();

			// If the returned instance is closed, it is requested once more; no further check
			// follows.
			if (!db.isOpen()) {
				db = dbFunctions.getInstanceDB();
			}

			String current_userID = dbFunctions.getCurrentUser(db);
			dbFunctions.getCarsId(db, current_userID);

			// The lookup is given the encrypted device id, and the returned device name is
			// decrypted before use. A null car makes getDevice_name throw, which yields the empty
			// string.
			NameCar = Utilities.Decrypt(dbFunctions.getCurrentCar(db, current_userID, Utilities.Crypt(device_Id)).getDevice_name());
		}
			catch (Exception Ex){
		}

		return NameCar;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaticAlertActivity = this;

		String Mensaje = "", Titulo = "";

		if (this.getIntent() != null) {
			// True selects the R.string.global_lbl_alert_town title; false, or a missing extra,
			// selects the R.string.global_lbl_alert_aceleratoin_speed one. The same value is later
			// saved as the second preference flag.
			messageToShow = getIntent().getBooleanExtra(ACC_ALERT_ACCIDENT, false);
			String nameChar = knowNameCar(getIntent().getStringExtra(DEVICE_ID));
			Titulo = (messageToShow) ? getApplicationContext().getResources().getString(R.string.global_lbl_alert_town) : getApplicationContext().getResources().getString(R.string.global_lbl_alert_aceleratoin_speed);
			// The car name sits between two string resources, or is absent when the lookup failed.
			// The joined text is parsed as HTML, and toString keeps only its plain text, dropping
			// the markup.
			Spanned MensajeSpan = Html.fromHtml(getString(R.string.global_lbl_alert_recomendation_subtitle_part1) + nameChar + getString(R.string.global_lbl_alert_recomendation_subtitle_part2));
			Mensaje = MensajeSpan.toString();
		}

		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();
		View root = inflater.inflate(R.layout.fragment_dialog_soket, null);
		TextView tvTitle = root.findViewById(R.id.tvTitleDialog);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(Titulo);
		TextView tvMessage = root.findViewById(R.id.tvMessageDialog);
		tvMessage.setText(Mensaje);
		TextView btnAceptar = root.findViewById(R.id.btnAcceptDialog);
		btnAceptar.setText(getApplicationContext().getResources().getString(R.string.global_popup_btn_llamar_1));
		TextView btnCancelar = root.findViewById(R.id.btnCancelDialog);
		btnCancelar.setVisibility(View.VISIBLE);
		btnCancelar.setText(getApplicationContext().getResources().getString(R.string.btn_cancel));

		final AlertDialog alertDialog = dialog.create();
		// The custom view replaces the dialog's default content, with zero spacing on every side.
		alertDialog.setView(root, 0, 0, 0, 0);
		final DialogsAlertActivity act = this;

	    btnAceptar.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View arg0) {
	                 // A click listener already runs on the UI thread, so runOnUiThread executes
	                 // this block at once rather than posting it.
	                 StaticAlertActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
				                 try {	
				                	 	GlobalMembers.isShowTownOAlertDialogSoket = false;
			            	 			// The number is read from GlobalMembers.PhoneSOS when the
			            	 			// button is clicked, not when the dialog is created.
			            	 			NUMBER_TO_CALL = GlobalMembers.PhoneSOS;
			            	 			Utilities.doCall(act, NUMBER_TO_CALL);

										Thread thread = new Thread(new Runnable() {
											@Override
											public void run() {
												// The call path saves false for the show flag, while
												// both cancel paths save true. The write runs on its
												// own thread here, but on the UI thread in the
												// cancel paths.
												saveSharedPreferencesShowAlertDialogSoket(false, messageToShow);
											}

										});

										thread.start();

				            	 		alertDialog.dismiss();
				            	 		act.finish();
				                 }
				                 catch(Exception ex){		            		 	
				                	 Utilities.escribeArchivo("Error", "Error", "ErrorCall" + ex.getMessage());
				                	}
								}
	                });
	            }
	        });

	    
	    btnCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	StaticAlertActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
		                 try {
			   					GlobalMembers.isShowTownOAlertDialogSoket = false;
								saveSharedPreferencesShowAlertDialogSoket(true, messageToShow);
			            	 	alertDialog.dismiss();
			            	 	act.finish();
		            	 	 
		                 }
		                 catch(Exception ex){
		                }
					}
            	});
            }
        });
	    
	    alertDialog.setInverseBackgroundForced(false);
	    alertDialog.show();
	    // Registered after show, this fires on a back press or an outside touch. dismiss in the
	    // button handlers does not trigger it, so each way out saves only once, and there is no
	    // dismiss here because a cancelled dialog is already dismissed.
	    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        @Override
	        public void onCancel(DialogInterface dialog) {
            	StaticAlertActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
		                 try {
			   					GlobalMembers.isShowTownOAlertDialogSoket = false;
								saveSharedPreferencesShowAlertDialogSoket(true, messageToShow);
			            	 	act.finish();
		            	 	 	
		                 }
		                 catch(Exception ex){
		                }
					}
            	});
	        }
	    });
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// The static field is cleared only while it still refers to this instance, so a newer
		// instance's reference survives this one being destroyed.
		if (StaticAlertActivity == this) {
			StaticAlertActivity = null;
		}
		GlobalMembers.isShowTownOAlertDialogSoket = false;
	}
	 @Override
	 protected void onPause() {
	     super.onPause();
	     // Turns off the exit transition animation. The global flag is also cleared here, so it
	     // drops even when the activity is left without any choice being made.
	     overridePendingTransition(0, 0);
	     GlobalMembers.isShowTownOAlertDialogSoket = false;
	 }

}
