package com.calbefen;

/**
 * 第三方功能插件（插件类型3）
 */
public interface ExtensionPlugin {
}
