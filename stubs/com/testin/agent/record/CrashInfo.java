/*
 * Stand-in for the Testin crash agent (outside code that can't be had here): what one report
 * carries. Type 10 is a crash ("submit"), 11 a caught error ("exception").
 */
package com.testin.agent.record;

import com.testin.agent.util.TraceUtils;

public class CrashInfo {

    public final int type;
    public final int crashType;
    public final String trace;
    public final String thread;
    public final long time = TraceUtils.getTimestamp();

    public CrashInfo(int type, int crashType, String trace, String thread) {
        this.type = type;
        this.crashType = crashType;
        this.trace = trace;
        this.thread = thread;
    }

    public int getType() {
        return type;
    }
}
