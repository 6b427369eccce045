package com.fl.mhsy.start;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the app on Robolectric, its Android host, and plays the game's part from a file
 * of calls (see Host.play), printing what came back after each line. An uncaught exception ends
 * the process as a phone's runtime does; so does the game's exit, through System.exit.
 *   java ... com.fl.mhsy.start.Start CALLS_FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** The exit status when the phone's handler ends the process. */
    static final int CRASHED = 10;
    private static Host host;

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        System.setProperty("calls", args[0]);
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        host = Host.launch((thread, throwable) -> {
            print();
            System.out.println("phone: uncaught " + throwable + " on " + thread.getName() + ", the process ends");
            System.exit(CRASHED);
        });
        // What came back before an exit from within a line.
        Thread printer = new Thread(Start::print);
        Runtime.getRuntime().addShutdownHook(printer);
        System.out.println("> launch");
        print();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            Object returned = host.play(line.trim());
            if (returned != null) {
                System.out.println("returned: " + returned);
            }
            print();
        }
        Runtime.getRuntime().removeShutdownHook(printer);
    }

    private static void print() {
        if (host == null) {
            return;
        }
        for (String line : host.news()) {
            System.out.println("  " + line);
        }
    }
}
