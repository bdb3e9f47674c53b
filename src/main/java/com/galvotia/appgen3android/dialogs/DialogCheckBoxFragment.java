/*
 * Shows a confirmation dialog with a title, a message, a checkbox and a justified explanation
 * text. newInstance turns resource ids into strings and stores them, together with the callback,
 * in fields. onCreateView then binds them to the inflated views. The texts survive recreation
 * through onSaveInstanceState and onCreate, but the callback is kept only in its field. Accept
 * reports the checkbox state, and cancel reports nothing extra.
 */
package com.galvotia.appgen3android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.interfaces.IGmtCallback;
import com.galvotia.appgen3android.views.JustifiedTextView;

/**
 * Fragment usado como dialogo con checkbox
 * <p/>
 */
public class DialogCheckBoxFragment extends DialogFragment implements View.OnClickListener {

    /**
     * callback de la accion al pulsar los botones
     */
    private IGmtCallback callback;

    /**
     * vistas
     */
    private TextView tvTitle, tvMessage, btnAccept;
    /**
     * Public and only assigned in onCreateView, so it is null until the view has been created.
     */
    public CheckBox cbAllCars;
    private JustifiedTextView tvExplain;
    private TextView btnCancel;
    /**
     * textos
     */
    private String txtCancel, txtAccept, txtTitle, txtMessage,checkText,txtExplain;

    /**
     * Settea los textos a las vistas
     */
    private void createDialog() {
        // Needs every view reference from onCreateView; calling it earlier throws
        // NullPointerException.
        tvTitle.setText(txtTitle);
        tvMessage.setText(txtMessage);
        btnCancel.setText(txtCancel);
        btnAccept.setText(txtAccept);
        cbAllCars.setText(checkText);
        tvExplain.setText(txtExplain);
    }

    /**
     * Setea los parametros del Dialog
     * @param txtMessage
     * @param callback
     * @return
     */

    public static DialogCheckBoxFragment newInstance(Context context, int txtTitle, int txtAccept, int txtCancel,
                                                    String txtMessage,int getTextCheck,int getExplainText, IGmtCallback callback) {
        // The texts go into fields, not fragment arguments, which is why onSaveInstanceState has
        // to write them out itself.
        DialogCheckBoxFragment frag = new DialogCheckBoxFragment();

        // Each id must name a string resource, or getString throws Resources.NotFoundException
        // before the fragment is returned.
        String title = context.getResources().getString(txtTitle);
        String accept = context.getResources().getString(txtAccept);
        String cancel = context.getResources().getString(txtCancel);

        String check_text = context.getResources().getString(getTextCheck);
        String explain_text = context.getResources().getString(getExplainText);


        frag.setTxtTitle(title);
        frag.setTxtAccept(accept);
        frag.setTxtCancel(cancel);
        // Unlike the other texts, the message is taken as a literal string rather than a resource
        // id.
        frag.setTxtMessage(txtMessage);
        frag.setTxtCheck(check_text);
        frag.setTxtExplain(explain_text);

        frag.setCallback(callback);
        return frag;
    }


    @Override
    public void onClick(View v) {
        // The ids come from fragment_dialog_check; other clicks fall through and do nothing.
        switch (v.getId()) {
            case R.id.btnAcceptDialog:
                // Dismisses first, then reports. Accept passes the checkbox state. The callback is
                // only set through the setter, so after a recreation it may be missing.
                dismiss();
                if (callback != null) callback.callbackAccept(cbAllCars.isChecked());
                break;
            case R.id.btnCancelDialog:
                dismiss();
                if (callback != null) callback.callbackCancel();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, so the fields set by newInstance are kept. On
        // recreation they are read back under the same keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            txtTitle = savedInstanceState.getString("txtTitle");
            txtMessage = savedInstanceState.getString("txtMessage");
            txtCancel = savedInstanceState.getString("txtCancel");
            txtAccept = savedInstanceState.getString("txtAccept");
            checkText = savedInstanceState.getString("checkText");
            txtExplain = savedInstanceState.getString("txtExplain");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putString("txtTitle", txtTitle);
        outState.putString("txtMessage", txtMessage);
        outState.putString("txtCancel", txtCancel);
        outState.putString("txtAccept", txtAccept);
        outState.putString("checkText", checkText);
        outState.putString("txtExplain", txtExplain);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_check, container, false);
        // The title feature has to be requested before the dialog's content is set, which is why
        // it happens here, during view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitleDialog);
        tvMessage = (TextView) rootView.findViewById(R.id.tvMessageDialog);
        btnCancel = (TextView) rootView.findViewById(R.id.btnCancelDialog);
        btnAccept = (TextView) rootView.findViewById(R.id.btnAcceptDialog);
        cbAllCars = (CheckBox) rootView.findViewById(R.id.cbAllCars);
        tvExplain = (JustifiedTextView) rootView.findViewById(R.id.tvExplain);


        // Both buttons route to onClick, which tells them apart by view id.
        btnCancel.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        // Runs only after every findViewById above, because it writes into all of those views.
        createDialog();
        return rootView;
    }

    /**
     * Setea el callback
     * @param callback
     */
    public void setCallback(IGmtCallback callback) {
        this.callback = callback;
    }

    /**
     * Setea el titulo del dialog
     * @param txtTitle
     */
    public void setTxtTitle(String txtTitle) {
        this.txtTitle = txtTitle;
    }

    /**
     * Setea la descripcion del dialog
     * @param txtMessage
     */

    private void setTxtMessage(String txtMessage) {
        this.txtMessage = txtMessage;
    }

    /**
     * Setea el texto del boton cancel del dialog
     * @param txtCancel
     */

    public void setTxtCancel(String txtCancel) {
        this.txtCancel = txtCancel;
    }

    /**
     * Setea el texto del boton Accept del dialog
     * @param txtAccept
     */
    public void setTxtAccept(String txtAccept) {
        this.txtAccept = txtAccept;
    }

    /**
     * Private, so the checkbox label can only be set through newInstance.
     */
    private void setTxtCheck(String text){
        this.checkText = text;

    }

    private void setTxtExplain(String text){
        this.txtExplain = text;

    }
}
