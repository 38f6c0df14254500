/*
 * Plain holder of three strings and a JSONArray, all null until assigned.
 */
package com.obvarel.passenger.model;

import org.json.JSONArray;

public class ListResponse {
    public String name;
    public String description;
    public String code;
    public JSONArray items;
}
