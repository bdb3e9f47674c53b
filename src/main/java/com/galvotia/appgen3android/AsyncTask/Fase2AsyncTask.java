/*
 * Polls the web service for follow-me points, parses the reply text into FollowMePointFase2VO
 * objects and hands them to the open map screen. On the first run, when
 * GlobalMembers.firstFollowME is set, onPreExecute shows a blocking spinner and the wait before
 * the call is 100 ms. Later runs with interval 0 wait 30 s first. doInBackground fetches through
 * WsAccess and parses on the background thread, refilling the shared
 * GlobalMembers.followMePointFase2VOS list. onPostExecute then dismisses the spinner and passes
 * that list to GlobalMembers.mapActivityActive, unless GlobalMembers.onfollowmeCancel is set.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.R;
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

public class Fase2AsyncTask extends AsyncTask<String, String, String> {

    private String TAG = Fase2AsyncTask.class.getSimpleName();
    private Context context;
    /**
     * Wait in milliseconds before the service call. doInBackground rewrites it only when interval
     * is 0.
     */
    private int sleep = 30000;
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
    /**
     * True only when this instance showed the dialog. Otherwise proceso stays null, so
     * onPostExecute checks this before dismissing.
     */
    private boolean progress;

    /**
     * interval is sent to getV20messagesForDevices, and a value of 0 also turns on the wait.
     * sessionKey is forwarded unchanged.
     */
    public Fase2AsyncTask(Context context,
                          int interval, String sessionKey) {
        Utilities.escribeArchivo("TESTFM11", "FMM-FaseIIAsyncTask", "");
        this.context = context;
        this.interval = interval;
        this.sessionKey = sessionKey;

        this.urlService = GlobalMembers.URL1 + GlobalMembers.Cmp2;
        this.certName = R.raw.services_only;
        this.namespace = GlobalMembers.NAMESPACE_WCF;

    }

    private synchronized void stopThread(Thread thread) {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs before doInBackground clears firstFollowME, so the spinner and the 100
        // ms wait always come from the same run. The dialog is not cancelable, so it stays up
        // until onPostExecute.
        if(GlobalMembers.firstFollowME) {
            proceso = new ProgressDialog(context);
            proceso.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            proceso.setMessage("Obteniendo Ubicación");
            proceso.setCancelable(false);
            progress = true;
            proceso.show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        // These are set on every run, before any wait and whether or not the call later succeeds.
        GlobalMembers.onfollowmeActivated = true;
        GlobalMembers.counter++;

        // Only interval 0 waits. The first follow-me run waits 100 ms and clears the flag, so
        // every later task with interval 0 waits 30000 ms.
        if (this.interval == 0){

            if(GlobalMembers.firstFollowME) {
                this.sleep = 100;
                GlobalMembers.firstFollowME = false;
            }else{
                this.sleep = 30000;
            }

            try {

                // An interrupt only prints the stack trace, and the call then goes ahead early.
                Thread.sleep(sleep);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Utilities.escribeArchivo("TESTFM11", "FMM-getV20messagesForDevices-wsAccess", "interval " + interval);

        int interval = this.interval;
        String sessionKey = this.sessionKey;
        // Any exception from the service call is logged and swallowed. resp then stays null,
        // because each task instance starts with it unset.
        try {
            wsAccess = new WsAccess(context);
            resp = wsAccess.getV20messagesForDevices(interval, sessionKey);
        } catch (Exception ex) {
            Utilities.escribeArchivo("TESTFM11", "FMM-getV20messagesForDevices-wsAccess", "Error: " + ex.toString());
        }


        // Any non-null reply returns "OK", even if parsing found no points or failed part way.
        if(resp != null){
            findMePoints(resp);
            return "OK";
        }else{
            Utilities.escribeArchivo(TAG, "Respuets WS FASEII ", "Nulo");
            return null;
        }
    }

    /**
     * The text between the first "[" and the next "]" is treated as a list of flat objects. Each
     * object's key:value pairs go into a map, which is turned into one FollowMePointFase2VO.
     * Values must contain no commas, brackets or braces. Only "created" may contain colons.
     */
    public void findMePoints(String result){

        Utilities.escribeArchivo("TESTFM12", "FMM-getV20messagesForDevices-OnPostExecute", "Result: " + result);
        // The literal error text is handled like null. Nothing is cleared, so the global list
        // keeps the points from the previous run.
        if( result == null || result.equals("Error, sending request")){

            Utilities.escribeArchivo("TESTFM13", "No hay puntos", "");

        }else{

            // When follow-me has been cancelled, the global list is neither cleared nor refilled.
            if (!GlobalMembers.onfollowmeCancel) {
            try{

                // The list is cleared before parsing. If parsing fails part way, the list holds
                // only the points built before the failure.
                GlobalMembers.followMePointFase2VOS.clear();

                // Example: {"d":[{"a":"1"},{"a":"2"}]} becomes {a:1},{a:2}. With no "[", indexOf
                // gives -1, so the whole text is kept. With no "]", substring(0, -1) throws, and
                // the catch below logs it.
                String fase2Json = result.substring(result.indexOf("[")+1);
                fase2Json = fase2Json.substring(0,fase2Json.indexOf("]")).replace("\"","");
                List<String> paserArray = new ArrayList<String>();
                // The lazy group captures each {...} body. The appended comma adds no element,
                // because split drops trailing empty strings.
                Pattern regex = Pattern.compile("\\{(.*?)\\}");
                Matcher regexMatcher = regex.matcher(fase2Json);
                while (regexMatcher.find()) {//Finds Matching Pattern in String
                    paserArray.add(regexMatcher.group(1) + ",");//Fetching Group from String
                }

                FollowMePointFase2VO followMePointFase2VO;
                List<FollowMePointFase2VO> followMePointsFase2List = new ArrayList<FollowMePointFase2VO>();


                for (int i = 0; i<paserArray.size(); i++){
                    Map<String, String> jsonFasSplit = new HashMap<String, String>();
                    String[] jsonFase2Obj = paserArray.get(i).split(",");

                    for (int j =0; j<jsonFase2Obj.length; j++){
                        // The key is the text before the first colon. A field with no value, such
                        // as "a:", splits to length 1, so splitItem[1] throws and parsing stops.
                        String[] splitItem = jsonFase2Obj[j].split(":");
                        // Timestamps are rejoined from up to three colon pieces. For example,
                        // created:12:05:30 splits into 4 parts and is stored as "12:05:30".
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
                        }else{
                            // For every other key only the piece after the first colon is kept, so
                            // a value containing a colon is cut short.
                            jsonFasSplit.put(splitItem[0], splitItem[1]);
                        }
                    }

                    // Keys are matched exactly, including "spedd" and "EventId". If latitude,
                    // longitude or index is absent, parsing throws and the remaining objects are
                    // skipped.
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
            }catch (Exception ex){
                // One catch covers the whole loop, so the first bad object ends parsing for all
                // the objects after it.
                Utilities.escribeArchivo(TAG, "Error Respuesta WS hoy ", ex.toString());
            }
            }

        }


    }

    @Override
    protected void onPostExecute(String dataResponse) {
        super.onPostExecute(dataResponse);

        // The dialog is dismissed only when this instance showed it. Clearing the flag makes a
        // second call do nothing.
        if(progress){
            proceso.dismiss();
            progress = false;
        }

        try {

            // A cancelled follow-me leaves the map untouched. Otherwise the shared list is handed
            // to the registered map screen. With no map screen, GlobalMembers.isClickFollowMe is
            // cleared instead.
            if(!GlobalMembers.onfollowmeCancel) {
                if (GlobalMembers.mapActivityActive != null && (GlobalMembers.followMePointFase2VOS != null || GlobalMembers.followMePointFase2VOS.size() > 0)) {
                    GlobalMembers.mapActivityActive.getFollowMePointsV20(GlobalMembers.followMePointFase2VOS);
                } else {
                    if (GlobalMembers.followMePointFase2VOS != null || GlobalMembers.followMePointFase2VOS.size() > 0) {
                        if (GlobalMembers.isClickFollowMe)
                            GlobalMembers.isClickFollowMe = false;
                    }
                }
            }

        } catch (Exception ex) {
            // Exceptions thrown from the map callback are only logged.
            Utilities.escribeArchivo("TESTFM", "Error de Envio ", ex.toString());
        }
    }
}
