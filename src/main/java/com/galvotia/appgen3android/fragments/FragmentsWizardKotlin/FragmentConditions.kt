/*
 * Shows the terms and conditions page of a wizard and reports whether the user accepts them. The
 * four term texts come from string resources. Both the checkbox and the row around it end in a
 * call to selectCheck, passing the box's current state to the clickOptions given to newInstance.
 * That object must be set through newInstance before any click, because the lateinit field throws
 * if it is read unset.
 */
package com.galvotia.appgen3android.fragments.FragmentsWizardKotlin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.adapters.CustomViewPager
import com.galvotia.appgen3android.interfaces.clickOptions
import com.galvotia.appgen3android.views.TextJustifyUtils

class FragmentConditions : Fragment() {
    lateinit var rootView: View
    lateinit var customViewPager: CustomViewPager
    lateinit var checkBox: CheckBox
    lateinit var inter: clickOptions
    lateinit var textViewTerms: TextView
    lateinit var textViewTerms2: TextView
    lateinit var textViewTerms3: TextView
    lateinit var textViewTerms4: TextView

    lateinit var aceptarTerminos: LinearLayout

    lateinit var textView: TextJustifyUtils


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_conditions, container, false)

        checkBox = rootView.findViewById(R.id.checkbox_terminos)

        val textC: String = resources.getString(R.string.global_tyc_txt_contrato_1)
        val textC2: String = resources.getString(R.string.global_tyc_txt_contrato_3)
        val textC3: String = resources.getString(R.string.global_tyc_txt_contrato_4)
        val textC4: String = resources.getString(R.string.global_tyc_txt_contrato_5)

        textViewTerms = rootView.findViewById(R.id.text_condition_1)
        textViewTerms.text = textC
        // Each view gets the string with the matching number, so text_condition_3 shows contrato_3
        // and so on; the variable suffixes do not follow that numbering.
        textViewTerms3 = rootView.findViewById(R.id.text_condition_3)
        textViewTerms3.text = textC2
        textViewTerms2 = rootView.findViewById(R.id.text_condition_4)
        textViewTerms2.text = textC3
        textViewTerms4 = rootView.findViewById(R.id.text_condition_5)
        textViewTerms4.text = textC4


        aceptarTerminos = rootView.findViewById(R.id.ll_aceptar_terminos)
        aceptarTerminos.setOnClickListener {
            onClickTerminos()
        }
        checkBox.setOnClickListener {
            onClickCheck()
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
    }


    fun onClickCheck()
    {
        // The checkbox has already toggled itself when its click listener runs, so isChecked is
        // the new state.
        inter.selectCheck(checkBox.isChecked)
    }

    fun onClickTerminos()
    {
        // Setting isChecked in code fires no click listener, so the new state is reported here,
        // once per tap on the row.
        checkBox.isChecked = !checkBox.isChecked
        inter.selectCheck(checkBox.isChecked)

    }



    companion object {
        fun newInstance(customViewPager: CustomViewPager, interfaz: clickOptions): FragmentConditions {
            val fragment = FragmentConditions()
            fragment.customViewPager= customViewPager
            fragment.inter = interfaz
            return fragment
        }
    }
}
