package com.galvotia.appgen3android.utilities;

/**
 * Holds one piece of the keystore password.
 */
public class FindObject {

    public static String obj1 = "chan";
}
