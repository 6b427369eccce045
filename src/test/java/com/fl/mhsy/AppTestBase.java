package com.fl.mhsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.anfeng.pay.AnFengPaySDK;
import com.calbefen.PluginFactory;
import com.calbefen.YSSDK;
import com.calbefen.plugin.ThirdPluginManager;
import com.calbefen.plugin.YSPay;
import com.calbefen.plugin.YSUser;
import com.fl.mhsy.start.Host;
import com.game.sdk.SDKManager;
import com.testin.agent.crash.CrashHandler;
import com.ys.sdk.AnFengSDK;
import com.ys.sdk.CoolGameSDK;
import com.zalvovia.gamesdk.GameSdk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

/**
 * Each test starts as a fresh process would: the singletons are dropped, then the host launches the
 * activity with a phone's default uncaught-exception handler that records what reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Host host;
    protected final List<Throwable> phoneCrashes = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        // Only static fields whose declared type is the class itself are nulled, so the next
        // access finds null where the previous test's instance was; static fields of any other
        // type, such as lists, keep their values.
        for (Class<?> type : new Class<?>[]{YSSDK.class, YSUser.class, YSPay.class, ThirdPluginManager.class,
                PluginFactory.class, CoolGameSDK.class, AnFengSDK.class, GameSdk.class, CrashHandler.class,
                SDKManager.class, AnFengPaySDK.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // These statics would also carry over between tests, so they are put back here: unpaid,
        // crash answer 0 and no recorded crash reports.
        SDKManager.setPaid(false);
        AnFengPaySDK.setPaid(false);
        StandInServer.crashAnswer = 0;
        StandInServer.crashReports.clear();
        // The launch comes after the resets so the activity starts on cleared state; because the
        // handler only records, a crash does not end the test, and tests check phoneCrashes
        // instead.
        host = Host.launch((thread, throwable) -> phoneCrashes.add(throwable));
    }

    /**
     * Lines run one at a time in the given order; an exception from one line skips the rest and
     * fails the test.
     */
    protected void play(String... lines) throws Exception {
        for (String line : lines) {
            host.play(line);
        }
    }

    protected void login() throws Exception {
        // Role r1 named 小明 at level 12 on server 7 七区: these are the values that the tests'
        // expected channel messages repeat.
        play("com.zalvovia.sdkconnector.Connector.SdkInit", "com.zalvovia.sdkconnector.Connector.OpenLogin",
                "com.zalvovia.sdkconnector.Connector.GameLoginSuccess r1 7 七区 小明 12",
                "com.zalvovia.sdkconnector.Connector.GameRoleInfo r1 小明 12 7");
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected static void disconnect() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the connectivity checks see as no network at all.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the task, which must end the process through System.exit(0). */
    @SuppressWarnings("removal")
    protected static void assertExits(Runnable task) {
        // The manager allows every permission so the task runs as usual, but turns System.exit
        // into an ExitTrapped carrying the status, so the JVM running the tests keeps going.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            task.run();
            // Reached only when the task returned without exiting; a non-zero status fails the
            // assertEquals below instead.
            fail("no System.exit");
        } catch (ExitTrapped exit) {
            assertEquals(0, exit.status);
        } finally {
            // Removing the manager in finally also happens when an assertion fails, so later tests
            // exit normally.
            System.setSecurityManager(null);
        }
    }

    /**
     * A SecurityException, the kind checkExit may throw, used only to carry the refused status to
     * the catch in assertExits.
     */
    private static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }
}
