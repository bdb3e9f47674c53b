/*
 * Fetches a GLIM result from the web service on a background thread, retrying on failure, and
 * hands it to a registered listener on the UI thread. onPreExecute creates the WsAccess that
 * doInBackground uses. onPostExecute passes either the first result element or the fallback "00"
 * to the listener, so SetOnPostExecuteListener has to be called before the task completes.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.utilities.Utilities;

public class GlimMAP extends AsyncTask<String, Void, String[]> {

	private Context context;
	private WsAccess wsAccess;

	String urlService;
	int certName;
	String namespace;

	public GlimMAP(Context context) 
	{
		Utilities.escribeArchivo("TESTFM11", "FMM-AsyncTaskGetLastIncomingMessage", "");
		this.context = context;
		urlService = GlobalMembers.URL1 + GlobalMembers.Cmp2;
		certName = R.raw.services_only;
		namespace = GlobalMembers.NAMESPACE_WCF;
	}

	@Override
	protected String[] doInBackground(String... arg0) {

		int cont = 0;

		// Up to three attempts, waiting half a second between them
		while(cont<3)
		{

			// Each attempt takes element 0 of GlimMap("0"). A null or empty value, or one
			// containing "Error", counts as a failure and leads to another try.
			String glimResult = wsAccess.GlimMap("0")[0];
			if(glimResult!=null && !glimResult.isEmpty() && !glimResult.contains("Error"))
			{
				String result[] = {glimResult};
				return result;
			}
			cont++;

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {

				// An interrupt during the pause ends the task with an unchecked exception instead
				// of making a further attempt.
				throw new RuntimeException(e);

			}
		}
		// After three failed attempts this null result makes result[0] throw in onPostExecute,
		// which sends the "00" fallback.
		return null;
	}

	@Override
	protected void onPostExecute(String[] result) {
		
		super.onPostExecute(result);
		
		try 
		{
			Utilities.escribeArchivo("GLIM_MAP", "result", "Result: "+result[0]);
			_OnPostExecuteLister.ResultGlim(result[0]);
		} 
		catch (Exception e) 
		{
			Utilities.escribeArchivo("GLIM_MAP", "result", "Catch_Result send 0");
			_OnPostExecuteLister.ResultGlim("00");
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		wsAccess = new WsAccess(context);
	}


	public interface OnPostExecuteLister
	{
		void ResultGlim(String result);
	}

	OnPostExecuteLister _OnPostExecuteLister;

	public void SetOnPostExecuteListener(OnPostExecuteLister ResultGlim)
	{
		_OnPostExecuteLister = ResultGlim;
	}

}
