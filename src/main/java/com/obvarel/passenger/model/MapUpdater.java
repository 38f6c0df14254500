package com.obvarel.passenger.model;

/**
 * Every setter has an empty body, so calling one changes no state.
 */
public class MapUpdater {
    public void setPickupName(String name) {
    }

    public void setDropName(String name) {
    }

    public void setLatitude(double lat) {
    }

    public void setLongitude(double lng) {
    }

    public void setPhone(String phone) {
    }
}
