/*
 * Notification listener whose posted, removed, connected and disconnected callbacks all have empty
 * bodies. The system can bind it, but every notification event is ignored.
 */
package com.elsano.tvos;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotifListener extends NotificationListenerService {

    /** No flags: read by MainActivity.onPause. */
    public static final int NONE = 0;

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {

    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public final void onListenerConnected() {

    }

    @Override
    public final void onListenerDisconnected() {

    }

}
