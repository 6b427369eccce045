/*
 * Stand-in for the Testin crash agent (outside code that can't be had here): builds a report's
 * data and keeps the reports that could not be sent, in the app's shared preferences.
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.testin.agent.json.JsonBuilder;
import com.testin.agent.record.CrashInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CrashStorage {

    private static final String FILE = "testin_records";
    private static final String KEY = "records";

    /** A crash: the exception data and the device. */
    public static JSONObject buildSubmitData(CrashInfo info) {
        Map<String, Object> data = exceptionData(info);
        data.put("dm", Build.MODEL);
        data.put("ov", Build.VERSION.RELEASE);
        return new JSONObject(data);
    }

    public static JSONObject buildExceptionData(CrashInfo info) {
        return new JSONObject(exceptionData(info));
    }

    private static Map<String, Object> exceptionData(CrashInfo info) {
        Map<String, Object> data = new HashMap<>();
        data.put("ct", info.crashType);
        data.put("et", info.trace);
        data.put("th", info.thread);
        data.put("ts", info.time);
        return data;
    }

    /** Keeps the report, after those kept before. */
    public static void save(Context context, CrashInfo info) {
        JsonBuilder record = new JsonBuilder();
        boolean crash = info.getType() == 10;
        record.setType(crash ? "submit" : "exception");
        record.setData(crash ? buildSubmitData(info) : buildExceptionData(info));
        store(context, load(context).put(record.toJson()));
    }

    public static JSONArray load(Context context) {
        try {
            return new JSONArray(prefs(context).getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static void store(Context context, JSONArray records) {
        prefs(context).edit().putString(KEY, records.toString()).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
