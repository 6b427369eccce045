/*
 * Holds one lazily created instance. Each call to init asks PluginFactory for plugin 3 and keeps
 * it, cast to ExtensionPlugin, replacing any earlier one.
 */
package com.calbefen.plugin;

import com.calbefen.ExtensionPlugin;
import com.calbefen.PluginFactory;

/**
 * 第三方功能插件管理类
 */
public class ThirdPluginManager {

    private static ThirdPluginManager instance;
    private ExtensionPlugin extPlugin;
    private ThirdPluginManager()
    {

    }

    public static ThirdPluginManager getInstance()
    {
        if( null == instance)
        {
            instance = new ThirdPluginManager();
        }

        return instance;
    }


    public void init()
    {
        //初始化插件 等功能
        extPlugin = (ExtensionPlugin)PluginFactory.getInstance().initPlugin(3);
    }
}
