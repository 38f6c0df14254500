/*
 * Mutable holder of ride and payment display fields plus a package-private enabled flag, which
 * isAvailable reads and setEnabled or reset change.
 */
package com.obvarel.passenger.model;

public class RideInfo {
    public int rating;
    public int count;
    public String prefix;
    public String corporateId;
    public String reference;
    public String status;
    public String title;
    public String cardMask;
    public String message;
    public Boolean isCorporate;
    public String corporateBookingMessage;
    /**
     * Defaults to false, so a new instance reports unavailable until setEnabled(true) is called.
     */
    boolean enabled;

    /**
     * Only prefix, corporateId and corporateBookingMessage default to empty strings; the other strings stay null.
     */
    public RideInfo() {
        prefix = "";
        corporateId = "";
        corporateBookingMessage = "";
    }

    public void reset() {
        enabled = false;
    }

    public boolean isAvailable() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
