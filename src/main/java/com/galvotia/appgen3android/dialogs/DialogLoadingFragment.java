/*
 * Shows a frameless, non-cancelable loading dialog in one pass through the fragment lifecycle.
 * newInstance turns off cancelling, and onCreate applies the frameless DialogTheme. onCreateView
 * inflates the loading layout, onViewCreated paints the window with the back_dialog colour, and
 * onStart then stretches the window to the full screen.
 */
package com.galvotia.appgen3android.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvotia.appgen3android.R;

/**
 * Modal loading dialog: a looping animation over a dimmed full screen, shown while a request runs.
 * It is not cancelable; the caller dismisses it when the request ends.
 */
public class DialogLoadingFragment extends DialogFragment {

    /**
     * Public no-argument constructor that the fragment manager uses when it recreates the dialog;
     * callers use newInstance instead.
     */
    public DialogLoadingFragment() {
    }

    public static DialogLoadingFragment newInstance() {
        DialogLoadingFragment frag = new DialogLoadingFragment();
        // With cancelable off, neither the back key nor a touch outside closes it, so only an
        // explicit dismiss ends it.
        frag.setCancelable(false);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, and onCreate comes before that step.
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_loading, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs once the dialog exists. MATCH_PARENT in both directions lets the coloured
            // window cover everything behind the animation instead of wrapping the layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This colour on the window is what dims the screen around the loading animation.
        getDialog().getWindow()
                .setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.back_dialog)));
    }
}
