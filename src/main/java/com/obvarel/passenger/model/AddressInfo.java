package com.obvarel.passenger.model;

/**
 * Plain holder: zoneId starts at 0 and the strings start null until assigned.
 */
public class AddressInfo {
    public int zoneId;
    public String landmark;
    public String streetName;
    public String areaName;
    public String placeId;
    public String postalCode;
}
