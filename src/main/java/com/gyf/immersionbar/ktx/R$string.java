/*
 * Maps string resource names to int identifiers, which callers hand to Android lookups such as
 * Resources.getString to get the text. The class is a flat set of constants with no state and no
 * methods apart from a constructor that cannot be called.
 */
package com.gyf.immersionbar.ktx;

/**
 * Shaped like R$layout: final, impossible to instantiate, and made of compile-time constants that
 * Java inlines into every reader, so editing a value here does not change callers that were
 * already built.
 */
public final class R$string {
    /**
     * The values share the upper half 0x7f13, unlike the 0x7f0d of the layout ids, so no string id
     * can equal a layout id.
     */
    public static final int abc_action_bar_home_description = 0x7f130003;

    public static final int abc_action_bar_up_description = 0x7f130004;

    public static final int abc_action_menu_overflow_description = 0x7f130005;

    public static final int abc_action_mode_done = 0x7f130006;

    public static final int abc_activity_chooser_view_see_all = 0x7f130007;

    public static final int abc_activitychooserview_choose_application = 0x7f130008;

    public static final int abc_capital_off = 0x7f130009;

    public static final int abc_capital_on = 0x7f13000a;

    public static final int abc_menu_alt_shortcut_label = 0x7f13000b;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f13000c;

    public static final int abc_menu_delete_shortcut_label = 0x7f13000d;

    public static final int abc_menu_enter_shortcut_label = 0x7f13000e;

    public static final int abc_menu_function_shortcut_label = 0x7f13000f;

    public static final int abc_menu_meta_shortcut_label = 0x7f130010;

    public static final int abc_menu_shift_shortcut_label = 0x7f130011;

    public static final int abc_menu_space_shortcut_label = 0x7f130012;

    public static final int abc_menu_sym_shortcut_label = 0x7f130013;

    public static final int abc_prepend_shortcut_label = 0x7f130014;

    public static final int abc_search_hint = 0x7f130015;

    public static final int abc_searchview_description_clear = 0x7f130016;

    public static final int abc_searchview_description_query = 0x7f130017;

    public static final int abc_searchview_description_search = 0x7f130018;

    public static final int abc_searchview_description_submit = 0x7f130019;

    public static final int abc_searchview_description_voice = 0x7f13001a;

    public static final int abc_shareactionprovider_share_with = 0x7f13001b;

    public static final int abc_shareactionprovider_share_with_application = 0x7f13001c;

    public static final int abc_toolbar_collapse_description = 0x7f13001d;

    /**
     * After 0x7f13001d the values jump to 0x7f13017c and then to 0x7f13018e, so the ids rise down
     * the list but are not consecutive.
     */
    public static final int search_menu_title = 0x7f13017c;

    public static final int status_bar_notification_info_overflow = 0x7f13018e;

    /**
     * Private and empty, which blocks instantiation of this constant holder.
     */
    private R$string() {
    }
}
