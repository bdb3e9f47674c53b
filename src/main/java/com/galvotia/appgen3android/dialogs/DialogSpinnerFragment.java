/*
 * Shows a full-screen progress dialog that the user cannot cancel and that plays Lottie segments
 * in a chain: a start circle, then four quarter segments, each started from the previous one's end
 * listener, with a looping animation running alongside. Callers report progress through
 * verifacateStatus, which either stores a message and animation id for later or jumps the chain
 * ahead. changeStatus shows a "title-status" message and also stores it. messageAction and
 * animationAction carry the latest message to the fourth segment's end, where it is shown again,
 * the success callback fires and the dialog becomes dismissable.
 */
package com.galvotia.appgen3android.dialogs;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.interfaces.IBaseInterface;
import com.galvotia.appgen3android.utilities.Utilities;

public class DialogSpinnerFragment extends DialogFragment implements View.OnClickListener {

    public TextView tvStatus, tvStatusTitle;
    private LottieAnimationView lottieCircle, lottieFirst, lottieSecond, lottieThird, lottieFourth, lottieInfinite, lottieImageStatus;
    private ConstraintLayout clDialog;
    private Animation bottomToTop;
    /**
     * Set only once the fourth segment ends; onResume reads it to close a dialog that finished
     * while the screen was away.
     */
    private Boolean issucces = false;
    /**
     * Last message passed to changeStatus or setValues, replayed when the fourth segment ends.
     */
    private String messageAction;
    /**
     * Raw animation id kept for the final status; stays 0 until a caller supplies one.
     */
    private int animationAction;
    public IBaseInterface callbackSuccess;
    /**
     * Becomes true when the fourth segment ends; until then a tap on the layout is ignored.
     */
    public boolean canDismmis = false;
    /**
     * Set when the chain is jumped ahead, so the circle and first end listeners don't restart the
     * first or second segment.
     */
    private boolean isFirstFinish = false;
    /**
     * Set by verifacateStatus(3), which plays the fourth segment itself, so the third segment's
     * end must not start it again.
     */
    private boolean isThirdFinish = false;
    public DialogSpinnerFragment() {
    }

    /**
     * The context argument is not used. With setCancelable(false), back and outside taps don't
     * close the dialog, so it closes only through onClick, onResume or the delayed dismiss.
     */
    public static DialogSpinnerFragment newInstance(Context context) {
        DialogSpinnerFragment frag;
        frag = new DialogSpinnerFragment();
        frag.setCancelable(false);
        return frag;
    }

    /**
     * Stores a result to show later without touching the views. animationAction is only
     * overwritten when an id is passed, so a call without one keeps the previous id.
     */
    private void setValues(String messageAction, int... animation) {
        this.messageAction = messageAction;
        Utilities.escribeArchivo("animation.length: " + animation.length, "","");
        if (animation.length > 0)
            animationAction = animation[0];
    }

    /**
     * Splits the message on "-": "Saving-Please wait" puts "Saving" in the title and "Please wait"
     * in the status. A message without "-" leaves the status text unchanged, and any third part is
     * ignored. Hiding and reshowing each view before startAnimation replays the bottom-to-top
     * slide. Needs the views and bottomToTop from onCreateView, and a non-null message.
     */
    public void changeStatus(String message, int... animation) {
        String split[] = message.split("-");
        if (split[0] != null) {
            tvStatusTitle.setVisibility(View.GONE);
            tvStatusTitle.setText(split[0]);
            tvStatusTitle.setVisibility(View.VISIBLE);
            tvStatusTitle.startAnimation(bottomToTop);
        }
        if (split.length > 1) {
            tvStatus.setVisibility(View.GONE);
            tvStatus.setText(split[1]);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.startAnimation(bottomToTop);
        }
        Utilities.escribeArchivo("animation.length: " + animation.length,  "","");
        // 0 is the stored animationAction before any caller gave one, so no animation is shown.
        if (animation.length > 0 && animation[0] != 0) {
            lottieImageStatus.setVisibility(View.GONE);
            lottieImageStatus.setAnimation(animation[0]);
            lottieImageStatus.setVisibility(View.VISIBLE);
            lottieImageStatus.playAnimation();
            lottieImageStatus.startAnimation(bottomToTop);
        }

        // A pending exit flag is consumed here, hiding both texts so only the animation stays
        // visible.
        if (GlobalMembers.exitApplication) {
            GlobalMembers.exitApplication = false;
            tvStatusTitle.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
        }
        // Also stores the message so the fourth segment's end listener shows it again.
        setValues(message, animation);
    }

