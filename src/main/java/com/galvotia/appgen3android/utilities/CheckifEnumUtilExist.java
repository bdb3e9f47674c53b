package com.galvotia.appgen3android.utilities;

/**
 * Tells whether a menu enum is one the app can show.
 */
public class CheckifEnumUtilExist {

    /**
     * True when SelectEnumUtil has an icon and a label for enumId.
     */
    public static boolean getEnum(int enumId) {
        return !SelectEnumUtil.getEnum(enumId).isEmpty();
    }
}
