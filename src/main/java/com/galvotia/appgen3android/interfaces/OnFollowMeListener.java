/*
 * Keeps one static listener that receives a path as a list of FollowMePointsVO.
 */
package com.galvotia.appgen3android.interfaces;

import com.galvotia.appgen3android.vo.FollowMePointsVO;

import java.util.ArrayList;

public class OnFollowMeListener {
    public static OnFollowMeObjectListener onFollowMeObjectListener;

    /**
     * Each construction overwrites the static field, so the newest listener replaces earlier ones.
     */
    public OnFollowMeListener(OnFollowMeObjectListener onFollowMeObjectListener) {
        OnFollowMeListener.onFollowMeObjectListener = onFollowMeObjectListener;
    }

    public interface OnFollowMeObjectListener{
        void onFollowMe(ArrayList<FollowMePointsVO> path);
    }
}
