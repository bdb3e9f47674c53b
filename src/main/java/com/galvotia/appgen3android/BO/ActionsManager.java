/*
 * Keeps one lazily created shared manager that forwards action requests to a static TaskSet,
 * adding the context stored through setmContext. Call setmContext before executeAction, or the
 * task set receives a null context.
 */
package com.galvotia.appgen3android.BO;

import android.app.Activity;
import android.content.Context;

import com.galvotia.appgen3android.AsyncTask.taskset.TaskSet;

public class ActionsManager {

	private static ActionsManager managerInstance;
	public static final String BROADCAST_ACTIONS_STATUS = "BROADCAST_ACTIONS_STATUS";
	/**
	 * Static, so every instance and caller shares the same task set.
	 */
	public static TaskSet taskSet = new TaskSet();
	private Context mContext;

	/**
	 * Get the single instance of the actions manager
	 * 
	 * @return the shared ActionsManager
	 */
	public static ActionsManager getInstance() {
		// Created on the first call; later calls return the same object.
		if (managerInstance == null) {
			managerInstance = new ActionsManager();

		}
		return managerInstance;
	}

	/**
	 * private constructor
	 */
	private ActionsManager() {
	}

	/**
	 * Use the taskSet Object to execute the processes.
	 */
	public void executeAction(String actionCode, Context rtApp, String deviceId, String sessionKey, String login, String magicWord,
			String accountId, String csvParams, String userId, String applicationSourceId, String deviceCSVParams, String needOpenNotificationsActivity, Activity activity) {
		// mContext goes first, ahead of the caller's rtApp; every other argument passes through
		// unchanged and in order.
		this.taskSet.executeActionsTask(this.mContext, actionCode, rtApp, deviceId, sessionKey, login, magicWord, accountId, csvParams, userId, applicationSourceId, deviceCSVParams, needOpenNotificationsActivity,
				activity);
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

}
