package com.galvotia.appgen3android.vo;

/**
 * One follow-me point of the second phase, as parsed from the service reply or a 3020 socket
 * line, with its sequence index in GlobalMembers.followMePointFase2VOS.
 */
public class FollowMePointFase2VO {
    private String idResponse;
    private double latitude;
    private double longitude;
    private String speed;
    private String eventId;
    private String created;
    private int index;

    public FollowMePointFase2VO(String idResponse, double latitude, double longitude, String speed,
                                String eventId, String created, int index) {
        this.idResponse = idResponse;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.eventId = eventId;
        this.created = created;
        this.index = index;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCreated() {
        return created;
    }
}
