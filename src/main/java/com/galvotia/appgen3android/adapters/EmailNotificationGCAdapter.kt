/*
 * Shows EmailGC addresses in black using item_email_notifigc rows, and forwards a tap on a row's
 * root layout to the OnClickItemListener with that row's position. The list is replaced wholesale
 * through setChangeData.
 */
package com.galvotia.appgen3android.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.callbacks.OnClickItemListener
import com.galvotia.appgen3android.models.geoclose.EmailGC

class EmailNotificationGCAdapter(private var arrayEmail:ArrayList<EmailGC>, private val mcontext: Context,
                                 val onClickItemListener: OnClickItemListener) :
    RecyclerView.Adapter<EmailNotificationGCAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return arrayEmail.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_email_notifigc, parent, false)
        return ViewHolder(view)
    }

    /**
     * Keeps the passed list itself rather than a copy, then rebinds every row so the positions
     * they hold refer to the new list.
     */
    fun setChangeData(arrayEmail:ArrayList<EmailGC>) {
        this.arrayEmail = arrayEmail
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvEmail: TextView = itemView.findViewById(R.id.tvEmail)
        var root:LinearLayout=itemView.findViewById(R.id.root)
        /**
         * The click lambda keeps the position given at bind time, so the callback's index is valid
         * for arrayEmail as of the last bind.
         */
        fun bind(pos:Int) {

            tvEmail.text = arrayEmail[pos].email
            tvEmail.setTextColor(Color.BLACK)
            root.setOnClickListener {

                onClickItemListener.clickItem(pos)
            }

        }
    }
}
