package com.obvarel.passenger.model;

public class FareDetails {
    public String estimate;
    public String pickupLocation;
    public String destination;
    public String vehicleType;
    public String paymentMode;
    public String fareAmount;
    public int waitMinutes;
    public String voucherCode;
    public String notes;
    public String comment;
    public String extra;
    public String remarksText;
    public String driverPhone;
    public String cabNumber;
    public String bookingDate;
    public String bookingTime;

    /**
     * notes, comment, extra and remarksText start empty; every other string starts null.
     */
    public FareDetails() {
        notes = "";
        comment = "";
        extra = "";
        remarksText = "";
    }

    /**
     * Overwrites pickupLocation with estimate, even when estimate is null. Only a null fareAmount
     * becomes "0.00"; an empty one is kept.
     */
    public void applyFareEstimate() {
        pickupLocation = estimate;
        if (fareAmount == null) {
            fareAmount = "0.00";
        }
    }
}
