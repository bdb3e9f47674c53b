/*
 * Fetches follow-me points once behind a non-cancelable spinner. It first sets up the HTTPS
 * connection for the service URL with the bundled certificate, then waits 200 ms and calls
 * WsAccess. The raw reply, or null on any failure, is the task result. Parsing happens on the UI
 * thread in findMePoints, called from onPostExecute: it refills
 * GlobalMembers.followMePointFase2VOS and passes it to the map screen. Unlike Fase2AsyncTask, it
 * does not check onfollowmeCancel.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.FollowMePointFase2VO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaseIIAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Log lines from this class are written under Fase2AsyncTask's tag.
     */
    private String TAG = Fase2AsyncTask.class.getSimpleName();
    private boolean firstFollowMe = true;
    /**
     * A fixed wait in milliseconds before the service call, independent of interval.
     */
    private int sleep = 200;
    private Context context;
    private ProgressDialog proceso;
    private WsAccess wsAccess;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private String extraParam;
    private String urlService;
    private String namespace;
    private int certName;
    private String resp;
    private int interval;
    private String sessionKey;


    public FaseIIAsyncTask(Context context,
                           int interval, String sessionKey) {
        Utilities.escribeArchivo("TESTFM11", "FMM-FaseIIAsyncTask", "");
        this.context = context;
        this.interval = interval;
        this.sessionKey = sessionKey;

        // urlService and certName are consumed by setUpHttpsConnection in doInBackground.
        this.urlService = GlobalMembers.URL1 + GlobalMembers.Cmp2;
        this.certName = R.raw.services_only;
        this.namespace = GlobalMembers.NAMESPACE_WCF;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The WsAccess is created on the UI thread and used later in doInBackground. The task
        // therefore has to be started through execute, so that onPreExecute runs first.
        wsAccess = new WsAccess(context);
        proceso = new ProgressDialog(context);
        proceso.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proceso.setMessage("Obteniendo Ubicación");
        proceso.setCancelable(false);
        proceso.show();

    }

    @Override
    protected String doInBackground(String... strings) {

        // If the HTTPS setup with the certificate and keystore name fails, the task returns null
        // before waiting. onPostExecute still pushes the unchanged list to the map.
        if (!NetUtilities.setUpHttpsConnection(urlService, context, certName, GlobalMembers.nameKeystoreServiceWS)) {
            return null;
        }

        try {

            // An interrupt only prints the stack trace, and the call then goes ahead early.
            Thread.sleep(sleep);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Utilities.escribeArchivo("TESTFM11", "FMM-getV20messagesForDevices-wsAccess", "interval " + interval);

        int interval = this.interval;
        String sessionKey = this.sessionKey;
        // Any exception from the service returns null, which findMePoints treats as "no points".
        try {

            resp = wsAccess.getV20messagesForDevices(interval, sessionKey);
            Utilities.escribeArchivo(TAG, "Respuesta WS: ", resp);
        } catch (Exception ex) {
            Utilities.escribeArchivo(TAG, "Respuesta WS: ", ex.toString());
            return null;
        }

        return resp;
    }

    /**
     * Parses the reply in the same way as Fase2AsyncTask.findMePoints. It always notifies the map
     * afterwards, even for null or error input.
     */
    public void findMePoints(String result) {

        Utilities.escribeArchivo("TESTFM12", "FMM-getV20messagesForDevices-OnPostExecute", "Result: " + result);

        if (result == null || result.equals("Error, sending request")) {

            Utilities.escribeArchivo("TESTFM13", "No hay puntos", "");

        } else {

            // The list is cleared outside the try. A reply that fails to parse therefore leaves it
            // empty, or holding only the points built before the failure.
            GlobalMembers.followMePointFase2VOS.clear();

            try {

                // Takes the text from just after the first "[" to the next "]" and removes every
                // double quote. With no "]", substring throws and the catch below logs it.
                String fase2Json = result.substring(result.indexOf("[") + 1);
                fase2Json = fase2Json.substring(0, fase2Json.indexOf("]")).replace("\"", "");
                List<String> paserArray = new ArrayList<String>();
                // Each lazy match is one flat object body. The comma added after it is dropped
                // again by split, since trailing empty strings are discarded.
                Pattern regex = Pattern.compile("\\{(.*?)\\}");
                Matcher regexMatcher = regex.matcher(fase2Json);
                while (regexMatcher.find()) {//Finds Matching Pattern in String
                    paserArray.add(regexMatcher.group(1) + ",");//Fetching Group from String
                }

                FollowMePointFase2VO followMePointFase2VO;
                List<FollowMePointFase2VO> followMePointsFase2List = new ArrayList<FollowMePointFase2VO>();


                for (int i = 0; i < paserArray.size(); i++) {
                    Map<String, String> jsonFasSplit = new HashMap<String, String>();
                    String[] jsonFase2Obj = paserArray.get(i).split(",");

                    for (int j = 0; j < jsonFase2Obj.length; j++) {
                        String[] splitItem = jsonFase2Obj[j].split(":");
                        // Example: created:12:05:30 splits into 4 pieces and is stored as
                        // "12:05:30". Two pieces keep only the value.
                        if (splitItem[0].equals("created")) {

                            String valueCreated;
                            if (splitItem.length == 4) {
                                valueCreated = splitItem[1] + ":" + splitItem[2] + ":" + splitItem[3];
                            } else {
                                if (splitItem.length == 3) {
                                    valueCreated = splitItem[1] + ":" + splitItem[2];
                                } else {
                                    valueCreated = splitItem[1];
                                }
                            }
                            jsonFasSplit.put(splitItem[0], valueCreated);
                        } else {
                            // A field with no value after its colon splits to length 1, so
                            // splitItem[1] throws and parsing stops.
                            jsonFasSplit.put(splitItem[0], splitItem[1]);
                        }
                    }

                    // A missing latitude, longitude or index throws. The exception is logged,
                    // and the points added before it are kept.
                    followMePointFase2VO = new FollowMePointFase2VO(
                            jsonFasSplit.get("idResponse"),
                            Double.parseDouble(jsonFasSplit.get("latitude")),
                            Double.parseDouble(jsonFasSplit.get("longitude")),
                            jsonFasSplit.get("spedd"),
                            jsonFasSplit.get("EventId"),
                            jsonFasSplit.get("created"),
                            Integer.parseInt(jsonFasSplit.get("index")));

                    followMePointsFase2List.add(followMePointFase2VO);

                    //Agrega los puntos obtenidos a la lista global de puntos para el followme
                    GlobalMembers.followMePointFase2VOS.add(followMePointFase2VO);

                }

            } catch (Exception ex) {
                // One catch wraps the whole loop, so one malformed object skips every object after
                // it.
                Utilities.escribeArchivo(TAG, "Error parse puntos", ex.toString());
            }
        }

        // The map receives the shared global list whatever the parse outcome, including after a
        // null reply.
        if (GlobalMembers.mapActivityActive != null && GlobalMembers.followMePointFase2VOS != null) {
            GlobalMembers.mapActivityActive.getFollowMePointsV20(GlobalMembers.followMePointFase2VOS);
        } else {
            if (GlobalMembers.followMePointFase2VOS != null || GlobalMembers.followMePointFase2VOS.size() > 0) {
                if (GlobalMembers.isClickFollowMe)
                    GlobalMembers.isClickFollowMe = false;
            }
        }

    }


    @Override
    protected void onPostExecute(String dataResponse) {
        super.onPostExecute(dataResponse);

        // Parsing and the map update run before the dismiss, so the spinner stays visible through
        // them.
        findMePoints(dataResponse);

        try {
            // The null and isShowing checks allow the dismiss to be skipped. Any exception it
            // throws is only logged.
            if (proceso != null) {
                if (proceso.isShowing()) {
                    proceso.dismiss();
                }
            }
        } catch (Exception e) {
            Utilities.escribeArchivo(TAG, "Error dialog dismiss", e.toString());
        }

    }


}
