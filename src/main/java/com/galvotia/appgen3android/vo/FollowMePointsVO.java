package com.galvotia.appgen3android.vo;

import java.io.Serializable;

/**
 * One follow-me point of a car: coordinates, date and time, a type or minutes value, and the
 * message id it came with. Lists of points go to the map as the "listFollowMe" extra.
 */
public class FollowMePointsVO implements Serializable {
    private String deviceId;
    private String lat;
    private String lng;
    private String dateTime;
    private String type;
    private String messageId;

    public FollowMePointsVO(String deviceId, String lat, String lng, String dateTime, String type) {
        this.deviceId = deviceId;
        this.lat = lat;
        this.lng = lng;
        this.dateTime = dateTime;
        this.type = type;
    }

    public FollowMePointsVO(String deviceId, String lat, String lng, String dateTime, String type,
                            String messageId) {
        this(deviceId, lat, lng, dateTime, type);
        this.messageId = messageId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMessageId() {
        return messageId;
    }
}
