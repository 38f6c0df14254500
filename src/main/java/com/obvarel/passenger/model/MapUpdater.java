/*
 * Every setter has an empty body, so calls store nothing and change no state.
 */
package com.obvarel.passenger.model;

public class MapUpdater {
    public void setAddress(String address) {
    }

    public void setAddressTitle(String title) {
    }

    public void setLatitude(double lat) {
    }

    public void setLongitude(double lng) {
    }

    public void setFavouriteType(String favouriteType) {
    }
}
