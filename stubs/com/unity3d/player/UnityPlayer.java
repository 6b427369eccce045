/*
 * Stand-in for the Unity engine's player (a host that is not rebuilt here): the view that the
 * activity shows, and UnitySendMessage, which logs each message under the tag "Unity" as
 * "object.method(parameter)" so that runs print it and tests read it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    private final Bundle settings = new Bundle();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String parameter) {
        Log.i("Unity", gameObject + "." + method + "(" + parameter + ")");
    }

    public Bundle getSettings() {
        return settings;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The game takes no input here. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public void configurationChanged(Configuration newConfig) {
    }
}