    public Boolean getIssucces() {
        return issucces;
    }


    @Override
    public void onClick(View v) {
        // Only the root layout closes the dialog, and only after the chain has finished.
        if (v.getId() == R.id.clDialog && canDismmis)
            dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, with the app's dialog theme. onStart then stretches the window to full screen.
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_spinner, container, false);

        tvStatus = (TextView) root.findViewById(R.id.tvStatus);
        tvStatusTitle = (TextView) root.findViewById(R.id.tvStatusTitle);
        lottieImageStatus = (LottieAnimationView) root.findViewById(R.id.imgAction);
        clDialog = (ConstraintLayout) root.findViewById(R.id.clDialog);
        lottieCircle = root.findViewById(R.id.lStartCircle);
        lottieInfinite = root.findViewById(R.id.lInfinite);
        lottieFirst = root.findViewById(R.id.lFirst);
        lottieSecond = root.findViewById(R.id.lSecond);
        lottieThird = root.findViewById(R.id.lThird);
        lottieFourth = root.findViewById(R.id.lFourth);
        lottieCircle.setImageAssetsFolder("raw/");
        lottieCircle.setAnimation(R.raw.start_circle);
        lottieCircle.loop(false);
        lottieInfinite.setImageAssetsFolder("raw/");
        lottieInfinite.setAnimation(R.raw.infinite);
        lottieInfinite.loop(true);

        lottieFirst.setImageAssetsFolder("raw/");
        lottieFirst.setAnimation(R.raw.first_q);
        lottieFirst.loop(false);

        lottieSecond.setImageAssetsFolder("raw/");
        lottieSecond.setAnimation(R.raw.second_q);
        lottieSecond.loop(false);

        lottieThird.setImageAssetsFolder("raw/");
        lottieThird.setAnimation(R.raw.third_q);
        lottieThird.loop(false);

        lottieFourth.setImageAssetsFolder("raw/");
        lottieFourth.setAnimation(R.raw.fourth_q);
        lottieFourth.loop(false);

        lottieImageStatus.setImageAssetsFolder("raw/");
        lottieImageStatus.loop(false);

