/*
 * Loads the up library at class initialization; the public methods myE and myV simply forward to
 * the private natives e and v.
 */
package com.symevo;

public class Upgrade {
    static
    {
        System.loadLibrary("up");
    }

    public boolean myE(String configPath, String cancelPath) {
        return e(configPath, cancelPath);
    }

    public int myV(String type) {
        return v(type);
    }

    private native boolean e(String configPath, String cancelPath);

    private native int v(String type);
}
