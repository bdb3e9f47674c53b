package com.galvotia.appgen3android.models;

import java.io.Serializable;

/**
 * The push a notification was opened from; NotificationsActivity passes it on to MapActivity as
 * the "pushModel" extra.
 */
public class PushNotificationModel implements Serializable {
}
