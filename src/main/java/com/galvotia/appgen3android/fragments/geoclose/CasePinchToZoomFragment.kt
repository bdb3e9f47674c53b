/*
 * Shows a dismissable overlay with instructions for drawing a case, and picks one of two tutorial
 * images. newInstance sets the dialog style and the shared isSquare flag. onCreateView then reads
 * that flag to choose the image. Tapping either animation or the main area closes the dialog.
 */
package com.galvotia.appgen3android.fragments.geoclose

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.galvotia.appgen3android.R

/**
 * @class CasePinchToZoomFragment is the class that show instructions to DRAW CASE
 * @see DialogFragment
 */
class CasePinchToZoomFragment : DialogFragment() {

    private var ivTutu: ImageView? = null
    private var ivTutu2: ImageView? = null
    var v : View? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{

        v = inflater.inflate(R.layout.fragment_case_pinch_to_zoom, container, false)

        ivTutu = v?.findViewById(R.id.ivtuto)
        ivTutu2 = v?.findViewById(R.id.ivtutorectangle)

        //Si la lanza la opcion de etiquetar square muestra el tuto adecuado.
        if(isSquare){
            // In the square case the first image is cleared and hidden, and the rectangle image is
            // shown instead.
            ivTutu?.setImageResource(0)
            ivTutu2?.visibility = View.VISIBLE
            ivTutu?.visibility = View.GONE
        }

        val TouchToDraw: LottieAnimationView = v!!.findViewById(R.id.TouchToDraw)
        val PinchToDraw :LottieAnimationView = v!!.findViewById(R.id.PinchToDraw)
        val mainArea = v!!.findViewById<RelativeLayout>(R.id.main_area)
        val landscape = isSquare
        // Both animations start hidden. The listeners below close the dialog from either animation
        // or from the surrounding area.
        PinchToDraw.visibility = View.GONE
        TouchToDraw.visibility = View.GONE
        TouchToDraw.setOnClickListener {
            dismiss()
        }

        PinchToDraw.setOnClickListener {
            dismiss()
        }

        mainArea.setOnClickListener {
            dismiss()
        }
        return v
    }

    companion object {
        val TAG = CasePinchToZoomFragment::class.qualifiedName
        var isSquare : Boolean = false
        /**
         * instance of CasePinchToZoomFragment class
         * @return A new instance of CasePinchToZoomFragment.
         */
        fun newInstance(isCase: Boolean) = CasePinchToZoomFragment().apply {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog)
            isSquare = isCase
        }
    }
}
