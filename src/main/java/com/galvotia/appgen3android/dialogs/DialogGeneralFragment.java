/*
 * Shows a general-purpose dialog with a title, a message and one or two buttons, built by six
 * newInstance overloads. The factories resolve resource ids to strings and set the flags that
 * onCreateView later reads: isTwoButtons picks the layout path, isTitleVisible hides the title,
 * and the static touch_Out turns off cancelling on outside touches. One specific message string
 * gets part of its text in bold. Texts and the callback live only in fields, and show commits the
 * fragment directly, dropping an IllegalStateException.
 */
package com.galvotia.appgen3android.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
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
public class DialogGeneralFragment extends DialogFragment implements View.OnClickListener {

    /**
     * callback de la accion al pulsar los botones
     */
    private IDialogCallback callback;

    /**
     * vistas
     */
    private TextView tvTitle, tvMessage, btnAccept;
    private TextView btnCancel;
    private View vDivider;
    /**
     * textos
     */
    private String txtCancel, txtAccept, txtTitle, txtMessage;
    /**
     * Indica si tiene 2 o 1 botones
     */
    private boolean isTwoButtons;

    /**
     * Defaults to visible; only the factory with the isTitleVisible parameter changes it.
     */
    private  boolean isTitleVisible = true;

    /**
     * Static, so it is shared by every instance. It is set only by the touchBoolean factory and
     * never reset here, so once true it also stops outside-touch cancelling for every dialog shown
     * afterwards.
     */
    private static Boolean touch_Out = false;

