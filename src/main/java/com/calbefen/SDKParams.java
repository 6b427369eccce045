/*
 * Wraps the Properties that YSSDK.init loads; lookups read it directly, so a missing file makes
 * every getString return null and every getBoolean return false.
 */
package com.calbefen;

import java.util.Properties;

/**
 * SDK参数，来自assets中的参数文件
 */
public class SDKParams {

    private Properties params;

    public SDKParams(Properties params) {
        this.params = params;
    }

    /** 没有该参数时返回null */
    public String getString(String key) {
        return params.getProperty(key);
    }

    /** 只有"true"（不区分大小写）为true */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(params.getProperty(key));
    }
}
