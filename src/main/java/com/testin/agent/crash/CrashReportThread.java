/*
 * Background thread that wraps one error as a CrashInfo and passes it to
 * CrashHandler.submitRecord. The four-argument constructor fixes recordType at 10, and
 * ErrorReportThread calls the five-argument one with 11.
 */
package com.testin.agent.crash;

import com.testin.agent.record.CrashInfo;

/**
 * Reports an uncaught exception (record type 10, "submit"); submitRecord ends the wait in
 * CrashHandler.reportCrash.
 */
class CrashReportThread extends Thread {
    /**
     * Package-private so that ErrorReportThread can set handler.exceptionReported before
     * submitting.
     */
    final CrashHandler handler;
    private final int recordType;
    private final int type;
    private final String errorContent;
    private final String crashThread;

    CrashReportThread(CrashHandler handler, int type, String errorContent, String crashThread) {
        this(handler, 10, type, errorContent, crashThread);
    }

    CrashReportThread(CrashHandler handler, int recordType, int type, String errorContent, String crashThread) {
        this.handler = handler;
        this.recordType = recordType;
        this.type = type;
        this.errorContent = errorContent;
        this.crashThread = crashThread;
    }

    @Override
    public void run() {
        handler.submitRecord(new CrashInfo(recordType, type, errorContent, crashThread));
    }
}
