/*
 * YSSDK keeps a single instance, set through setActivityCallback, and relays each of its
 * same-named methods here with the arguments unchanged; a new registration replaces the old one.
 */
package com.calbefen;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity生命周期回调的空实现，渠道覆盖它需要的方法
 */
public class ActivityCallbackAdapter {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
