/*
 * Shows a dialog with a title, a message, and an email line and a phone line. Each of those two
 * lines is built by putting a string-resource prefix in front of the given text and parsing the
 * result as HTML. Four newInstance overloads take the email and phone values either as resource
 * ids or as literal strings, and build either a two-button or a one-button dialog. The
 * isTwoButtons flag decides which of the two setup methods onCreateView runs. All texts and the
 * callback live only in instance fields set by the factories, and show commits the fragment
 * itself, dropping an IllegalStateException.
 */
package com.galvotia.appgen3android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.interfaces.IDialogCallback;

/**
 * Fragment usado como dialogo general
 * <p/>
 */
public class DialogGeneralExtraInfoFragment extends DialogFragment implements View.OnClickListener {

    /**
     * callback de la accion al pulsar los botones
     */
    private IDialogCallback callback;

    /**
     * vistas
     */
    private TextView tvTitle, tvMessage,tvMessageEmail,tvMessageTel, btnAccept;
    private TextView btnCancel;
    /**
     * Separator between the two buttons; hidden along with cancel in the one-button layout.
     */
    private View vDivider;
    /**
     * textos
     */
    private String txtCancel, txtAccept, txtTitle, txtMessage,txtMessageEmail,txtMessageTel;
    /**
     * Indica si tiene 2 o 1 botones
     */
    private boolean isTwoButtons;

    /**
     * Settea los textos a las vistas
     */
    private void createDialog() {
        tvTitle.setText(txtTitle);
        tvMessage.setText(txtMessage);
        // The prefix and value are joined before parsing, so markup in either one is rendered. A
        // "<" or "&" in the email text is therefore read as HTML, not shown literally.
        tvMessageEmail.setText(Html.fromHtml(getString(R.string.d_message_sent_activatedcode_email)+txtMessageEmail));
        tvMessageTel.setText(Html.fromHtml(getString(R.string.d_message_sent_activatedcode_tel)+txtMessageTel));
        btnCancel.setText(txtCancel);
        btnAccept.setText(txtAccept);
    }

    /**
     * Settea los textos cuando solo tiene 1 boton
     */
    private void createSingleDialog() {
        // Cancel and the divider are hidden, and cancel's text is never set, since the one-button
        // factories resolve no cancel string.
        btnCancel.setVisibility(View.GONE);
        vDivider.setVisibility(View.GONE);
        tvTitle.setText(txtTitle);
        tvMessage.setText(txtMessage);
        tvMessageEmail.setText(Html.fromHtml(getString(R.string.d_message_sent_activatedcode_email)+txtMessageEmail));
        // Same prefix-and-HTML rule as the email line, using the phone prefix.
        tvMessageTel.setText(Html.fromHtml(getString(R.string.d_message_sent_activatedcode_tel)+txtMessageTel));
        btnAccept.setText(txtAccept);
    }

    /**
     * Settea los parametros del Dialog
     * @param context
     * @param txtTitle
     * @param txtAccept
     * @param txtCancel
     * @param txtMessage
     * @param txtMesEmail
     * @param txtMesTel
     * @param callback
     * @return
     */
    public static DialogGeneralExtraInfoFragment newInstance(Context context, int txtTitle, int txtAccept, int txtCancel,
                                                             int txtMessage, int txtMesEmail,int txtMesTel, IDialogCallback callback) {
        // Two-button variant in which all six texts, including the email and phone values, come
        // from resource ids. Any id that is not a string resource throws before the fragment is
        // returned.
        DialogGeneralExtraInfoFragment frag = new DialogGeneralExtraInfoFragment();

        String title = context.getResources().getString(txtTitle);
        String accept = context.getResources().getString(txtAccept);
        String cancel = context.getResources().getString(txtCancel);
        String message = context.getResources().getString(txtMessage);
        String mes_email = context.getResources().getString(txtMesEmail);
        String mes_tel = context.getResources().getString(txtMesTel);

        frag.setTxtTitle(title);
        frag.setTxtAccept(accept);
        frag.setTxtCancel(cancel);
        frag.setTxtMessage(message);
        frag.setTxtMesEmail(mes_email);
        frag.setTxtMesTel(mes_tel);
        frag.setCallback(callback);
        // Selects createDialog in onCreateView, showing both buttons and the divider.
        frag.isTwoButtons = true;

        return frag;
    }

    /**
     * Same as the id-based two-button factory, except that the email and phone values are literal
     * strings shown after their prefixes.
     */
    public static DialogGeneralExtraInfoFragment newInstance(Context context, int txtTitle, int txtAccept, int txtCancel,
                                                             int txtMessage,String txtMesEmail,String txtMesTel, IDialogCallback callback) {
        DialogGeneralExtraInfoFragment frag = new DialogGeneralExtraInfoFragment();

        String title = context.getResources().getString(txtTitle);
        String accept = context.getResources().getString(txtAccept);
        String cancel = context.getResources().getString(txtCancel);
        String message = context.getResources().getString(txtMessage);
        String mes_email = txtMesEmail;
        String mes_tel = txtMesTel;

        frag.setTxtTitle(title);
        frag.setTxtAccept(accept);
        frag.setTxtCancel(cancel);
        frag.setTxtMessage(message);
        frag.setTxtMesEmail(mes_email);
        frag.setTxtMesTel(mes_tel);
        frag.setCallback(callback);
        frag.isTwoButtons = true;

        return frag;
    }


