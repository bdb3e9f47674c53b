package com.galvotia.appgen3android.AsyncTask.taskset;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.galvotia.appgen3android.AsyncTask.ActionsTask;
import com.galvotia.appgen3android.AsyncTask.Fase2AsyncTask;
import com.galvotia.appgen3android.AsyncTask.FaseIIAsyncTask;
import com.galvotia.appgen3android.AsyncTask.GetGmtAsyncTask;
import com.galvotia.appgen3android.AsyncTask.SetGmtAsyncTask;
import com.galvotia.appgen3android.interfaces.IBaseInterface;
import com.galvotia.appgen3android.utilities.Utilities;

/**
 * Starts the app's tasks on the shared thread pool so they run in parallel rather than one after
 * another on the default serial executor.
 */
public class TaskSet {

	private AsyncTask getDtcs_Task;
	private AsyncTask getFileIntegrityVerifier_Task;

	public TaskSet(){
	}


	public void executeActionsTask(Context context, String searchTickets, final Context ctx, 
			final String deviceId, String value1, String value2, String value3,
			String value4, String value5, String value6, final String onTireFlat, final String onTowTruckAuxiliaryATE, 
			String onTireFlatTest, final Activity act)		
	{
		Utilities.escribeArchivo("TESTFM", "deviceId", deviceId);
		
		ActionsTask acA_T = new ActionsTask(context, searchTickets, ctx, deviceId, value1, 
				value2, value3, value4, value5, value6, onTireFlat,
				onTowTruckAuxiliaryATE, onTireFlatTest, act);

        // Empty argument array. ActionsTask takes all of its inputs through the constructor.
        acA_T.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
	}

	public void executeFase2(Context context, String deviceId, String searchTickets, int current_DTC_Menu_item_ID){		
		
		Utilities.escribeArchivo("TESTFM", "deviceId", deviceId);
		new Fase2AsyncTask(context, current_DTC_Menu_item_ID, searchTickets).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
	}

	public void executeFaseII(Activity act, Context ctx, boolean isFirstTime, String searchTickets, int current_DTC_Menu_item_ID){	

		new FaseIIAsyncTask(ctx, current_DTC_Menu_item_ID, searchTickets).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
	}
	
	public void getGtm_Task(Context ctx, IBaseInterface listener){	
		new GetGmtAsyncTask(ctx, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setGtm_Task(Context ctx, String gmtValue, IBaseInterface listener, String verificationHash) {		
		// A null hash selects the constructor that takes no verification hash.
		if(verificationHash == null) {
			new SetGmtAsyncTask(ctx, listener, gmtValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		} else {
			new SetGmtAsyncTask(ctx, listener, gmtValue, verificationHash).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		}		
	}
	
	
}
