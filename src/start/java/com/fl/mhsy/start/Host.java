package com.fl.mhsy.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Toast;

import com.calbefen.utils.DeviceInfoUtils;
import com.fl.mhsy.UnityPlayerNativeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * The phone's side of a run, on Robolectric: starts the stand-in server, launches the activity,
 * plays the game's calls (as Unity's AndroidJavaClass.CallStatic makes them) and host events, lets
 * the main looper and finished background work run after each, and reads back what came out.
 */
public class Host {
    private static final AtomicInteger background = new AtomicInteger();
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    public final ActivityController<UnityPlayerNativeActivity> controller;
    private String state = "resumed";
    private int logs, toasts, dialogs;
    private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<>());

    private Host(ActivityController<UnityPlayerNativeActivity> controller) {
        this.controller = controller;
    }

    /**
     * phone is the default uncaught-exception handler that the app finds, as a phone's runtime
     * has one.
     */
    public static Host launch(Thread.UncaughtExceptionHandler phone) throws Exception {
        StandInServer.start(DeviceInfoUtils.getMetaDataKey(RuntimeEnvironment.getApplication()));
        ShadowAlarmManager.setAutoSchedule(true);
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            background.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    background.decrementAndGet();
                }
            });
        });
        Thread.setDefaultUncaughtExceptionHandler(phone);
        Host host = new Host(Robolectric.buildActivity(UnityPlayerNativeActivity.class));
        host.controller.setup();
        settle();
        return host;
    }

    /**
     * Lets the main looper run until it and AsyncTask's background work are done. An exception
     * escaping a main-thread task goes to the default uncaught-exception handler.
     */
    public static void settle() {
        while (true) {
            onMain(() -> shadowOf(Looper.getMainLooper()).idle());
            // A task hands its result to the main looper before it counts as done.
            if (background.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void onMain(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
    }

    /**
     * Plays one line: "@back", "@pause", "@resume", "@stop", "@destroy", "@wait SECONDS",
     * "@until yyyy-MM-dd HH:mm", or "package.Class.Method arg ..." (quote an argument with spaces
     * as "a b", an empty one as ""). Returns what a call returned, or null.
     */
    public Object play(String line) throws Exception {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        Object returned = null;
        switch (words.get(0)) {
            case "@back":
                onMain(() -> controller.get().onBackPressed());
                break;
            case "@pause":
                moveTo("paused");
                break;
            case "@resume":
                moveTo("resumed");
                break;
            case "@stop":
                moveTo("stopped");
                break;
            case "@destroy":
                moveTo("destroyed");
                break;
            case "@wait":
                passTime(Duration.ofSeconds(Long.parseLong(words.get(1))));
                break;
            case "@until":
                long until = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(words.get(1) + " " + words.get(2)).getTime();
                passTime(Duration.ofMillis(Math.max(0, until - ShadowSystem.currentTimeMillis())));
                break;
            default:
                returned = call(words.get(0), words.subList(1, words.size()));
        }
        settle();
        return returned;
    }

    private void passTime(Duration time) {
        onMain(() -> shadowOf(Looper.getMainLooper()).idleFor(time));
    }

    /** Moves the activity along its lifecycle: resumed, paused, stopped, destroyed. */
    private void moveTo(String target) {
        onMain(() -> {
            if (target.equals("resumed")) {
                if (state.equals("stopped")) {
                    controller.restart();
                }
                controller.resume();
            } else {
                if (state.equals("resumed")) {
                    controller.pause();
                }
                if (!target.equals("paused") && !state.equals("stopped")) {
                    controller.stop();
                }
                if (target.equals("destroyed")) {
                    controller.destroy();
                }
            }
        });
        state = target;
    }

    /** Invokes the static method of that name and argument count, converting each argument. */
    public static Object call(String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        for (Method method : Class.forName(target.substring(0, dot)).getMethods()) {
            if (method.getName().equals(target.substring(dot + 1)) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(method.getParameterTypes()[i], args.get(i));
                }
                return method.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
    }

    private static Object convert(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        return text;
    }

    /**
     * What came out since the last look: Unity messages, the channel's and the stand-in server's
     * log, toasts, dialogs and posted notifications.
     */
    public synchronized List<String> news() {
        List<String> out = new ArrayList<>();
        List<ShadowLog.LogItem> logItems = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logItems.subList(logs, logItems.size())) {
            if (item.tag.equals("Unity") || item.tag.equals("Channel") || item.tag.equals("Server")) {
                out.add(item.tag.toLowerCase() + ": " + item.msg);
            }
        }
        logs = logItems.size();
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (Toast toast : shownToasts.subList(toasts, shownToasts.size())) {
            out.add("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        toasts = shownToasts.size();
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shownDialogs.subList(dialogs, shownDialogs.size())) {
            if (dialog instanceof AlertDialog) {
                out.add("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        dialogs = shownDialogs.size();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notifications.add(notification)) {
                out.add("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        return out;
    }
}
