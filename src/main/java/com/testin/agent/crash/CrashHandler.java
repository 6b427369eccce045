/*
 * Catches fatal exceptions for the whole process and reports them. It sends the stack trace to a
 * report thread and keeps the dying thread waiting until crashReported is set, then passes the
 * exception on to the handler that was the default when the singleton was built. submitRecord does
 * the upload: it puts the new record and any pending stored record into one JSON array and posts
 * it. If there is no network, the response is empty, the status is non-zero or an exception
 * occurs, it saves the crash through CrashStorage. reportException is a static channel that posts
 * the SDK's own failures to the same endpoint.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.base.Logger;
import com.testin.agent.json.JsonBuilder;
import com.testin.agent.record.CrashInfo;
import com.testin.agent.record.LocalRecordStore;
import com.testin.agent.util.CrashStorage;
import com.testin.agent.util.DeviceUtils;
import com.testin.agent.util.NetUtils;
import com.testin.agent.util.TraceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    /**
     * Volatile because reportCrash polls it from the crashing thread while another thread sets it;
     * once it is true, a later uncaught exception skips reporting and kills the process.
     */
    volatile boolean crashReported = false;
    /**
     * Once true, reportError only logs and starts no further report thread.
     */
    boolean exceptionReported = false;

    private CrashHandler(Context context) {
        this.context = context;
        this.saveDefaultHandler();
    }

    /**
     * Creates the single instance lazily; the context of the first call is kept and later context
     * arguments are ignored.
     */
    public static CrashHandler getInstance(Context context) {
        if(instance == null) {
            instance = new CrashHandler(context);
        }

        return instance;
    }

    /**
     * Captures the default handler installed at construction time so that uncaughtException can
     * chain to it after reporting.
     */
    private void saveDefaultHandler() {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Builds one record from crashInfo, typed "submit" for type 10 or "exception" for type 11. For
     * any other type, no type or data is set on it. Offline it only stores the crash; online the
     * crash is stored again unless the server status is 0.
     */
    void submitRecord(CrashInfo crashInfo) {
        JsonBuilder record = new JsonBuilder();
        LocalRecordStore store = new LocalRecordStore(this.context);
        // Fetched before the network check so that a previously stored record can go out with this
        // upload.
        JsonBuilder pending = store.getPendingRecord();
        if(!NetUtils.isNetworkAvailable(this.context)) {
            CrashStorage.save(this.context, crashInfo);
            Logger.info("TesetinCrashHandler", "Current network is disconnected or disabled");
            // Set here as well as in finally so that the thread waiting in reportCrash is also
            // released when offline.
            this.crashReported = true;
        } else {
            switch(crashInfo.getType()) {
                case 10:
                    record.setType("submit");
                    record.setData(CrashStorage.buildSubmitData(crashInfo));
                    break;
                case 11:
                    record.setType("exception");
                    record.setData(CrashStorage.buildExceptionData(crashInfo));
            }

            // The new record comes first; a pending record, if one exists, is appended as the
            // second element.
            JSONArray records = new JSONArray();
            records.put(record.toJson());
            if(pending != null) {
                records.put(pending.toJson());
            }

            try {
                TraceUtils.updateTimestamp(null);
                int timeout = DeviceUtils.getTimeout(this.context);
                String response = HttpSender.post(NetUtils.buildUrl("/cpi/crash"), records.toString(), "submore", timeout);
                // A null or empty response counts as failure. The return still passes through
                // finally, so crashReported is set.
                if(TextUtils.isEmpty(response)) {
                    CrashStorage.save(this.context, crashInfo);
                    return;
                }

                JSONObject result = new JSONObject(response);
                // "en" == 0 means the server accepted the records
                switch(result.getInt("en")) {
                    case 0:
                        if(pending != null) {
                            // The store is told the outcome only when a pending record was sent
                            // along.
                            store.onSubmitSuccess(-1);
                        }
                        break;
                    default:
                        CrashStorage.save(this.context, crashInfo);
                        if(pending != null) {
                            store.onSubmitFailure(-1);
                        }
                }
            } catch (Exception e) {
                // Network or JSON failures keep the crash on disk and also report the exception
                // through reportException.
                CrashStorage.save(this.context, crashInfo);
                reportException(e);
            } finally {
                this.crashReported = true;
            }
        }

    }

    /**
     * Posts the stack trace under key "et" with a fixed timeout of 30000. Any failure is only
     * logged, so this method never throws to its caller.
     */
    public static void reportException(Exception exception) {
        try {
            JSONObject json = new JSONObject();
            String trace = TraceUtils.getStackTrace(exception);
            json.put("et", trace);
            String data = json.toString();
            HttpSender.post(NetUtils.buildUrl("/cpi/crash"), data, "sdkcatch", 30000);
        } catch (Exception e) {
            Logger.error("TesetinCrashHandler", "Exception: " + e.toString());
        }

    }

    /**
     * Starts the report thread, then polls crashReported every millisecond, so the caller stays
     * alive until the report ends. When called from uncaughtException, the caller is the crashing
     * thread. With a null context, only reportException runs and there is no wait.
     */
    public void reportCrash(int type, String errorContent, String crashThread) {
        if(this.context == null) {
            reportException(new Exception("mContext is null"));
        } else {
            TraceUtils.updateTimestamp(null);
            (new CrashReportThread(this, type, errorContent, crashThread)).start();

            // Block until the report thread has finished
            while(!this.crashReported) {
                try {
                    Thread.sleep(1L);
                } catch (Exception e) {
                    reportException(e);
                }
            }

        }
    }

    /**
     * Non-fatal counterpart of reportCrash: it starts the report thread and returns at once
     * without waiting.
     */
    public void reportError(int type, String errorContent, String crashThread) {
        if(this.context == null) {
            return;
        } else if(this.exceptionReported) {
            Logger.error("TesetinCrashHandler", "Exception info is reported");
        } else {
            TraceUtils.updateTimestamp(null);
            (new ErrorReportThread(this, type, errorContent, crashThread)).start();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A second uncaught exception after a finished report ends the process directly, without
        // chaining to the default handler.
        if(this.crashReported) {
            Logger.error("TesetinCrashHandler", "Crash info is reported");
            Process.killProcess(Process.myPid());
        } else {
            // Passes type 0 and an empty thread name. reportCrash returns only after crashReported
            // is true, and only then is the saved default handler invoked.
            this.reportCrash(0, TraceUtils.getStackTrace(throwable), "");
            this.defaultHandler.uncaughtException(thread, throwable);
        }

    }
}