    /**
     * Setea los parametros del Dialog de 1 boton
     * @param context
     * @param txtTitle
     * @param txtAccept
     * @param txtMessage
     * @param txtMesEmail
     * @param txtMesTel
     * @param callback
     * @return
     */
    public static DialogGeneralExtraInfoFragment newInstance(Context context, int txtTitle, int txtAccept,
                                                             int txtMessage,int txtMesEmail,int txtMesTel, IDialogCallback callback) {
        // One-button variant: no cancel text is resolved, and isTwoButtons ends up false.
        DialogGeneralExtraInfoFragment frag = new DialogGeneralExtraInfoFragment();


        String title = context.getResources().getString(txtTitle);
        String accept = context.getResources().getString(txtAccept);
        String message = context.getResources().getString(txtMessage);
        String mes_email = context.getResources().getString(txtMesEmail);
        String mes_tel = context.getResources().getString(txtMesTel);


        frag.setTxtTitle(title);
        frag.setTxtAccept(accept);
        frag.setTxtMessage(message);
        frag.setTxtMesEmail(mes_email);
        frag.setTxtMesTel(mes_tel);
        frag.setCallback(callback);
        frag.isTwoButtons = false;

        return frag;
    }

    public static DialogGeneralExtraInfoFragment newInstance(Context context, int txtTitle, int txtAccept,
                                                             int txtMessage,String txtMesEmail,String txtMesTel, IDialogCallback callback) {
        // One-button variant taking literal email and phone strings.
        DialogGeneralExtraInfoFragment frag = new DialogGeneralExtraInfoFragment();


        String title = context.getResources().getString(txtTitle);
        String accept = context.getResources().getString(txtAccept);
        String message = context.getResources().getString(txtMessage);
        String mes_email =txtMesEmail;
        String mes_tel = txtMesTel;

        frag.setTxtTitle(title);
        frag.setTxtAccept(accept);
        frag.setTxtMessage(message);
        frag.setTxtMesEmail(mes_email);
        frag.setTxtMesTel(mes_tel);
        frag.setCallback(callback);
        frag.isTwoButtons = false;

        return frag;
    }

    @Override
    public void onClick(View v) {
        // The ids are those in fragment_dialog_extra_info; clicks from any other view are ignored.
        switch (v.getId()) {
            // Dismisses before calling back. The callback is skipped when it is not set, as after
            // the system recreates the fragment.
            case R.id.btnAcceptDialog:
                dismiss();
                if (callback != null) callback.callbackAccept();
                break;
            case R.id.btnCancelDialog:
                dismiss();
                if (callback != null) callback.callbackCancel();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog_extra_info, container, false);
        // The title feature must be removed before the dialog's content is added, which is why it
        // is done while the view is being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);



        tvTitle = (TextView) rootView.findViewById(R.id.tvTitleDialog);
        tvMessage = (TextView) rootView.findViewById(R.id.tvMessageDialog);
        tvMessageEmail = (TextView) rootView.findViewById(R.id.tvMessageDialogEmail);
        tvMessageTel = (TextView) rootView.findViewById(R.id.tvMessageDialogTel);

        btnCancel = (TextView) rootView.findViewById(R.id.btnCancelDialog);
        btnAccept = (TextView) rootView.findViewById(R.id.btnAcceptDialog);
        vDivider = rootView.findViewById(R.id.vDivider);
        // Both listeners are set even in the one-button layout, where cancel is GONE and so
        // receives no taps.
        btnCancel.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        // Both branches require the view lookups above to have run first.
        if (isTwoButtons) createDialog();
        else createSingleDialog();
        return rootView;
    }

    /**
     * Setea el Callback
     * @param callback
     */
    public void setCallback(IDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Setea el titulo del dialogo
     * @param txtTitle
     */
    public void setTxtTitle(String txtTitle) {
        this.txtTitle = txtTitle;
    }

    /**
     * Setea la descripcion del dialogo
     * @param txtMessage
     */
    private void setTxtMessage(String txtMessage) {
        this.txtMessage = txtMessage;
    }

    /**
     * Setea el texto del email del dialog
     * @param txtMessageEmail
    */
    private void setTxtMesEmail(String txtMessageEmail) {
        this.txtMessageEmail = txtMessageEmail;
    }

    /**
     * Setea el texto del Telefono del dialog
     * @param txtMessageTel
     */
    private void setTxtMesTel(String txtMessageTel) {
        this.txtMessageTel = txtMessageTel;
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

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds and commits directly instead of calling super.show. If the transaction cannot be
        // committed, for example after the host's state has been saved, the exception is dropped
        // and no dialog appears.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException ignored) {
        }
    }
}
