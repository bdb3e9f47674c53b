package com.galvotia.appgen3android.models;

/**
 * The car image answer handed to GetDataChangeCarImage.OnPostExecuteListener. The task itself
 * reads the image address straight from the service's JSON ("Url").
 */
public class ChangeCarImage {
}
