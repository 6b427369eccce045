/*
 * Stand-in for the Testin crash agent (outside code that can't be had here): one record of a
 * report, {"type": ..., "data": {...}}.
 */
package com.testin.agent.json;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonBuilder {

    private String type;
    private JSONObject data;

    public void setType(String type) {
        this.type = type;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject toJson() {
        Map<String, Object> record = new HashMap<>();
        record.put("type", type);
        record.put("data", data);
        return new JSONObject(record);
    }
}
