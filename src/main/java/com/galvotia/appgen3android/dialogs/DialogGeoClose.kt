/*
 * Shows a message dialog with one or two buttons that back press or an outside touch cannot close.
 * The dialog is configured through one of two newInstance factories, which set plain fields before
 * the view is built. The four-argument factory leaves the cancel label null, so onCreateView shows
 * a fixed warning title with the accept button. The six-argument factory also shows the cancel
 * button, the divider and the given title. Accept runs callbackAccept and then dismisses; cancel
 * only dismisses.
 */
package com.galvotia.appgen3android.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.interfaces.IDialogCallback

class DialogGeoClose : DialogFragment(), View.OnClickListener{

    private var txtTitle: String? = null
    private var txtAccept: String? = null
    private var txtCancel: String? = null
    private var txtMessage: String? = null

    private var tvTitle: TextView? = null
    private var tvMessage: TextView? = null
    private var btnCancel: TextView? = null
    private var btnAccept: TextView? = null
    private var vDivider: View? = null

    private var callback: IDialogCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_dialog_general, container, false)
       // Hides the window's own title bar so tvTitleDialog is the only title. The !! throws if
       // there is no dialog or window.
       dialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        tvTitle = view.findViewById(R.id.tvTitleDialog)
        tvMessage = view.findViewById(R.id.tvMessageDialog)
        btnCancel = view.findViewById(R.id.btnCancelDialog)
        btnAccept = view.findViewById(R.id.btnAcceptDialog)
        vDivider = view.findViewById(R.id.vDivider)
        btnCancel?.setOnClickListener(this)
        btnAccept?.setOnClickListener(this)
        tvMessage?.text = txtMessage
        btnAccept?.text = txtAccept
        isCancelable = false
        if (txtCancel != null) {
            vDivider?.visibility = View.VISIBLE
            btnCancel?.visibility = View.VISIBLE
            tvTitle?.visibility = View.VISIBLE
            btnCancel?.text = txtCancel;
            tvTitle?.text = txtTitle;
        } else {
            // The single-button dialog shows the fixed warning string as its title.
            tvTitle?.visibility = View.VISIBLE
            tvTitle?.setText(R.string.global_popup_lbl_aviso_1)
        }
        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Cancel has no action of its own and falls through to dismiss. Clicks from any other
            // view return without dismissing.
            R.id.btnCancelDialog -> {}
            R.id.btnAcceptDialog -> callback?.callbackAccept()
            else -> return
        }
        dismiss()
    }

    fun setCallback(callback: IDialogCallback?): Unit {
        this.callback = callback
    }

    companion object {
        /**
         * Title, cancel and accept are string resource ids resolved immediately with the given
         * context. With a null callback, accept just closes the dialog.
         */
        fun newInstance(context: Context, txtTitle: Int, txtCancel: Int, txtAccept: Int, txtMessage : String?,  callback: IDialogCallback?): DialogGeoClose {
            val fragment = DialogGeoClose()
            fragment.txtTitle = context.resources.getString(txtTitle)
            fragment.txtAccept = context.resources.getString(txtAccept)
            fragment.txtCancel = context.resources.getString(txtCancel)
            fragment.txtMessage = txtMessage
            fragment.setCallback(callback)
            return fragment
        }

        fun newInstance(context: Context, txtAccept: Int, txtMessage : String?,  callback: IDialogCallback?): DialogGeoClose {
            val fragment = DialogGeoClose()
            fragment.txtAccept = context.resources.getString(txtAccept)
            fragment.txtMessage = txtMessage
            fragment.setCallback(callback)
            return fragment
        }
    }

}
