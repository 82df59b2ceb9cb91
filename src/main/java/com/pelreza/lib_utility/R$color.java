/*
 * Holds integer identifiers for seven color resources; resolve them through Context or Resources
 * to get the actual color values.
 */
package com.pelreza.lib_utility;

public final class R$color {
    public static final int black = 2131099688;
    public static final int purple_200 = 2131100022;
    public static final int purple_500 = 2131100023;
    public static final int purple_700 = 2131100024;
    public static final int teal_200 = 2131100077;
    public static final int teal_700 = 2131100078;
    public static final int white = 2131100084;
    private R$color() {
    }
}
