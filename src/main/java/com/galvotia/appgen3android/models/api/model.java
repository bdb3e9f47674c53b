/*
 * An empty public class with no fields, constructors or methods.
 */
package com.galvotia.appgen3android.models.api;

public class model {
}
