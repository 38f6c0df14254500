// Stand-in for the country-picker library's listener (com.mukesh.countrypicker), which no registry serves.
package com.mukesh.countrypicker;

/**
 * Told of the country the user picked in the picker's dialog.
 */
public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
