/*
 * Gives each color name an int ID. Most names begin with color_, while others name a role, such as
 * colorAccent, or a selector. The values are compile-time constants, so any class that uses them
 * holds its own copy and must be rebuilt after a change here.
 */
package com.pelreza.escort_auto;

public final class R$color {
  /**
   * Values rise strictly in declaration order and none repeats, so each name maps to exactly one
   * ID.
   */
  public static final int black = 0x7f060028;

  public static final int colorAccent = 0x7f06004c;

  public static final int colorPrimary = 0x7f06004d;

  public static final int colorPrimaryDark = 0x7f06004e;

  public static final int color_000000 = 0x7f06004f;

  public static final int color_00c36a = 0x7f060050;

  public static final int color_121235 = 0x7f060051;

  public static final int color_15bfbfcb = 0x7f060052;

  public static final int color_196964ff = 0x7f060053;

  public static final int color_26707070 = 0x7f060054;

  public static final int color_26bfbfcb = 0x7f060055;

  public static final int color_296964ff = 0x7f060056;

  public static final int color_2b2b35 = 0x7f060057;

  public static final int color_333333 = 0x7f060058;

  public static final int color_4d000000 = 0x7f060059;

  public static final int color_5650ff = 0x7f06005a;

  public static final int color_5d5aff = 0x7f06005b;

  public static final int color_666666 = 0x7f06005c;

  public static final int color_6964ff = 0x7f06005d;

  public static final int color_6c68fd = 0x7f06005e;

  /**
   * Suffixed names such as this one and color_f74c4c_20 are separate entries with their own IDs.
   * They are not variants derived from the unsuffixed name.
   */
  public static final int color_7b6bff_20 = 0x7f06005f;

  public static final int color_80000000 = 0x7f060060;

  public static final int color_805650ff = 0x7f060061;

  public static final int color_806964ff = 0x7f060062;

  public static final int color_8885f3 = 0x7f060063;

  public static final int color_999999 = 0x7f060064;

  public static final int color_a3a3a3 = 0x7f060065;

  public static final int color_adadad = 0x7f060066;

  public static final int color_bfbfcb = 0x7f060067;

  public static final int color_c4c4c34 = 0x7f060068;

  public static final int color_cc000000 = 0x7f060069;

  public static final int color_d0d0e2 = 0x7f06006a;

  public static final int color_d5d5d5 = 0x7f06006b;

  public static final int color_e2e2e2 = 0x7f06006c;

  public static final int color_ebebeb = 0x7f06006d;

  public static final int color_eeeff2 = 0x7f06006e;

  public static final int color_efefef = 0x7f06006f;

  public static final int color_f2f2f2 = 0x7f060070;

  public static final int color_f4f5f8 = 0x7f060071;

  public static final int color_f6f6f7 = 0x7f060072;

  public static final int color_f74c4c = 0x7f060073;

  public static final int color_f74c4c_20 = 0x7f060074;

  public static final int color_ff6964ff = 0x7f060075;

  public static final int color_ff7b6bff = 0x7f060076;

  /**
   * This is the last color_ entry. The next value jumps well ahead to purple_200, so the IDs in
   * this class are not contiguous.
   */
  public static final int color_login_deactivated_color = 0x7f060077;

  public static final int purple_200 = 0x7f060176;

  public static final int purple_500 = 0x7f060177;

  public static final int purple_700 = 0x7f060178;

  /**
   * The five selector_text_color_ IDs are consecutive. Each carries its own ID even though its
   * name reads as a selector rather than as a single color.
   */
  public static final int selector_text_color_adb_auth_item = 0x7f060196;

  public static final int selector_text_color_fm_date_item = 0x7f060197;

  public static final int selector_text_color_record_config_check_item = 0x7f060198;

  public static final int selector_text_color_record_config_radio_item = 0x7f060199;

  public static final int selector_text_color_sentry_detection = 0x7f06019a;

  public static final int teal_200 = 0x7f0601ad;

  public static final int teal_700 = 0x7f0601ae;

  public static final int transparent = 0x7f0601b3;

  public static final int white = 0x7f0601b4;

  public static final int white_transparent = 0x7f0601b5;

  /**
   * Private constructor: the class only exposes static constants and cannot be created from
   * outside.
   */
  private R$color() {}
}
