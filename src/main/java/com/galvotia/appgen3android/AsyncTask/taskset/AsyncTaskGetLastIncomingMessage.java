/*
 * Fetches the last incoming messages for a device and turns them into follow-me points in the
 * shared GlobalMembers.followMePointsList. doInBackground returns the service's string array, or,
 * when the HTTPS set-up fails, the input array with "0|" in slot 0. onPostExecute keeps the list's
 * first point and appends one point per message from index 2 onward. It then delivers the list to
 * the active map activity or, if the user clicked follow-me, opens it. The list is changed only in
 * onPostExecute, on the UI thread.
 */
package com.galvotia.appgen3android.AsyncTask.taskset;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.FollowMePointsVO;

import java.util.ArrayList;

public class AsyncTaskGetLastIncomingMessage extends AsyncTask<String, Void, String[]> 
{
	private WsAccess wsAccess;
	private Context context;
	private final Activity act;
	private Long insertedRow;
	private boolean mapViewInitialized = false;
	private String deviceId;
	String urlService;
	int certName;
	String namespace;
	
	public AsyncTaskGetLastIncomingMessage(Activity act, Context context, boolean mapViewInitialized) 
	{
		Utilities.escribeArchivo("TESTFM11", "FMM-AsyncTaskGetLastIncomingMessage", "");
		this.act = act;
		this.context = context;
		this.mapViewInitialized = mapViewInitialized;
		urlService = GlobalMembers.URL1 + GlobalMembers.Cmp2;
		certName = R.raw.services_only;
		namespace = GlobalMembers.NAMESPACE_WCF;
	}

	private String[] getFollowMePointInfo(String block) {
		// The pipe is escaped because split takes a regex. "a|b||" yields ["a","b"], since
		// trailing empty strings are dropped.
		String [] followmepointInfo = block.split("\\|");	
		return followmepointInfo;
	}
	
	@Override
	protected String[] doInBackground(String... arg0) {

		// Parameter 0 is passed to the service. Parameter 1 is the device id given to every point
		// built later.
		deviceId = arg0[1]; //Device
		
		if(NetUtilities.setUpHttpsConnection(urlService, context, certName, GlobalMembers.nameKeystoreServiceWS))
		{
			Utilities.escribeArchivo("TESTFM11", "FMM-AsyncTaskGetLastIncomingMessage-wsAccess", "params[0]: "+arg0[0]);
			return wsAccess.GetLastIncomingMessage(arg0[0]);
		}
		else
		{
			// No connection: report "0|" (no points) in place of the first parameter
			arg0[0] = "0|";
			// The caller's array is returned, so the no-points marker is followed by the original
			// device id in slot 1.
			return arg0;
		}
	}

	@Override
	protected void onPostExecute(String[] result) {
		super.onPostExecute(result);
		Utilities.escribeArchivo("TESTFM12", "FMM-AsyncTaskGetLastIncomingMessage-OnPostExecute", "Result: "+result);

		for(String r: result)
		{
			Utilities.escribeArchivo("PMMFMAPP3-AsyncTaskGetLastIncomingMessage-onPostExecute", "r: "+r, "");
			Utilities.escribeArchivo("FollowMeTest181112", "Resultado GLIM: "+r,"");
		}

		if (result[0].equals("0|")) //No hay puntos
		{
			Utilities.escribeArchivo("TESTFM13", "No hay puntos", "");
		}
		else
		{			

			// The list must already hold at least one point; an empty list throws
			// IndexOutOfBoundsException here.
			FollowMePointsVO point = GlobalMembers.followMePointsList.get(0);

			GlobalMembers.followMePointsList.clear();
			GlobalMembers.followMePointsList.add(point); //Reemplaza el primero con el que se puso en la activity main, agrega lo puntos glim

			// Slots 0 and 1 carry no point. Each later slot needs at least seven pipe-separated
			// fields, since field 6 is read.
			for (int i=2; i< result.length; i++) 
			{
				
				String[] pointTemp = getFollowMePointInfo(result[i]);

				FollowMePointsVO pointfmp = new FollowMePointsVO(deviceId, pointTemp[2], pointTemp[3], pointTemp[6], "2");

				GlobalMembers.followMePointsList.add(pointfmp);

				Utilities.escribeArchivo("TESTFM12", "puntoGLIM["+i+"]= ", result[i]);
			}//End_for
		}

		Utilities.escribeArchivo("TESTFM", "pointList ", " "+GlobalMembers.followMePointsList.size());
		for(FollowMePointsVO p: GlobalMembers.followMePointsList)
		{
			Utilities.escribeArchivo("PMMFMAPP3-AsyncTaskGetLastIncomingMessage-onPostExecute", "punto: ",p.getDateTime());
			Utilities.escribeArchivo("PMMREVPOINTS", "ListaPuntos => ", "fecha: "+p.getDateTime()+" lat: "+p.getLat()+" lon: "+p.getLng());
		}

		// A non-empty list goes to an active map activity. Otherwise follow-me opens only if the
		// user clicked it.
		if (GlobalMembers.mapActivityActive !=null && (GlobalMembers.followMePointsList != null && GlobalMembers.followMePointsList.size() > 0)) 
		{
			// A non-empty list goes to an open map activity first, and in that case
			// isClickFollowMe is left unchanged.
			GlobalMembers.mapActivityActive.getFollowMePoints(GlobalMembers.followMePointsList);
		}
		else if ( ((GlobalMembers.followMePointsList != null && GlobalMembers.followMePointsList.size() > 0) && GlobalMembers.isClickFollowMe) )
		{
			MainActivity.openFollowMe(GlobalMembers.followMePointsList);

			//Vuelve a ser falso para no seguir abriendo el FollowMe cuando se haga clic en cualquier boton
			GlobalMembers.isClickFollowMe = false;
		}

	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		insertedRow = 0L;
		wsAccess = new WsAccess(context);
	}
}
