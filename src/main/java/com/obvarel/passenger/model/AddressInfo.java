package com.obvarel.passenger.model;

/**
 * Plain holder: packageId starts at 0 and the strings start null until assigned.
 */
public class AddressInfo {
    public int packageId;
    public String packageType;
    public String amount;
    public String cabType;
    public String exceedingText;
    public String description;
}
