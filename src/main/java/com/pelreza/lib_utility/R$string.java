/*
 * Holds integer identifiers for three string resources; get their text through Context.getString
 * or Resources.
 */
package com.pelreza.lib_utility;

public final class R$string {
    public static final int fmt_time_h_m_s = 2131951801;
    public static final int fmt_time_h_m_s_ms = 2131951802;
    public static final int fmt_time_m_s = 2131951803;
    private R$string() {
    }
}
