/*
 * Row click callback giving the position, the row's object and an option string.
 */
package com.galvotia.appgen3android.interfaces;

public interface IRowClick {
    void callbackRowClick(int position, Object object, String option);
}
