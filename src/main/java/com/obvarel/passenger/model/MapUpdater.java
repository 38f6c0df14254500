package com.obvarel.passenger.model;

/**
 * A place row (recent or favourite) as the setters store it: address, title, position and type.
 */
public class MapUpdater {
    public String pickupName, dropName, phone;
    public double latitude, longitude;

    public void setPickupName(String name) {
        pickupName = name;
    }

    public void setDropName(String name) {
        dropName = name;
    }

    public void setLatitude(double lat) {
        latitude = lat;
    }

    public void setLongitude(double lng) {
        longitude = lng;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
