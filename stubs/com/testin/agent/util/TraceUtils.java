/*
 * Stand-in for the Testin crash agent (outside code that can't be had here): stack trace text and
 * the time of the report being made.
 */
package com.testin.agent.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TraceUtils {

    private static long timestamp = System.currentTimeMillis();

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** null: now. */
    public static void updateTimestamp(Long time) {
        timestamp = time == null ? System.currentTimeMillis() : time;
    }

    public static long getTimestamp() {
        return timestamp;
    }
}
