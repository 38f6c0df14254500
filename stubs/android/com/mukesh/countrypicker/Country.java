// Stand-in for the country-picker library's Country (com.mukesh.countrypicker), which no registry serves.
package com.mukesh.countrypicker;

/**
 * One country of the picker: ISO code, name, dial code ("+94") and flag drawable.
 */
public class Country {
    private final String code;
    private final String name;
    private final String dialCode;
    private final int flag;

    Country(String code, String name, String dialCode, int flag) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
        this.flag = flag;
    }

    public String getCode() {
        return code;
    }

    public String getDialCode() {
        return dialCode;
    }

    public int getFlag() {
        return flag;
    }

    String getName() {
        return name;
    }

    /** The row text in the picker's list, which its search also filters on. */
    @Override
    public String toString() {
        return name + " (" + dialCode + ")";
    }
}
