/*
 * Returns a hard-coded plugin version constant, so changing the version means editing this method.
 */
package com.symevo.install;

public class InstallHelper {
    /**
     * 用于从插件端获取插件版本号
     */
    public static int getPluginVersion() {
        return 420208;
    }
}
