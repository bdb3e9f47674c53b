/*
 * Gives callers one place to start the app's background tasks. Each method builds a new task and
 * runs it on AsyncTask.THREAD_POOL_EXECUTOR, so these tasks run at the same time as each other
 * rather than one by one on AsyncTask's default serial executor. The methods depend on no state
 * held by a TaskSet, so one instance can start any number of tasks.
 */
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

public class TaskSet {

	private AsyncTask getDtcs_Task;
	private AsyncTask getFileIntegrityVerifier_Task;

	public TaskSet(){
	}


	public void executeActionsTask(Context context, String actionCode, final Context rtApp, 
			final String deviceId, String sessionKey, String login, String magicWord,
			String accountId, String csvParams, String userId, final String applicationSourceId, final String deviceCSVParams, 
			String needOpenNotificationsActivity, final Activity activity)		
	{
		Utilities.escribeArchivo("TESTFM", "deviceId", deviceId);
		
		ActionsTask actionsTask = new ActionsTask(context, actionCode, rtApp, deviceId, sessionKey, 
				login, magicWord, accountId, csvParams, userId, applicationSourceId,
				deviceCSVParams, needOpenNotificationsActivity, activity);

        // An empty argument array is passed; the task receives its inputs through its constructor.
        actionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
	}

	public void executeFase2(Context context, String deviceId, String sessionKey, int interval){		
		
		Utilities.escribeArchivo("TESTFM", "deviceId", deviceId);
		// Only the interval and session key reach Fase2AsyncTask; deviceId is just logged.
		new Fase2AsyncTask(context, interval, sessionKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
	}

	public void executeFaseII(Activity act, Context ctx, boolean isFirstTime, String sessionKey, int interval){	

		new FaseIIAsyncTask(ctx, interval, sessionKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
	}
	
	public void getGtm_Task(Context ctx, IBaseInterface listener){	
		new GetGmtAsyncTask(ctx, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setGtm_Task(Context ctx, String gmtValue, IBaseInterface listener, String verificationHash) {		
		// A null verificationHash selects the three-argument constructor; any other value is
		// passed on to the four-argument one.
		if(verificationHash == null) {
			new SetGmtAsyncTask(ctx, listener, gmtValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		} else {
			new SetGmtAsyncTask(ctx, listener, gmtValue, verificationHash).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		}		
	}
	
	
}
