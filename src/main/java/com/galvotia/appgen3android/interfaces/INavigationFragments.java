/*
 * Fragment navigation contract with push, pop and replace-last operations, plus popFragment_last
 * as a separate pop.
 */
package com.galvotia.appgen3android.interfaces;

import androidx.fragment.app.Fragment;

public interface INavigationFragments {
    void pushFragment(Fragment fragment);

    void popFragment();

    void replaceLastFragment(Fragment fragment);

    void popFragment_last();
}
