/*
 * Plain holder of one local notification's settings, read by LocalNotification.set when it
 * schedules.
 */
package com.ixnovio.platform.api.notification;

/** A local notification: its texts, id, the interval in seconds before it shows, and the params handed back when it fires. */
public class LocalNotificationItem {
    private String title;
    private String message;
    private String barMessage;
    /**
     * Key of the pending map and the notification's id under the shared tag; an item whose id is
     * already pending replaces it.
     */
    private int notifyId;
    /**
     * Seconds before showing; set multiplies by 1000, so 0 shows on the next main-loop turn.
     */
    private long interval;
    /**
     * Handed unchanged to LocalNotificationListener.onNotified when the notification fires.
     */
    private String callbackParams;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBarMessage() {
        return barMessage;
    }

    public void setBarMessage(String barMessage) {
        this.barMessage = barMessage;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getCallbackParams() {
        return callbackParams;
    }

    public void setCallbackParams(String callbackParams) {
        this.callbackParams = callbackParams;
    }
}
