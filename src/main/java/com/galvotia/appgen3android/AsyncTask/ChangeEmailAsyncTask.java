/*
 * Sends an email-notification on/off change, together with the current user's car ids, to the web
 * service. onPreExecute opens the database and disables the switch. doInBackground decrypts each
 * stored car id, joins them with commas, calls WsAccess.activeNotificationEmail and turns any
 * response whose status at index 1 is not 0 into null. onPostExecute shows a toast for the new
 * state on success, or flips the switch back on null. In both cases it re-enables the switch and
 * closes the database.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.utilities.Utilities;

import java.util.List;

public class ChangeEmailAsyncTask extends AsyncTask<String, Void, List<Object>> {

    private Context context;
    private ProgressBar progressBar;
    private Switch switchW;
    private Boolean fromTerms;
    private DBFunctions dbFunctions;
    private SQLiteDatabase db;

    List<Object> activeMail = null;
    int switchState = 0;

    private Boolean isfirstTimeinSettings;

    public ChangeEmailAsyncTask(Context context, ProgressBar progressBar, Switch switchW, Boolean fromTerms) {
        this.context = context;
        this.progressBar = progressBar;
        this.switchW = switchW;
        this.fromTerms = fromTerms;
    }

    /**
     * Same as the four-argument constructor but also stores isfirstTimeinSettings, which otherwise
     * stays null.
     */
    public ChangeEmailAsyncTask(Context context, ProgressBar progressBar, Switch switchW, Boolean fromTerms,Boolean isfirstTimeinSettings) {
        this.context = context;
        this.progressBar = progressBar;
        this.switchW = switchW;
        this.fromTerms = fromTerms;
        this.isfirstTimeinSettings = isfirstTimeinSettings;
    }

    @Override
    protected List<Object> doInBackground(String... strings) {
        if (strings != null) {
            switchState = Integer.valueOf(strings[0]);
        }
        WsAccess wsAccess = new WsAccess(context);
        List<CarModel> lstCars = dbFunctions.getAllCars(db,dbFunctions.getCurrentUser(db));
        String carlist=new String();
        // Each decrypted id is followed by a comma, e.g. ids decrypting to "A" and "B" give
        // "A,B,".
        for (int i = 0;i< lstCars.size();i++){
            carlist+= Utilities.Decrypt(lstCars.get(i).getId_car())+",";
        }
        // Drops the trailing comma: "A,B," has length 4, cut is 3, giving "A,B". With no cars
        // carlist is empty, Math.max keeps cut at 0 instead of -1, and idcars is empty.
        int cut=Math.max(carlist.length()-1,0);
        String idcars = carlist.substring(0,cut);

        // The parsed number is sent back as text, so an argument such as "01" reaches the service
        // as "1".
        activeMail = wsAccess.activeNotificationEmail(""+switchState,idcars,dbFunctions,db,fromTerms);

        // Folds both a missing response and a non-zero status into null, so onPostExecute only has
        // to test for null to detect failure.
        if (activeMail==null||(int)activeMail.get(1)!=0){
            activeMail= null;
        }
         return activeMail;
    }

    @Override
    protected void onPostExecute(List<Object> noti) {
        super.onPostExecute(noti);

       String message1 = context.getResources().getString(R.string.wizard_notificaciones_global_popup_lbl_recibirmail_2);
       String message2 = context.getResources().getString(R.string.wizard_notificaciones_global_popup_lbl_norecibirmail_2);
        if (noti!=null){
            // Reads the field rather than the parameter; they are the same list because
            // doInBackground returns the field.
            if ((int)activeMail.get(1)==0){
                if (switchState==1){
                    Toast.makeText(context, message1, Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(context, message2, Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(context, message2, Toast.LENGTH_LONG).show();
            }
            progressBar.setVisibility(View.GONE);
            switchW.setEnabled(true);
        }else{
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context,"",Toast.LENGTH_LONG).show();
            // On failure the switch is flipped back to its previous position, because the user's
            // toggle did not take effect on the server. It is flipped while still disabled, so the
            // switch's listener does not send the flip back as a new choice.
            if(switchW.isChecked()){
                switchW.setChecked(false);
            }else{
                switchW.setChecked(true);
            }
            switchW.setEnabled(true);
        }
       // Closes the handle opened in onPreExecute on both the success and failure paths.
       dbFunctions.closeDB(db);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dbFunctions = new DBFunctions(context);
        db = dbFunctions.getInstanceDB();
        // Keeps the user from toggling again until onPostExecute re-enables the switch.
        switchW.setEnabled(false);
    }
}
