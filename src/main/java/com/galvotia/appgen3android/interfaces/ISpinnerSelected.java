/*
 * Reports the position of the selected spinner item.
 */
package com.galvotia.appgen3android.interfaces;

public interface ISpinnerSelected {
    void itemSelected(int position);
}
