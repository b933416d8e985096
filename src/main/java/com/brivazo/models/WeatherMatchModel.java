/*
 * Holds a city's weather and one matching outfit. The nested matchModel object is handed to
 * CollocationModel.setDatas, and the temperatures stay as text.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONObject;

/**
 * 一个城市今天的天气和适合的搭配
 */
public class WeatherMatchModel extends BaseModel {

    private String city_name;
    private String weather_type;
    private String lowtemp;
    private String hightemp;
    private CollocationModel matchModel;

    public void setDatas(JSONObject json) {
        city_name = json.optString("city_name", null);
        weather_type = json.optString("weather_type", null);
        lowtemp = json.optString("lowtemp", null);
        hightemp = json.optString("hightemp", null);
        // Created before the key is checked, so getMatchModel never returns null after setDatas.
        // When matchModel is absent, the CollocationModel is simply left unparsed.
        matchModel = new CollocationModel();
        JSONObject matchJson = json.optJSONObject("matchModel");
        if (matchJson != null) {
            matchModel.setDatas(matchJson);
        }
    }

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

    public CollocationModel getMatchModel() {
        return matchModel;
    }
}
