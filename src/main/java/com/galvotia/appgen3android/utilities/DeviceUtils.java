package com.galvotia.appgen3android.utilities;

/**
 * Holds one piece of the keystore password.
 */
public class DeviceUtils {

    public static String ultimo = "it";
}
