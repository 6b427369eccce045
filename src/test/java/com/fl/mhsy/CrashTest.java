package com.fl.mhsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.crash.CrashHandler;
import com.testin.agent.record.LocalRecordStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.StandInServer;

/** Crash reporting: the handler that the app registers, and the reports that it keeps. */
public class CrashTest extends AppTestBase {
    /**
     * The data type x is not a number, so playing this line throws the NumberFormatException that
     * the reports name.
     */
    private static final String BAD_STATE = "com.zalvovia.sdkconnector.Connector.CurState x r1 小明 12";

    /** The handler of the next process, which finds what this one kept. */
    private static CrashHandler nextProcessHandler() throws Exception {
        // Clearing the private static instance makes getInstance build a new handler on the
        // application, which finds what the store kept.
        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return CrashHandler.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String pendingRecord() {
        LocalRecordStore store = new LocalRecordStore(RuntimeEnvironment.getApplication());
        // null means no record is pending; otherwise the record's JSON text, which tests search
        // for the crash.
        return store.getPendingRecord() == null ? null : store.getPendingRecord().toJson().toString();
    }

    @Test
    public void mainThreadCrashReachesTheCollectorThenThePreviousHandler() throws Exception {
        // The handler the app registered must be the JVM's default handler once the activity is
        // launched.
        assertSame(CrashHandler.getInstance(null), Thread.getDefaultUncaughtExceptionHandler());
        play(BAD_STATE);
        assertEquals(1, StandInServer.crashReports.size());
        String report = StandInServer.crashReports.get(0);
        // The escaped quotes are the JSON form of the quotes in the exception message; after a
        // successful send nothing is left pending.
        assertTrue(report, report.startsWith("action=submore [{") && report.contains("\"type\":\"submit\"")
                && report.contains("NumberFormatException: For input string: \\\"x\\\""));
        assertEquals(1, phoneCrashes.size());
        assertTrue(phoneCrashes.get(0) instanceof NumberFormatException);
        assertNull(pendingRecord());
    }

    @Test
    public void reportWithoutNetworkGoesOutWithTheNextOne() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is kept before disconnecting so it can be restored for the next process.
        NetworkInfo network = manager.getActiveNetworkInfo();
        disconnect();
        play(BAD_STATE);
        assertTrue(StandInServer.crashReports.isEmpty());
        assertEquals(1, phoneCrashes.size());
        assertTrue(pendingRecord().contains("NumberFormatException"));

        shadowOf(manager).setActiveNetworkInfo(network);
        nextProcessHandler().reportCrash(0, "second crash", "");
        String report = StandInServer.crashReports.get(0);
        // The new report comes first and the kept crash after it in the same send, after which the
        // store is empty.
        assertTrue(report, report.indexOf("second crash") < report.indexOf("NumberFormatException"));
        assertNull(pendingRecord());
    }

    @Test
    public void refusedReportIsKept() throws Exception {
        // The refused report still reaches the server once, but stays pending; sent again by the
        // next process and refused again, it is still pending.
        StandInServer.crashAnswer = 1;
        play(BAD_STATE);
        assertEquals(1, StandInServer.crashReports.size());
        assertTrue(pendingRecord().contains("\"type\":\"submit\""));

        nextProcessHandler().reportCrash(0, "second crash", "");
        assertTrue(StandInServer.crashReports.get(1).contains("NumberFormatException"));
        assertNotNull(pendingRecord());
    }

    @Test
    public void reportErrorSendsOneExceptionRecord() throws Exception {
        CrashHandler handler = CrashHandler.getInstance(null);
        handler.reportError(1, "caught error", "worker");
        // reportError sends from another thread, so this polls up to 500 times 10 ms for the first
        // report; the second call then must not add a report within 300 ms.
        for (int i = 0; i < 500 && StandInServer.crashReports.isEmpty(); i++) {
            Thread.sleep(10);
        }
        handler.reportError(1, "caught again", "worker");
        Thread.sleep(300);
        assertEquals(1, StandInServer.crashReports.size());
        String report = StandInServer.crashReports.get(0);
        assertTrue(report, report.contains("\"type\":\"exception\"") && report.contains("caught error"));
    }
}
