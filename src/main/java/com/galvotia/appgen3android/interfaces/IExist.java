/*
 * Generic check that reports whether a given object exists.
 */
package com.galvotia.appgen3android.interfaces;

public interface IExist<T> {
    boolean exist(T object);

}
