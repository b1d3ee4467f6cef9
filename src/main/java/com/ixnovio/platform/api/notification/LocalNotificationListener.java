package com.ixnovio.platform.api.notification;

/** Told when a local notification fires, with the item's callback params. */
public interface LocalNotificationListener {
    void onNotified(String callbackParam);
}