        // Speeds are fractions of normal playback: 0.08 makes the first and second segments about
        // 12.5 times slower, and 0.03 makes the fourth about 33 times slower, so the chain
        // outlasts typical work.
        lottieFirst.setSpeed(0.08f);
        lottieSecond.setSpeed(0.08f);
        lottieThird.setSpeed(0.05f);
        lottieFourth.setSpeed(0.03f);
        lottieCircle.playAnimation();
        // Must be loaded before the changeStatus call below, which starts this animation on the
        // text views.
        bottomToTop = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_top_spinner);
        // Shows the default title with no animation id. It also sets messageAction, so it is
        // non-null for the later listeners.
        changeStatus(getActivity().getString(R.string.d_spin_title));

        lottieCircle.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Starts the first quarter unless a caller has already jumped past it.
                if(!isFirstFinish) {
                    lottieFirst.playAnimation();
                }

                // animationAction > 0 only if verifacateStatus(2) stored a result while the circle
                // was still playing. The first segment is started above first, so the call can
                // find it running and jump ahead.
                if (messageAction != null && !messageAction.isEmpty() && animationAction > 0)
                    verifacateStatus(2, messageAction, animationAction);

                // Loops until the fourth segment ends and turns looping off.
                lottieInfinite.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        lottieFirst.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(!isFirstFinish) {
                    lottieSecond.playAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        lottieSecond.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieThird.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        lottieThird.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // verifacateStatus(3) has already played the fourth segment, so starting it here
                // would replay it.
                if (!isThirdFinish) {
                    lottieFourth.playAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        lottieFourth.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishing the fourth segment ends the chain: the dialog becomes tappable to
                // close, the loop stops after its current cycle, the callback fires with an empty
                // string, and the stored message and animation are shown.
                canDismmis = true;
                lottieInfinite.loop(false);
                if (callbackSuccess != null)
                    callbackSuccess.onSuccess("");
                changeStatus(messageAction, animationAction);
                issucces = true;
                // Auto-dismisses one second after finishing, but only while MapActivity is
                // running. Otherwise the dialog waits for a tap or for onResume. The screen may
                // have saved its state by then.
                try {
                    if (Utilities.isActivityRunning(getContext(), MapActivity.class))
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissAllowingStateLoss();
                            }
                        }, 1000);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        clDialog.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chain finished while the screen was away. The flag is cleared before dismiss so it
        // can't fire twice.
        if (issucces) {
            issucces = false;
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Window background color comes from a resource; the dialog from onCreate is expected to
        // exist here.
        getDialog().getWindow()
                .setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.back_dialog)));
    }

    public void setCallbackSuccess(IBaseInterface callbackSuccess) {
        this.callbackSuccess = callbackSuccess;
    }

    public void setIssucces(Boolean issucces) {
        this.issucces = issucces;
    }

    /**
     * Position 2 is a midway report. If the circle is still playing, the result is only stored and
     * shown when the circle ends. Otherwise, while the first or second segment runs or the third
     * is under half done, the third jumps to 0.5 and is clamped there, and the message is shown
     * now. Past that point nothing happens. Position 3 is the final report: any running segment is
     * pushed to the end and the fourth is played, and the message is stored if something still
     * animates, otherwise shown at once.
     */
    public void verifacateStatus(int position, String message, int... animation) {
        switch (position) {
            case 2:
                if (lottieCircle.isAnimating()) {
                    setValues(message, animation);
                    break;
                } else if (lottieFirst.isAnimating() || lottieSecond.isAnimating() || (lottieThird.isAnimating() && lottieThird.getProgress() < 0.5f)) {
                    lottieCircle.setProgress(1.0f);
                    lottieFirst.setProgress(1.0f);
                    lottieSecond.setProgress(1.0f);
                    lottieThird.setProgress(0.5f);
                    // Without the minimum, the third segment could restart from 0 and replay its
                    // first half.
                    lottieThird.setMinProgress(0.5f);
                    lottieThird.playAnimation();

                    isFirstFinish = true;
                    changeStatus(message, animation);
                }
                break;

            case 3:
                if (lottieFirst.isAnimating() || lottieCircle.isAnimating() || lottieSecond.isAnimating() || lottieThird.isAnimating() || lottieFourth.isAnimating()) {
                    isFirstFinish = true;
                    isThirdFinish = true;
                    lottieFourth.playAnimation();
                    lottieFirst.setProgress(1f);
                    lottieSecond.setProgress(1f);
                    lottieThird.setProgress(1f);
                    lottieFourth.setProgress(1f);
                }
                // If a segment still runs, the message waits for the fourth segment's end
                // listener, which shows it; otherwise nothing will, so it is shown directly.
                if (lottieFirst.isAnimating() || lottieSecond.isAnimating() || lottieThird.isAnimating() || lottieFourth.isAnimating()) {
                    setValues(message, animation);
                } else {
                    changeStatus(message, animation);
                }
                break;
        }

    }
}
