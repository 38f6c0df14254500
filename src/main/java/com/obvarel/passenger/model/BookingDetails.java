package com.obvarel.passenger.model;

/**
 * Plain field holder: the strings start null and rowId starts at 0.
 */
public class BookingDetails {
    public String localPath;
    public String iconUrl;
    public String iconId;
    public int rowId;
    public String iconName;
}
