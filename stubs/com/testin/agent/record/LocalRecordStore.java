/*
 * Stand-in for the Testin crash agent (outside code that can't be had here): the reports that
 * CrashStorage kept, oldest first; the oldest is the pending record sent with the next report.
 */
package com.testin.agent.record;

import android.content.Context;

import com.testin.agent.base.Logger;
import com.testin.agent.json.JsonBuilder;
import com.testin.agent.util.CrashStorage;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalRecordStore {

    private final Context context;

    public LocalRecordStore(Context context) {
        this.context = context;
    }

    /** The oldest kept record, or null when none is kept. */
    public JsonBuilder getPendingRecord() {
        JSONArray records = CrashStorage.load(context);
        JSONObject record = records.optJSONObject(0);
        if (record == null) {
            return null;
        }
        JsonBuilder builder = new JsonBuilder();
        builder.setType(record.optString("type"));
        builder.setData(record.optJSONObject("data"));
        return builder;
    }

    /** The record was received: forget it. -1 is the pending record. */
    public void onSubmitSuccess(int index) {
        JSONArray records = CrashStorage.load(context);
        records.remove(Math.max(index, 0));
        CrashStorage.store(context, records);
    }

    /** The record was refused: it stays for the next report. */
    public void onSubmitFailure(int index) {
        Logger.info("TestinRecordStore", "record kept for the next report");
    }
}
