package com.obvarel.passenger.notification;

/**
 * What a push message shows in its notification. The image, action and action destination come
 * with a data message; the notification shows the title and message.
 */
public class NotificationPayload {
    private String title;
    private String message;
    private String imageUrl;
    private String action;
    private String actionDestination;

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

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionDestination(String actionDestination) {
        this.actionDestination = actionDestination;
    }
}
