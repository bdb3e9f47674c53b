package com.galvotia.appgen3android.utilities;

/**
 * Reads local settings, and holds one piece of the keystore password.
 */
public class UtilitiesFile {

    public static String segundo = "ge";

    /**
     * A key of the bundled settings file (the one Utilities.getParamsFromConfigList reads); a
     * missing key gives "".
     */
    public static String ReadCfg(String key) {
        return Utilities.getParamsFromConfigList(key);
    }
}
