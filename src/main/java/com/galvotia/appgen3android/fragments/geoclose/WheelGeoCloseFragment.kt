/*
 * Shows a number-picker wheel whose entries are labels from a string list passed in the arguments,
 * pre-selects one label, and reports the chosen position to an ISpinnerSelected callback. onCreate
 * reads the "list" and "select" arguments. onCreateView inflates the picker and wires the select
 * and cancel controls. onActivityCreated then sets the picker's range, starting value, colors,
 * sizes and label formatter from that list. setCallbackSelected has to be called before the user
 * taps select, or the choice goes nowhere.
 */
package com.galvotia.appgen3android.fragments.geoclose

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.fragments.BaseFragment
import com.galvotia.appgen3android.interfaces.ISpinnerSelected
import com.galvotia.appgen3android.utilities.Utilities
import com.galvotia.appgen3android.widgets.PickerNumber

/**
     * Fragmento encargado por cargar un spinner con opciones de item para configuración de la aplicación
     */
    class WheelGeoCloseFragment : BaseFragment(), View.OnClickListener {


        /***
         * Componentes de la vista
         */
        private var npWheel: PickerNumber? = null
        private var llCancel: LinearLayout? = null
        private var tvNetwork: TextView? = null
        private var tvSelect: TextView? = null


        /***
         * Parametros del fragmento
         */
        private var listName: ArrayList<String>? = null
        private var setValuetoPick: String? = null
        private var callbackSelected: ISpinnerSelected? = null
        private var positionSelected:Int=0

        /***
         * Creación del fragmento
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

            val view: View = inflater.inflate(R.layout.fragment_wheel_geo_close, container, false)
            npWheel = view.findViewById(R.id.nCars)
            val customfont: Typeface? = ResourcesCompat.getFont(mContext, R.font.nissanbrandregular)
            npWheel?.typeface = customfont
            // Fades the picker to full opacity over 1200 ms.
            npWheel?.animate()?.translationZ( npWheel?.height!!.toFloat())?.alpha(1.0f)?.setDuration(1200)
            llCancel = view.findViewById(R.id.llCancel)
            tvSelect = view.findViewById(R.id.tvSelect)
            tvSelect?.setOnClickListener(this)
            llCancel?.setOnClickListener(this)
            // Lets the window accept touches again while the wheel is on screen.
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            return view

        }

        /**
         * The range runs from 0 to size - 1, so each picker value is an index into listName. For
         * example, with labels [A, B, C] and "select" set to B, the range is 0..2 and the value
         * starts at 1. If the label is absent, indexOf gives -1 and the picker keeps its default
         * value. Any exception, such as a null listName, is caught and printed, and the picker is
         * left only partly configured.
         */
        private fun createAdapter() {
            try {
                this.npWheel!!.minValue = 0
                this.npWheel!!.maxValue = this.listName!!.size - 1
                val indexToPick = this.listName!!.indexOf(setValuetoPick)
                if (indexToPick >= 0) {
                    this.npWheel!!.value = indexToPick
                }
                this.npWheel!!.dividerColor = ContextCompat.getColor(activity!!, R.color.white)
                this.npWheel!!.dividerColorResource = R.color.white
                this.npWheel!!.selectedTextColor = ContextCompat.getColor(activity!!, R.color.colorPrimary)
                this.npWheel!!.selectedTextColorResource = R.color.colorPrimary
                this.npWheel!!.textColor = ContextCompat.getColor(activity!!, R.color.text_color_general)
                this.npWheel!!.setTextColorResource(R.color.text_color_general)
                this.npWheel!!.selectedTextSize = resources.getDimension(R.dimen.text_size_conditions)
                this.npWheel!!.setSelectedTextSize(R.dimen.text_size_conditions)
                this.npWheel!!.textSize = resources.getDimension(R.dimen.text_size_standar)
                this.npWheel!!.setTextSize(R.dimen.text_size_standar)
                // Maps each integer value to its label, so the wheel shows text while still
                // storing an index.
                this.npWheel!!.setFormatter { i ->
                    Utilities.getCustomText(listName?.get(i))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Runs after onCreate has loaded listName and after onCreateView has found npWheel, which
         * createAdapter needs.
         */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            createAdapter()
        }

        override fun onClick(v: View?) {


            when (v?.id) {

                R.id.tvSelect -> {
                    // Select reports the current wheel value to the callback. Cancel only closes.
                    mActivity.onBackPressed()
                    // The value sent is the picker's position in the "list" argument, not the
                    // label text.
                    callbackSelected?.itemSelected(npWheel!!.value)
                }
                R.id.llCancel -> {
                    mActivity.onBackPressed()

                }
            }
        }

        companion object {
            val TAG: String? = WheelGeoCloseFragment::class.simpleName

            /**
             * Use this factory method to create a new instance of
             * this fragment using the provided parameters.
             *
             * @param parameters: Bundle de parametros.
             * @return A new instance of fragment WheelGeoCloseFragment.
             */
            fun newInstance(parameters: Bundle?): WheelGeoCloseFragment {
                return WheelGeoCloseFragment().apply {
                    // When parameters is null, no arguments are set, so onCreate reads nothing and
                    // createAdapter fails inside its try block.
                    if (parameters != null) {
                        arguments = parameters
                    }
                }
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (arguments != null) {
                listName=ArrayList()
                // Reads the labels under "list" and the label to preselect under "select". If a
                // key is missing, the field becomes null.
                listName = arguments!!.getStringArrayList("list")
                setValuetoPick= arguments!!.getString("select")
            }
        }

        /**
         * Interface return select in rv item
         */
        fun setCallbackSelected(callbackSelected: ISpinnerSelected?) {
            // Only the select tap uses this callback. Cancel never calls it.
            this.callbackSelected = callbackSelected
        }

    }
