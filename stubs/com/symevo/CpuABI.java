package com.symevo;

import android.os.Build;

/**
 * Stand-in for the Symevo SDK's CPU ABI probe (the vendor SDK is not served): reports the
 * device's preferred ABI, the one its native libraries would be loaded for.
 */
public class CpuABI {
    public String getCpuABI() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
    }
}
