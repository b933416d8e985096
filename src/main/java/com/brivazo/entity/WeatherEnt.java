/*
 * Wraps a list of weather records. Each pairs a city's weather with a collocation id, an image and
 * a long text for the day's outfit. Temperatures are strings.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 天气和今天的穿搭（opType get_weather）
 */
public class WeatherEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String city_name;
        private String weather_type;
        /**
         * Low and high come as separate strings, so a range label has to join them.
         */
        private String lowtemp;
        private String hightemp;
        /**
         * A string id for the outfit shown with this weather, in the same form as
         * CollocationModel's collocation_id.
         */
        private String collocation_id;
        private String big_image;
        private String long_info;

        public String getCity_name() {
            return city_name;
        }

        public String getWeather_type() {
            return weather_type;
        }

        public String getLowtemp() {
            return lowtemp;
        }

        public String getHightemp() {
            return hightemp;
        }

        public String getCollocation_id() {
            return collocation_id;
        }

        public String getBig_image() {
            return big_image;
        }

        public String getLong_info() {
            return long_info;
        }
    }
}
