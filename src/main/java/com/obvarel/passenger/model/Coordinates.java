/*
 * Plain holder of four double values, each starting at 0.0 until assigned.
 */
package com.obvarel.passenger.model;

public class Coordinates {
    public double latitude;
    public double longitude;
    public double altitude;
    public double heading;
}
