package com.galvotia.appgen3android.models;

/**
 * One row of the calendar list: date, description and speed as display text.
 */
public class CalendarModel {
    private String fecha;
    private String descripcion;
    private String velocidad;

    public String getDescripcion() {
        return descripcion;
    }

    public String getFecha() {
        return fecha;
    }

    public String getVelocidad() {
        return velocidad;
    }
}