    /**
     * Settea los textos a las vistas
     */
    private void createDialog() {
        tvTitle.setText(txtTitle);
        CharSequence mess = txtMessage;
        // Only a message equal to the incognito string gets bold text. The span starts where
        // global_text_incognito_2 begins and ends where that text ends. Example: a
        // 6-character text found at index 10 gives end 16, which is exclusive, so indexes 10 to 15
        // are bold.
        if(txtMessage.equals(getString(R.string.global_text_incognito))) {

            // Assumes the incognito message contains this text. If it does not, indexOf returns -1
            // and setSpan throws.
            String boldText = getString(R.string.global_text_incognito_2);
            mess = new SpannableString(txtMessage);
            ((SpannableString) mess).setSpan(new StyleSpan(Typeface.BOLD), txtMessage.indexOf(boldText), txtMessage.indexOf(boldText) + boldText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMessage.setText(mess);
        } else {

            tvMessage.setText(txtMessage);
        }
        btnCancel.setText(txtCancel);
        btnAccept.setText(txtAccept);
        // Shows or hides cancel according to isTwoButtons; onCreateView calls this method only
        // when that flag is true.
        if (isTwoButtons) btnCancel.setVisibility(View.VISIBLE);
        else btnCancel.setVisibility(View.GONE);

    }

    /**
     * Settea los textos cuando solo tiene 1 boton
     */
    private void createSingleDialog() {
        // The one-button path hides cancel and the divider and shows the message plainly, without
        // the bold span.
        btnCancel.setVisibility(View.GONE);
        vDivider.setVisibility(View.GONE);
        tvTitle.setText(txtTitle);
        tvMessage.setText(txtMessage);

        btnAccept.setText(txtAccept);
    }

    /**
     * Settea los parametros del Dialog
     * @param txtTitle
     * @param txtAccept
     * @param txtCancel
     * @param txtMessage
     * @param callback
     * @return
     */
    public static DialogGeneralFragment newInstance(Context context, int txtTitle, int txtAccept, int txtCancel,
                                                    int txtMessage, IDialogCallback callback) {
        // Two-button factory in which all four texts come from resource ids.
        DialogGeneralFragment frag = new DialogGeneralFragment();

        String title = context.getResources().getString(txtTitle);
        String accept = context.getResources().getString(txtAccept);
        String cancel = context.getResources().getString(txtCancel);
        String message = context.getResources().getString(txtMessage);

        frag.setTxtTitle(title);
        frag.setTxtAccept(accept);
        frag.setTxtCancel(cancel);
        frag.setTxtMessage(message);
        frag.setCallback(callback);
        frag.isTwoButtons = true;

        return frag;
    }

    /**
     * Two-button factory taking the message as a literal string.
     */
    public static DialogGeneralFragment newInstance(Context context, int txtTitle, int txtAccept, int txtCancel,
                                                    String txtMessage,IDialogCallback callback) {
        DialogGeneralFragment frag = new DialogGeneralFragment();

        String title = context.getResources().getString(txtTitle);
        String accept = context.getResources().getString(txtAccept);
        String cancel = context.getResources().getString(txtCancel);
        String message = txtMessage;

        frag.setTxtTitle(title);
        frag.setTxtAccept(accept);
        frag.setTxtCancel(cancel);
        frag.setTxtMessage(message);
        frag.setCallback(callback);
        frag.isTwoButtons = true;

        return frag;
    }

    /**
     * Like the first two-button factory, but it also sets isTitleVisible, which onCreateView uses
     * to hide the title when false.
     */
    public static DialogGeneralFragment newInstance(Context context, int txtTitle,boolean isTitleVisible, int txtAccept, int txtCancel,
                                                    int txtMessage, IDialogCallback callback) {
        DialogGeneralFragment frag = new DialogGeneralFragment();

        String title = context.getResources().getString(txtTitle);
        String accept = context.getResources().getString(txtAccept);
        String cancel = context.getResources().getString(txtCancel);
        String message = context.getResources().getString(txtMessage);

        frag.setTxtTitle(title);
        frag.setTxtAccept(accept);
        frag.setTxtCancel(cancel);
        frag.setTxtMessage(message);
        frag.setCallback(callback);
        frag.isTwoButtons = true;
        frag.isTitleVisible = isTitleVisible;

        return frag;
    }


    /**
     * Setea los parametros del Dialog de 1 boton
     * @param txtTitle
     * @param txtAccept
     * @param txtMessage
     * @param callback
     * @return
     */
    public static DialogGeneralFragment newInstance(Context context, int txtTitle, int txtAccept,
                                                    int txtMessage, IDialogCallback callback) {
        // One-button factory that guards against bad input. Every failure is caught and printed,
        // and a fragment is still returned, possibly without texts.
        DialogGeneralFragment frag = new DialogGeneralFragment();
        try {
            String title = context.getResources().getString(txtTitle);
            String accept = context.getResources().getString(txtAccept);
            String message = context.getResources().getString(txtMessage);


            // If any resolved text is empty, no texts are stored and dismissAllowingStateLoss is
            // called on the fragment before it has been shown.
            if(title.isEmpty() || accept.isEmpty() || message.isEmpty()){
                frag.dismissAllowingStateLoss();
            } else {
                frag.setTxtTitle(title);
                frag.setTxtAccept(accept);
                frag.setTxtMessage(message);
            }
            // The callback is stored only when non-null, so onClick then skips reporting.
            if(callback != null) frag.setCallback(callback);

            // Not reached if a resource lookup throws, but the flag defaults to false anyway, so
            // the one-button layout is used either way.
            frag.isTwoButtons = false;
        } catch (Exception e){
            e.printStackTrace();

        }

        return frag;
    }

    /**
     * One-button factory taking the message as a literal string.
     */
    public static DialogGeneralFragment newInstance(Context context, int txtTitle, int txtAccept,
                                                    String txtMessage,IDialogCallback callback) {
        DialogGeneralFragment frag = new DialogGeneralFragment();


        String title = context.getResources().getString(txtTitle);
        String accept = context.getResources().getString(txtAccept);
        String message = txtMessage;


        frag.setTxtTitle(title);
        frag.setTxtAccept(accept);
        frag.setTxtMessage(message);
        frag.setCallback(callback);
        frag.isTwoButtons = false;

        return frag;
    }

    /**
     * One-button factory that also writes the static touch_Out. touchBoolean must be non-null,
     * because onCreateView unboxes it.
     */
    public static DialogGeneralFragment newInstance(Boolean touchBoolean,Context context, int txtTitle, int txtAccept,
                                                    int txtMessage, IDialogCallback callback) {
        DialogGeneralFragment frag = new DialogGeneralFragment();


        String title = context.getResources().getString(txtTitle);
        String accept = context.getResources().getString(txtAccept);
        String message = context.getResources().getString(txtMessage);

        frag.setTxtTitle(title);
        frag.setTxtAccept(accept);
        frag.setTxtMessage(message);
        frag.setCallback(callback);
        frag.isTwoButtons = false;
        // Affects every later instance of this class, not only this one.
        touch_Out = touchBoolean;

        return frag;
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses the dialog first and then reports to the callback, if one is set.
        switch (v.getId()) {
            case R.id.btnAcceptDialog:
                dismiss();
                if (callback != null) {
                    callback.callbackAccept();
                }
                break;
            case R.id.btnCancelDialog:
                dismiss();
                if (callback != null) {
                    callback.callbackCancel();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog_general, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Only ever disables outside-touch cancelling; when the flag is false, the dialog keeps
        // its default behaviour.
        if(touch_Out){
            getDialog().setCanceledOnTouchOutside(false);
        }
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitleDialog);
        tvMessage = (TextView) rootView.findViewById(R.id.tvMessageDialog);
        btnCancel = (TextView) rootView.findViewById(R.id.btnCancelDialog);
        btnAccept = (TextView) rootView.findViewById(R.id.btnAcceptDialog);
        vDivider = rootView.findViewById(R.id.vDivider);

        btnCancel.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        // The layout path is chosen from isTwoButtons as it stands when the view is built.
        if (isTwoButtons) createDialog();
        else createSingleDialog();

        // Applied after the setup methods, so it overrides their title handling in both layouts.
        if(isTitleVisible){
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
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
     * setea los botones visibles del dialog
     * @param twoButtons
     */
    public void setTwoButtons(boolean twoButtons) {
        // Takes effect only if called before onCreateView runs, since the flag is read there.
        isTwoButtons = twoButtons;
    }

    public boolean isTwoButtons() {
        return isTwoButtons;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds and commits directly instead of calling super.show. If the commit is not allowed,
        // for example after state has been saved, the IllegalStateException is dropped and nothing
        // is shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException ignored) {
        }
    }
}
