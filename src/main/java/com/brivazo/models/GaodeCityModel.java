/*
 * Holds one row of the city table; only the city is exposed, through a getter.
 */
package com.brivazo.models;

/**
 * 城市表的一项：省、电话区号、城市
 */
public class GaodeCityModel {

    private String pr;
    private String code;
    private String city;

    public String getCity() {
        return city;
    }
}
