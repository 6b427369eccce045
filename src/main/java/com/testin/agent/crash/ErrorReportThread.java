package com.testin.agent.crash;

/**
 * Reports a caught error (record type 11, "exception") and marks it reported, so reportError sends
 * one.
 */
class ErrorReportThread extends CrashReportThread {

    ErrorReportThread(CrashHandler handler, int type, String errorContent, String crashThread) {
        super(handler, 11, type, errorContent, crashThread);
    }

    @Override
    public void run() {
        handler.exceptionReported = true;
        super.run();
    }
}
