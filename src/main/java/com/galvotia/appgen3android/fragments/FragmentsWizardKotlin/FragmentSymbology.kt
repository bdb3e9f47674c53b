/*
 * Shows a wizard page whose text comes from a string resource with each hyphen replaced by a
 * period and a space, so "A-B" becomes "A. B". The pager is passed to newInstance and kept in a
 * field. rootView is only set once onCreateView has run.
 */
package com.galvotia.appgen3android.fragments.FragmentsWizardKotlin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.adapters.CustomViewPager

class FragmentSymbology : Fragment() {
    lateinit var customViewPager: CustomViewPager
    lateinit var rootView: View

    companion object {
        /**
         * The pager is stored directly on the instance rather than in the fragment arguments.
         */
        fun newInstance(customViewPager: CustomViewPager): FragmentSymbology {
            val fragment: FragmentSymbology =
                FragmentSymbology()
            fragment.customViewPager = customViewPager
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_symbology, container, false)
        val text = resources.getString(R.string.wizard_dicas_lbl_fallacomunicacion_7)
        val str = text.replace("-", ". ")
        val textView: TextView =
            rootView.findViewById<View>(R.id.wizard_fallacomunicacion) as TextView
        textView.text = str
        return this.rootView
    }
}
