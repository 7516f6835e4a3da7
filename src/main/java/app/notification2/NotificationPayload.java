/*
 * The one message type of the push path: NotificationProcessor.buildPayload fills it from a
 * RemoteMessage, the service filters hang-ups by its type, and NotificationDisplay.showNotification
 * turns it into a posted notification and the extras of the tap intent.
 */
package app.notification2;

import java.util.Map;

public class NotificationPayload {
    public String messageId;
    /** The numeric data "type"; the service drops the hang-up types 24 and 50. */
    public int type;
    public String message;
    public String sound;
    public String vibrate;
    public String title;
    public String body;
    public String timestamp;
    public String source;
    /** The PayloadBuilder string, sent to MainActivity as notification_payload. */
    public String content;
    public Map<String, Object> data;

    public NotificationPayload(int type) {
        this.type = type;
    }
}
