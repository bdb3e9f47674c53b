/*
 * Groups five public static String fields that any code can read as Needed.crosstrash and so on.
 */
package com.galvotia.appgen3android.models;

public class Needed {

    /**
     * Not final, so any code can reassign these, and every later reader sees the new value.
     */
    public static String crosstrash = "CROSSTRASH_PLACEHOLDER";
    public static String crosstrashV2 = "CROSSTRASH_V2_PLACEHOLDER";
    public static String crosstrashV3 = "CROSSTRASH_V3_PLACEHOLDER";
    public static String crosstrashString = "CROSSTRASH_STRING_PLACEHOLDER";
    public static String crosstrashAccount = "CROSSTRASH_ACCOUNT_PLACEHOLDER";


}
