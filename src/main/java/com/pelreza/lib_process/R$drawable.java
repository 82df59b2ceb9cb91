/*
 * Holds integer identifiers for four drawable resources, which are resolved at runtime through
 * Android Resources; the class cannot be instantiated.
 */
package com.pelreza.lib_process;

public final class R$drawable {
    public static final int ic_avm_lens_direction_back = 2131231004;
    public static final int ic_avm_lens_direction_front = 2131231005;
    public static final int ic_avm_lens_direction_left = 2131231006;
    public static final int ic_avm_lens_direction_right = 2131231007;
    private R$drawable() {
    }
}
