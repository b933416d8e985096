/*
 * Holds one message with its title, text, icon address and time, filled from JSON by setDatas.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 一条消息；放在Intent里带到消息详情，所以可序列化
 */
public class MsgModel extends BaseModel implements Serializable {

    private String message_name;
    private String message;
    private String message_icon;
    /**
     * Kept as the text the JSON held, with no parsing, so its format is whatever that text was.
     */
    private String add_time;

    public void setDatas(JSONObject json) {
        message_name = json.optString("message_name", null);
        message = json.optString("message", null);
        message_icon = json.optString("message_icon", null);
        add_time = json.optString("add_time", null);
    }

    public String getMessage_name() {
        return message_name;
    }

    public String getMessage() {
        return message;
    }

    public String getMessage_icon() {
        return message_icon;
    }

    public String getAdd_time() {
        return add_time;
    }
}
