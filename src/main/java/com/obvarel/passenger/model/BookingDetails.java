package com.obvarel.passenger.model;

/**
 * Plain field holder: the strings start null and seatCount starts at 0.
 */
public class BookingDetails {
    public String pickupAddress;
    public String dropAddress;
    public String driverName;
    public int seatCount;
    public String bookingId;
}
