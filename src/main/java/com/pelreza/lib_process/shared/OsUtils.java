/*
 * Caches this process's uid and pid and its SELinux context once, at class load; the getters only
 * return those cached values.
 */
package com.pelreza.lib_process.shared;

import android.os.SELinux;
import android.system.Os;

public class OsUtils {

	private static final int UID = Os.getuid();
	private static final int PID = Os.getpid();

	private static final String SELINUX_CONTEXT;

	static {
		// Any Throwable is swallowed so that class initialization still succeeds, which means
		// getSELinuxContext can return null.
		String selinuxContext = null;
		try {
			selinuxContext = SELinux.getContext();
		} catch (Throwable e) {
			// SELinux context unavailable; leave it null
		}
		SELINUX_CONTEXT = selinuxContext;
	}

	public static int getUid() {
		return UID;
	}

	public static int getPid() {
		return PID;
	}

	public static String getSELinuxContext() {
		return SELINUX_CONTEXT;
	}

}
