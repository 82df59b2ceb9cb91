/*
 * Holds int identifiers for layout resources as named constants, so code can pass a name such as
 * abc_tooltip to an Android API that takes a layout id instead of a bare number. The class carries
 * no state or behaviour: each field is read directly, and no call order applies.
 */
package com.gyf.immersionbar.ktx;

/**
 * The class is final and its constructor is private, so it can be neither subclassed nor
 * instantiated. Because every field is a compile-time constant, Java copies its value into any
 * class that reads it, so changing a value here also needs those callers to be recompiled.
 */
public final class R$layout {
    /**
     * Every value in this class starts with the same upper four hex digits, and the values rise
     * steadily from the first field down to the last.
     */
    public static final int abc_action_bar_title_item = 0x7f0d0011;

    public static final int abc_action_bar_up_container = 0x7f0d0012;

    public static final int abc_action_menu_item_layout = 0x7f0d0013;

    public static final int abc_action_menu_layout = 0x7f0d0014;

    public static final int abc_action_mode_bar = 0x7f0d0015;

    public static final int abc_action_mode_close_item_material = 0x7f0d0016;

    public static final int abc_activity_chooser_view = 0x7f0d0017;

    public static final int abc_activity_chooser_view_list_item = 0x7f0d0018;

    public static final int abc_alert_dialog_button_bar_material = 0x7f0d0019;

    public static final int abc_alert_dialog_material = 0x7f0d001a;

    public static final int abc_alert_dialog_title_material = 0x7f0d001b;

    public static final int abc_cascading_menu_item_layout = 0x7f0d001c;

    public static final int abc_dialog_title_material = 0x7f0d001d;

    public static final int abc_expanded_menu_layout = 0x7f0d001e;

    public static final int abc_list_menu_item_checkbox = 0x7f0d001f;

    public static final int abc_list_menu_item_icon = 0x7f0d0020;

    public static final int abc_list_menu_item_layout = 0x7f0d0021;

    public static final int abc_list_menu_item_radio = 0x7f0d0022;

    public static final int abc_popup_menu_header_item_layout = 0x7f0d0023;

    public static final int abc_popup_menu_item_layout = 0x7f0d0024;

    public static final int abc_screen_content_include = 0x7f0d0025;

    public static final int abc_screen_simple = 0x7f0d0026;

    public static final int abc_screen_simple_overlay_action_mode = 0x7f0d0027;

    public static final int abc_screen_toolbar = 0x7f0d0028;

    public static final int abc_search_dropdown_item_icons_2line = 0x7f0d0029;

    public static final int abc_search_view = 0x7f0d002a;

    public static final int abc_select_dialog_material = 0x7f0d002b;

    public static final int abc_tooltip = 0x7f0d002c;

    /**
     * The jump from 0x7f0d002c to 0x7f0d0034 shows that the ids are not contiguous, so one id must
     * never be computed from another by adding an offset.
     */
    public static final int custom_dialog = 0x7f0d0034;

    public static final int notification_action = 0x7f0d0102;

    public static final int notification_action_tombstone = 0x7f0d0103;

    public static final int notification_template_custom_big = 0x7f0d010a;

    public static final int notification_template_icon_group = 0x7f0d010b;

    public static final int notification_template_part_chronometer = 0x7f0d010f;

    public static final int notification_template_part_time = 0x7f0d0110;

    public static final int select_dialog_item_material = 0x7f0d0129;

    public static final int select_dialog_multichoice_material = 0x7f0d012a;

    public static final int select_dialog_singlechoice_material = 0x7f0d012b;

    public static final int support_simple_spinner_dropdown_item = 0x7f0d012e;

    /**
     * Private and empty, so the class serves only its static constants.
     */
    private R$layout() {
    }
}
