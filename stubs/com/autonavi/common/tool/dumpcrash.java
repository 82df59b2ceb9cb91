package com.autonavi.common.tool;

/**
 * Stand-in for AutoNavi's native crash dumper (not served). Without its native library there is
 * no signal handler to install, so install() does nothing.
 */
public class dumpcrash {

    public static void install() {
    }
}
