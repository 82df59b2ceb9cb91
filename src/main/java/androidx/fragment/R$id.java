/*
 * Holds fixed integer id constants as static fields, shared without creating any instance.
 */
package androidx.fragment;

public final class R$id {
    public static final int fragment_container_view_tag = 2131362247;
    public static final int special_effects_controller_view_tag = 2131362773;
    public static final int visible_removing_fragment_view_tag = 2131363083;

    /**
     * Private, so nothing can instantiate this class.
     */
    private R$id() {
    }
}
