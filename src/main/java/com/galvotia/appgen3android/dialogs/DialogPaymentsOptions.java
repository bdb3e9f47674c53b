/*
 * Shows a payment summary dialog with a title, a congratulations line, plan, payment form and
 * monthly value lines, two mutually exclusive option buttons, and accept or cancel actions. The
 * static factories resolve every caller string resource up front into fields. onCreateView binds
 * the views and fills them through createDialog or createSingleDialog, depending on isTwoButtons.
 * onClick either restyles the two option buttons or dismisses the dialog and reports to the
 * IDialogCallback. show is overridden to add the fragment through a plain transaction commit.
 */
package com.galvotia.appgen3android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.interfaces.IDialogCallback;

public class DialogPaymentsOptions extends DialogFragment implements View.OnClickListener {

    //Callback
    private IDialogCallback callback;

    // Variables
    private Context context;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvParabens;
    private TextView tvPlano;
    private TextView tvFormaPagamento;
    private TextView tvValorMensual;
    /**
     * The two option buttons only swap backgrounds and text colors in onClick; no field records
     * which one is active.
     */
    private Button dataPayment5;
    private Button dataPayment15;
    private TextView btnCancel;
    private TextView btnAccept;
    private View vDivider;

    /**
     * Chooses createDialog over createSingleDialog in onCreateView; both factories shown set it to
     * true.
     */
    private boolean isTwoButtons;

    // Variables for textViews Strings
    private String txtTitle;
    private String txtMessage;
    private String txtPlanoMessage;
    private String txtFormaPagamentoMessage;
    private String txtValorMensualMessage;
    /**
     * Left null by the factory that takes no cancel label.
     */
    private String txtCancel;
    private String txtAccept;

    /**
     * Every string resource is resolved here with the given context, so each id must exist or
     * getString throws. onClick skips the callback when it is not set, as after the system
     * recreates the fragment.
     */
    public static DialogPaymentsOptions newInstance(Context context, int txtTitle, int txtPlano, int txtFormaPagamento, int txtValorMensualMessage, int txtAccept, int txtCancel, int txtMessage, IDialogCallback callback){
        DialogPaymentsOptions f = new DialogPaymentsOptions();

        f.txtTitle = context.getResources().getString(txtTitle);
        f.txtAccept = context.getResources().getString(txtAccept);
        f.txtCancel = context.getResources().getString(txtCancel);
        f.txtMessage = context.getResources().getString(txtMessage);
        f.txtPlanoMessage = context.getResources().getString(txtPlano);
        f.txtFormaPagamentoMessage = context.getResources().getString(txtFormaPagamento);
        f.txtValorMensualMessage = context.getResources().getString(txtValorMensualMessage);
        f.setCallback(callback);
        f.isTwoButtons = true;
        f.context = context;

        return f;
    }

