/*
 * Maps only status and result.addressComponent.city from the geocoder reply. Any level of this
 * chain may be null if it is absent.
 */
package com.brivazo.entity;

/**
 * 百度逆地理编码（geocoder）的返回，只取所在城市
 */
public class GetCityOnline {

    public int status;
    public Result result;

    public static class Result {
        public AddressComponent addressComponent;
    }

    public static class AddressComponent {
        public String city;
    }
}
