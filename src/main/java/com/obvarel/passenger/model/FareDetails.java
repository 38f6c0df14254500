package com.obvarel.passenger.model;

public class FareDetails {
    public String estimate;
    public String pickupLocation;
    public String pickupAddress;
    public String refNo;
    public String dropAddress;
    public String hireCost;
    public int cabType;
    public String voucherCode;
    public String bookingType;
    public String comment;
    public String extra;
    public String approvalStatusMessage;
    public String insertTime;
    public String distance;
    public String estimatedCost;
    public String bookingTime;

    /**
     * bookingType, comment, extra and approvalStatusMessage start empty; every other string starts null.
     */
    public FareDetails() {
        bookingType = "";
        comment = "";
        extra = "";
        approvalStatusMessage = "";
    }

    /**
     * Overwrites pickupLocation with estimate, even when estimate is null. Only a null hireCost
     * becomes "0.00"; an empty one is kept.
     */
    public void applyFareEstimate() {
        pickupLocation = estimate;
        if (hireCost == null) {
            hireCost = "0.00";
        }
    }
}