    /**
     * Same as the first factory minus the cancel label, so txtCancel stays null.
     */
    public static DialogPaymentsOptions newInstance(Context context, int txtTitle, int txtPlano, int txtFormaPagamento, int txtValorMensualMessage, int txtAccept, int txtMessage, IDialogCallback callback){
        DialogPaymentsOptions f = new DialogPaymentsOptions();

        f.txtTitle = context.getResources().getString(txtTitle);
        f.txtAccept = context.getResources().getString(txtAccept);
        f.txtMessage = context.getResources().getString(txtMessage);
        f.txtPlanoMessage = context.getResources().getString(txtPlano);
        f.txtFormaPagamentoMessage = context.getResources().getString(txtFormaPagamento);
        f.txtValorMensualMessage = context.getResources().getString(txtValorMensualMessage);
        f.setCallback(callback);
        f.isTwoButtons = true;
        f.context = context;
        return f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancelDialog: {
                // Cancel and accept both request dismissal before notifying, so the callback runs
                // with the dialog already closing.
                dismiss();
                if (callback != null) callback.callbackCancel();
                break;
            }
            case R.id.btnAcceptDialog: {
                dismiss();
                if (callback != null) callback.callbackAccept();
                break;
            }
            case R.id.dataPayment5:{
                // The tapped option gets its activated shape and the background color as text,
                // while the other gets its disabled shape and the general text color. Tapping the
                // active one again just reapplies the same styles.
                dataPayment5.setBackgroundResource(R.drawable.shape_dialog_payment_button_left_activated);
                dataPayment15.setBackgroundResource(R.drawable.shape_dialog_payment_button_right_disabled);
                dataPayment5.setTextColor(getResources().getColor(R.color.background));
                dataPayment15.setTextColor(getResources().getColor(R.color.text_color_general));
                break;
            }
            case R.id.dataPayment15:{
                dataPayment15.setBackgroundResource(R.drawable.shape_dialog_payment_button_right_activated);
                dataPayment5.setBackgroundResource(R.drawable.shape_dialog_payment_button_left_disabled);
                dataPayment15.setTextColor(getResources().getColor(R.color.background));
                dataPayment5.setTextColor(getResources().getColor(R.color.text_color_general));
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_paymentsoptions, container, false);

        // The title bar is removed and the bottom-to-top animation style is set on the window
        // attributes while the view is built, before the dialog appears.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottomtoTop;

        //Assign variables
        tvTitle =           rootView.findViewById(R.id.tvTitleDialog);
        tvParabens =        rootView.findViewById(R.id.tvParabens);
        tvPlano =           rootView.findViewById(R.id.tvPlano);
        tvFormaPagamento =  rootView.findViewById(R.id.tvFormaPagamento);
        tvValorMensual =    rootView.findViewById(R.id.tvValorMensual);
        tvMessage =         rootView.findViewById(R.id.tvMessageDialog);
        btnCancel =         rootView.findViewById(R.id.btnCancelDialog);
        btnAccept =         rootView.findViewById(R.id.btnAcceptDialog);
        vDivider =          rootView.findViewById(R.id.vDivider);
        dataPayment5 =      rootView.findViewById(R.id.dataPayment5);
        dataPayment15 =     rootView.findViewById(R.id.dataPayment15);

        //Add listeners to buttons
        dataPayment5.setOnClickListener(this);
        dataPayment15.setOnClickListener(this);

        btnCancel.setOnClickListener(this);
        btnAccept.setOnClickListener(this);

        //Call to method according to parameters
        if(isTwoButtons){
            createDialog();
        }else {
            createSingleDialog();
        }

        return rootView;
    }

    /**
     * Loads an animation resource through the context stored by newInstance, so that field must be
     * set.
     */
    private Animation SetAnimation(int id){
        return AnimationUtils.loadAnimation(context, id);
    }

    /**
     * Cancel and its divider are hidden even though their label is set, leaving only accept
     * visible. Each summary line joins a resource label and the caller's text before
     * Html.fromHtml, so markup in either part is rendered rather than shown as text.
     */
    private void createDialog(){
        //Configure UI
        btnCancel.setVisibility(View.GONE);
        vDivider.setVisibility(View.GONE);

        //Set title, description & buttons
        tvTitle.setText(txtTitle);
        tvParabens.setText(Html.fromHtml(getString(R.string.d_title_pagamento_parabens)));
        tvPlano.setText(Html.fromHtml(getString(R.string.d_title_pagamento_plano) + txtPlanoMessage));
        tvFormaPagamento.setText(Html.fromHtml(getString(R.string.d_title_pagamento_forma) + txtFormaPagamentoMessage));
        tvValorMensual.setText(Html.fromHtml(getString(R.string.d_title_pagamento_valor) + txtValorMensualMessage));
        tvMessage.setText(txtMessage);
        btnCancel.setText(txtCancel);
        btnAccept.setText(txtAccept);
    }

    /**
     * Fills the same summary lines as createDialog but never reads txtCancel.
     */
    private void createSingleDialog(){
        //Configure UI
        btnCancel.setVisibility(View.GONE);
        vDivider.setVisibility(View.GONE);

        //Set title, description & buttons
        tvTitle.setText(txtTitle);
        tvMessage.setText(txtMessage);
        btnAccept.setText(txtAccept);

        tvParabens.setText(Html.fromHtml(getString(R.string.d_title_pagamento_parabens)));
        tvPlano.setText(Html.fromHtml(getString(R.string.d_title_pagamento_plano) + txtPlanoMessage));
        tvFormaPagamento.setText(Html.fromHtml(getString(R.string.d_title_pagamento_forma) + txtFormaPagamentoMessage));
        tvValorMensual.setText(Html.fromHtml(getString(R.string.d_title_pagamento_valor) + txtValorMensualMessage));
        tvMessage.setText(txtMessage);
    }

    /**
     * Lets the listener be attached or replaced after construction; a null listener is tolerated
     * because onClick checks before each call.
     */
    public void setCallback(IDialogCallback callback){
        this.callback = callback;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            // commit throws IllegalStateException if the host has already saved its state, for
            // example when show runs after the activity has stopped.
            ft.commit();
        } catch (IllegalStateException e) {
            // Ignored: the dialog is simply not shown
        }
    }
}
