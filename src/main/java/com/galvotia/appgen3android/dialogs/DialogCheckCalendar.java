/*
 * Shows a radio-group dialog whose host activity must implement OnCompleteListener, which onAttach
 * enforces. Checking a radio button reports that button's view id as a decimal string and closes
 * the dialog. The cancel button closes it without reporting anything.
 */
package com.galvotia.appgen3android.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvotia.appgen3android.R;

/**
 * Fragment usado como dialogo con opciones de radio
 * <p/>
 */
public class DialogCheckCalendar extends DialogFragment implements View.OnClickListener  {


    private TextView btnCancel;
    private RadioGroup radioCalendar;

    /**
     * Interface para enviar el resultado de radio a la activty
     */
    private OnCompleteListener mListener;
    /**
     * The host receives the checked view id as a string, not a label.
     */
    public interface OnCompleteListener {
        public abstract void onComplete(String time);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface makes attachment fail with a
            // ClassCastException naming the activity.
            mListener = (OnCompleteListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog_calendar, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        btnCancel = (TextView) rootView.findViewById(R.id.btnCancel);
        radioCalendar = (RadioGroup) rootView.findViewById(R.id.radioCalendar);
        // Fires on every change of the checked button, so the first tap already reports a result
        // and closes the dialog.
        radioCalendar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


               onTimeSet(checkedId);

            }
        });
        btnCancel.setOnClickListener(this);

        return rootView;
    }

    /**
     * Gestion del Evento de Radio
     * @param checkedId
     */
    public void onTimeSet(int checkedId) {

        // checkedId is a view id, so the string carries that number. Example: if the group is
        // cleared, checkedId is -1 and "-1" is sent.
        String value = Integer.toString(checkedId);
        // mListener is set in onAttach, which runs before the view exists, so it is assigned by
        // the time any radio change can fire.
        mListener.onComplete(value);
        dismiss();
    }


}
