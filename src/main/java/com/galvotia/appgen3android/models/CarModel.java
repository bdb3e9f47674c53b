/*
 * Holds one car record as 24 strings that only the constructor sets. There are no setters, so a
 * changed car needs a new instance. Eleven of the fields have getters; the other thirteen are
 * stored but not read back through this class. Every value, including ids, limits, flags and the
 * offset, stays a String, so any numeric or boolean use needs parsing by the caller.
 */
package com.galvotia.appgen3android.models;

/**
 * One row of the car table, built positionally from its 24 columns in table order. Most values
 * are stored through Utilities.Crypt, so callers pass them through Utilities.Decrypt.
 */
public class CarModel {
    /**
     * Field order here mirrors the constructor parameters and the table columns, which keeps the
     * positional mapping easy to check.
     */
    private String id_car;
    private String cr;
    private String serial_number;
    private String comm_server_id;
    private String device_name;
    private String phone;
    private String driver_name;
    private String speed_limit;
    private String current_energy;
    private String distance_unit;
    private String theft_alert;
    private String speed_alert;
    private String uuid;
    private String device_type;
    private String status_device;
    private String time_zone;
    private String offset;
    private String status_dtc;
    private String status_renewal;
    private String id_user;
    private String status_date_renewal;
    private String status_activation_car;
    private String status_recurrint;
    private String accountStatus;

    /**
     * Argument order must match the column order exactly. Every parameter is a String, so swapping
     * two arguments still compiles and silently stores each value in the other's field.
     */
    public CarModel(String id_car, String cr, String serial_number, String comm_server_id,
                    String device_name, String phone, String driver_name, String speed_limit,
                    String current_energy, String distance_unit, String theft_alert,
                    String speed_alert, String uuid, String device_type, String status_device,
                    String time_zone, String offset, String status_dtc, String status_renewal,
                    String id_user, String status_date_renewal, String status_activation_car,
                    String status_recurrint, String accountStatus) {
        // Plain assignments with no validation, trimming or defaults: a null or empty column is
        // kept exactly as passed.
        this.id_car = id_car;
        this.cr = cr;
        this.serial_number = serial_number;
        this.comm_server_id = comm_server_id;
        this.device_name = device_name;
        this.phone = phone;
        this.driver_name = driver_name;
        this.speed_limit = speed_limit;
        this.current_energy = current_energy;
        this.distance_unit = distance_unit;
        this.theft_alert = theft_alert;
        this.speed_alert = speed_alert;
        this.uuid = uuid;
        this.device_type = device_type;
        this.status_device = status_device;
        this.time_zone = time_zone;
        this.offset = offset;
        this.status_dtc = status_dtc;
        this.status_renewal = status_renewal;
        this.id_user = id_user;
        this.status_date_renewal = status_date_renewal;
        this.status_activation_car = status_activation_car;
        this.status_recurrint = status_recurrint;
        this.accountStatus = accountStatus;
    }

    /**
     * Each getter returns the stored string untouched, so a null given to the constructor comes
     * back as null.
     */
    public String getAccountStatus() {
        return accountStatus;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getId_car() {
        return id_car;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public String getStatus_activation_car() {
        return status_activation_car;
    }

    public String getStatus_date_renewal() {
        return status_date_renewal;
    }

    public String getStatus_device() {
        return status_device;
    }

    public String getStatus_recurrint() {
        return status_recurrint;
    }

    public String getTheft_alert() {
        return theft_alert;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public String getUuid() {
        return uuid;
    }
}
