/*
 * Singleton that builds a plugin by type: it reads the class name stored under that type in
 * ys_plugin_config.properties and instantiates it reflectively with YSSDK's activity.
 */
package com.calbefen;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

/**
 * 按assets中插件配置的类名创建插件：1 用户，2 支付，3 扩展
 */
public class PluginFactory {

    private static final String PLUGIN_CONFIG = "ys_plugin_config.properties";
    private static PluginFactory instance;

    private PluginFactory()
    {

    }

    public static PluginFactory getInstance()
    {
        if( null == instance)
        {
            instance = new PluginFactory();
        }

        return instance;
    }

    /**
     * 没有配置该类型或创建失败时返回null
     */
    public Object initPlugin(int type)
    {
        Activity activity = YSSDK.getInstance().getContext();
        // Type 2 looks up key "2"; an unreadable file gives empty properties, so the class name is
        // null.
        String className = SDKTools.getAssetProperties(activity, PLUGIN_CONFIG).getProperty(String.valueOf(type));
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        try {
            // The class needs a public constructor taking exactly Activity; an exception thrown by
            // that constructor also lands in the catch.
            return Class.forName(className).getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Log.e("YSSDK", "initPlugin failed: " + className, e);
            return null;
        }
    }
}
