/*
 * Stand-in for the Testin crash agent (outside code that can't be had here): a small working
 * replacement with only the members that CrashHandler calls.
 */
package com.testin.agent.base;

import android.util.Log;

public class Logger {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
